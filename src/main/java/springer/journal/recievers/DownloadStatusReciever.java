/*
 * Listens for broadcasts about article PDFs and downloaded video files and turns each one into a
 * stored status. Article status writes are queued on one shared single-thread executor. Video
 * status writes and the analytics reports for finished downloads each run on a newly started
 * thread. A successful PDF download is also recorded in preferences and counted, and a finished
 * video shows a toast and has its file size stored. Every video broadcast ends by clearing the
 * shared paging data manager.
 */
package springer.journal.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brironix.JARO.R;
import com.brironix.download.DownloadService;
import com.brironix.ui.SpringerApplication;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.VideoInfo;
import springer.journal.db.SpringerDALAdapter;
import springer.journal.utils.ActionConstants;
import springer.journal.utils.ArticlesPagingDataManager;
import springer.journal.utils.FileUtils;
import springer.journal.utils.FlurryEventPoster;
import springer.journal.utils.GA_EventPoster;
import springer.journal.utils.UtilsFunctions;

public class DownloadStatusReciever extends BroadcastReceiver implements ActionConstants {

	// One worker for the article status writes, so they land in the order the broadcasts came.
	private static final ExecutorService sStatusWriter = Executors.newSingleThreadExecutor();

	@Override
	public void onReceive(Context context, Intent intent) {
		final String doi = intent.getStringExtra("doi");
		String intentAction = intent.getAction();

		// The application context is passed so the adapter holds a context that outlives this
		// receiver call. This must run before any of the writes below.
		SpringerDALAdapter.init(context.getApplicationContext());
		
		if (intentAction.equalsIgnoreCase("com.brironix.download_complete_notifier")) {
			boolean isDownloaded = intent.getBooleanExtra("isSuccess", false);
			// A missing isSuccess extra counts as a failure and puts the article back to DOWNLOAD.
			if (isDownloaded) {

				/** Add the downloaded file's DOI to preferences for future reference */
				UtilsFunctions.addDownloadToPreference(context, doi);
				/** Increment the article download count value */
				UtilsFunctions.incrementDownloadCount(context, doi);
				pushStatusIntoDB(doi, ArticleMetadataBean.ArticleStatus.VIEW_ARTICLE);
				// isAccessMode defaults to false when absent and is only passed on to the event
				// reporter.
				boolean isDirectDownload = intent.getBooleanExtra("isAccessMode", false);
				startPdfDownloadEventReporterThread(doi, isDirectDownload);
			} else {
				pushStatusIntoDB(doi, ArticleMetadataBean.ArticleStatus.DOWNLOAD);
			}
		} else if (intentAction.equalsIgnoreCase("com.brironix.pdf_delete_notifier")) {
			pushStatusIntoDB(doi, ArticleMetadataBean.ArticleStatus.DOWNLOAD);
		} else if (intentAction.equalsIgnoreCase("com.brironix.download_start_notifier")) {
			pushStatusIntoDB(doi, ArticleMetadataBean.ArticleStatus.DOWNLOADING);
		} else if (intentAction.equalsIgnoreCase("com.brironix.pdf_viewed_notifier")) {
			pushStatusIntoDB(doi, ArticleMetadataBean.ArticleStatus.VIEWED_ARTICLE);
		}

		// ********************Video file downloader***************************//
		else if (intentAction.equalsIgnoreCase("com.brironix.fileDownloader")) {

			/**
			 * If the video has downloaded successfully then it notifies the user
			 * and stores the video status and size
			 */
			int status = intent.getIntExtra("download_status", -1);

			if (status == DownloadService.DOWNLOAD_COMPLETE) {
				final String video_name = intent.getStringExtra("file_name");
				Toast.makeText(context.getApplicationContext(), R.string.download_complete_message, Toast.LENGTH_SHORT).show();
				UtilsFunctions.addDownloadToPreference(context, video_name);
				try {
					final File file = new File(FileUtils.getVideoStorageDir(), video_name);
					final float length = file.length();
					// The divisor is 1024 * 1000 = 1,024,000, so a 5,120,000-byte file gives 5.0.
					// A missing file has length 0 and gives 0.0.
					final float fileSize = length / (1024 * 1000);
					pushVideoStatusIntoDB(video_name, VideoInfo.VideoStatus.VIEW_VIDEO, fileSize);
					boolean isDirectDownload = intent.getBooleanExtra("isAccessMode", false);
					startVideoDownloadEventReporterThread(video_name, isDirectDownload);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (status == DownloadService.DOWNLOAD_FAILED || status == DownloadService.DOWNLOAD_CANCELLED) {
				final String video_name = intent.getStringExtra("file_name");
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						SpringerDALAdapter.updateDownloadedVideo(video_name, VideoInfo.VideoStatus.DOWNLOAD, 0);
					}
				});

				thread.start();
			}
			// This runs for every fileDownloader broadcast, whatever its status, while the writes
			// above may still be in progress.
			ArticlesPagingDataManager dataManager = ArticlesPagingDataManager.getInstance();
			dataManager.clear();
		}

	}

	/**
	 * Runs on its own thread, so this write is not ordered against the article writes on the
	 * shared executor or against other video writes.
	 */
	private void pushVideoStatusIntoDB(final String videoName, final VideoInfo.VideoStatus status, final float fileSize) {

		Thread thread = new Thread() {
			@Override
			public void run() {
				SpringerDALAdapter.updateDownloadedVideo(videoName, VideoInfo.VideoStatus.VIEW_VIDEO, fileSize);
			}
		};
		thread.start();
	}

	/**
	 * The writes run off the thread that delivers the broadcast, one after another.
	 */
	private void pushStatusIntoDB(final String doi, final ArticleMetadataBean.ArticleStatus status) {

		Runnable write = new Runnable() {
			@Override
			public void run() {
				SpringerDALAdapter.updateArticleStatus(doi, status);
			}
		};
		// Tasks run one at a time in submission order on the executor's single thread, so an
		// earlier broadcast's write for a DOI cannot land after a later one.
		sStatusWriter.execute(write);
	}

	

	/**
	 * The lookup and both reports run on a new thread that may outlive onReceive, so the adapter
	 * is set up again from the application instance. Any exception is printed and dropped. Nothing
	 * waits for the status write queued just before, so the lookup may run before that write.
	 */
	private void startPdfDownloadEventReporterThread(final String doi, final boolean isDirectDownload) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SpringerDALAdapter.init(SpringerApplication.getInstance());
					ArticleMetadataBean articleMetadataBean = SpringerDALAdapter.getArticleByDOI(doi);
					GA_EventPoster.pdfDownloaded(articleMetadataBean, doi, isDirectDownload);
					FlurryEventPoster.pdfDownloaded(articleMetadataBean, doi, isDirectDownload);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * Follows the same pattern as the PDF reporter but looks the video up by file name. It may
	 * read before the separately threaded video status write finishes.
	 */
	private void startVideoDownloadEventReporterThread(final String videoName, final boolean isDirectDownload) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SpringerDALAdapter.init(SpringerApplication.getInstance());
					VideoInfo videoInfo = SpringerDALAdapter.getDownloadedVideoByName(videoName);
					GA_EventPoster.videoDownloaded(videoInfo, isDirectDownload);
					FlurryEventPoster.videoDownloaded(videoInfo, isDirectDownload);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
	
}
