/*
 * Shows the articles of one journal issue in a list that fills page by page from a background
 * search task, and in dual-pane layouts shows the chosen article in a detail pane beside the list.
 * onCreate restores the article list from saved state or the launching intent. onActivityCreated
 * binds the views, builds the query attributes from the issue bundle and fetches the first page if
 * nothing was restored. Each onLoadMore sets the start index and page size on mDataUrlCreatorBean,
 * and getIssueDetail runs the task whose listener appends results to mArticleList, the list the
 * adapter wraps. downloadFullIssue queues every article's PDF, fetching the remaining pages first
 * if needed, and a broadcast receiver keeps each row's download status current.
 */
package com.brironix.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brironix.JARO.R;
import com.brironix.ui.phone.ArticalDetailActivity;
import com.brironix.ui.tablet.IssuesArticlesDetailActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import springer.journal.adapter.SearchListAdapter;
import springer.journal.async.AsyncListener;
import springer.journal.async.PdfDownloader;
import springer.journal.async.SearchAsyncTask;
import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.ArticleMetadataBean.ArticleStatus;
import springer.journal.beans.ErrorInfoBean;
import springer.journal.beans.JournalMatadataBean;
import springer.journal.beans.SearchResultMetaBean;
import springer.journal.db.SpringerDALAdapter;
import springer.journal.parsers.Parser.ParserType;
import springer.journal.url_generator.beans.IssueArticleUrlCraetorBean;
import springer.journal.utils.ActionConstants;
import springer.journal.utils.FileUtils;
import springer.journal.utils.UIUtils;
import springer.journal.view.LoadMoreListView;
import springer.journal.view.LoadMoreListView.OnLoadMoreListener;

/**
 * Implements OnLoadMoreListener so the LoadMoreListView can ask for the next page, and
 * OnItemClickListener so row taps open or switch the article detail.
 */
public class IssueArticlesFragment extends BaseFragment implements OnLoadMoreListener, OnItemClickListener,
        ActionConstants {

    public static final String TAG = "IssueArticlesFragment";

    private TextView                      mTxtArticleHeader          = null;
    private TextView                      mTxtArticleCount           = null;
    private TextView                      mTxtNoResult               = null;
    private LoadMoreListView              mListView                  = null;
    private ImageButton                   mBtnArticleNext            = null;
    private ImageButton                   mBtnArticlePrevious        = null;

    /**
     * At most one search task is kept; getIssueDetail cancels a running or pending one before
     * starting the next.
     */
    private SearchAsyncTask               mSearchAsyncTask           = null;
    private SearchListAdapter             mSearchListAdapter         = null;

    /**
     * Holds the query attributes, set once in onActivityCreated, and the start and page-size
     * values, which are rewritten before every request.
     */
    private IssueArticleUrlCraetorBean    mDataUrlCreatorBean        = null;
    /**
     * The same list instance is handed to SearchListAdapter, so pages appended here show up after
     * notifyDataSetChanged. onCreate may replace it with a restored list, which is fine because
     * the adapter is built later, in onActivityCreated.
     */
    private List<ArticleMetadataBean>     mArticleList               = new ArrayList<ArticleMetadataBean>();

    /**
     * Filled from saved state first, then the fragment arguments, then the "data" bundle of the
     * launching intent, in that order.
     */
    private Bundle                        mIssueInfoBundle           = null;
    /**
     * The total reported by the server; paging stops once mArticleList holds this many, and
     * downloadFullIssue compares against it.
     */
    private int                           mTotalArticles             = 0;
    private int                           mCurrentArticalIndex       = 0;
    /**
     * Stays true until some articles exist; it gates the progress dialog and whether the intent's
     * selected index is used.
     */
    private boolean                       mIsListBlank               = true;
    /**
     * Set once any article has been shown in the detail pane, so later page results do not jump
     * the pane back to the first article.
     */
    private boolean                       mIsArticleDetailVisible    = false;
    /**
     * Number of downloads this fragment queued that have not yet completed successfully; paired
     * with mQueuedDois.
     */
    private int                           downloadRemainingCount;
    /**
     * DOIs queued by this fragment, so completion broadcasts for downloads started elsewhere do
     * not count down downloadRemainingCount.
     */
    private Set<String>                   mQueuedDois                = new HashSet<String>();
    /**
     * Set when a full-issue download is asked for before all articles are loaded; the next search
     * result queues the whole list and clears it.
     */
    private boolean                       mIsDownloadingIssue;

    /**
     * One receiver is registered for three actions in registerReceivers; each action maps the
     * broadcast DOI to a status through the static ArticleMetadataBean.setDoiMapping, and the list
     * is redrawn afterwards.
     */
    private BroadcastReceiver             reciever                   = new BroadcastReceiver() {

                                                                         @Override
                                                                         public void onReceive(Context context, Intent intent) {
                                                                             // The DOI is passed on unchecked; a broadcast
                                                                             // without it maps a null DOI.
                                                                             String doi = intent.getStringExtra("doi");

                                                                             String intentAction = intent.getAction();

                                                                             if (intentAction.equalsIgnoreCase("com.brironix.download_start_notifier")) {
                                                                                 ArticleMetadataBean.setDoiMapping(doi,
                                                                                         ArticleStatus.DOWNLOADING);
                                                                             } else if (intentAction.equalsIgnoreCase("com.brironix.pdf_delete_notifier")) {
                                                                                 // A deleted PDF returns the article to DOWNLOAD so
                                                                                 // its row offers the download again.
                                                                                 ArticleMetadataBean.setDoiMapping(doi,
                                                                                         ArticleStatus.DOWNLOAD);
                                                                             } else if (intentAction.equalsIgnoreCase("com.brironix.download_complete_notifier")) {
                                                                                 // A broadcast without the "isSuccess" extra is
                                                                                 // treated as a failed download.
                                                                                 if (intent.getBooleanExtra(
                                                                                         "isSuccess", false)) {
                                                                                     ArticleMetadataBean
                                                                                             .setDoiMapping(
                                                                                                     doi,
                                                                                                     ArticleStatus.VIEW_ARTICLE);
                                                                                     // Counts down one per successful completion of an
                                                                                     // article queued by this fragment. The
                                                                                     // "done" toast appears only when every article
                                                                                     // queued by this fragment has finished. Failed
                                                                                     // downloads are not counted down, so after a failure
                                                                                     // the toast never appears.
                                                                                     if (mQueuedDois.remove(doi)
                                                                                             && --downloadRemainingCount == 0) {
                                                                                         Toast.makeText(
                                                                                                 sActivityInstance,
                                                                                                 "Full Issue Donloaded",
                                                                                                 Toast.LENGTH_LONG)
                                                                                                 .show();
                                                                                     }
                                                                                 } else {
                                                                                     // A failed download returns the article to DOWNLOAD
                                                                                     // so it can be tried again.
                                                                                     ArticleMetadataBean
                                                                                             .setDoiMapping(
                                                                                                     doi,
                                                                                                     ArticleStatus.DOWNLOAD);
                                                                                 }
                                                                             }

                                                                             // The adapter is created in onActivityCreated; the
                                                                             // null check skips the redraw if it does not exist.
                                                                             if (mSearchListAdapter != null)
                                                                                 mSearchListAdapter
                                                                                         .notifyDataSetChanged();
                                                                         }
                                                                     };

    /**
     * Receives the search task's callbacks; onPreExecute runs before the request, and
     * onTaskComplete, error or cancelled after it.
     */
    private AsyncListener                 mAsyncListener             = new AsyncListener() {

                                                                         @Override
                                                                         public void onTaskComplete(Object metaDataObject) {
                                                                             // The dialog is hidden first, on every completion,
                                                                             // whether or not a result came back.
                                                                             hideProgressDialog();
                                                                             if (metaDataObject != null) {
                                                                                 // The task is created with ParserType.METADATA, and
                                                                                 // its result is cast to SearchResultMetaBean on that
                                                                                 // basis.
                                                                                 SearchResultMetaBean mSearchResultMetaBean = (SearchResultMetaBean) metaDataObject;
                                                                                 mTxtArticleHeader
                                                                                         .setVisibility(View.VISIBLE);
                                                                                 mTxtArticleCount
                                                                                         .setVisibility(View.VISIBLE);
                                                                                 // Each page overwrites the total with the value the
                                                                                 // server reports for that page.
                                                                                 mTotalArticles = mSearchResultMetaBean
                                                                                         .getTotalResult();
                                                                                 // A zero total leaves the count text as it was.
                                                                                 if (mTotalArticles != 0)
                                                                                     mTxtArticleCount
                                                                                             .setText(" ("
                                                                                                     + Integer
                                                                                                             .toString(mTotalArticles)
                                                                                                     + " articles)");

                                                                                 List<ArticleMetadataBean> l_ArticleList = mSearchResultMetaBean
                                                                                         .getArticleMetaBeanList();
                                                                                 System.out
                                                                                         .println("hello::::"
                                                                                                 + l_ArticleList
                                                                                                         .size());
                                                                                 if (l_ArticleList != null
                                                                                         && l_ArticleList.size() > 0) {
                                                                                     System.out
                                                                                             .println("Article list ::::::::"
                                                                                                     + l_ArticleList
                                                                                                             .size());
                                                                                     // Appending to mArticleList is enough for the list
                                                                                     // to show the page, because the adapter wraps this
                                                                                     // same list.
                                                                                     mIsListBlank = false;
                                                                                     mArticleList
                                                                                             .addAll(l_ArticleList);
                                                                                     mSearchListAdapter
                                                                                             .notifyDataSetChanged();

                                                                                     // Pending full-issue download: the request from
                                                                                     // downloadFullIssue asked for all remaining
                                                                                     // articles, so the whole list is now walked;
                                                                                     // articles already queued are no longer in DOWNLOAD
                                                                                     // status and are skipped by
                                                                                     // downloadFullIssueArticle.
                                                                                     if (mIsDownloadingIssue) {
                                                                                         for (int i = 0; i < mArticleList
                                                                                                 .size(); i++)
                                                                                             downloadFullIssueArticle(mArticleList
                                                                                                     .get(i));
                                                                                         mIsDownloadingIssue = false;
                                                                                     }

                                                                                     // In dual pane the first page also fills the detail
                                                                                     // pane with article 0, unless a detail is already
                                                                                     // showing, such as one restored from saved state.
                                                                                     if (isDualPane()) {
                                                                                         mBtnArticleNext
                                                                                                 .setEnabled(true);
                                                                                         if (!mIsArticleDetailVisible) {
                                                                                             showArticalDetail(
                                                                                                     true, 0);
                                                                                         }
                                                                                     }
                                                                                 }
                                                                                 // Paging ends on an empty page or once the list
                                                                                 // reaches the server total. For example, with 23
                                                                                 // results in pages of 10, the third page brings the
                                                                                 // list to 23, and 23 >= 23 disables loading.
                                                                                 if (l_ArticleList == null
                                                                                         || l_ArticleList.size() == 0
                                                                                         || mArticleList.size() >= mSearchResultMetaBean
                                                                                                 .getTotalResult()) {
                                                                                     mListView
                                                                                             .disableLoading();
                                                                                 }
                                                                             } else {
                                                                                 // A null result also ends paging, so a failed page
                                                                                 // is not retried by scrolling.
                                                                                 mListView.disableLoading();
                                                                             }

                                                                             // The empty text appears only when nothing at all
                                                                             // has been loaded, not when a later page is empty.
                                                                             if (mArticleList == null
                                                                                     || (mArticleList.size() == 0)) {
                                                                                 showNoResultText(true);
                                                                             }
                                                                             // Reached on every path through this callback, so
                                                                             // the list view is always told the request has
                                                                             // ended.
                                                                             mListView.onLoadMoreComplete();
                                                                         }

                                                                         @Override
                                                                         public void onPreExecute() {
                                                                             // The blocking dialog shows only for the first load;
                                                                             // later pages load while the filled list stays
                                                                             // visible.
                                                                             if (mIsListBlank) {
                                                                                 showProgressDialog();
                                                                             }
                                                                         }

                                                                         @Override
                                                                         public void onProgressUpdate() {

                                                                         }

                                                                         @Override
                                                                         public void error(ErrorInfoBean mErrorInfoBean) {
                                                                             // The error dialog is shown with the error bean from
                                                                             // the task; the second argument is passed as true.
                                                                             showErrorDialog(mErrorInfoBean, true);
                                                                         }

                                                                         @Override
                                                                         public void cancelled() {
                                                                             // The cancel path only hides the dialog and leaves
                                                                             // the list and paging state unchanged.
                                                                             hideProgressDialog();
                                                                         }
                                                                     };

    /**
     * The bundle becomes the fragment arguments, which onCreate falls back to when there is no
     * saved "saved_data" bundle.
     */
    public static IssueArticlesFragment init(Bundle issueInfoBundle) {
        IssueArticlesFragment fragment = new IssueArticlesFragment();
        fragment.setArguments(issueInfoBundle);
        return fragment;
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so state comes from
     * arguments and saved state, not constructor parameters.
     */
    public IssueArticlesFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDataUrlCreatorBean = new IssueArticleUrlCraetorBean();

        // The intent's "restore_data" bundle is preferred, and the plain extras are used when it
        // is absent; either one is then read for "data", "issue_article_list" and
        // "total_articles".
        Intent mIntentIssueArticlesList = sActivityInstance.getIntent();
        Bundle restoredSateBundle = mIntentIssueArticlesList.getBundleExtra("restore_data");

        if (restoredSateBundle == null)
            restoredSateBundle = mIntentIssueArticlesList.getExtras();

        if (savedInstanceState != null) {
            Bundle issueInfoBundle = savedInstanceState.getBundle("saved_data");
            if (issueInfoBundle != null)
                mIssueInfoBundle = issueInfoBundle;

            // Replaces the field's list with the saved one before the adapter is built on it in
            // onActivityCreated.
            mArticleList = savedInstanceState.getParcelableArrayList("mArticleList");
            if (mArticleList != null && mArticleList.size() > 0) {
                mIsListBlank = false;
                // The total and the selected index are restored only with a non-empty list;
                // otherwise they keep their defaults.
                mTotalArticles = savedInstanceState.getInt("mTotalArticles", 0);
                mCurrentArticalIndex = savedInstanceState.getInt("mCurrentArticalIndex", 0);
            }
        }

        // The index from the launching intent is used only when no list was restored from saved
        // state.
        if (mIsListBlank) {
            mCurrentArticalIndex = sActivityInstance.getIntent().getIntExtra("selected_index", 0);
        }

        // Arguments from init are used only if saved state supplied no issue bundle.
        if (mIssueInfoBundle == null)
            mIssueInfoBundle = getArguments();

        // Last fallback: the "data" bundle inside the launching intent's restore bundle or extras.
        if (mIssueInfoBundle == null)
            mIssueInfoBundle = restoredSateBundle.getBundle("data");

        // A list handed over by the launching activity fills a list not restored from saved state,
        // so the screen opens already filled and no first page is fetched.
        List<ArticleMetadataBean> lArticles = restoredSateBundle
                .getParcelableArrayList("issue_article_list");
        if (mIsListBlank && lArticles != null && lArticles.size() > 0) {
            lArticles = restoredSateBundle.getParcelableArrayList("issue_article_list");
            mArticleList.addAll(lArticles);
            mIsListBlank = false;
            // The count comes from the same bundle as the list so the header matches it; it is 0
            // if the key is missing.
            mTotalArticles = restoredSateBundle.getInt("total_articles", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.layout_issue_articles_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are bound here, not in onCreateView, and isDualPane looks up the detail container
        // in the activity's layout.
        View v = getView();

        mTxtArticleHeader = (TextView) v.findViewById(R.id.txtIssuesArticleHeader);
        mTxtArticleCount = (TextView) v.findViewById(R.id.txtIssuesArticleCount);
        mTxtNoResult = (TextView) v.findViewById(android.R.id.empty);
        mListView = (LoadMoreListView) v.findViewById(android.R.id.list);
        mListView.setOnLoadMoreListener(IssueArticlesFragment.this);
        // Built on mArticleList as it stands after onCreate, which may already hold restored
        // articles.
        mSearchListAdapter = new SearchListAdapter(mArticleList, sActivityInstance);
        mListView.setAdapter(mSearchListAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setItemsCanFocus(true);
        // Single-choice mode lets setItemChecked mark the article that the detail pane shows.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        mTxtArticleHeader.setText(mIssueInfoBundle.getString("title"));
        // The next and previous buttons live in the activity layout and are bound only in dual
        // pane; both showArticalDetail overloads rely on them.
        if (isDualPane()) {
            initArticalDetailViews();
        }

        // A restored or handed-over list skips the fetch, so the header, count, checked row and
        // detail pane are rebuilt here from the restored index.
        if (mArticleList.size() > 0) {
            mTxtArticleHeader.setVisibility(View.VISIBLE);
            mTxtArticleCount.setVisibility(View.VISIBLE);
            mTxtArticleCount.setText(" (" + Integer.toString(mTotalArticles) + " articles)");
            mListView.setItemChecked(mCurrentArticalIndex, true);
            mListView.setSelection(mCurrentArticalIndex);
            if (isDualPane()) {
                showArticalDetail(true, mCurrentArticalIndex);
            }
        }

        // A LinkedHashMap keeps insertion order, so the attributes are iterated in the order they
        // are put here.
        Map<String, String> qAttributes = new LinkedHashMap<String, String>();

        String electronicISSN = mIssueInfoBundle.getString("electronic_issn");
        if (electronicISSN != null) {
            qAttributes.put("issn", mIssueInfoBundle.getString("electronic_issn"));
        }

        String mVolumeID = mIssueInfoBundle.getString("volume_id");
        String mIssueTYpe = mIssueInfoBundle.getString("issue_type");
        String mIssueID = mIssueInfoBundle.getString("issue_id");

        // Volume and issue are sent only together with an issue type. For example, a bundle with
        // volume_id but no issue_type sends neither value.
        if (mVolumeID != null && mIssueTYpe != null)
            qAttributes.put("volume", mVolumeID);
        if (mIssueID != null && mIssueTYpe != null)
            qAttributes.put("issue", mIssueID);
        if (mIssueTYpe != null)
            qAttributes.put("issuetype", mIssueTYpe);

        // The sort attribute is always put, with a null value when the bundle has no "sort_type".
        qAttributes.put("sort", mIssueInfoBundle.getString("sort_type"));
        String journalId = mIssueInfoBundle.getString("journal_id");
        String tpCollection = mIssueInfoBundle.getString("topicalcollection");
        // The journal id is added only for a topical collection, and the collection name is
        // URL-encoded before it goes into the map.
        if (tpCollection != null) {
            try {
                qAttributes.put("journalid", journalId);
                String query = URLEncoder.encode(tpCollection, "utf-8");
                qAttributes.put("topicalcollection", query);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The online-first flag is sent only when true, as the string "true".
        boolean isOnlineFirst = mIssueInfoBundle.getBoolean("isOnlineFirst", false);
        if (isOnlineFirst)
            qAttributes.put("journalOnlineFirst", String.valueOf(isOnlineFirst));

        mDataUrlCreatorBean.setqConstants(qAttributes);

        // Only an empty list triggers the first request; a restored list is shown as it is.
        if (mArticleList == null || mArticleList.size() <= 0) {
            onLoadMore();
        }

        // Receivers are registered after the adapter exists, and onDestroy unregisters them.
        registerReceivers();
    }

    /**
     * The same receiver instance is registered three times, once per action, on mManager.
     */
    private void registerReceivers() {
        IntentFilter intentFilterComp = new IntentFilter("com.brironix.download_complete_notifier");
        mManager.registerReceiver(reciever, intentFilterComp);

        IntentFilter intentFilterInit = new IntentFilter("com.brironix.download_start_notifier");
        mManager.registerReceiver(reciever, intentFilterInit);

        IntentFilter intentFilterDel = new IntentFilter("com.brironix.pdf_delete_notifier");
        mManager.registerReceiver(reciever, intentFilterDel);
    }

    /**
     * Sends the current state of mDataUrlCreatorBean, so the caller must set the start and page
     * size first.
     */
    private void getIssueDetail() {

        if (mSearchAsyncTask != null) {
            Status mAsncTaskSatatus = mSearchAsyncTask.getStatus();
            // Only a running or pending task is cancelled; a finished one is just replaced.
            if (mAsncTaskSatatus.equals(Status.RUNNING) || mAsncTaskSatatus.equals(Status.PENDING)) {
                mSearchAsyncTask.cancel(true);
                mSearchAsyncTask = null;
            }
        }
        mSearchAsyncTask = new SearchAsyncTask(mAsyncListener, ParserType.METADATA, sActivityInstance
                .getApplicationContext());
        mSearchAsyncTask.execute(mDataUrlCreatorBean);
        // The final URL is logged after the task has been given the bean.
        Log.v(TAG, "Url hit on server " + mDataUrlCreatorBean.getFinalURL());
    }

    /*
     * Method to download full issue articles
     */
    public void downloadFullIssue() {

        // A list holding at least the server total counts as complete; a total of 0 with a
        // non-empty list also takes this branch.
        if (mArticleList.size() > 0 && (mArticleList.size() >= mTotalArticles)) {
            for (int i = 0; i < mArticleList.size(); i++) {
                downloadFullIssueArticle(mArticleList.get(i));
            }
        } else {
            mIsDownloadingIssue = true;
            int mStartingIndex = 1;
            if (mArticleList != null) {
                mStartingIndex = mArticleList.size() + 1;
            }
            mDataUrlCreatorBean.setS(String.valueOf(mStartingIndex));
            // A page size of 100000 asks for all remaining articles in a single page.
            mDataUrlCreatorBean.setP("100000");
            getIssueDetail();
        }

    }

    /**
     * Method to show/hide no result text
     * 
     * @param isVisible
     */
    private void showNoResultText(boolean isVisible) {
        // Hides the text with GONE, so it takes up no layout space.
        mTxtNoResult.setVisibility((isVisible) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadMore() {
        // Start indices are 1-based. For example, with 20 articles loaded, the request is start 21
        // with page size 10.
        int mStartingIndex = mArticleList.size() + 1;
        mDataUrlCreatorBean.setS(String.valueOf(mStartingIndex));
        mDataUrlCreatorBean.setP("10");
        getIssueDetail();

    }

    @Override
    public void onDestroy() {
        // A running or pending search is cancelled so its callbacks do not touch this fragment's
        // views after it is destroyed.
        super.onDestroy();
        if (mSearchAsyncTask != null) {
            Status mAsncTaskSatatus = mSearchAsyncTask.getStatus();
            if (mAsncTaskSatatus.equals(Status.RUNNING) || mAsncTaskSatatus.equals(Status.PENDING)) {
                mSearchAsyncTask.cancel(true);
                mSearchAsyncTask = null;
            }
        }
        // Removes the receiver from all three actions registered in registerReceivers.
        mManager.unregisterReceiver(reciever);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the issue bundle, the loaded list, the total and the selected index, which
        // onCreate reads back under the same keys.
        outState.putBundle("saved_data", mIssueInfoBundle);
        // The cast holds because mArticleList starts as an ArrayList and is replaced only by lists
        // returned from getParcelableArrayList.
        outState.putParcelableArrayList("mArticleList", (ArrayList<? extends Parcelable>) mArticleList);
        outState.putInt("mTotalArticles", mTotalArticles);
        outState.putInt("mCurrentArticalIndex", mCurrentArticalIndex);
    }

    /**
     * Dual pane is detected by whether the activity's current layout has the detail container, so
     * the answer can change with orientation or configuration.
     */
    private boolean isDualPane() {
        View mV = sActivityInstance.findViewById(R.id.artical_detail_view);
        return (mV != null);
    }

    private void initArticalDetailViews() {

        mBtnArticleNext = (ImageButton) sActivityInstance.findViewById(R.id.btn_article_next);
        mBtnArticlePrevious = (ImageButton) sActivityInstance.findViewById(R.id.btn_article_previous);

        mBtnArticleNext.setOnClickListener(new OnClickListener() {

            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                // The index moves before the detail is shown; showArticalDetail disables Next on
                // the last article, which keeps the index within the list.
                mCurrentArticalIndex++;
                // On large Honeycomb tablets, the indexed overload with replaceIfAvailable false
                // refreshes the existing detail fragment. Otherwise the single-argument overload
                // updates only the buttons and state.
                if (UIUtils.isHoneycombLargeTablet(sActivityInstance)) {
                    showArticalDetail(false, mCurrentArticalIndex);
                } else {
                    showArticalDetail(true);
                }
                mListView.smoothScrollToPosition(mCurrentArticalIndex);
                mListView.setItemChecked(mCurrentArticalIndex, true);
                // On the last article, Honeycomb and later scroll it to 10 pixels from the top
                // with smoothScrollToPositionFromTop, a method added in that API level.
                if (mCurrentArticalIndex == (mArticleList.size() - 1)) {
                    if (UIUtils.isHoneycomb()) {
                        mListView.smoothScrollToPositionFromTop(mCurrentArticalIndex, 10);
                    } else {
                        mListView.smoothScrollToPosition(mCurrentArticalIndex);
                    }
                }
            }
        });
        mBtnArticlePrevious.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Previous is disabled at index 0 by showArticalDetail, which keeps the index from
                // going below zero.
                mCurrentArticalIndex--;
                if (UIUtils.isHoneycombLargeTablet(sActivityInstance)) {
                    showArticalDetail(false, mCurrentArticalIndex);
                } else {
                    showArticalDetail(false);
                }
                mListView.smoothScrollToPosition(mCurrentArticalIndex);
                mListView.setItemChecked(mCurrentArticalIndex, true);
            }
        });
    }

    /**
     * Method to show the current article in detail view of tablet with a slide animation
     * 
     * @param isForwardDirection
     */
    private void showArticalDetail(boolean isForwardDirection) {
        // Button states follow the index. For example, with 5 articles and index 4, Previous is
        // enabled and Next is disabled.
        mBtnArticlePrevious.setEnabled(!(mCurrentArticalIndex == 0));
        mBtnArticleNext.setEnabled(!(mCurrentArticalIndex == (mArticleList.size() - 1)));
        mIsArticleDetailVisible = true;
        ArticleMetadataBean mArticleMetadataBean = mArticleList.get(mCurrentArticalIndex);
        if (UIUtils.isHoneycombLargeTablet(sActivityInstance)) {
            FragmentManager mFragmentManager = sActivityInstance.getSupportFragmentManager();
            ArticalDetailFragment mDetail = ArticalDetailFragment.init(mArticleMetadataBean);
            FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
            // Forward moves use the app's slide-in-right and slide-out-left animations, and
            // backward moves use the platform's slide-in-left and slide-out-right animations.
            mTransaction.setCustomAnimations(isForwardDirection ? R.anim.slide_in_right : android.R.anim.slide_in_left,
                    isForwardDirection ? R.anim.slide_out_left : android.R.anim.slide_out_right);
            mTransaction.replace(R.id.artical_detail_view, mDetail, "article_detail").commit();
        }
    }

    /**
     * The parameter shadows the field, so the field is assigned first and every later read goes
     * through this. A true replaceIfAvailable always builds a new detail fragment; false reuses
     * the one tagged "article_detail" and refreshes it.
     */
    private void showArticalDetail(boolean replaceIfAvailable, int mCurrentArticalIndex) {
        this.mCurrentArticalIndex = mCurrentArticalIndex;
        mBtnArticlePrevious.setEnabled(!(this.mCurrentArticalIndex == 0));
        mBtnArticleNext.setEnabled(!(this.mCurrentArticalIndex == (mArticleList.size() - 1)));
        mIsArticleDetailVisible = true;
        ArticleMetadataBean mArticleMetadataBean = mArticleList.get(this.mCurrentArticalIndex);
        if (UIUtils.isHoneycombLargeTablet(sActivityInstance)) {
            FragmentManager mFragmentManager = sActivityInstance.getSupportFragmentManager();
            ArticalDetailFragment mDetail = (ArticalDetailFragment) mFragmentManager
                    .findFragmentByTag("article_detail");
            if (mDetail == null || replaceIfAvailable) {
                mDetail = ArticalDetailFragment.init(mArticleMetadataBean);
                mFragmentManager.beginTransaction()
                        .replace(R.id.artical_detail_view, mDetail, "article_detail").commitAllowingStateLoss();
            } else {
                mDetail.refreshArticle(mArticleMetadataBean);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == mArticleList.size()) // clicked on showMore item
            return;

        // On a large tablet hosted by JournalContentActivity, the whole list opens in
        // IssuesArticlesDetailActivity under the same keys onCreate reads. In any other host, the
        // tap switches the detail pane in place.
        if (UIUtils.isHoneycombLargeTablet(sActivityInstance)) {
            if (sActivityInstance instanceof JournalContentActivity) {
                String mActivityTitle;
                Resources mRes = getResources();
                // The title depends on the online-first flag, which reads false when the bundle
                // does not have it.
                boolean isOnlineFirst = mIssueInfoBundle.getBoolean("isOnlineFirst");
                if (isOnlineFirst)
                    mActivityTitle = mRes.getString(R.string.label_online_first);
                else
                    mActivityTitle = mRes.getString(R.string.label_issue_content);
                Intent mIntentIssueArticlesDetailList = new Intent(getActivity(),
                        IssuesArticlesDetailActivity.class);
                mIntentIssueArticlesDetailList.putParcelableArrayListExtra("issue_article_list",
                        (ArrayList<? extends Parcelable>) mArticleList);
                mIntentIssueArticlesDetailList.putExtra("data", mIssueInfoBundle);
                mIntentIssueArticlesDetailList.putExtra("activity_title", mActivityTitle);
                mIntentIssueArticlesDetailList.putExtra("total_articles", mTotalArticles);
                mIntentIssueArticlesDetailList.putExtra("selected_index", position);
                startActivity(mIntentIssueArticlesDetailList);
            } else {
                // Tapping the row already shown does nothing, which avoids rebuilding the same
                // detail fragment.
                if (mCurrentArticalIndex != position) {
                    mCurrentArticalIndex = position;
                    showArticalDetail(true, this.mCurrentArticalIndex);
                }
            }
        } else {
            // On other devices the list and total are wrapped in a SearchResultMetaBean, so
            // ArticalDetailActivity receives the whole list along with the tapped position.
            SearchResultMetaBean mSearchResultMetaBean = new SearchResultMetaBean();
            mSearchResultMetaBean.setTotalResult(mTotalArticles);
            mSearchResultMetaBean.setArticalMetaBeanList(mArticleList);
            Intent mArticleDetailListIntent = new Intent(getActivity(), ArticalDetailActivity.class);
            mArticleDetailListIntent.putExtra("search_result", mSearchResultMetaBean);
            mArticleDetailListIntent.putExtra("selected_index", position);
            startActivity(mArticleDetailListIntent);
        }
    }

    /**
     * Utility Methods for download article
     */

    private void downloadFullIssueArticle(final ArticleMetadataBean articleMetaDataBean) {

        // Only articles whose status is DOWNLOAD are queued; any other status returns without
        // doing anything.
        String doi;
        ArticleStatus status = articleMetaDataBean.getArticleStatus();

        if (status.equals(ArticleStatus.DOWNLOAD)) {

            doi = articleMetaDataBean.getDoi();

            // The database records are written on a separate thread while the download is
            // submitted on the caller's thread, and the two do not wait for each other.
            Thread thread = new Thread() {
                public void run() {
                    SpringerApplication mSpringerApplication;
                    mSpringerApplication = SpringerApplication.getInstance();
                    JournalMatadataBean journalMatadataBean = mSpringerApplication.getCurrentJournal();
                    // The journal id stays null when the application has no current journal, and
                    // the article row is inserted with that null id.
                    String journalId = null;
                    if (journalMatadataBean != null)
                        journalId = journalMatadataBean.getJournalID();
                    SpringerDALAdapter.init(sActivityInstance.getApplicationContext());
                    SpringerDALAdapter.insertDownloadArticle(articleMetaDataBean, journalId);
                    SpringerDALAdapter.updateArticleStatus(doi, ArticleStatus.DOWNLOADING);
                }
            };
            thread.start();

            try {
                // If getting or submitting to the downloader throws, the article keeps its
                // DOWNLOAD status and the counters stay unchanged, although the background thread
                // has already been started.
                PdfDownloader pdfDownloader = PdfDownloader.getInstance(0, sActivityInstance.getApplicationContext());

                // The DOI is passed in two argument positions of submitFileForDownload, after the
                // application directory.
                pdfDownloader.submitFileForDownload(FileUtils.getApplicationDir(), doi, doi);
                // The status is set to DOWNLOADING right away, so the row updates and a second
                // call for the same article skips it.
                articleMetaDataBean.setArticleStatus(ArticleStatus.DOWNLOADING);

                // Counted only after the submission succeeds, paired with the DOI the receiver
                // later removes on a successful completion.
                downloadRemainingCount++;
                mQueuedDois.add(doi);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
