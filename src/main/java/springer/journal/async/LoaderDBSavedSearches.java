/*
 * Loads the saved searches for one folder of the current journal from the local database, keeps
 * the last result, and reloads whenever a search-saved broadcast arrives, whatever its extras.
 * Starting registers that receiver once, re-delivers any kept list at once and forces a background
 * load when nothing is kept or a change is pending. Reset cancels work, drops the list and
 * unregisters the receiver.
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

import springer.journal.beans.JournalMatadataBean;
import springer.journal.beans.SaveSearchMetabean;
import springer.journal.db.DALConstants;
import springer.journal.db.SpringerDALAdapter;
import springer.journal.utils.ActionConstants;

public class LoaderDBSavedSearches extends AsyncTaskLoader<List<SaveSearchMetabean>> implements DALConstants {

    public static final int SAVED_SEARCHES_LOADER = 12230;
    private Context mContext = null;
    /**
     * Kept result; null both before the first load and after reset, which forces a fresh load on
     * the next start.
     */
    private List<SaveSearchMetabean> mSaveSearchesList = null;
    private SaveSearchUpdateObserver mSavedSearchObserver = null;
    private String mCategory = "My Saved Searches";

    /**
     * The folder comes from the bundle's "folderName" string when a bundle is passed; otherwise
     * the default is used.
     */
    public LoaderDBSavedSearches(Context context, Bundle data) {
        super(context);
        mContext = context;
        if (data != null)
            mCategory = data.getString("folderName");
    }

    @Override
    public List<SaveSearchMetabean> loadInBackground() {
        // The data layer is initialised with this loader's context before the query runs on the
        // worker thread.
        SpringerDALAdapter.init(mContext);
        SpringerApplication application = SpringerApplication.getInstance();
        JournalMatadataBean journalBean = application.getCurrentJournal();

        String journalId = null;
        if (journalBean != null) {
            journalId = journalBean.getJournalID();
        }
        // Only deliverResult, on the main thread, keeps the list in mSaveSearchesList.
        return SpringerDALAdapter.getSavedSearchesFromDB(mCategory, journalId);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Construction registers the receiver, so it is created only when none exists for this
        // start cycle.
        if (mSavedSearchObserver == null) {
            mSavedSearchObserver = new SaveSearchUpdateObserver(this);
        }

        if (mSaveSearchesList != null) {
            deliverResult(mSaveSearchesList);
        }

        // Either a change flagged while stopped or the lack of any kept list triggers a background
        // load.
        if (takeContentChanged() || mSaveSearchesList == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // A cancelled load's result is routed to onCanceled and never reaches deliverResult.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();

        if (mSaveSearchesList != null) {
            onReleaseResources(mSaveSearchesList);
            mSaveSearchesList = null;
        }

        // Unregistered through the application-context manager it was registered with, so reset
        // loaders stop reacting to saved searches.
        if (mSavedSearchObserver != null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mContext.getApplicationContext());
            broadcastManager.unregisterReceiver(mSavedSearchObserver);
            mSavedSearchObserver = null;
        }
    }

    @Override
    public void onCanceled(List<SaveSearchMetabean> data) {
        super.onCanceled(data);
        onReleaseResources(data);
    }

    protected void onReleaseResources(List<SaveSearchMetabean> data) {
    }

    @Override
    public void deliverResult(List<SaveSearchMetabean> data) {
        // Results landing after reset are neither kept nor delivered.
        if (isReset()) {
            onReleaseResources(data);
        } else {
            // The previous list is released only after the new one is published, and not at all
            // when the same list is re-delivered.
            List<SaveSearchMetabean> oldSaveSearchesList = mSaveSearchesList;
            mSaveSearchesList = data;
            if (isStarted()) {
                super.deliverResult(data);
            }
            if (oldSaveSearchesList != null && oldSaveSearchesList != data) {
                onReleaseResources(oldSaveSearchesList);
            }
        }
    }

    private static class SaveSearchUpdateObserver extends BroadcastReceiver implements ActionConstants {
        private LoaderDBSavedSearches loader;

        private SaveSearchUpdateObserver(LoaderDBSavedSearches loader) {
            this.loader = loader;
            IntentFilter intentFilter = new IntentFilter("com.brironix.searchSaved");
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(loader.getContext().getApplicationContext());
            broadcastManager.registerReceiver(this, intentFilter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast on the filtered action counts as a change; no extras are read.
            loader.onContentChanged();
        }
    }
}
