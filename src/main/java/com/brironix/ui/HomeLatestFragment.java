/*
 * Shows up to five of the newest articles for the current journal on the home screen, each with a
 * download or view control, plus a label with the total result count. When the activity is
 * created, the rows are rebuilt from a result saved in onSaveInstanceState, or a SearchAsyncTask
 * is started and its listener fills them in. New journal content pushed by HomeActivity goes
 * through the same fetch. Each row view is tagged with its ArticleMetadataBean, and its download
 * TextView is tagged with the DOI. The broadcast receiver and onClick both walk up from that
 * TextView to the row to read and change the bean's status. The receiver is registered in onCreate
 * and unregistered in onDestroy, so it lives as long as the fragment, not just its view.
 */
package com.brironix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brironix.JARO.R;
import com.brironix.ui.phone.ArticalDetailActivity;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import springer.journal.async.AsyncListener;
import springer.journal.async.PdfDownloader;
import springer.journal.async.SearchAsyncTask;
import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.ArticleMetadataBean.ArticleStatus;
import springer.journal.beans.ErrorInfoBean;
import springer.journal.beans.JournalMatadataBean;
import springer.journal.beans.SearchResultMetaBean;
import springer.journal.beans.VolumeContentBean;
import springer.journal.db.SpringerDALAdapter;
import springer.journal.parsers.Parser;
import springer.journal.url_generator.beans.MetaDataUrlCreatorBean;
import springer.journal.utils.ActionConstants;
import springer.journal.utils.FileUtils;
import springer.journal.utils.UIUtils;
import springer.journal.utils.UtilsFunctions;

/**
 * Implements OnJournalContentReceivedListener so HomeActivity can push new volume content into
 * this fragment; it attaches itself in onActivityCreated and detaches in onDestroy.
 */
public class HomeLatestFragment extends BaseFragment implements View.OnClickListener, ActionConstants, HomeActivity.OnJournalContentReceivedListener {

    private static final String TAG = "HomeLatestFragment";
    /**
     * A new bean is built on every call to refreshArticlesFromServer.
     */
    private MetaDataUrlCreatorBean mDataUrlCreatorBean = null;
    /**
     * Stays non-null after the first fetch starts. refreshArticlesFromServer only starts a task
     * while this is null, and onDestroy resets it only when it cancels a pending or running task.
     */
    private SearchAsyncTask mSearchAsyncTask = null;
    /**
     * The last search result. It is saved and restored under the key "data" and passed whole to
     * the detail and latest-articles screens.
     */
    private SearchResultMetaBean mSearchResultBean = null;
    /**
     * Looked up in the activity's layout, not in this fragment's view.
     */
    private TextView mTxtTotalArticles = null;
    private VolumeContentBean mVolumeContentBean = null;

    /**
     * Factory method; the fragment takes no arguments.
     */
    public static HomeLatestFragment init() {
        return new HomeLatestFragment();
    }

    /**
     * Broadcast receiver is used to listen to notifiers that an article
     * download started, completed, or its PDF was deleted.
     */
    private BroadcastReceiver reciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The DOI is the lookup key: setRecentList tags each row's download TextView with its
            // article's DOI.
            String doi = intent.getStringExtra("doi");

            // Get the view using doi and update the status of the article in
            // search list.
            ViewGroup vg = null;
            LinearLayout llInProgress = null;
            String intentAction = intent.getAction();
            System.out.println("getView is " + getView());
            // The receiver outlives the view, so a broadcast that arrives after onDestroyView
            // finds no view and is ignored.
            if (getView() != null) {
                LinearLayout articleContainer = (LinearLayout) getView().findViewById(R.id.latest_artical_container);
                if (articleContainer != null) {
                    TextView txtDownload = (TextView) articleContainer.findViewWithTag(doi);
                    if (txtDownload != null) {
                        // The download TextView sits three levels below the row view, and
                        // setRecentList set the row's tag to the ArticleMetadataBean.
                        vg = (ViewGroup) (txtDownload.getParent().getParent().getParent());
                        // The progress indicator is a sibling of the download TextView inside the
                        // same parent.
                        llInProgress = (LinearLayout) ((ViewGroup) txtDownload.getParent()).findViewById(R.id.in_progress);
                    }
                    if (vg != null) {
                        ArticleMetadataBean articleMetadataBean = (ArticleMetadataBean) vg.getTag();

                        // A download start swaps the button for the progress indicator. The bean's
                        // status also changes, so a later setArticleStatus call shows the same
                        // state.
                        if (intentAction.equalsIgnoreCase("com.brironix.download_start_notifier")) {
                            if (txtDownload != null && llInProgress != null) {
                                txtDownload.setVisibility(View.GONE);
                                llInProgress.setVisibility(View.VISIBLE);

                            }
                            // Update the article status
                            if (articleMetadataBean != null)
                                articleMetadataBean.setArticleStatus(ArticleStatus.DOWNLOADING);
                        } else if (intentAction.equalsIgnoreCase("com.brironix.pdf_delete_notifier")) {
                            // After the PDF is deleted, the row goes back to the first-stage
                            // download label and DOWNLOAD status, so a click can start a new
                            // download.
                            if (txtDownload != null && llInProgress != null) {
                                llInProgress.setVisibility(View.GONE);
                                txtDownload.setVisibility(View.VISIBLE);
                                txtDownload.setText(R.string.btn_download_stage_1);
                            }

                            // Update the article status
                            if (articleMetadataBean != null)
                                articleMetadataBean.setArticleStatus(ArticleStatus.DOWNLOAD);
                        } else

                        if (intentAction.equalsIgnoreCase("com.brironix.download_complete_notifier")) {
                            // A missing "isSuccess" extra defaults to false and is handled as a
                            // failed download.
                            boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                            if (isSuccess) {
                                if (txtDownload != null && llInProgress != null) {
                                    llInProgress.setVisibility(View.GONE);
                                    txtDownload.setVisibility(View.VISIBLE);
                                    txtDownload.setText(R.string.btn_download_stage_3);

                                }

                                // Update the article status
                                if (articleMetadataBean != null)
                                    articleMetadataBean.setArticleStatus(ArticleStatus.VIEW_ARTICLE);
                            } else {
                                // On failure the row returns to the DOWNLOAD state. onClick only
                                // starts a download when the status is DOWNLOAD, so this is what
                                // allows a retry.
                                if (txtDownload != null) {
                                    llInProgress.setVisibility(View.GONE);
                                    txtDownload.setVisibility(View.VISIBLE);
                                    txtDownload.setText(R.string.btn_download_stage_1);
                                }

                                // Update the article status
                                if (articleMetadataBean != null)
                                    articleMetadataBean.setArticleStatus(ArticleStatus.DOWNLOAD);

                            }

                        }
                    }
                }
            }

        }
    };

    // Async listener to get the list of articles. In case of success populate
    // the views and in case of error show error dialog.
    private AsyncListener mAsyncListener = new AsyncListener() {

        @Override
        public void onTaskComplete(Object object) {
            Log.v(TAG, "search task completed");
            // A null result skips every UI update, but HomeActivity is still told the task
            // finished.
            if (object != null) {
                mSearchResultBean = (SearchResultMetaBean) object;
                hideProgressDialog();
                List<ArticleMetadataBean> list = mSearchResultBean.getArticleMetaBeanList();

                // An empty list leaves both the row container and the count label as they were.
                if (list.size() > 0) {
                    setRecentList(mSearchResultBean);
                    // Format the number with US digit grouping
                    String articleCount = (NumberFormat.getNumberInstance(Locale.US).format(mSearchResultBean.getTotalResult()));
                    // Example: a total of 12345 is shown as "12,345".
                    mTxtTotalArticles.setText(articleCount);
                }

            }
            // This cast needs HomeActivity to implement BgTaskCompleteListener. It is signalled
            // whether or not a result came back.
            if (sActivityInstance instanceof HomeActivity) {
                BgTaskCompleteListener listener = (BgTaskCompleteListener) sActivityInstance;
                listener.taskComplete();
            }
        }

        @Override
        public void onProgressUpdate() {

        }

        @Override
        public void onPreExecute() {
            Log.v(TAG, "pre execute called");
            // The dialog opened here is closed in onTaskComplete when the result is non-null, or
            // in cancelled.
            showProgressDialog();

        }

        @Override
        public void cancelled() {
            hideProgressDialog();
        }

        @Override
        public void error(ErrorInfoBean errorInfo) {

            showErrorDialog(errorInfo, false);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restoring the saved result lets onActivityCreated rebuild the rows without a new
            // server request.
            mSearchResultBean = (SearchResultMetaBean) savedInstanceState.getParcelable("data");
        }
        mVolumeContentBean = SpringerApplication.getInstance().getJournalContent();
        // Register BroadCast receivers to listen for article download start,
        // complete and delete.

        IntentFilter intentFilterComp = new IntentFilter("com.brironix.download_complete_notifier");
        // One receiver is registered three times, once per action filter, and it branches on the
        // intent action. A single unregister call in onDestroy removes it.
        mManager.registerReceiver(reciever, intentFilterComp);

        IntentFilter intentFilterInit = new IntentFilter("com.brironix.download_start_notifier");
        mManager.registerReceiver(reciever, intentFilterInit);

        IntentFilter intentFilterDel = new IntentFilter("com.brironix.pdf_delete_notifier");
        mManager.registerReceiver(reciever, intentFilterDel);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.v(TAG, "onActivity created");
        mTxtTotalArticles = (TextView) sActivityInstance.findViewById(R.id.txtTotalArticle);
        mVolumeContentBean = SpringerApplication.getInstance().getJournalContent();
        // Without an electronic ISSN nothing is fetched or shown here. A later
        // onReceiveJournalContent call can still trigger a fetch.
        if (mVolumeContentBean != null && mVolumeContentBean.getElectronicIssn() != null) {
            if (mSearchResultBean == null) {
                // No saved result yet, fetch the articles from server
                refreshArticlesFromServer(mVolumeContentBean);
            } else {
                setRecentList(mSearchResultBean);
                // Format the number with US digit grouping
                String articleCount = (NumberFormat.getNumberInstance(Locale.US).format(mSearchResultBean.getTotalResult()));
                mTxtTotalArticles.setText(articleCount);
            }
        }
        // Registering here lets the activity trigger refreshArticlesFromServer when journal
        // content arrives; onDestroy clears it.
        if (sActivityInstance instanceof HomeActivity) {
            ((HomeActivity) sActivityInstance).setContentReceivedListener(this);
        }
    }

    private void refreshArticlesFromServer(VolumeContentBean volumeContentBean) {
        // The query sorts by date, passes "10" to setP, and filters on the volume's electronic
        // ISSN.
        mDataUrlCreatorBean = new MetaDataUrlCreatorBean();
        Map<String, String> qAttributes = new Hashtable<String, String>();
        qAttributes.put("sort", "date");
        mDataUrlCreatorBean.setP(Integer.toString(10));
        mDataUrlCreatorBean.setqConstants(qAttributes);
        qAttributes.put("issn", volumeContentBean.getElectronicIssn());

        // A second call is ignored while a task reference exists, including one that has already
        // finished.
        if (mSearchAsyncTask == null) {
            Log.v(TAG, "Url hit on server " + mDataUrlCreatorBean.getFinalURL());
            // The listener receives the parsed SearchResultMetaBean, or an ErrorInfoBean on
            // failure.
            mSearchAsyncTask = new SearchAsyncTask(mAsyncListener, Parser.ParserType.METADATA, sActivityInstance.getApplicationContext());
            mSearchAsyncTask.execute(mDataUrlCreatorBean);

        }

    }

    // Extract the all article Date from SearchResultBean
    // and set in layout template by creating View.
    private void setRecentList(SearchResultMetaBean searchResultMetaBean) {
        Log.v(TAG, "setRecentList called ");

        List<ArticleMetadataBean> articleList = searchResultMetaBean.getArticleMetaBeanList();
        // If the view is gone, no rows are built. The result stays in mSearchResultBean for a
        // later rebuild.
        View view = getView();
        if (getView() == null) {
            System.out.println("getView Null");
            return;
        }
        LinearLayout articleContainer = (LinearLayout) view.findViewById(R.id.latest_artical_container);
        TextView tvShowMore = (TextView) view.findViewById(R.id.show_more_text_view);
        // Caps the rows at five. Example: 10 results give 5 rows and a visible "show more" link; 3
        // results give 3 rows and leave the link at its layout default.
        int length;
        if (articleList.size() > 5)
            length = 5;
        else
            length = articleList.size();
        for (int i = 0; i < length; i++) {
            ArticleMetadataBean articleMetadataBean = articleList.get(i);
            // Inflated without a parent, then appended to the container. The container is not
            // cleared first, so each call adds rows after any that are already there.
            View l_view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_home_recent_adapter, null);
            // onClick reads this position and sends it as "selected_index".
            l_view.setTag(R.id.index, i);
            l_view.setTag(articleMetadataBean);
            l_view.setOnClickListener(this);

            TextView title = (TextView) l_view.findViewById(R.id.txtTitle);
            TextView creators = (TextView) l_view.findViewById(R.id.txtCreator);
            TextView pubDate = (TextView) l_view.findViewById(R.id.txtPubDate);
            TextView txtDownload = (TextView) l_view.findViewById(R.id.txt_download);

            title.setText(articleMetadataBean.getTitle());
            creators.setText(articleMetadataBean.getCreators());
            pubDate.setText("(" + UtilsFunctions.getArticalDateformat(articleMetadataBean.getPubDate()) + ")");
            articleContainer.addView(l_view);
            // Sets the button to match the bean's stored status, for example DOWNLOADING for a
            // download still in progress.
            setArticleStatus(articleMetadataBean, l_view);
            // The DOI tag is what the broadcast receiver and the download click path use to find
            // or identify the article.
            txtDownload.setTag(articleMetadataBean.getDoi());
            txtDownload.setOnClickListener(this);
        }
        if (articleList.size() > 5) {
            tvShowMore.setVisibility(View.VISIBLE);
        }
        // The click listener is attached even when the link stays at its layout default.
        tvShowMore.setOnClickListener(this);
    }

    private void setArticleStatus(ArticleMetadataBean bean, View view) {

        // Maps status to the button: DOWNLOAD shows the first-stage label, DOWNLOADING shows the
        // progress indicator, and VIEW_ARTICLE or VIEWED_ARTICLE show the third-stage label. Other
        // statuses leave the inflated defaults.
        TextView txtDownload = (TextView) view.findViewById(R.id.txt_download);
        switch (bean.getArticleStatus()) {
            case DOWNLOAD:
                view.findViewById(R.id.in_progress).setVisibility(View.GONE);
                txtDownload.setVisibility(View.VISIBLE);
                txtDownload.setText(R.string.btn_download_stage_1);
                break;
            case DOWNLOADING:
                txtDownload.setVisibility(View.GONE);
                view.findViewById(R.id.in_progress).setVisibility(View.VISIBLE);
                break;
            case VIEWED_ARTICLE:
            case VIEW_ARTICLE:
                view.findViewById(R.id.in_progress).setVisibility(View.GONE);
                txtDownload.setVisibility(View.VISIBLE);
                txtDownload.setText(R.string.btn_download_stage_3);
            default:
                break;
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG, "on create view called ");
        return inflater.inflate(R.layout.fragment_home_latest_layout, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v(TAG, "on destroy view called ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "on destroy called ");
        // Check for the asynctask and decide whether
        // the status is Running or Pending. if it's true then cancel it.
        if (mSearchAsyncTask != null) {

            // Only a pending or running task is cancelled and cleared; a finished task keeps its
            // reference.
            AsyncTask.Status status = mSearchAsyncTask.getStatus();
            if (status.equals(AsyncTask.Status.RUNNING) || status.equals(AsyncTask.Status.PENDING)) {
                mSearchAsyncTask.cancel(true);
                mSearchAsyncTask = null;
            }
        }
        // Unregister BroadCast receivers
        mManager.unregisterReceiver(reciever);

        // Detaching stops HomeActivity from calling back into a destroyed fragment.
        if (sActivityInstance instanceof HomeActivity)
            ((HomeActivity) sActivityInstance).setContentReceivedListener(null);
    }

    @Override
    public void onClick(View v) {
        int index = 0;
        Intent intent = null;
        // Handles three sources: a row click, the "show more" link and a row's download button.
        switch (v.getId()) {
            case R.id.search_adapter_view:
                // The row's position is read from the tag set in setRecentList. On phones it opens
                // the detail screen with the full result list.
                index = (Integer) v.getTag(R.id.index);

                if (!UIUtils.isHoneycombLargeTablet(sActivityInstance)) {
                    intent = new Intent(sActivityInstance, ArticalDetailActivity.class);
                    intent.putExtra("search_result", mSearchResultBean);
                    intent.putExtra("selected_index", index);
                    break;
                }
                // On large tablets the latest articles screen opens at the selected index
            case R.id.show_more_text_view:

                Map<String, String> qAttributes = new HashMap<String, String>();
                qAttributes.put("sort", "date");

                MetaDataUrlCreatorBean bean = new MetaDataUrlCreatorBean();
                bean.setqConstants(qAttributes);

                // Opens the latest-articles screen with a date-sorted query and the current
                // result. The index is 0 from "show more", or the row position when a tablet row
                // click falls through.
                intent = new Intent(sActivityInstance, LatestArticleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("search_info", bean);
                bundle.putBoolean("isShowMore", true);
                bundle.putBoolean("isSortByDate", true);
                intent.putExtra("bundle", bundle);
                intent.putExtra("selected_index", index);
                intent.putExtra("search_result", mSearchResultBean);

                break;
            case R.id.txt_download:

                // Uses the same three-level walk as the receiver to reach the tagged row and its
                // bean.
                final View parentView = (View) v.getParent().getParent().getParent();
                final ArticleMetadataBean articleMtdBean = (ArticleMetadataBean) parentView.getTag();
                ArticleStatus articleStatus = articleMtdBean.getArticleStatus();

                // Only DOWNLOAD starts a download, so clicks during DOWNLOADING do nothing.
                if (articleStatus.equals(ArticleStatus.DOWNLOAD)) {
                    final String doi = (String) v.getTag();
                    // The UI switches at once instead of waiting for the download-start broadcast.
                    v.setVisibility(View.GONE);
                    parentView.findViewById(R.id.in_progress).setVisibility(View.VISIBLE);
                    // Store the article and mark it as downloading
                    new Thread() {
                        @Override
                        public void run() {
                            // The database writes run on a worker thread. The journal ID stays
                            // null when there is no current journal.
                            SpringerApplication app = SpringerApplication.getInstance();
                            JournalMatadataBean journalMatadataBean = app.getCurrentJournal();
                            String journalId = null;
                            if (journalMatadataBean != null)
                                journalId = journalMatadataBean.getJournalID();
                            // The adapter is initialised before the article row is inserted and
                            // marked DOWNLOADING.
                            SpringerDALAdapter.init(sActivityInstance.getApplicationContext());
                            SpringerDALAdapter.insertDownloadArticle(articleMtdBean, journalId);
                            SpringerDALAdapter.updateArticleStatus(doi, ArticleStatus.DOWNLOADING);
                        };
                    }.start();

                    // Send request to PdfDownloader
                    try {
                        // The download request is submitted alongside the worker thread's writes.
                        // The bean becomes DOWNLOADING only if submitFileForDownload returns
                        // without throwing.
                        PdfDownloader.getInstance(0, sActivityInstance.getApplicationContext()).submitFileForDownload(FileUtils.getApplicationDir(), doi, doi);
                        articleMtdBean.setArticleStatus(ArticleStatus.DOWNLOADING);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // view article.
                } else if (articleStatus.equals(ArticleStatus.VIEW_ARTICLE) || articleStatus.equals(ArticleStatus.VIEWED_ARTICLE)) {

                    try {
                        // Opens the stored PDF by DOI; a failure is shown as a short toast with
                        // the exception message.
                        UtilsFunctions.openPdfFile(sActivityInstance, articleMtdBean.getDoi());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(sActivityInstance, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }

                break;
        }
        // Download clicks leave the intent null, so no activity is started for them.
        if (intent != null)
            startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current result, possibly null, is saved under "data" and restored in onCreate.
        outState.putParcelable("data", mSearchResultBean);
    }

    @Override
    public void onReceiveJournalContent(VolumeContentBean volumeContentBean) {
        // Goes through the same fetch path, so it is skipped while mSearchAsyncTask is non-null.
        refreshArticlesFromServer(volumeContentBean);
    }
}
