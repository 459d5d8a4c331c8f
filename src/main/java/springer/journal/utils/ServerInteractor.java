/*
 * Sends form-encoded parameters to a URL as a POST and returns the trimmed response body, or the
 * marker "~error~" if any step throws, so callers must compare the result against that marker.
 */
package springer.journal.utils;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ServerInteractor {
	/**
	 * Milliseconds; it bounds only establishing the connection, since no read timeout is set.
	 */
	private static final int timeoutConnection = 5000;
	private static final String TAG = "ServerInteractor";

	public static String getUrlData(List<NameValuePair> params, String URL) {
		String websiteData = "";
		Log.v(TAG, "created url is " + URL);
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,timeoutConnection);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

			HttpPost httpPost = new HttpPost(URL);
			// With null or empty params the POST goes out with no body.
			if(params!=null && params.size()>0) {
				httpPost.setEntity(new UrlEncodedFormEntity(params));
			}

			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			
			websiteData = EntityUtils.toString(entity);
			websiteData = websiteData.trim();
		} catch (Exception e) {
			// Any exception, from connecting to reading the body, ends here with this marker.
			websiteData = "~error~";
			e.printStackTrace();
		}

		return websiteData;
	}
}
