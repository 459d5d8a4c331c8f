package com.brironix.download;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.brironix.JARO.R;
import com.brironix.ui.tablet.MyItemActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import springer.journal.utils.ActionConstants;
import springer.journal.utils.UIUtils;
import springer.journal.utils.UtilsFunctions;

/**
 * Runs each queued download intent on one worker thread, one at a time, and reports status through
 * local broadcasts on the "com.brironix.fileDownloader" action plus status bar notifications.
 */
public class DownloadService extends IntentService implements ActionConstants {

	public static final int DOWNLOAD_CANCELLED = 108;

	public static final int DOWNLOAD_START = 107;

	public static final int DOWNLOAD_COMPLETE = 106;

	public static final int DOWNLOAD_PROGRESS = 105;

	public static final int DOWNLOAD_FAILED = 104;

	public static final int ACTIVITY_REQUEST_CODE = 101;

	public static final int DOWNLOADING_NOTIFY_ID = 102;

	public static final int DOWNLOAD_FAILED_NOTIFY_ID = 109;

	public static final int DOWNLOAD_COMPLETE_NOTIFY_ID = 103;

	private static final String TAG = "DownloadService";

	private long[] mVibrate = { 0, 100, 200, 300 };

	private NotificationManager mNotificationManager = null;

	private Notification mNotification = null;

	private LocalBroadcastManager mManager = null;

	/**
	 * Set by onDestroy and checked between buffer reads, so a stop ends the copy loop after the
	 * current chunk and leaves a partial file on disk. Volatile, as the worker thread reads what
	 * the main thread writes.
	 */
	public volatile boolean mIsStopped = false;

	/**
	 * Starts at construction time, so no progress update goes out until more than a second after
	 * the service object is created.
	 */
	private long mElapseTime = System.currentTimeMillis();

	/**
	 * A constructor is required, and must call the super <code>IntentService(String)</code> constructor with a name for the worker thread.
	 */
	public DownloadService() {
		super("Downloader");
		mIsStopped = false;
	}

	public DownloadService(String name) {
		// The name argument is ignored; the worker thread is always named "Downloader".
		super("Downloader");
		mIsStopped = false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mManager = LocalBroadcastManager.getInstance(getApplicationContext());
	}

	/**
	 * The IntentService calls this method from the default worker thread with the intent that started the service.
	 * 
	 * @param i
	 *            The intent.
	 */
	@Override
	public void onHandleIntent(Intent i) {
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Bundle extras = i.getExtras();
		// An intent without extras is dropped silently, and no broadcast is sent for it.
		if (extras != null) {
			String downloadUrl = extras.getString("download_url");
			String storageLocation = extras.getString("storage_location");
			String fileName = extras.getString("file_name");
			Log.v(TAG, "OnHandleIntent for file " + fileName + " from activity ");
			try {
				Log.v(TAG, "started downloading video " + downloadUrl);
				// we want to display the notification only if the download is
				// not completed.
				showProgressNotification(fileName);
				// Listeners get START before any network access, so every START is followed by
				// COMPLETE, CANCELLED or FAILED unless an unchecked exception escapes.
				sendBroadcaste(DOWNLOAD_START, fileName, storageLocation);
				boolean isSuccess = downloadAndSave(downloadUrl, fileName, storageLocation);
				if (isSuccess) {
					showDownloadCompleteNotification(fileName);
					sendBroadcaste(DOWNLOAD_COMPLETE, fileName, storageLocation);
				} else { // download was stopped or not fetched.
					Log.v(TAG, "Download cancelled");
					sendBroadcaste(DOWNLOAD_CANCELLED, fileName, storageLocation);
				}
				mNotificationManager.cancel(DOWNLOADING_NOTIFY_ID);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mNotificationManager.cancel(DOWNLOADING_NOTIFY_ID);
				sendBroadcaste(DOWNLOAD_FAILED, fileName, storageLocation);
			} catch (IOException e) {
				e.printStackTrace();
				mNotificationManager.cancel(DOWNLOADING_NOTIFY_ID);
				sendBroadcaste(DOWNLOAD_FAILED, fileName, storageLocation);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "Download service destroyed");
		// if there are no issues in stopping of the service. Nothing is done.
		// But if there is cancellation from the UI.
		// remove the Downloading added status bar.
		mNotificationManager.cancel(DOWNLOADING_NOTIFY_ID);
		mIsStopped = true;
	}

	private void sendBroadcaste(int status, String fileName, String storagePath) {
		Intent intent = new Intent("com.brironix.fileDownloader");
		intent.putExtra("download_status", status);
		intent.putExtra("file_name", fileName);
		intent.putExtra("storage_path", storagePath);
		mManager.sendBroadcast(intent);
	}

	/**
	 * Progress broadcasts carry no file name, so a listener cannot tell which queued file they
	 * belong to.
	 */
	private void sendBroadcaste(int status, int progress, long totalLength, long downloadedLength) {
		Intent intent = new Intent("com.brironix.fileDownloader");
		intent.putExtra("download_status", status);
		intent.putExtra("progress", progress);
		intent.putExtra("total_length", totalLength);
		intent.putExtra("downloaded_length", downloadedLength);
		mManager.sendBroadcast(intent);
	}

	/**
	 * Downloads a file from a URL
	 * 
	 * @param fileURL
	 *            HTTP URL of the file to be downloaded
	 * @param fileName
	 *            name of the file to be saved
	 * @param storageLocation
	 *            directory the file is saved in
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public boolean downloadAndSave(String fileURL, String fileName, String storageLocation) throws MalformedURLException, IOException {
		boolean downloadSuccess = false;
		// create the URL
		URL url = new URL(fileURL);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.connect();
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			File output = new File(storageLocation, fileName);
			if (output.exists()) {
				output.delete();
			}
			// and the output stream
			FileOutputStream fos = new FileOutputStream(output.getPath());
			// this will be useful so that you can show a nice progress bar
			// to the user
			InputStream in = conn.getInputStream();
			// This is -1 when the server sends no length, and it is an int, so sizes above 2 GB do
			// not fit.
			int totalBytes = conn.getContentLength();
			int bytesDownloaded = 0;
			byte[] buffer = new byte[1024 * 50];
			int readCount = in.read(buffer);
			while (readCount != -1) {
				// we are stopped so don't do anything.
				if (mIsStopped) {
					fos.close();
					in.close();
					conn.disconnect();
					return false;
				}
				bytesDownloaded += readCount;
				fos.write(buffer, 0, readCount);
				// The next read happens before the progress report, but the numbers reported cover
				// only the bytes written so far.
				readCount = in.read(buffer);
				// report the progress in percent.
				int progress = 0;
				if (totalBytes > 0) {
					// The count is widened to long before multiplying, so bytesDownloaded * 100
					// cannot overflow int. For example, 30,000,000 of 60,000,000 bytes gives 50.
					progress = (int) (((long) bytesDownloaded * 100) / totalBytes);
				}
				// Called after every chunk; updateProgress throttles it down to one update per
				// second.
				updateProgress(progress, totalBytes, bytesDownloaded);
			}
			// be nice and clean up after yourself
			fos.close();
			in.close();
			conn.disconnect();
			downloadSuccess = true;
		}
		return downloadSuccess;
	}

	private void showDownloadCompleteNotification(String fileName) {
		mNotification = new Notification();
		mNotification.icon = R.drawable.ic_launcher;
		Intent downloadCompleteIntent = new Intent(this, UIUtils.isHoneycombLargeTablet(this) ? MyItemActivity.class
				: com.brironix.ui.phone.MyItemActivity.class);
		downloadCompleteIntent.putExtra("tab_index", 1);
		downloadCompleteIntent.putExtra("file_name", fileName);
		// FLAG_UPDATE_CURRENT with a fixed request code means a later completion replaces the
		// extras of an earlier pending intent, so only the last file name is delivered.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, ACTIVITY_REQUEST_CODE, downloadCompleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotification.vibrate = mVibrate;
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification.setLatestEventInfo(getApplicationContext(), "Springer ", getResources().getString(R.string.download_complete_message), pendingIntent);
		mNotificationManager.notify(DOWNLOAD_COMPLETE_NOTIFY_ID, mNotification);
	}

	private void updateProgress(int progress, long totalLenght, long downloadedLength) {
		// we want to update to the screen only once in every second
		long currenTime = System.currentTimeMillis();
		// Strictly more than 1000 ms must pass, so a download that ends within a second sends no
		// progress at all.
		if ((currenTime - mElapseTime) > 1 * 1000) {
			updateNotificationProgress(progress, totalLenght, downloadedLength);
			sendBroadcaste(DOWNLOAD_PROGRESS, progress, totalLenght, downloadedLength);
			mElapseTime = currenTime;
		}
	}

	private void updateNotificationProgress(int progress, long totalLenght, long downloadedLength) {
		if (mNotification != null) {
			// reinitialize the details.
			mNotification.vibrate = null;
			mNotification.sound = null;
			mNotification.contentView.setTextViewText(R.id.txtLeft, UtilsFunctions.createDownloadProgressString(totalLenght, downloadedLength));
			// The bar is indeterminate only when the total is unknown, which is -1.
			mNotification.contentView.setProgressBar(R.id.downloadProgressBar, 100, progress, totalLenght < 0);
			mNotificationManager.notify(DOWNLOADING_NOTIFY_ID, mNotification);
		}
	}

	private void showProgressNotification(String fileName) {
		mNotification = new Notification();
		mNotification.icon = R.drawable.ic_launcher;
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_download_running_layout);
		// Request code 111 and an empty Intent make tapping the ongoing notification do nothing
		// visible.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 111, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = pendingIntent;
		mNotification.contentView = contentView;
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		mNotification.vibrate = mVibrate;
		mNotification.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notification);
		mNotification.contentView.setTextViewText(R.id.txtTitle, "Downloading " + fileName);
		mNotificationManager.notify(DOWNLOADING_NOTIFY_ID, mNotification);
	}
}
