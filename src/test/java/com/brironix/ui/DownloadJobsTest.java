/*
 * Robolectric tests of the download paths: a PDF fetched from home, a PDF fetched while home's
 * downloads fragment has no view, a whole issue, a video played online and then downloaded, and a
 * video download cancelled before it started. The helpers build on one another: openHome picks the
 * first journal, openIssue opens an issue from that home, openVideoArticle opens an article from
 * the second issue, and tapVideo opens the options dialog for a video link. Each check on
 * asynchronous work goes through TestSupport.await with a condition.
 */
package com.brironix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brironix.JARO.R;
import com.brironix.download.DownloadService;
import com.brironix.ui.phone.ArticalDetailActivity;
import com.brironix.ui.phone.IssueDetailActivity;
import com.brironix.ui.phone.MyItemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import springer.journal.TestSupport;
import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.ArticleMetadataBean.ArticleStatus;
import springer.journal.beans.VideoInfo;
import springer.journal.db.SpringerDALAdapter;
import springer.journal.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    /**
     * Not final: the cancel test reassigns it to start the app again.
     */
    private SpringerApplication app;

    @Before
    public void setUp() {
        app = TestSupport.app();
    }

    @Test
    public void aPdfDownloadedFromHomeIsListedAndOpensInTheReaderWhichMarksItViewed() throws Exception {
        TestSupport.ipLogin();
        HomeActivity home = openHome();
        TextView label = (TextView) ((ViewGroup) home.findViewById(R.id.latest_artical_container)).getChildAt(0)
                .findViewById(R.id.txt_download);
        // The label's tag holds the article's DOI, which is the key later passed to FileUtils and
        // SpringerDALAdapter.
        String doi = (String) label.getTag();

        label.performClick();

        // Checked at once after the click, while the download is still running, so the row's
        // in_progress view must already be visible.
        assertTrue(((View) label.getParent()).findViewById(R.id.in_progress).isShown());
        TestSupport.await(() -> label.isShown() && "Read".equals(label.getText().toString()));
        File pdf = FileUtils.getPdfFileFromSdcard(doi);
        assertTrue(pdf.length() > 0);
        // VIEW_ARTICLE means downloaded but not yet read; it becomes VIEWED_ARTICLE only after the
        // reader returns a result.
        TestSupport.await(() -> SpringerDALAdapter.getArticleStatus(doi) == ArticleStatus.VIEW_ARTICLE);
        ViewGroup downloads = (ViewGroup) home.findViewById(R.id.download_artical_container);
        // Exactly one row, so the same download must not be listed twice.
        TestSupport.await(() -> downloads.getChildCount() == 1);
        assertEquals(SpringerDALAdapter.getArticleByDOI(doi).getTitle(),
                ((TextView) downloads.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());

        // No PDF reader installed: the reader is looked for on Google Play instead.
        shadowOf(app).checkActivities(true);
        // With checkActivities on, no activity resolves the PDF intent, so this second click shows
        // the dialog tagged market_app_dialog_tag.
        label.performClick();
        TestSupport.await(() -> home.getSupportFragmentManager().findFragmentByTag("market_app_dialog_tag") != null);

        // Registers a reader that resolves ACTION_VIEW on this file's Uri with type
        // application/pdf, so the next open finds an app.
        ResolveInfo reader = new ResolveInfo();
        reader.activityInfo = new ActivityInfo();
        reader.activityInfo.packageName = "org.example.reader";
        reader.activityInfo.name = "org.example.reader.View";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pdf), "application/pdf"), reader);
        // The row in the downloads list, not the label, is tapped here; it must start the reader
        // for a result.
        downloads.getChildAt(0).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        // Request code 1330 is what ties the returned result to marking the article viewed.
        assertEquals(1330, opened.requestCode);
        assertEquals("application/pdf", opened.intent.getType());
        assertEquals(Uri.fromFile(pdf), opened.intent.getData());

        // Delivering RESULT_OK is what moves the status on to VIEWED_ARTICLE.
        shadowOf(home).receiveResult(opened.intent, Activity.RESULT_OK, null);
        TestSupport.await(() -> SpringerDALAdapter.getArticleStatus(doi) == ArticleStatus.VIEWED_ARTICLE);
    }

    @Test
    public void aPdfDownloadedWhileHomesDownloadsHaveNoViewIsListedOnceTheyHaveOneAgain() throws Exception {
        TestSupport.ipLogin();
        HomeActivity home = openHome();
        FragmentManager fragments = home.getSupportFragmentManager();
        Fragment downloads = fragments.findFragmentById(R.id.home_download_container);
        // The downloads' view is destroyed while the fragment stays, as when it is detached or on the back stack.
        fragments.beginTransaction().detach(downloads).commit();
        // Executes the detach now, so the download below runs while the fragment has no view.
        fragments.executePendingTransactions();
        TextView label = (TextView) ((ViewGroup) home.findViewById(R.id.latest_artical_container)).getChildAt(0)
                .findViewById(R.id.txt_download);
        String doi = (String) label.getTag();

        label.performClick();
        // The wait on the stored status comes before the attach, so the rebuilt view must pick the
        // download up from stored state rather than from a live update.
        TestSupport.await(() -> SpringerDALAdapter.getArticleStatus(doi) == ArticleStatus.VIEW_ARTICLE);
        fragments.beginTransaction().attach(downloads).commit();
        fragments.executePendingTransactions();

        // Looked up again after the attach, since the detach destroyed the earlier view and an
        // older reference would point at it.
        ViewGroup list = (ViewGroup) home.findViewById(R.id.download_artical_container);
        TestSupport.await(() -> list.getChildCount() == 1);
        assertEquals(SpringerDALAdapter.getArticleByDOI(doi).getTitle(),
                ((TextView) list.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void theFullIssueIsDownloadedArticleByArticle() throws Exception {
        TestSupport.ipLogin();
        IssueDetailActivity issue = openIssue(0);
        ListView articles = (ListView) issue.findViewById(android.R.id.list);

        issue.findViewById(R.id.dwnlod_full_issue).performClick();

        // The toast text is matched exactly, so it must stay in step with the app's string.
        TestSupport.await(() -> "Full Issue Donloaded".equals(ShadowToast.getTextOfLatestToast()));
        // Two articles, the count that openIssue checks in " (2 articles)".
        for (int i = 0; i < 2; i++) {
            String doi = ((ArticleMetadataBean) articles.getAdapter().getItem(i)).getDoi();
            assertTrue(FileUtils.getPdfFileFromSdcard(doi).length() > 0);
            TestSupport.await(() -> SpringerDALAdapter.getArticleStatus(doi) == ArticleStatus.VIEW_ARTICLE);
        }
    }

    @Test
    public void aVideoPlayedOnlineThenDownloadedIsListedInMyItems() throws Exception {
        ArticalDetailActivity detail = openVideoArticle();
        WebView page = (WebView) detail.findViewById(R.id.webView);
        // The same relative path is used in the tapped link, in the stream URL and as the key for
        // the video's stored status.
        String fileRef = "MediaObjects/jhs-2013-0002_MOESM1_ESM.mp4";

        // Played online first: the player's return must not make the video look downloaded, which would
        // keep the download below from being recorded.
        ListView options = tapVideo(detail, page, fileRef);
        // Option 1 is Play Online; option 0 is Download, used further down.
        assertEquals("Play Online", ((TextView) options.getChildAt(1)).getText().toString());
        options.performItemClick(options.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult stream = shadowOf(detail).getNextStartedActivityForResult();
        // Request code 1334 is shared by online playback and playback of the downloaded file.
        assertEquals(1334, stream.requestCode);
        assertEquals("video/*", stream.intent.getType());
        // The stream URL is a content base, then the article's DOI path, then the fileRef.
        assertEquals("http://rd.brironix.com/content/esm/art:10.5555/jhs.2013.0002/file/" + fileRef, stream.intent.getDataString());
        // The player's return after online play, which must leave the video still offered for
        // download.
        shadowOf(detail).receiveResult(stream.intent, Activity.RESULT_OK, null);

        options = tapVideo(detail, page, fileRef);
        options.performItemClick(options.getChildAt(0), 0, 0);
        // The download shows a progress dialog tagged download_popup; it is looked up again after
        // the wait, because it is added asynchronously.
        TestSupport.await(() -> detail.getSupportFragmentManager().findFragmentByTag("download_popup") != null);
        DialogFragment progress = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("download_popup");
        assertEquals("Downloading Video", ((TextView) progress.getView().findViewById(R.id.txtTitle)).getText().toString());
        TestSupport.runService();
        // The progress dialog is gone once the download has finished.
        TestSupport.await(() -> !progress.isAdded());
        // After the download the app starts the player on the local file, again with request code
        // 1334.
        ShadowActivity.IntentForResult play = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(1334, play.requestCode);
        // Stored under the video directory with the base name of the fileRef.
        File video = new File(FileUtils.getVideoStorageDir(), "jhs-2013-0002_MOESM1_ESM.mp4");
        assertEquals(Uri.fromFile(video), play.intent.getData());
        assertTrue(video.length() > 0);
        // VIEW_VIDEO after the download; the player's result below moves it to VIEWED_VIDEO.
        TestSupport.await(() -> SpringerDALAdapter.getVideoStatus(fileRef) == VideoInfo.VideoStatus.VIEW_VIDEO);
        shadowOf(detail).receiveResult(play.intent, Activity.RESULT_OK, null);
        TestSupport.await(() -> SpringerDALAdapter.getVideoStatus(fileRef) == VideoInfo.VideoStatus.VIEWED_VIDEO);

        // The completion notification opens My Items, whose videos list shows the download.
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(DownloadService.DOWNLOAD_COMPLETE_NOTIFY_ID);
        // The notification's content intent must point at My Items.
        Intent open = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(MyItemActivity.class.getName(), open.getComponent().getClassName());
        MyItemActivity myItems = Robolectric.buildActivity(MyItemActivity.class, open).setup().get();
        ListView categories = (ListView) myItems.findViewById(R.id.item_list);
        // Three categories; position 1 is the videos list, clicked next.
        TestSupport.await(() -> categories.getCount() == 3);
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        // The videos list view exists only after the category click, so it is checked for null
        // before its count.
        TestSupport.await(() -> myItems.findViewById(R.id.listView) != null
                && ((ListView) myItems.findViewById(R.id.listView)).getCount() == 1);
        assertEquals(video.getName(), ((TextView) ((ListView) myItems.findViewById(R.id.listView)).getChildAt(0)
                .findViewById(R.id.video_name)).getText().toString());
    }

    @Test
    public void aVideoDownloadCancelledBeforeItBeganIsOfferedForDownloadAgain() {
        String fileRef = "MediaObjects/jhs-2013-0002_MOESM1_ESM.mp4";
        ArticalDetailActivity detail = openVideoArticle();
        ListView options = tapVideo(detail, (WebView) detail.findViewById(R.id.webView), fileRef);
        options.performItemClick(options.getChildAt(0), 0, 0);
        TestSupport.await(() -> detail.getSupportFragmentManager().findFragmentByTag("download_popup") != null);
        ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("download_popup")).getView()
                .findViewById(R.id.btnCancel).performClick();
        // The Cancel button stops DownloadService.
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The stopped service never runs the queued download, so the video stays stored as downloading.
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        TestSupport.await(() -> SpringerDALAdapter.getVideoStatus(fileRef) == VideoInfo.VideoStatus.DOWNLOADING);

        // Later the app is started again; the article opened anew reads its video's status from the database.
        app = TestSupport.app();
        // A new activity, so the options must come from the stored status and not from state the
        // first activity held.
        ArticalDetailActivity again = openVideoArticle();
        options = tapVideo(again, (WebView) again.findViewById(R.id.webView), fileRef);
        // Both options are offered even though the video is still stored as DOWNLOADING.
        assertEquals("Download", ((TextView) options.getChildAt(0)).getText().toString());
        assertEquals("Play Online", ((TextView) options.getChildAt(1)).getText().toString());
    }

    /** The second issue's first article, which has a video, opened from the issue once its page shows the references. */
    private ArticalDetailActivity openVideoArticle() {
        ListView articles = (ListView) openIssue(1).findViewById(android.R.id.list);
        // Clicks position 0 with no row view; the article screen is then built from the intent the
        // issue started.
        articles.performItemClick(null, 0, 0);
        ArticalDetailActivity detail = Robolectric.buildActivity(ArticalDetailActivity.class,
                shadowOf((Activity) articles.getContext()).getNextStartedActivity()).setup().get();
        WebView page = (WebView) detail.findViewById(R.id.webView);
        // The references come last, after the videos.
        TestSupport.await(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("References (2)"));
        return detail;
    }

    /** Taps the video's link in the article page; returns the list of the options dialog. */
    private static ListView tapVideo(ArticalDetailActivity detail, WebView page, String fileRef) {
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///android_asset/phone/" + fileRef);
        TestSupport.await(() -> detail.getSupportFragmentManager().findFragmentByTag("list_dialog") != null);
        DialogFragment dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("list_dialog");
        // text1 finds the first row's text view; its parent is the dialog's ListView, which is
        // returned.
        return (ListView) dialog.getView().findViewById(android.R.id.text1).getParent();
    }

    /** The home of the first journal, once its content and latest articles have come in. */
    private HomeActivity openHome() {
        // The first journal of the app metadata is made current before home opens, so home loads
        // that journal.
        app.setCurrentJournal(app.getAppMatadataBean().getJournalMatadata().get(0));
        return TestSupport.home();
    }

    /** The given issue of the newest volume, opened from home, with its articles listed. */
    private IssueDetailActivity openIssue(int index) {
        HomeActivity home = openHome();
        ExpandableListView volumes = (ExpandableListView) home.findViewById(R.id.vol_issue_list);
        // Opens volume group 2. performItemClick takes a flat position, so the child is packed and
        // then converted with getFlatListPosition.
        volumes.expandGroup(2);
        volumes.performItemClick(null, volumes.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, index)), 0);
        IssueDetailActivity issue = Robolectric.buildActivity(IssueDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The article count becomes visible only once the issue's articles have come in.
        TestSupport.await(() -> issue.findViewById(R.id.txtIssuesArticleCount).isShown());
        assertEquals(" (2 articles)", ((TextView) issue.findViewById(R.id.txtIssuesArticleCount)).getText().toString());
        return issue;
    }
}
