/*
 * Loads the saved-article list for one folder of the current journal from the local database,
 * keeps the last result, and reloads when a download finishes. Starting registers a
 * local-broadcast receiver once, re-delivers any kept list at once, and forces a background load
 * when nothing is kept or a content change is pending. The receiver records each download's
 * outcome per DOI and flags a change only on success. Reset cancels work, drops the kept list and
 * unregisters the receiver, so the next start registers a fresh one.
 */
package springer.journal.async;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.LocalBroadcastManager;

import com.brironix.ui.SpringerApplication;

import java.util.List;

import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.JournalMatadataBean;
import springer.journal.db.DALConstants;
import springer.journal.db.SpringerDALAdapter;
import springer.journal.utils.ActionConstants;

public class DownloadedPdfLoader extends AsyncTaskLoader<List<ArticleMetadataBean>> implements DALConstants {

    public static final int TAG_PDF_LOADER = 1200;
    private Context mContext = null;
    /**
     * Last list passed to deliverResult; null means nothing has loaded yet, which makes
     * onStartLoading force a load.
     */
    private List<ArticleMetadataBean> mPdfList = null;
    private DownloadedPdfObserver mDownloadedPdfObserver = null;
    private String mCategory = "My Saved Articles";

    /**
     * A null bundle keeps the default folder; any other bundle supplies the folder from its
     * "folderName" string.
     */
    public DownloadedPdfLoader(Context context, Bundle data) {
        super(context);
        mContext = context;
        if (data != null)
            mCategory = data.getString("folderName");
    }

    @Override
    public List<ArticleMetadataBean> loadInBackground() {
        // Runs on a worker thread; with no current journal the id stays null and is passed to the
        // query as null.
        SpringerDALAdapter.init(mContext);
        SpringerApplication application = SpringerApplication.getInstance();
        JournalMatadataBean journalBean = application.getCurrentJournal();
        String journalId = null;
        if (journalBean != null) {
            journalId = journalBean.getJournalID();
        }
        // Only deliverResult, on the main thread, keeps the list in mPdfList.
        return SpringerDALAdapter.getDownloadedArticleList(mCategory, journalId);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // The observer registers itself in its constructor, so creating it only once keeps
        // repeated starts from adding duplicate receivers.
        if (mDownloadedPdfObserver == null) {
            mDownloadedPdfObserver = new DownloadedPdfObserver(this);
        }

        if (mPdfList != null) {
            deliverResult(mPdfList);
        }

        // takeContentChanged returns and clears the flag that onContentChanged sets while the
        // loader is stopped; a change while started reloads at once instead.
        if (takeContentChanged() || mPdfList == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();

        if (mPdfList != null) {
            onReleaseResources(mPdfList);
            mPdfList = null;
        }

        // Unregisters through the same application-context manager used for registration, so
        // broadcasts after reset no longer reach this loader.
        if (mDownloadedPdfObserver != null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mContext.getApplicationContext());
            broadcastManager.unregisterReceiver(mDownloadedPdfObserver);
            mDownloadedPdfObserver = null;
        }
    }

    @Override
    public void onCanceled(List<ArticleMetadataBean> data) {
        super.onCanceled(data);
        onReleaseResources(data);
    }

    protected void onReleaseResources(List<ArticleMetadataBean> data) {
    }

    @Override
    public void deliverResult(List<ArticleMetadataBean> data) {
        if (isReset()) {
            onReleaseResources(data);
        } else {
            // The old list is released only after the new one is published; the identity check
            // skips release when onStartLoading re-delivers the list already kept.
            List<ArticleMetadataBean> oldPdfList = mPdfList;
            mPdfList = data;
            // While stopped, the list is still kept, and the next onStartLoading delivers it.
            if (isStarted()) {
                super.deliverResult(data);
            }
            if (oldPdfList != null && oldPdfList != data) {
                onReleaseResources(oldPdfList);
            }
        }
    }

    private static class DownloadedPdfObserver extends BroadcastReceiver implements ActionConstants {
        private DownloadedPdfLoader loader;

        private DownloadedPdfObserver(DownloadedPdfLoader loader) {
            this.loader = loader;
            IntentFilter intentFilter = new IntentFilter("com.brironix.download_complete_notifier");
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(loader.getContext().getApplicationContext());
            broadcastManager.registerReceiver(this, intentFilter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing isSuccess extra counts as failure. Success marks the DOI viewable and
            // triggers a reload; failure only resets its status to downloadable, so the list is
            // not reloaded.
            String doi = intent.getStringExtra("doi");
            boolean isSucess = intent.getBooleanExtra("isSuccess", false);
            if (isSucess) {
                ArticleMetadataBean.setDoiMapping(doi, ArticleMetadataBean.ArticleStatus.VIEW_ARTICLE);
                loader.onContentChanged();
            } else {
                ArticleMetadataBean.setDoiMapping(doi, ArticleMetadataBean.ArticleStatus.DOWNLOAD);
            }
        }
    }
}
