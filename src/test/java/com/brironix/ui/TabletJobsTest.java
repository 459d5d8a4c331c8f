/*
 * Robolectric tests that drive the app's tablet screens, under a large landscape configuration,
 * through the same taps a reader would make and check what each pane shows. Each test gets a fresh
 * application from TestSupport.app() in setUp. It clicks views or menu items and carries the
 * started intent to the next screen with TestSupport.open, which also checks the intent names that
 * screen. It then polls with TestSupport.await, which keeps running the main looper until the
 * screen catches up. Small helpers read list rows, the web view's last loaded HTML or script, and
 * text views, so that each assertion compares what is actually shown.
 */
package com.brironix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brironix.JARO.R;
import com.brironix.ui.tablet.AdvanceSearchActivity;
import com.brironix.ui.tablet.IssuesArticlesDetailActivity;
import com.brironix.ui.tablet.MyItemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;

import springer.journal.TestSupport;
import springer.journal.beans.MySaveItemsCategory;
import springer.journal.beans.SaveSearchMetabean;
import springer.journal.db.SpringerDALAdapter;
import springer.journal.utils.UtilsFunctions;
import springer.journal.view.ClearModeEditText;

/** The jobs whose screens differ on a tablet: dual panes and the login dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large-land")
public class TabletJobsTest {

    /**
     * Replaced in every setUp; used to read string resources and the stored login expiry.
     */
    private SpringerApplication app;

    @Before
    public void setUp() {
        // TestSupport.app() clears the static singletons and the database helper, so no saved
        // item, recent article or receiver carries over from an earlier test.
        app = TestSupport.app();
        // Makes the first journal in the parsed metadata current before any screen is built.
        app.setCurrentJournal(app.getAppMatadataBean().getJournalMatadata().get(0));
    }

    @Test
    public void advancedSearchShowsTheResultsInPlaceAndAResultBesideTheList() {
        // setupActivity creates, starts and resumes the screen, so its views exist for the clicks
        // below.
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.menu_search);
        home.findViewById(R.id.btnAdvSearch).performClick();
        AdvanceSearchActivity form = TestSupport.open(shadowOf(home).getNextStartedActivity(), AdvanceSearchActivity.class);
        form.findViewById(R.id.btnSearch).performClick();
        // The condition holds at once, so await skips its loop and only idles the main looper
        // once, letting the click's posted work run.
        TestSupport.await(() -> true);
        // An empty form puts nothing in the content pane.
        assertNull(form.getSupportFragmentManager().findFragmentById(R.id.content));

        ((ClearModeEditText) form.findViewById(R.id.editAuthor)).setText("John Smith");
        form.findViewById(R.id.btnSearch).performClick();
        // Waits for both a fragment in the content pane and an adapter on its list, since the list
        // is filled after the fragment appears.
        TestSupport.await(() -> form.getSupportFragmentManager().findFragmentById(R.id.content) != null
                && list(form).getAdapter() != null);
        // Footer rows are subtracted so only the two result rows are counted.
        assertEquals(2, list(form).getCount() - list(form).getFooterViewsCount());
        // On a tablet the results stay in the form's own pane; no other screen is started.
        assertNull(shadowOf(form).getNextStartedActivity());

        // Taps the second row (position 1), which starts the results screen with that row checked.
        list(form).performItemClick(null, 1, 0);
        SearchResultActivity results = TestSupport.open(shadowOf(form).getNextStartedActivity(), SearchResultActivity.class);
        assertEquals(1, list(results).getCheckedItemPosition());
        // Builds row 1's view from the adapter to read the title the web page should then contain.
        String second = title(list(results), 1);
        TestSupport.await(() -> page(results).contains(second));
        assertTrue(results.findViewById(R.id.bottom_panel).isShown());
        // Next is disabled because row 1 is the last of the two results.
        assertFalse(results.findViewById(R.id.btn_article_next).isEnabled());
        results.findViewById(R.id.btn_article_previous).performClick();
        TestSupport.await(() -> page(results).contains(title(list(results), 0)));
    }

    @Test
    public void aResultTappedInTheAdvancedSearchReplacesTheSearchOfTheResultsScreen() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.menu_search);
        ((ClearModeEditText) home.findViewById(R.id.search_edit_text_cont)).setText("tinnitus");
        home.findViewById(R.id.btnDone).performClick();
        // Kept as a controller so that later searches can be delivered to this same instance with
        // newIntent.
        ActivityController<SearchResultActivity> screen = Robolectric.buildActivity(SearchResultActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        SearchResultActivity results = screen.get();
        TestSupport.await(() -> list(results).getAdapter() != null);
        results.findViewById(R.id.btnAdvSearch).performClick();
        AdvanceSearchActivity form = TestSupport.open(shadowOf(results).getNextStartedActivity(), AdvanceSearchActivity.class);
        ((ClearModeEditText) form.findViewById(R.id.editAuthor)).setText("John Smith");
        // The results screen comes back to the front with the new search.
        searchFrom(form, screen);
        // The keyword box is emptied, because the new search came from the author field.
        assertEquals("", ((ClearModeEditText) results.findViewById(R.id.search_edit_text_cont)).getText());
        // Captured so the wait below can tell a new adapter from the old one by identity.
        Object shown = list(results).getAdapter();
        ((Spinner) results.findViewById(R.id.spinner1)).setSelection(1);
        // Changing the spinner rebuilds the list; the wait ends only when the adapter object
        // differs.
        TestSupport.await(() -> list(results).getAdapter() != shown);
        assertEquals(2, list(results).getCount() - list(results).getFooterViewsCount());

        ((ClearModeEditText) form.findViewById(R.id.editAuthor)).setText("");
        ((TextView) form.findViewById(R.id.editBasicSearch)).setText("cochlea");
        searchFrom(form, screen);
        // The basic search term is shown wrapped in single quotes.
        assertEquals("'cochlea'", text(results.getWindow().getDecorView(), R.id.search_keyword));

        // An author with no first name has no suggestion, not the earlier author's.
        ((TextView) form.findViewById(R.id.editBasicSearch)).setText("");
        ((ClearModeEditText) form.findViewById(R.id.editAuthor)).setText("Smith");
        searchFrom(form, screen);
        // Captured for the same identity check after the spinner goes back to position 0.
        Object bySmith = list(results).getAdapter();
        ((Spinner) results.findViewById(R.id.spinner1)).setSelection(0);
        TestSupport.await(() -> list(results).getAdapter() != bySmith);
        // The suggestion's request, if any, has answered.
        awaitEarlierTasks();
        // Checked only after awaitEarlierTasks, so that a late answer could not turn the
        // suggestion back on after this point.
        assertEquals(View.GONE, results.findViewById(R.id.suggested_author_result).getVisibility());
    }

    @Test
    public void aRecentArticleTappedOnHomeOpensBesideTheRecentList() {
        // home() also runs the started intent service and waits until the article total is shown.
        HomeActivity home = TestSupport.home();
        ViewGroup recent = (ViewGroup) home.findViewById(R.id.recent_artical_container);
        ((ViewGroup) home.findViewById(R.id.latest_artical_container)).getChildAt(0).performClick();
        LatestArticleActivity latest = TestSupport.open(shadowOf(home).getNextStartedActivity(), LatestArticleActivity.class);
        // Fires the page-finished callback; only then does the opened article join the recent
        // list.
        read(latest);
        TestSupport.await(() -> recent.getChildCount() == 1);
        latest.findViewById(R.id.btn_article_next).performClick();
        read(latest);
        // The second article read makes two entries.
        TestSupport.await(() -> recent.getChildCount() == 2);

        // Row 0 is the first article read; it appears as recent child 1, so the later read comes
        // first.
        String older = title(list(latest), 0);
        assertEquals(older, text(recent.getChildAt(1), R.id.txtTitle));
        recent.getChildAt(1).performClick();
        RecentArticleActivity screen = TestSupport.open(shadowOf(home).getNextStartedActivity(), RecentArticleActivity.class);
        assertEquals(2, list(screen).getCount());
        // Tapping recent child 1 opens the recent screen with row 1 checked.
        assertEquals(1, list(screen).getCheckedItemPosition());
        TestSupport.await(() -> page(screen).contains(older));
        list(screen).performItemClick(null, 0, 0);
        TestSupport.await(() -> page(screen).contains(title(list(screen), 0)));
        // Previous is disabled on row 0, the first of the two.
        assertFalse(screen.findViewById(R.id.btn_article_previous).isEnabled());
    }

    @Test
    public void anIssueArticleOpensBesideTheIssueListWithNextAndPrevious() {
        IssuesArticlesDetailActivity detail = TestSupport.open(firstIssueArticle(), IssuesArticlesDetailActivity.class);
        assertEquals(app.getString(R.string.label_issue_content), detail.getTitle().toString());
        // The count label is built with a leading space and the count in parentheses.
        assertEquals(" (2 articles)", ((TextView) detail.findViewById(R.id.txtIssuesArticleCount)).getText().toString());
        TestSupport.await(() -> page(detail).contains(title(list(detail), 0)));
        assertFalse(detail.findViewById(R.id.btn_article_previous).isEnabled());
        // Kept so that the identity check below can show that tapping the article already shown
        // does not replace its fragment.
        Fragment shown = detail.getSupportFragmentManager().findFragmentByTag("article_detail");
        list(detail).performItemClick(null, 0, 0);
        // Idles once so that any replacement the tap posted would already have happened.
        TestSupport.await(() -> true);
        assertTrue(shown == detail.getSupportFragmentManager().findFragmentByTag("article_detail"));

        detail.findViewById(R.id.btn_article_next).performClick();
        TestSupport.await(() -> page(detail).contains(title(list(detail), 1)));
        // Next is disabled on row 1, the last of the two issue articles.
        assertFalse(detail.findViewById(R.id.btn_article_next).isEnabled());
        assertEquals(1, list(detail).getCheckedItemPosition());
    }

    @Test
    public void referencesAskedForAnArticleLeftAtOnceStayOffTheArticleShownInstead() {
        IssuesArticlesDetailActivity detail = TestSupport.open(firstIssueArticle(), IssuesArticlesDetailActivity.class);
        // The last script run on the page ends with the reference label of the shown article: two
        // references for the first one.
        TestSupport.await(() -> script(detail).endsWith(",'References (2)')"));
        detail.findViewById(R.id.btn_article_next).performClick();
        // Going back straight away leaves the request for the second article still pending.
        detail.findViewById(R.id.btn_article_previous).performClick();
        // The request for the article left has answered.
        awaitEarlierTasks();
        // The second article's answer, now arrived, has not replaced the label of the article
        // shown.
        assertTrue(script(detail).endsWith(",'References (2)')"));

        detail.findViewById(R.id.btn_article_next).performClick();
        TestSupport.await(() -> script(detail).endsWith(",'References (3)')"));
        detail.findViewById(R.id.btn_article_previous).performClick();
        // After a full round trip, the first article's page holds its own label again.
        assertTrue(page(detail).contains(">References (2)</p>"));
    }

    @Test
    public void anIssueArticleListKeepsEachArticleOnceWhenTheTabletIsTurned() {
        ActivityController<IssuesArticlesDetailActivity> detail = Robolectric.buildActivity(IssuesArticlesDetailActivity.class,
                firstIssueArticle()).setup();

        // Switches to portrait so that configurationChange applies a real change to the screen.
        RuntimeEnvironment.setQualifiers("large-port");
        detail.configurationChange();
        // Two rows after the turn, not four: the list is not appended to again.
        assertEquals(2, list(detail.get()).getCount() - list(detail.get()).getFooterViewsCount());
    }

    @Test
    public void myItemsShowsThePickedCategoryBesideTheCategoriesAndAddsAFolder() {
        SaveSearchMetabean search = new SaveSearchMetabean();
        search.setSavedSearchName("Hair cells");
        search.setSearchQuery("keyword:%22hair%20cells%22");
        // Stored before any screen opens, so the saved-searches category has exactly one entry.
        SpringerDALAdapter.saveSearch(search, "20001");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.menu_download);
        MyItemActivity myItems = TestSupport.open(shadowOf(home).getNextStartedActivity(), MyItemActivity.class);
        ListView categories = (ListView) myItems.findViewById(R.id.item_list);
        // The first category is shown at once.
        fragment(myItems, "DownloadedPdfFragment");
        assertEquals(3, categories.getCount());

        // Taps the third category (position 2), whose pane lists the saved search.
        categories.performItemClick(null, 2, 2);
        TestSupport.await(() -> myItems.findViewById(R.id.listView) != null
                && ((ListView) myItems.findViewById(R.id.listView)).getCount() == 1);
        ListView searches = (ListView) myItems.findViewById(R.id.listView);
        assertEquals("Hair cells", text(searches.getAdapter().getView(0, null, searches), R.id.txtTitle));
        assertTrue(myItems.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SaveSearchListFragment);

        shadowOf(myItems).clickMenuItem(R.id.menu_add_new_folder);
        View dialog = fragment(myItems, "AddNewFolderFragment").getView();
        // Save is disabled until a folder name is typed.
        assertFalse(dialog.findViewById(R.id.btn_positive).isEnabled());
        ((ClearModeEditText) dialog.findViewById(R.id.editInputName)).setText("Hearing");
        dialog.findViewById(R.id.btn_positive).performClick();
        // The new folder is added as a fourth category after the three built in.
        TestSupport.await(() -> categories.getCount() == 4);
        assertEquals("Hearing", ((MySaveItemsCategory) categories.getItemAtPosition(3)).getCatName());
    }

    @Test
    public void signingInOpensTheLoginDialogWhoseSocietyLoginRegisters() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.menu_auth);
        // On a tablet, signing in opens a dialog fragment found by its tag, not a separate screen.
        DialogFragment login = fragment(home, LoginAuthTabletDialogFragment.TAG);
        View view = login.getView();
        ViewGroup buttons = (ViewGroup) view.findViewById(R.id.loginComponentContainer);
        // Waits until the two login buttons have been added to the container.
        TestSupport.await(() -> buttons.getChildCount() == 2);
        assertEquals(app.getString(R.string.label_login_authentication), text(view, R.id.txtTitle));
        // Back is hidden on the first page of the dialog.
        assertFalse(view.findViewById(R.id.btnBack).isShown());

        buttons.getChildAt(0).performClick();
        TestSupport.await(() -> view.findViewById(R.id.editUsername) != null);
        assertEquals("SHR Login", text(view, R.id.txtTitle));
        view.findViewById(R.id.btnBack).performClick();
        // Back removes the username field again, returning to the button list.
        TestSupport.await(() -> view.findViewById(R.id.editUsername) == null);

        ((ViewGroup) view.findViewById(R.id.loginComponentContainer)).getChildAt(0).performClick();
        TestSupport.await(() -> view.findViewById(R.id.editUsername) != null);
        // The error dialogs are children of this fragment, so they are looked up in its child
        // manager.
        Fragment society = login.getChildFragmentManager().findFragmentByTag("SocietyLoginFragment");
        // A wrong password brings up an error dialog.
        register(view, "shr-member", "hearing-2013");
        TestSupport.await(() -> society.getChildFragmentManager().findFragmentByTag("showDialogType") != null);
        // The expiry stays -1 while nothing is registered.
        assertEquals(-1, UtilsFunctions.getLoginExpirDate(app));
        ((DialogFragment) society.getChildFragmentManager().findFragmentByTag("showDialogType")).getDialog()
                .findViewById(R.id.btnPositive).performClick();
        // Waits until tapping the dialog's button has removed it, so the next error can be told
        // apart from this one.
        TestSupport.await(() -> society.getChildFragmentManager().findFragmentByTag("showDialogType") == null);

        // The password reaches the service as typed, "&" and "=" included, so the right one followed by more is refused.
        register(view, "shr-member", "hearing-2014&x=1");
        TestSupport.await(() -> society.getChildFragmentManager().findFragmentByTag("showDialogType") != null);
        // The wrong-password attempt leaves the expiry unchanged.
        assertEquals(-1, UtilsFunctions.getLoginExpirDate(app));
        ((DialogFragment) society.getChildFragmentManager().findFragmentByTag("showDialogType")).getDialog()
                .findViewById(R.id.btnPositive).performClick();

        register(view, "shr-member", "hearing-2014");
        TestSupport.await(() -> view.findViewById(R.id.btnDeleteRegisteration) != null);
        assertEquals("SHR Registered", text(view, R.id.txtTitle));
        // A successful registration stores an expiry later than now.
        assertTrue(UtilsFunctions.getLoginExpirDate(app) > System.currentTimeMillis());
    }

    /** Opens the third volume's first issue from home and taps its first article; returns the intent that starts. */
    private static Intent firstIssueArticle() {
        HomeActivity home = TestSupport.home();
        ExpandableListView volumes = (ExpandableListView) home.findViewById(R.id.vol_issue_list);
        // Expands the third group, so that its child rows have flat list positions.
        volumes.expandGroup(2);
        // Converts group 2, child 0 to a flat position and taps that row.
        volumes.performItemClick(null, volumes.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)), 0);
        JournalContentActivity content = TestSupport.open(shadowOf(home).getNextStartedActivity(), JournalContentActivity.class);
        // Waits until the content list holds more than two rows before tapping row 0.
        TestSupport.await(() -> list(content).getAdapter().getCount() > 2);
        list(content).performItemClick(null, 0, 0);
        // Returns the intent unbuilt, so that callers can open it with setup or with a controller.
        return shadowOf(content).getNextStartedActivity();
    }

    /**
     * Waits for the tag to appear, then casts to the caller's type; a fragment of another type
     * fails with ClassCastException where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(BaseActivity screen, String tag) {
        TestSupport.await(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (T) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void register(View login, String user, String password) {
        ((ClearModeEditText) login.findViewById(R.id.editUsername)).setText(user);
        ((ClearModeEditText) login.findViewById(R.id.editPassword)).setText(password);
        // Fills both fields before the tap, since the login reads them when clicked.
        login.findViewById(R.id.btn_login).performClick();
    }

    /** The web view tells the page has loaded, as the device's would; the shown article then counts as read. */
    private static void read(Activity screen) {
        // Idles first so the pending page load lands before the callback fires.
        TestSupport.await(() -> true);
        WebView web = (WebView) screen.findViewById(R.id.webView);
        // Calls the installed WebViewClient directly with a fixed asset URL, standing for the page
        // the device would report as finished.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/large_tablet/");
    }

    /** Searches from the advanced form, taps its first result and hands that on to the results screen. */
    private static void searchFrom(AdvanceSearchActivity form, ActivityController<SearchResultActivity> screen) {
        // Captured so that the wait needs a new fragment, not the one left by an earlier search.
        Fragment shown = form.getSupportFragmentManager().findFragmentById(R.id.content);
        form.findViewById(R.id.btnSearch).performClick();
        TestSupport.await(() -> form.getSupportFragmentManager().findFragmentById(R.id.content) != shown
                && list(form).getAdapter() != null);
        list(form).performItemClick(null, 0, 0);
        // Delivers the started intent to the existing results screen through newIntent instead of
        // building a second instance.
        screen.newIntent(shadowOf(form).getNextStartedActivity());
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(android.R.id.list);
    }

    private static String title(ListView list, int row) {
        // Builds a fresh row view with no view to reuse and reads its title.
        return text(list.getAdapter().getView(row, null, list), R.id.txtTitle);
    }

    private static String page(Activity screen) {
        WebView web = (WebView) screen.findViewById(R.id.webView);
        // Returns an empty string when there is no web view or nothing has been loaded, so
        // contains() checks keep waiting instead of failing.
        return web == null || shadowOf(web).getLastLoadDataWithBaseURL() == null ? ""
                : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** Waits until the background tasks started so far have answered: they run one after another, so a later one runs last. */
    private static void awaitEarlierTasks() {
        CountDownLatch later = new CountDownLatch(1);
        // The serial executor runs tasks in order, so the latch counts down only after every task
        // queued earlier has finished; await's final idle then runs the results those tasks posted
        // to the main thread.
        AsyncTask.SERIAL_EXECUTOR.execute(later::countDown);
        TestSupport.await(() -> later.getCount() == 0);
    }

    /** The script last run on the screen's page. */
    private static String script(Activity screen) {
        // String.valueOf turns a null URL into "null", so endsWith can be called without a null
        // check.
        return String.valueOf(shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    private static String text(View parent, int id) {
        // Throws if the view with that id is missing or is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
