package springer.journal.async;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.brironix.ui.SpringerApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import springer.journal.beans.AppMetadataBean;
import springer.journal.constants.CommonConstants;
import springer.journal.utils.ActionConstants;
import springer.journal.utils.FileUtils;
import springer.journal.utils.UtilsFunctions;

/**
 * Downloads article PDFs one at a time on a worker thread into the file FileUtils names for the
 * DOI, and reports through local broadcasts: the start notifier with "doi" when a download begins,
 * the complete notifier with "doi", "isSuccess" and "isAccessMode" when it ends. The free-access
 * route, with the CASPER_API_KEY header, is taken only in the limited free-access mode before the
 * expiry date (isAccessMode false); otherwise the IP route only while a login is valid
 * (isAccessMode true). With neither, nothing is fetched and the download fails.
 */
public class PdfDownloader implements ActionConstants, CommonConstants
{
	private static PdfDownloader sInstance = null;

	private Context mContext = null;

	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Every caller passes 0 and the application context; the int is not used, and the context of
	 * the latest call is kept.
	 */
	public static synchronized PdfDownloader getInstance(int type, Context context)
	{
		if (sInstance == null) {
			sInstance = new PdfDownloader();
		}
		sInstance.mContext = context;
		return sInstance;
	}

	public void submitFileForDownload(final File dir, final String doi, final String fileName)
	{
		final Context context = mContext;
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				download(context, new File(dir, FileUtils.makeFileNameFromDoi(fileName)), doi);
			}
		});
	}

	private void download(Context context, File file, String doi)
	{
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
		Intent startIntent = new Intent(PDF_DOWNLOAD_START_NOTIFIER_ACTION);
		startIntent.putExtra("doi", doi);
		manager.sendBroadcast(startIntent);

		boolean isSuccess = false;
		boolean isAccessMode = true;
		try {
			SpringerApplication app = SpringerApplication.getInstance();
			AppMetadataBean bean = app.getAppMatadataBean();
			if (app.getAccessMode() == SpringerApplication.AccessMode.FREE_ACCESS_LIMITED
					&& UtilsFunctions.isCorrectDate()) {
				isAccessMode = false;
				isSuccess = fetch(bean.getDownloadUrlWithCasper() + doi, bean.getCasperValue(), file);
			} else if (!UtilsFunctions.isLoginExpired(context)) {
				isSuccess = fetch(bean.getDownloadUrlDirect() + doi, null, file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Intent completeIntent = new Intent(PDF_STATUS_NOTIFIER_ACTION);
		completeIntent.putExtra("doi", doi);
		completeIntent.putExtra("isSuccess", isSuccess);
		completeIntent.putExtra("isAccessMode", isAccessMode);
		manager.sendBroadcast(completeIntent);
	}

	/**
	 * The whole reply is read before the file is written, so an error status, a page in place of
	 * the PDF or a broken connection leaves no file.
	 */
	private boolean fetch(String url, String casperValue, File file) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (casperValue != null) {
			conn.addRequestProperty(CASPER_API_KEY, casperValue);
		}
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024 * 50];
			int readCount;
			while ((readCount = in.read(buffer)) != -1) {
				body.write(buffer, 0, readCount);
			}
			in.close();
			// An HTML page instead of the PDF means the access was refused.
			if (UtilsFunctions.isHtmlFromPdfUrl(body.toString("ISO-8859-1"))) {
				return false;
			}
			FileOutputStream fos = new FileOutputStream(file);
			boolean isWritten = false;
			try {
				body.writeTo(fos);
				isWritten = true;
			} finally {
				fos.close();
				if (!isWritten) {
					file.delete();
				}
			}
			return true;
		} finally {
			conn.disconnect();
		}
	}
}
