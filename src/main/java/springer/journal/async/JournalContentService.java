/*
 * Each queued intent is handled on the IntentService worker thread, one at a time: the request's
 * journal id drives an HTTP fetch, the XML body is parsed, and the outcome goes out as a local
 * broadcast. Failures are not thrown; they travel in the same content extra as an ErrorInfoBean,
 * which is assignable to MainBean, so receivers tell success from failure by the bean's type.
 */
package springer.journal.async;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.brironix.JARO.R;
import com.brironix.ui.SpringerApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import springer.journal.beans.ErrorInfoBean;
import springer.journal.beans.MainBean;
import springer.journal.parsers.Parser;
import springer.journal.utils.ActionConstants;
import springer.journal.utils.UtilsFunctions;

/**
 * Fetches the requested journal's volume and issue listing on a worker thread and broadcasts the
 * result or an error bean.
 */
public class JournalContentService extends IntentService implements ActionConstants
{
    private static final String TAG = "JournalContentService";
    /**
     * Extra key read from the request and written back into the reply under the same name.
     */
    public static final String KEY_JOURNAL_ID="journal_id";
    /**
     * Reply extra holding either the parsed bean or an ErrorInfoBean.
     */
    public static final String KEY_JCONTENT="key_journal_content";
    public JournalContentService() {
        super("JournalContentService");
    }
    @Override
    protected void onHandleIntent(Intent intent)
    {
        // The network call blocks only this worker thread, and the broadcast is sent after it
        // returns, whatever the outcome.
        MainBean mainBean=parseVolAndIssues(intent.getStringExtra(KEY_JOURNAL_ID));
        LocalBroadcastManager broadcastManager=LocalBroadcastManager.getInstance(getApplicationContext());
        Intent bIntent=new Intent("com.brironix.action_jContent");
        bIntent.putExtra(KEY_JCONTENT,mainBean);
        // Echoes the requested journal id, whose content was fetched, so receivers can ignore
        // replies meant for another journal.
        bIntent.putExtra(KEY_JOURNAL_ID,intent.getStringExtra(KEY_JOURNAL_ID));
        broadcastManager.sendBroadcast(bIntent);
    }
    /**
     * Yields NETWORK_FAILED when offline; SPRINGER_API_FAILED for a non-200 status, an empty body
     * or a body equal to "~error~"; otherwise the parsed volume-issue bean. Any exception,
     * including one thrown while parsing, also maps to SPRINGER_API_FAILED.
     */
    private MainBean parseVolAndIssues(String journalId){
        MainBean mainBean=null;
        try {
            if(UtilsFunctions.isNetworkConnected(this)){
                String issueResponse=null;
                String apiKey=SpringerApplication.getInstance().getAppMatadataBean().getMetadataApikey();
                // The URL template is a string resource filled with the journal id first and the
                // API key second.
                String requestUrl=getResources().getString(R.string.journal_content_url,journalId,apiKey);
                HttpURLConnection connection=(HttpURLConnection)new URL(requestUrl).openConnection();
                connection.addRequestProperty("CASPER_API_KEY",SpringerApplication.getInstance().getAppMatadataBean().getCasperValue());
                connection.setRequestProperty("Content-Type", "text/xml");
                connection.connect();

                // Any status other than 200 leaves issueResponse null, which the check below
                // reports as an API failure.
                if (connection.getResponseCode()==HttpURLConnection.HTTP_OK) {
                    InputStream in = connection.getInputStream();
                    StringBuilder stringbuilder = new StringBuilder();
                    BufferedReader bfrd = new BufferedReader(
                            new InputStreamReader(in), 1024);
                    String line;
                    // readLine strips line breaks, so lines are joined directly: a body of "<a>"
                    // and "</a>" on two lines becomes "<a></a>".
                    while ((line = bfrd.readLine()) != null) {
                        stringbuilder.append(line);
                    }
                    issueResponse=stringbuilder.toString();
                }
                if(issueResponse!=null&&issueResponse.length()>0&&!issueResponse.equals("~error~")){
                    mainBean= Parser.parse(issueResponse, Parser.ParserType.VOLUME_ISSUE);
                }else{
                    mainBean=new ErrorInfoBean(ErrorInfoBean.SPRINGER_API_FAILED);
                }
            }
            else{
                mainBean=new ErrorInfoBean(ErrorInfoBean.NETWORK_FAILED);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mainBean=new ErrorInfoBean(ErrorInfoBean.SPRINGER_API_FAILED);
        }
        return mainBean;

    }
}
