/*
 * Lists the current journal's downloaded articles as rows added one by one to a container view,
 * and keeps them in step with local broadcasts. onActivityCreated starts PdfDownloaderAsync, which
 * reads the articles in the background and on completion stores them in mDwnldArticleList and
 * builds a row for each, or hides the whole view when there are none. A receiver registered in
 * onCreate and unregistered in onDestroy appends a row when a download succeeds and removes the
 * row whose DOI matches a delete notice. Container order must match list order, since a row's view
 * is found by its list index.
 */
package com.brironix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brironix.JARO.R;

import java.util.List;

import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.JournalMatadataBean;
import springer.journal.db.SpringerDALAdapter;
import springer.journal.utils.ActionConstants;
import springer.journal.utils.UtilsFunctions;

/**
 * Fragment class to display all articles that were downloaded earlier.
 * 
 */
public class HomeDownloadListFragment extends BaseFragment
        implements ActionConstants, View.OnClickListener {

    private static final String TAG = "HomeDownloadListFragment";

    /**
     * Kept so a second load is not started while one is pending or running, and so onDestroy can
     * cancel it.
     */
    private AsyncTask<Void, Void, List<ArticleMetadataBean>> mAsyncTask = null;

    /**
     * Its children are kept in the same order as mDwnldArticleList; getViewByDoi relies on this.
     */
    private ViewGroup mDwnldContainer = null;

    /**
     * Null until PdfDownloaderAsync finishes; the receiver and getViewByDoi check for that.
     */
    private List<ArticleMetadataBean> mDwnldArticleList = null;

    /**
     * Title font for rows in the VIEWED_ARTICLE state.
     */
    private Typeface mHelvMedTypeface = null;

    /**
     * Title font for rows in the VIEW_ARTICLE state.
     */
    private Typeface mBoldHelvTF = null;

    public static HomeDownloadListFragment getInstance() {
        HomeDownloadListFragment obj = new HomeDownloadListFragment();
        return obj;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both actions go to the same receiver, which branches on the action; it stays registered
        // until onDestroy, outliving the view.
        IntentFilter intentFilterDel = new IntentFilter("com.brironix.pdf_delete_notifier");
        mManager.registerReceiver(receiver, intentFilterDel);

        IntentFilter intentFilter = new IntentFilter("com.brironix.download_complete_notifier");
        mManager.registerReceiver(receiver, intentFilter);

        mHelvMedTypeface = Typeface.createFromAsset(sActivityInstance.getAssets(),
                "HelveticaNeue-Medium.ttf");
        mBoldHelvTF = Typeface
                .createFromAsset(sActivityInstance.getAssets(), "HelveticaNeue-Bold.ttf");
    }

    @Override
    public void onActivityCreated(Bundle pSavedInstance) {

        super.onActivityCreated(pSavedInstance);

        mDwnldContainer = (ViewGroup) getView().findViewById(R.id.download_artical_container);

        // Call async to get the entire metadata for downloaded pdfs; a view made anew after the
        // first load has finished is filled by a new load.
        if (mAsyncTask == null || mAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            mAsyncTask = new PdfDownloaderAsync();
            mAsyncTask.execute();
        }
    }

    /**
     * Appends one row per article in list order, which keeps container child i matching list entry
     * i.
     */
    private void setDownloadList() {

        /*
         * Set downloaded article list to view not performing in async
         */
        ArticleMetadataBean articleMetadataBean = null;
        for (int i = 0; i < mDwnldArticleList.size(); i++) {
            articleMetadataBean = mDwnldArticleList.get(i);
            addArticleToList(articleMetadataBean, i);
        }
    }

    /**
     * Method to display articles that was recently downloaded.
     * 
     * @param pArticleMetadataBean
     *            Downloaded article metadata.
     * @param pIndex
     *            Position of the article in the download list.
     */
    private void addArticleToList(final ArticleMetadataBean pArticleMetadataBean, int pIndex) {

        View convertView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_home_download_adapter,
                null);

        // The DOI is stored under the R.id.doi key for onClick, while the plain tag holds the
        // whole bean.
        convertView.setTag(R.id.doi, pArticleMetadataBean.getDoi());
        convertView.setTag(pArticleMetadataBean);
        convertView.setOnClickListener(this);

        TextView title = (TextView) convertView.findViewById(R.id.txtTitle);
        TextView creators = (TextView) convertView.findViewById(R.id.txtCreator);
        TextView pubDate = (TextView) convertView.findViewById(R.id.txtPubDate);

        title.setText(pArticleMetadataBean.getTitle());
        creators.setText(pArticleMetadataBean.getCreators());
        pubDate.setText("(" + UtilsFunctions.getArticalDateformat(pArticleMetadataBean
                .getPubDate()) + ")");

        setArticleStatusView(convertView, title, pArticleMetadataBean);

        mDwnldContainer.addView(convertView);

        convertView.setOnClickListener(this);
    }

    /**
     * Only two states change the look: VIEW_ARTICLE gets the unread background and bold title,
     * VIEWED_ARTICLE the read background and medium title; any other status keeps the layout's
     * defaults.
     */
    private void setArticleStatusView(View parent, TextView title,
            ArticleMetadataBean pArticleMetadataBean) {

        switch (pArticleMetadataBean.getArticleStatus()) {
            case VIEW_ARTICLE:
                parent.setBackgroundResource(R.drawable.bg_unread_pdf_downloaded);
                title.setTypeface(mBoldHelvTF);
                break;
            case VIEWED_ARTICLE:
                parent.setBackgroundResource(R.drawable.bg_read_pdf_downloaded);
                title.setTypeface(mHelvMedTypeface);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer,
            Bundle pSavedInstance) {

        return pInflater.inflate(R.layout.fragment_home_download_view, null);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Pairs with the registrations in onCreate.
        mManager.unregisterReceiver(receiver);

        if (mAsyncTask != null) {
            AsyncTask.Status status = mAsyncTask.getStatus();

            // Only a pending or running load is cancelled; cancel(true) makes onCancelled run
            // instead of onPostExecute.
            if (status.equals(AsyncTask.Status.RUNNING) || status.equals(AsyncTask.Status.PENDING)) {
                mAsyncTask.cancel(true);
                mAsyncTask = null;
            }
        }

        Log.v(TAG, "Download fragment destroyed");
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context pContext, Intent pIntent) {

            // Without a view there is nothing to update; the load of the next view lists the
            // downloads as they are then.
            if (getView() == null) {
                return;
            }
            // Both actions identify the article by this DOI extra.
            final String doi = pIntent.getStringExtra("doi");
            String action = pIntent.getAction();
            if (action.equals("com.brironix.download_complete_notifier")) {
                // A failed download changes nothing.
                boolean isSuccess = pIntent.getBooleanExtra("isSuccess", false);
                if (isSuccess) {
                    // Undoes the hiding done after an empty load or after the last row was
                    // deleted.
                    getView().setVisibility(View.VISIBLE);
                    // The database read runs off the UI thread; the row is added back on the UI
                    // thread through runOnUiThread.
                    Thread thread = new Thread() {

                        @Override
                        public void run() {

                            SpringerDALAdapter.init(getActivity().getApplicationContext());
                            final ArticleMetadataBean articleMetaBean = SpringerDALAdapter
                                    .getArticleByDOI(doi);
                            // Set so setArticleStatusView gives the new row the VIEW_ARTICLE look.
                            articleMetaBean.setArticleStatus(ArticleMetadataBean.ArticleStatus.VIEW_ARTICLE);
                            System.out.println("Status for article from reciever : "
                                    + articleMetaBean.getTitle() + " \n doi : "
                                    + articleMetaBean.getDoi() + " \n status : "
                                    + articleMetaBean.getArticleStatus());
                            sActivityInstance.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    // The list is null until the initial load has finished,
                                    // which then lists the new article itself.
                                    if (mDwnldArticleList != null) {
                                        // The bean goes into the list before its row into the
                                        // container, keeping their indices aligned.
                                        mDwnldArticleList.add(articleMetaBean);
                                        addArticleToList(articleMetaBean,
                                                mDwnldArticleList.size());
                                    }
                                }
                            });
                        }
                    };

                    thread.start();
                }
            } else if (action.equals("com.brironix.pdf_delete_notifier")) {

                // Also removes the article from mDwnldArticleList.
                View view = getViewByDoi(doi);
                if (view != null) {
                    mDwnldContainer.removeView(view);
                    mDwnldContainer.invalidate();
                    // When the last row goes, the whole fragment view is hidden, as after an empty
                    // initial load.
                    if (mDwnldContainer.getChildCount() == 0) {
                        getView().setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Finds the article's list index, removes that entry and returns the container child at the
     * same index, relying on rows being added in list order; returns null when no DOI matches.
     * E.g. a DOI at list index 2 returns the third row view.
     */
    private View getViewByDoi(String doi) {
        View view = null;
        // The list stays null when no downloaded articles were loaded.
        if (mDwnldArticleList == null) {
            return view;
        }
        for (int i = 0; i < mDwnldArticleList.size(); i++) {
            if (mDwnldArticleList.get(i).getDoi().equals(doi)) {
                mDwnldArticleList.remove(i);
                view = mDwnldContainer.getChildAt(i);
                break;
            }
        }
        return view;
    }

    @Override
    public void onClick(View pView) {
        // The row is restyled as read and VIEWED_ARTICLE is recorded for its DOI before the PDF is
        // opened, so both stick even if opening fails.
        ViewGroup parent = (ViewGroup) pView;
        TextView title = (TextView) parent.findViewById(R.id.txtTitle);
        parent.setBackgroundResource(R.drawable.bg_read_pdf_downloaded);
        title.setTypeface(mHelvMedTypeface);

        String doi = (String) parent.getTag(R.id.doi);
        ArticleMetadataBean.setDoiMapping(doi, ArticleMetadataBean.ArticleStatus.VIEWED_ARTICLE);

        try {
            UtilsFunctions.openPdfFile(sActivityInstance, doi);
        } catch (Exception e) {
            Toast.makeText(sActivityInstance, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    private class PdfDownloaderAsync extends AsyncTask<Void, Void, List<ArticleMetadataBean>> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected List<ArticleMetadataBean> doInBackground(Void... params) {

            SpringerApplication app = SpringerApplication.getInstance();
            JournalMatadataBean journalMatadataBean = app.getCurrentJournal();
            String journalId = null;
            if (journalMatadataBean != null) {
                journalId = journalMatadataBean.getJournalID();
            }
            SpringerDALAdapter.init(getActivity().getApplicationContext());
            List<ArticleMetadataBean> articleMetaBeanList = SpringerDALAdapter
                    .getDownloadedArticleList("My Saved Articles", journalId);
            return articleMetaBeanList;
        }

        @Override
        protected void onPostExecute(List<ArticleMetadataBean> result) {

            super.onPostExecute(result);
            hideProgressDialog();
            // Stored even when null or empty; the whole view is then hidden until a later download
            // broadcast shows it again.
            mDwnldArticleList = result;
            if (result != null && result.size() > 0) {
                setDownloadList();
            } else {
                getView().setVisibility(View.GONE);
            }
        }

        @Override
        protected void onCancelled() {

            super.onCancelled();
            hideProgressDialog();
        }
    }

}
