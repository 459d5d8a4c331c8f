/*
 * Drives the app's reading screens under Robolectric and checks what they show: the home screen's
 * volume and issue list, the issue and online-first lists, the article page with its in-page
 * search and previous and next buttons, the recent-articles lists, sharing, and the about screens.
 * Before each test, setUp takes a fresh application from TestSupport and makes its first journal
 * current. TestSupport also switches the network, runs the background service by hand and waits
 * for pending main-thread work. The private helpers do the rest. They open the screens that taps
 * start, tap rows of the expandable volume list, fetch dialogs by fragment tag and read texts.
 * read() plays the web view finishing a page, so the shown article is stored as recently read.
 */
package com.brironix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brironix.JARO.R;
import com.brironix.ui.phone.ArticalDetailActivity;
import com.brironix.ui.phone.IssueDetailActivity;
import com.brironix.ui.phone.OnlineFirstArticleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import springer.journal.TestSupport;
import springer.journal.beans.ArticleMetadataBean;
import springer.journal.db.SpringerDALAdapter;
import springer.journal.view.ClearModeEditText;

/** The reading jobs: browsing the journal content, an issue, an article, recent articles, sharing, about us. */
@RunWith(RobolectricTestRunner.class)
public class ReadingJobsTest {

    /**
     * The application under test. setUp replaces it, and so does the restart test; read() checks
     * the stored DOIs through whichever instance is current.
     */
    private SpringerApplication app;

    @Before
    public void setUp() {
        app = TestSupport.app();
        // Every test works on the first journal in the app's metadata unless it picks another from
        // the journal list.
        app.setCurrentJournal(app.getAppMatadataBean().getJournalMatadata().get(0));
    }

    @Test
    public void theJournalContentOpensTheTopicalCollectionAndTheOnlineFirstArticles() {
        TestSupport.network(false);
        HomeActivity offline = Robolectric.setupActivity(HomeActivity.class);
        // The service is run by hand, and the error dialog is looked for only after that run.
        TestSupport.runService();
        assertEquals(app.getString(R.string.network_failed), dialogMessage(offline, "error_dialog"));
        // The failed load leaves the volume list with no adapter at all.
        assertNull(((ExpandableListView) offline.findViewById(R.id.vol_issue_list)).getExpandableListAdapter());
        TestSupport.network(true);
        // With the network back, TestSupport.home gives a home screen whose volume list can be
        // tapped.
        HomeActivity home = TestSupport.home();

        // Group 1, child 0 of the volume list starts an issue screen. Its info line and header
        // both carry the collection's name, and its count text has a leading space.
        IssueDetailActivity collection = open(pick(home, 1, 0), IssueDetailActivity.class);
        assertEquals("Tinnitus Research", text(collection, R.id.txtJournalContentInfo));
        assertEquals("Tinnitus Research", text(collection, R.id.txtIssuesArticleHeader));
        assertEquals(" (4 articles)", text(collection, R.id.txtIssuesArticleCount));

        // Group 0, child 0 starts the online-first list instead of an issue screen; its first row
        // is checked by title.
        OnlineFirstArticleActivity onlineFirst = open(pick(home, 0, 0), OnlineFirstArticleActivity.class);
        assertEquals("Online First", text(onlineFirst, R.id.txtIssuesArticleHeader));
        assertEquals(" (3 articles)", text(onlineFirst, R.id.txtIssuesArticleCount));
        assertEquals("Age-related loss of auditory nerve fibres in human temporal bones", title(onlineFirst, 0));
    }

    @Test
    @Config(qualifiers = "large-land")
    public void onATabletTheContentIsBrowsedBesideTheArticles() {
        // With the large-land qualifiers, the same tap on group 0, child 0 starts the journal
        // content screen, which holds both the volume list and the article list.
        JournalContentActivity content = open(pick(TestSupport.home(), 0, 0), JournalContentActivity.class);
        assertEquals("Online First", text(content, R.id.txtIssuesArticleHeader));
        assertEquals(" (3 articles)", text(content, R.id.txtIssuesArticleCount));

        // On this screen the tap starts no activity, so pick returns null and the screen reloads
        // its own article pane. The wait needs both the new header and a visible count before the
        // count is read.
        assertNull(pick(content, 1, 0));
        TestSupport.await(() -> text(content, R.id.txtIssuesArticleHeader).equals("Tinnitus Research")
                && content.findViewById(R.id.txtIssuesArticleCount).isShown());
        assertEquals(" (4 articles)", text(content, R.id.txtIssuesArticleCount));
    }

    @Test
    public void anIssueShowsItsVolumeIssueAndIssnsAndItsArticles() {
        // The intent for group 3, child 0 is taken once, so it can be replayed offline and then
        // online.
        Intent supplement = pick(TestSupport.home(), 3, 0);
        TestSupport.network(false);
        // The screen is built with buildActivity(...).setup() here instead of open, which would
        // wait for the article count to show.
        IssueDetailActivity offline = Robolectric.buildActivity(IssueDetailActivity.class, supplement).setup().get();
        assertEquals(app.getString(R.string.network_failed), dialogMessage(offline, "error_close_dialog"));
        // In this screen the error dialog is the closing kind: its positive button finishes the
        // activity.
        dialog(offline, "error_close_dialog").findViewById(R.id.btnPositive).performClick();
        assertTrue(offline.isFinishing());
        TestSupport.network(true);

        IssueDetailActivity issue = open(supplement, IssueDetailActivity.class);
        // The info line joins volume, issue, month, year and page range. The ISSN line gives print
        // first, then online.
        assertEquals("Volume 2, Issue 1, October 2012, pp S1-S14", text(issue, R.id.txtJournalContentInfo));
        assertEquals("ISSN: 2000-1011 (Print), 2000-1012 (Online)", text(issue, R.id.txtIssn));
        assertEquals("Proceedings of the Hearing Science Meeting 2012", text(issue, R.id.txtIssuesArticleHeader));
        assertEquals(" (2 articles)", text(issue, R.id.txtIssuesArticleCount));
        assertEquals("Ageing of the auditory periphery: a review", title(issue, 0));
    }

    @Test
    public void anArticleShowsItsAbstractReferencesAndVideosPagesAndBecomesRecent() {
        // Group 2, child 1 opens an issue, and tapping its row 0 starts the article page.
        IssueDetailActivity issue = open(pick(TestSupport.home(), 2, 1), IssueDetailActivity.class);
        ((ListView) issue.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        ArticalDetailActivity detail = open(shadowOf(issue).getNextStartedActivity(), ArticalDetailActivity.class);
        // page() returns the HTML last given to loadDataWithBaseURL, so these checks look at the
        // generated markup, not at a rendered page.
        assertTrue(page(detail).contains("<p class=\"article-title\">Live imaging of outer hair cell motility</p>"));
        assertTrue(page(detail).contains("Abstract</p><p class=\"normal-para\">High-speed video microscopy"));
        // The references heading arrives in a later loaded URL whose argument ends with the count.
        // Waiting for it shows that this later load has run.
        TestSupport.await(() -> String.valueOf(shadowOf(web(detail)).getLastLoadedUrl()).endsWith(",'References (2)')"));
        // The issue's first article has no article before it, so Previous starts disabled.
        assertFalse(detail.findViewById(R.id.btn_article_previous).isEnabled());
        read(detail);
        // After reading, the article is found among the stored recent articles by its DOI and the
        // journal key these tests use.
        assertNotNull(SpringerDALAdapter.getRecentArticleByDoi("10.5555/jhs.2013.0002", "20001"));

        detail.findViewById(R.id.btn_search).performClick();
        ((ClearModeEditText) detail.findViewById(R.id.search_edit_text_cont)).setText("zebrafish");
        detail.findViewById(R.id.btnDone).performClick();
        // The page's script counts the highlighted hits and reports them to the app.
        ((ArticalDetailFragment.SearchJavaScriptInterface) shadowOf(web(detail)).getJavascriptInterface("search")).onResultCount("0");
        TestSupport.await(() -> detail.findViewById(R.id.result_count).isShown());
        assertEquals("No Results", text(detail, R.id.result_count));

        // Next moves to the issue's second article, which is also its last, so Next becomes
        // disabled. Previous then returns to the first article and disables Previous again.
        detail.findViewById(R.id.btn_article_next).performClick();
        TestSupport.await(() -> page(detail).contains("Regeneration of cochlear hair cells in the adult mouse"));
        assertFalse(detail.findViewById(R.id.btn_article_next).isEnabled());
        detail.findViewById(R.id.btn_article_previous).performClick();
        TestSupport.await(() -> page(detail).contains("Live imaging"));
        assertFalse(detail.findViewById(R.id.btn_article_previous).isEnabled());
        // The headings in the regenerated page carry their counts.
        assertTrue(page(detail).contains(">Videos (1)</p>"));
        assertTrue(page(detail).contains(">References (2)</p>"));
    }

    @Test
    public void readArticlesAreListedNewestFirstOnHomeAndOnTheRecentScreen() {
        HomeActivity home = TestSupport.home();
        View recentPane = home.findViewById(R.id.home_recent_container);
        // Before any reading, the recent pane shows its empty view.
        assertTrue(recentPane.findViewById(android.R.id.empty).isShown());
        ArticalDetailActivity detail = openLatest(home);
        read(detail);
        // Six articles are read in a row: the latest one, then five more by Next.
        for (int i = 1; i < 6; i++) {
            detail.findViewById(R.id.btn_article_next).performClick();
            read(detail);
        }
        // Reading an article again moves it to the top instead of listing it twice.
        detail.findViewById(R.id.btn_article_previous).performClick();
        // The re-read article is the fifth one read, so it moves up while the list keeps six
        // distinct DOIs.
        read(detail);

        ViewGroup recent = (ViewGroup) recentPane.findViewById(R.id.recent_artical_container);
        // The home pane shows five of the six. Row 0 is the re-read article, row 1 the sixth one
        // read, and row 4, checked next, is the oldest one the pane shows.
        TestSupport.await(() -> recent.getChildCount() == 5
                && text(recent.getChildAt(0), R.id.txtTitle).equals("Tinnitus and hidden hearing loss after noise exposure")
                && text(recent.getChildAt(1), R.id.txtTitle).equals("Live imaging of outer hair cell motility"));
        assertEquals("Otoacoustic emissions in newborn hearing screening", text(recent.getChildAt(4), R.id.txtTitle));
        // Show more starts the full recent-articles screen.
        recentPane.findViewById(R.id.show_more_text_view).performClick();
        // The screen gets a copy of the list, as the system hands it on.
        Parcel parcel = Parcel.obtain();
        shadowOf(home).getNextStartedActivity().writeToParcel(parcel, 0);
        // Rewinding the parcel to position 0 lets createFromParcel read the intent back from its
        // start.
        parcel.setDataPosition(0);
        RecentArticleActivity screen = open(Intent.CREATOR.createFromParcel(parcel), RecentArticleActivity.class);
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // The full screen lists all six, with the first article read at the bottom in row 5.
        assertEquals(6, list.getCount());
        assertEquals("Age-related loss of auditory nerve fibres in human temporal bones", title(screen, 5));
        // Read again from this screen, the oldest comes to its top.
        list.performItemClick(null, 5, 0);
        read(open(shadowOf(screen).getNextStartedActivity(), ArticalDetailActivity.class));
        TestSupport.await(() -> title(screen, 0).startsWith("Age-related"));
        // Picked again from the journal list, the journal's list is read anew, and so is this screen's.
        ((ListView) Robolectric.setupActivity(MultiJournalActivity.class).findViewById(R.id.multijournal_list))
                .performItemClick(null, 0, 0);
        // The latest article is the one already at the top. So after the journal is picked again
        // and the list reloads, the screen must still hold six rows with the same top.
        read(openLatest(home));
        TestSupport.await(() -> list.getAdapter().getCount() == 6 && title(screen, 0).startsWith("Age-related"));
    }

    @Test
    public void anArticleReadAfterARestartJoinsTheStoredRecentArticles() {
        HomeActivity home = TestSupport.home();
        ArticalDetailActivity detail = openLatest(home);
        read(detail);
        ViewGroup recent = (ViewGroup) home.findViewById(R.id.recent_artical_container);
        // The test waits until the home pane lists the one article read.
        TestSupport.await(() -> recent.getChildCount() == 1);
        // The app starts again on the same files, and the open article page comes back.
        app = TestSupport.app();
        app.setCurrentJournal(app.getAppMatadataBean().getJournalMatadata().get(0));
        detail.findViewById(R.id.btn_article_next).performClick();
        read(detail);
        // The DOIs are stored as one string, each followed by a comma. split drops the trailing
        // empty piece, so "a,b," gives two parts, one for each read.
        assertEquals(2, app.getSharedPreferences("RecentArticlesDOI", 0).getString("DOI_Recent", "").split(",").length);
    }

    @Test
    public void eachJournalListsItsOwnRecentArticles() {
        ListView journals = (ListView) Robolectric.setupActivity(MultiJournalActivity.class).findViewById(R.id.multijournal_list);
        // Journal 0 is picked from the journal list, then ten articles are read: the latest and
        // nine more by Next.
        journals.performItemClick(null, 0, 0);
        ArticalDetailActivity detail = openLatest(TestSupport.home());
        read(detail);
        for (int i = 1; i < 10; i++) {
            detail.findViewById(R.id.btn_article_next).performClick();
            read(detail);
        }
        // Row 1 switches to the second journal, whose recent pane starts empty.
        journals.performItemClick(null, 1, 1);
        HomeActivity second = TestSupport.home();
        assertTrue(second.findViewById(R.id.home_recent_container).findViewById(android.R.id.empty).isShown());
        // Ten DOIs are kept, so reading one more drops the first journal's oldest.
        read(openLatest(second));
        ViewGroup recent = (ViewGroup) second.findViewById(R.id.recent_artical_container);
        // After one read, the second journal's pane lists only that article.
        TestSupport.await(() -> recent.getChildCount() == 1);
    }

    @Test
    public void sharingSendsToTheChosenAppOffersTheMarketForAMissingOneAndMails() {
        // Two apps that take shared text are registered. No app is registered for the target that
        // the test later expects to lead to the market dialog.
        installSender("com.twitter.android", "com.twitter.android.ComposerActivity");
        installSender("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        ArticalDetailActivity detail = openLatest(TestSupport.home());
        String title = "Age-related loss of auditory nerve fibres in human temporal bones";

        // The started intent carries the actual send intent in its EXTRA_INTENT extra, aimed at
        // the installed package.
        Intent tweet = share(detail, "Twitter").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals("Recommended article from Journal of Hearing Science.", tweet.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text begins with the title, the DOI link and a period; anything after that is not
        // checked.
        assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).startsWith(title + ", http://dx.doi.org/10.5555/jhs.2013.0007. "));

        // For a target with no installed app nothing starts. A market dialog appears instead, and
        // its positive button opens the market page for that package id.
        assertNull(share(detail, "Facebook"));
        View market = dialog(detail, "market_app_dialog_tag");
        assertEquals(app.getString(R.string.facebook_app_not_installed), text(market, R.id.dialog_message));
        market.findViewById(R.id.btn_positive).performClick();
        assertEquals("market://details?id=com.facebook.katana", shadowOf(detail).getNextStartedActivity().getDataString());

        // Mail is started straight at the registered mail activity. The subject is the title, and
        // the body opens with a fixed line and then has the authors and the DOI on their own
        // lines.
        Intent mail = share(detail, "Email");
        assertEquals("com.google.android.gm.ComposeActivityGmail", mail.getComponent().getClassName());
        assertEquals(title, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith("I thought you would find this article useful."));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("\nSmith, Julia, Keller, Jonas\ndoi:10.5555/jhs.2013.0007"));
    }

    @Test
    public void aboutUsShowsItsSectionsAndFromTheJournalListTheJournalInfoOnceItArrives() {
        MultiJournalActivity journals = Robolectric.setupActivity(MultiJournalActivity.class);
        TestSupport.network(false);
        // Opened offline from the journal list, the about screen shows the network error after the
        // service runs, and the journal title stays empty.
        AboutUsActivity offline = openAbout(journals);
        TestSupport.runService();
        assertEquals(app.getString(R.string.network_failed), dialogMessage(offline, "error_dialog"));
        assertEquals("", text(offline, R.id.about_us_info_title_desc));
        TestSupport.network(true);

        AboutUsActivity about = openAbout(journals);
        ViewGroup journal = (ViewGroup) about.findViewById(R.id.journalcontainer);
        // The journal container holds two children, and the second one is the aims and scope
        // section.
        assertEquals(2, journal.getChildCount());
        assertEquals("Aims and scope", text(journal.getChildAt(1), R.id.title));
        assertEquals("Free access", text(about.findViewById(R.id.description_container), R.id.title));
        assertEquals("Society for Hearing Research", text(about.findViewById(R.id.societycontainer), R.id.title));
        assertEquals("Brironix Science Media", text(about.findViewById(R.id.publishercontainer), R.id.title));
        // The journal info comes from the service, so the service is run and the title text
        // awaited before the other fields are read.
        TestSupport.runService();
        TestSupport.await(() -> text(about, R.id.about_us_info_title_desc).length() > 0);
        assertEquals("Journal of Hearing Science", text(about, R.id.about_us_info_title_desc));
        assertEquals("2000-1011 (Print) 2000-1012 (Online)", text(about, R.id.about_us_issn_desc));
        assertEquals("Brironix Science Media", text(about, R.id.about_us_pub_desc));
    }

    @Test
    public void aboutUsFromAJournalShowsTheVolumesAndYearsItCovers() {
        HomeActivity home = TestSupport.home();
        // Opened from a journal's home menu, the about screen shows coverage from the first volume
        // and year to the last.
        shadowOf(home).clickMenuItem(R.id.menu_about_us);
        AboutUsActivity about = open(shadowOf(home).getNextStartedActivity(), AboutUsActivity.class);
        assertEquals("Volume 1 /2011 - Volume 3 /2013", text(about, R.id.about_us_info_coverage_desc));
    }

    private static AboutUsActivity openAbout(MultiJournalActivity journals) {
        shadowOf(journals).clickMenuItem(R.id.menu_about_us);
        Intent intent = shadowOf(journals).getNextStartedActivity();
        // The launch intent must mark the start as coming from the journal list before the screen
        // is opened.
        assertTrue(intent.getBooleanExtra("isLaunchfromMulti", false));
        return open(intent, AboutUsActivity.class);
    }

    /** An app on the device that takes shared text. */
    static void installSender(String pkg, String activity) {
        ComponentName component = new ComponentName(pkg, activity);
        // The activity is added first and then given a filter for ACTION_SEND with text/plain, so
        // a query for senders of plain text can find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        try {
            // addDataType declares a checked exception for a malformed type; any such exception
            // fails the test.
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** Taps Share, then the target in the list of the four; returns what that started, if anything. */
    private static Intent share(ArticalDetailActivity detail, String target) {
        detail.findViewById(R.id.btn_share).performClick();
        // The share list is a dialog fragment added after the click, so the test waits until it is
        // attached.
        TestSupport.await(() -> detail.getSupportFragmentManager().findFragmentByTag("list_dialog") != null);
        ArrayList<View> rows = new ArrayList<>();
        // findViewsWithText finds the row by its label. The row's parent is the list, and its
        // index among the children is the position that is clicked.
        dialog(detail, "list_dialog").findViewsWithText(rows, target, View.FIND_VIEWS_WITH_TEXT);
        ListView targets = (ListView) rows.get(0).getParent();
        // The list must offer four targets whether or not their apps are installed.
        assertEquals(4, targets.getCount());
        targets.performItemClick(rows.get(0), targets.indexOfChild(rows.get(0)), 0);
        // An await on a condition that is already true only lets pending main-thread work run, so
        // any activity the tap starts is recorded first.
        TestSupport.await(() -> true);
        return shadowOf(detail).getNextStartedActivity();
    }

    /**
     * Taps the first card of the home screen's latest-articles container and opens the article
     * page it starts.
     */
    private static ArticalDetailActivity openLatest(HomeActivity home) {
        ((ViewGroup) home.findViewById(R.id.latest_artical_container)).getChildAt(0).performClick();
        return open(shadowOf(home).getNextStartedActivity(), ArticalDetailActivity.class);
    }

    /** The web view tells the page has loaded, as the device's would; the shown article then counts as read. */
    private void read(ArticalDetailActivity detail) {
        // Pending work runs first, so the article fragment and its arguments exist.
        TestSupport.await(() -> true);
        // The DOI of the shown article is taken from the fragment tagged article_detail, so the
        // wait below knows which DOI to expect.
        ArticleMetadataBean article = detail.getSupportFragmentManager().findFragmentByTag("article_detail").getArguments()
                .getParcelable("data");
        // The shadow web view does not load pages itself, so onPageFinished is called by hand with
        // the asset URL.
        shadowOf(web(detail)).getWebViewClient().onPageFinished(web(detail), "file:///android_asset/phone/");
        // The wait ends once the stored list ends with this DOI and a comma, which is where the
        // read article is placed.
        TestSupport.await(() -> app.getSharedPreferences("RecentArticlesDOI", 0).getString("DOI_Recent", "")
                .endsWith(article.getDoi() + ","));
    }

    private static WebView web(Activity detail) {
        return (WebView) detail.findViewById(R.id.webView);
    }

    private static String page(Activity detail) {
        // Returns only the data of the last loadDataWithBaseURL call, not what a later loadUrl
        // sent.
        return shadowOf(web(detail)).getLastLoadDataWithBaseURL().data;
    }

    /** Builds the screen the intent opens and waits for its list of articles, if it has one. */
    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        T activity = TestSupport.open(intent, screen);
        // Screens that have the article count view are held until it shows; other screens return
        // at once.
        if (activity.findViewById(R.id.txtIssuesArticleCount) != null) {
            TestSupport.await(() -> activity.findViewById(R.id.txtIssuesArticleCount).isShown());
        }
        return activity;
    }

    /** Taps the child of the group in the screen's volume and issue list; returns the screen it started, if any. */
    private static Intent pick(Activity screen, int group, int child) {
        ExpandableListView volumes = (ExpandableListView) screen.findViewById(R.id.vol_issue_list);
        // The group must be expanded before its child has a flat position. The packed child
        // position is turned into the flat index that performItemClick takes.
        volumes.expandGroup(group);
        volumes.performItemClick(null, volumes.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        // Returns null when the tap started nothing, as happens on the tablet content screen.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static View dialog(BaseActivity screen, String tag) {
        // Waits until the fragment with the tag is added, then returns its view so buttons and
        // texts can be looked up.
        TestSupport.await(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    private static String dialogMessage(BaseActivity screen, String tag) {
        return text(dialog(screen, tag), R.id.message);
    }

    private static String title(Activity screen, int row) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // The row view is built fresh from the adapter, so rows that are off screen can be read
        // too.
        return text(list.getAdapter().getView(row, null, list), R.id.txtTitle);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Searches from the window's decor view, so views outside the content layout are found
        // too.
        return text(screen.getWindow().getDecorView(), id);
    }
}
