/*
 * Loads every saved-items category of the current journal from the local database, keeps the last
 * result, and reloads whenever a folder-change broadcast arrives. It takes no folder argument.
 * Starting registers the receiver once, re-delivers any kept list at once, and forces a background
 * load when nothing is kept or a change is pending; reset cancels work, drops the list and
 * unregisters the receiver.
 */
package springer.journal.async;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.LocalBroadcastManager;

import com.brironix.ui.SpringerApplication;

import java.util.List;

import springer.journal.beans.JournalMatadataBean;
import springer.journal.beans.MySaveItemsCategory;
import springer.journal.db.SpringerDALAdapter;
import springer.journal.utils.ActionConstants;

public class MyItemCategoryLoader extends AsyncTaskLoader<List<MySaveItemsCategory>> {

    public static final int TAG_CATEGORY_LOADER = 1330;
    private Context mContext = null;
    /**
     * Kept category list; null before the first load and after reset, which forces a load on the
     * next start.
     */
    private List<MySaveItemsCategory> mCategoryList = null;
    private MyItemCatObserver myItemCatObserver = null;

    public MyItemCategoryLoader(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public List<MySaveItemsCategory> loadInBackground() {
        // Worker-thread query; the journal id stays null when no current journal is set.
        SpringerDALAdapter.init(mContext);
        SpringerApplication application = SpringerApplication.getInstance();
        JournalMatadataBean journalBean = application.getCurrentJournal();
        String journalId = null;
        if (journalBean != null) {
            journalId = journalBean.getJournalID();
        }
        // Only deliverResult, on the main thread, keeps the list in mCategoryList.
        return SpringerDALAdapter.getAllMyItemsCategory(journalId);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // The observer registers itself on construction, so a single instance avoids duplicate
        // receivers across starts.
        if (myItemCatObserver == null) {
            myItemCatObserver = new MyItemCatObserver(this);
        }

        if (mCategoryList != null) {
            deliverResult(mCategoryList);
        }

        // takeContentChanged clears a change flagged while stopped; that flag, or no kept list,
        // triggers a reload.
        if (takeContentChanged() || mCategoryList == null) {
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

        if (mCategoryList != null) {
            onReleaseResources(mCategoryList);
            mCategoryList = null;
        }

        // Unregisters with the same application-context manager used to register, so folder
        // changes no longer reach a reset loader.
        if (myItemCatObserver != null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mContext.getApplicationContext());
            broadcastManager.unregisterReceiver(myItemCatObserver);
            myItemCatObserver = null;
        }
    }

    @Override
    public void onCanceled(List<MySaveItemsCategory> data) {
        super.onCanceled(data);
        onReleaseResources(data);
    }

    protected void onReleaseResources(List<MySaveItemsCategory> data) {
    }

    @Override
    public void deliverResult(List<MySaveItemsCategory> data) {
        if (isReset()) {
            onReleaseResources(data);
        } else {
            // The previous list is released after the new one is published, skipped when the same
            // list is delivered again.
            List<MySaveItemsCategory> oldCategoryList = mCategoryList;
            mCategoryList = data;
            // A stopped loader keeps the list without delivering it; the next start delivers it.
            if (isStarted()) {
                super.deliverResult(data);
            }
            if (oldCategoryList != null && oldCategoryList != data) {
                onReleaseResources(oldCategoryList);
            }
        }
    }

    private static class MyItemCatObserver extends BroadcastReceiver implements ActionConstants {
        private MyItemCategoryLoader loader;

        private MyItemCatObserver(MyItemCategoryLoader loader) {
            this.loader = loader;
            IntentFilter intentFilter = new IntentFilter("com.brironix.foldermanipulated.notifier");
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(loader.getContext().getApplicationContext());
            broadcastManager.registerReceiver(this, intentFilter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any folder-change broadcast triggers a reload, with no extras inspected.
            loader.onContentChanged();
        }
    }
}
