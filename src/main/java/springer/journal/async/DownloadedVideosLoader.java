/*
 * Loads the saved-video list for one folder of the current journal from the local database, keeps
 * the last result, and reloads when the file downloader broadcasts a completed download. Starting
 * creates the self-registering receiver once, re-delivers any kept list at once, and forces a
 * background load when nothing is kept or a change is pending. Reset cancels work, drops the kept
 * list and unregisters the receiver.
 */
package springer.journal.async;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.LocalBroadcastManager;

import com.brironix.download.DownloadService;
import com.brironix.ui.SpringerApplication;

import java.util.List;

import springer.journal.beans.JournalMatadataBean;
import springer.journal.beans.VideoInfo;
import springer.journal.db.DALConstants;
import springer.journal.db.SpringerDALAdapter;
import springer.journal.utils.ActionConstants;

public class DownloadedVideosLoader extends AsyncTaskLoader<List<VideoInfo>> implements DALConstants {

    public static final int TAG_VIDEO_LOADER = 100;
    private Context mContext = null;
    /**
     * Last delivered list; null until the first load finishes and again after reset, and a null
     * value forces a load on start.
     */
    private List<VideoInfo> mVideoList = null;
    private DownloadedVideoObserver mDownloadedVideoObserver = null;
    private String mCategory = "My Saved Videos";

    /**
     * Without a bundle the default folder is used; with one, its "folderName" string decides the
     * folder.
     */
    public DownloadedVideosLoader(Context context, Bundle data) {
        super(context);
        mContext = context;
        if (data != null)
            mCategory = data.getString("folderName");
    }

    @Override
    public List<VideoInfo> loadInBackground() {
        // Worker-thread query; a missing current journal leaves the id null for the query.
        SpringerDALAdapter.init(mContext);
        SpringerApplication application = SpringerApplication.getInstance();
        JournalMatadataBean journalBean = application.getCurrentJournal();
        String journalId = null;
        if (journalBean != null) {
            journalId = journalBean.getJournalID();
        }
        // Only deliverResult, on the main thread, keeps the list in mVideoList.
        return SpringerDALAdapter.getDownloadedVideos(mCategory, journalId);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Guarded so that only one receiver is registered per start cycle, since construction
        // registers it.
        if (mDownloadedVideoObserver == null) {
            mDownloadedVideoObserver = new DownloadedVideoObserver(this);
        }

        if (mVideoList != null) {
            deliverResult(mVideoList);
        }

        // Reloads when the observer flagged a change while stopped, or when no list has been kept
        // yet.
        if (takeContentChanged() || mVideoList == null) {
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

        if (mVideoList != null) {
            onReleaseResources(mVideoList);
            mVideoList = null;
        }

        // Unregistering here stops download broadcasts from reaching a reset loader; the next
        // start builds and registers a new observer.
        if (mDownloadedVideoObserver != null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(mContext.getApplicationContext());
            broadcastManager.unregisterReceiver(mDownloadedVideoObserver);
            mDownloadedVideoObserver = null;
        }
    }

    @Override
    public void onCanceled(List<VideoInfo> data) {
        super.onCanceled(data);
        onReleaseResources(data);
    }

    protected void onReleaseResources(List<VideoInfo> data) {
    }

    @Override
    public void deliverResult(List<VideoInfo> data) {
        if (isReset()) {
            onReleaseResources(data);
        } else {
            // Releasing the previous list after publishing avoids handing out a released list;
            // identical lists are not released.
            List<VideoInfo> oldVideoList = mVideoList;
            mVideoList = data;
            if (isStarted()) {
                super.deliverResult(data);
            }
            if (oldVideoList != null && oldVideoList != data) {
                onReleaseResources(oldVideoList);
            }
        }
    }

    private static class DownloadedVideoObserver extends BroadcastReceiver implements ActionConstants {
        private DownloadedVideosLoader loader;

        private DownloadedVideoObserver(DownloadedVideosLoader loader) {
            this.loader = loader;
            final IntentFilter filter = new IntentFilter("com.brironix.fileDownloader");
            filter.setPriority(10);
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(loader.getContext().getApplicationContext());
            broadcastManager.registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a completion status triggers a reload; a missing download_status extra reads as
            // -1 and is ignored, like any other status value.
            if (intent.getAction().equals("com.brironix.fileDownloader") && intent.getIntExtra("download_status", -1) == DownloadService.DOWNLOAD_COMPLETE) {
                loader.onContentChanged();
            }
        }
    }
}
