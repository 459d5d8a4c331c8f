/*
 * Exercises the app's search under Robolectric: the top search box on the home and journal-list
 * screens, the advanced search form with its month and year dialogs, the results screen with
 * paging, sorting and author suggestion, saving a search and running it again from My Items, and
 * the latest-articles list. Before each test, setUp gives a fresh application with its first
 * journal current. The helpers open the screen another activity started and wait for its list to
 * fill. They also count articles without footer rows, read row titles from the adapter and join
 * the visible texts of the count bar.
 */
package com.brironix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.brironix.JARO.R;
import com.brironix.ui.phone.AdvanceSearchActivity;
import com.brironix.ui.phone.MyItemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import springer.journal.TestSupport;
import springer.journal.beans.SaveSearchMetabean;
import springer.journal.db.SpringerDALAdapter;
import springer.journal.view.ClearModeEditText;

/** Basic and advanced search, the results screen, saved searches and the latest articles' "show more". */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    /**
     * The application under test, replaced before each test.
     */
    private SpringerApplication app;

    @Before
    public void setUp() {
        app = TestSupport.app();
        app.setCurrentJournal(app.getAppMatadataBean().getJournalMatadata().get(0));
    }

    @Test
    public void basicSearchFromTheHomeBoxAndAgainFromTheResultsBox() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.menu_search);
        // The search menu item reveals the top search box.
        assertTrue(home.findViewById(R.id.top_search_box).isShown());
        ((ClearModeEditText) home.findViewById(R.id.search_edit_text_cont)).setText("  ");
        home.findViewById(R.id.btnDone).performClick();
        // A term made only of spaces starts no search.
        assertNull(shadowOf(home).getNextStartedActivity());

        SearchResultActivity results = search(home, "cochlea");

        // header() joins the count bar's visible texts, so the count and the term read as one
        // string.
        assertEquals("8 results for 'cochlea'", header(results));
        assertEquals(8, articles(results));
        assertEquals("Stiffness of the basilar membrane along the cochlear spiral", title(results, 0));

        ((ClearModeEditText) results.findViewById(R.id.search_edit_text_cont)).setText("tinnitus");
        results.findViewById(R.id.btnDone).performClick();
        // The reader touches the list while the new results load.
        ListView list = (ListView) results.findViewById(android.R.id.list);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, list.getHeight() - 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, list.getHeight() - 10, 0));
        // The wait ends once the header shows the tinnitus count, which happens only after the new
        // results have loaded.
        TestSupport.await(() -> header(results).equals("4 results for 'tinnitus'"));
        assertEquals("Sound therapy for chronic tinnitus: a randomised pilot study", title(results, 0));
        // The touch made while the results loaded started no activity.
        assertNull(shadowOf(results).getNextStartedActivity());
    }

    @Test
    public void theJournalListSearchesEveryJournal() {
        // From the journal list, the search runs across every journal, not only the current one.
        SearchResultActivity results = search(Robolectric.setupActivity(MultiJournalActivity.class), "vertigo");
        assertEquals("3 results for 'vertigo'", header(results));
        assertEquals("Head impulse testing in the emergency room", title(results, 0));
    }

    @Test
    public void advancedSearchByMonthYearAuthorAndOpenAccess() {
        AdvanceSearchActivity form = Robolectric.setupActivity(AdvanceSearchActivity.class);
        // An empty form starts no search.
        form.findViewById(R.id.btnSearch).performClick();
        assertNull(shadowOf(form).getNextStartedActivity());

        ((ClearModeEditText) form.findViewById(R.id.editAuthor)).setText("John Smith");
        form.findViewById(R.id.txtSetMonth).performClick();
        // The month dialog gets month 11 and year 2013, and the year dialog gets year 2013 with
        // month 0, since it has only a year wheel.
        pick(form, AdvanceSearchSuperActivity.TAG_DATE_FRAGMENT, 11, 2013);
        form.findViewById(R.id.txtSetYear).performClick();
        pick(form, AdvanceSearchSuperActivity.TAG_YEAR_FRAGMENT, 0, 2013);
        // Month 11 shows as November, so the wheel counts from 1.
        assertEquals("November", ((TextView) form.findViewById(R.id.txtSetMonth)).getText().toString());
        form.findViewById(R.id.checkBox1).performClick();
        form.findViewById(R.id.btnSearch).performClick();

        SearchResultActivity results = open(SearchResultActivity.class, form);
        // Advanced results give the count without a term.
        assertEquals("1 results", header(results));
        assertEquals("Otoacoustic emissions in newborn hearing screening", title(results, 0));
    }

    @Test
    public void aChosenMonthAndYearStillFilterTheSearchAfterTheFormIsTurned() {
        ActivityController<AdvanceSearchActivity> screen = Robolectric.buildActivity(AdvanceSearchActivity.class).setup();
        screen.get().findViewById(R.id.txtSetMonth).performClick();
        pick(screen.get(), AdvanceSearchSuperActivity.TAG_DATE_FRAGMENT, 11, 2013);

        // The screen is turned by switching to land qualifiers and calling configurationChange.
        // get() is read again after the change, because the controller may now hold a new
        // instance.
        RuntimeEnvironment.setQualifiers("land");
        screen.configurationChange();
        AdvanceSearchActivity form = screen.get();
        // The chosen month survives the turn, and the search still gives the single match.
        assertEquals("November", text(form, R.id.txtSetMonth));
        form.findViewById(R.id.btnSearch).performClick();

        SearchResultActivity results = open(SearchResultActivity.class, form);
        assertEquals("1 results", header(results));
        assertEquals("Otoacoustic emissions in newborn hearing screening", title(results, 0));
    }

    @Test
    public void resultsLoadMoreSortAndSuggestTheAuthorsInitial() {
        SearchResultActivity results = search(Robolectric.setupActivity(HomeActivity.class), "in");
        // The first page holds 15 articles, and scrolling to its end loads more, 18 in all.
        assertEquals(15, articles(results));
        assertEquals("Age-related loss of auditory nerve fibres in human temporal bones", title(results, 0));

        scrollToEnd(results);
        TestSupport.await(() -> articles(results) == 18);
        scrollToEnd(results);
        ListView list = (ListView) results.findViewById(android.R.id.list);
        // The footer row is the list's last child. The wait below watches that row's first child
        // hide once nothing more is left to load.
        View footer = ((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0);
        TestSupport.await(() -> !footer.isShown());
        // The second scroll adds nothing, so the count stays 18.
        assertEquals(18, articles(results));

        ((Spinner) results.findViewById(R.id.spinner1)).setSelection(1);
        // Spinner item 1 changes the order, so a different article comes first while the header
        // count stays the same.
        TestSupport.await(() -> articles(results) > 0 && title(results, 0).startsWith("Sound therapy"));
        assertEquals("18 results for 'in'", header(results));

        results.findViewById(R.id.btnAdvSearch).performClick();
        AdvanceSearchActivity form = open(AdvanceSearchActivity.class, results);
        ((ClearModeEditText) form.findViewById(R.id.editAuthor)).setText("John Smith");
        form.findViewById(R.id.btnSearch).performClick();
        SearchResultActivity byAuthor = open(SearchResultActivity.class, form);
        // The author suggestion line shows after the results, so the test waits for it.
        TestSupport.await(() -> byAuthor.findViewById(R.id.suggested_author_result).isShown());
        assertEquals("2 results", header(byAuthor));
        assertEquals("Found 3 results for smith, j", text(byAuthor, R.id.suggested_author_result));

        TestSupport.network(false);
        ((Spinner) byAuthor.findViewById(R.id.spinner1)).setSelection(1);
        // Offline, changing the order fails, and the error dialog closes the screen.
        assertNetworkErrorCloses(byAuthor);
    }

    @Test
    public void aSavedSearchIsListedInMyItemsAndRunsAgain() {
        SearchResultActivity results = search(Robolectric.setupActivity(HomeActivity.class), "cochlea");

        // The first save succeeds: the error view is not visible and a toast confirms it.
        assertTrue(saveAs(results, "Cochlea papers").getVisibility() != View.VISIBLE);
        assertEquals(app.getString(R.string.search_save_message), ShadowToast.getTextOfLatestToast());
        List<SaveSearchMetabean> saved = SpringerDALAdapter.getSavedSearchesFromDB("My Saved Searches", "20001");
        assertEquals(1, saved.size());
        assertEquals("Cochlea papers", saved.get(0).getSavedSearchName());
        // The stored row keeps the name and the result count of 8 from the search.
        assertEquals(8, saved.get(0).getResultCount());
        // Saving again under the same name shows the error and adds no second row.
        assertTrue(saveAs(results, "Cochlea papers").isShown());
        assertEquals(1, SpringerDALAdapter.getSavedSearchesFromDB("My Saved Searches", "20001").size());

        // The download menu item opens My Items, and navigation item 3 is the list that shows the
        // saved search.
        shadowOf(results).clickMenuItem(R.id.menu_download);
        MyItemActivity myItems = open(MyItemActivity.class, results);
        myItems.getSupportActionBar().setSelectedNavigationItem(3);
        TestSupport.await(() -> myItems.findViewById(R.id.listView) != null
                && ((ListView) myItems.findViewById(R.id.listView)).getChildCount() == 1);
        ListView rows = (ListView) myItems.findViewById(R.id.listView);
        assertEquals("Cochlea papers", ((TextView) rows.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        // Tapping the saved row runs the search again on a new results screen.
        rows.performItemClick(rows.getChildAt(0), 0, 0);

        SearchResultActivity again = open(SearchResultActivity.class, myItems);
        assertEquals("8 results", header(again));
        assertEquals("Stiffness of the basilar membrane along the cochlear spiral", title(again, 0));
        // The other order runs the saved query again, not the whole journal.
        Object shown = ((ListView) again.findViewById(android.R.id.list)).getAdapter();
        ((Spinner) again.findViewById(R.id.spinner1)).setSelection(1);
        // A new adapter shows that the reload has happened before the count is checked again.
        TestSupport.await(() -> ((ListView) again.findViewById(android.R.id.list)).getAdapter() != shown);
        assertEquals("8 results", header(again));
    }

    @Test
    public void showMoreListsTheLatestArticlesAndLoadsMore() {
        HomeActivity home = TestSupport.home();
        // Show more on the home screen opens the latest-articles list.
        home.findViewById(R.id.show_more_text_view).performClick();

        LatestArticleActivity latest = open(LatestArticleActivity.class, home);
        // The first page holds ten articles, and this list shows no sort spinner.
        assertEquals(10, articles(latest));
        assertFalse(latest.findViewById(R.id.spinner_layout).isShown());
        assertEquals("Age-related loss of auditory nerve fibres in human temporal bones", title(latest, 0));
        scrollToEnd(latest);
        // Scrolling to the end loads the rest, 18 in all, and the last one is checked by title.
        TestSupport.await(() -> articles(latest) == 18);
        assertEquals("Development of hair cell bundles in the embryonic cochlea", title(latest, 17));

        TestSupport.network(false);
        scrollToEnd(latest);
        // Offline, the next page fails to load, and its error dialog closes the screen.
        assertNetworkErrorCloses(latest);
    }

    /** Types the term into the top search box, taps Search and opens the results screen it starts. */
    private SearchResultActivity search(BaseActivity from, String term) {
        shadowOf(from).clickMenuItem(R.id.menu_search);
        ((ClearModeEditText) from.findViewById(R.id.search_edit_text_cont)).setText(term);
        from.findViewById(R.id.btnDone).performClick();
        return open(SearchResultActivity.class, from);
    }

    /** Builds the screen the activity started and waits for its first list of results. */
    private <T extends BaseActivity> T open(Class<T> screen, Activity from) {
        // Uses the last intent that the other screen started.
        T activity = TestSupport.open(shadowOf(from).getNextStartedActivity(), screen);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Screens without a list, such as the advanced form, return at once.
        if (list != null) {
            TestSupport.await(() -> articles(activity) > 0);
        }
        return activity;
    }

    /** Sets the month (1 for January; 0 for none) and year wheels of the open date dialog and taps OK. */
    private static void pick(AdvanceSearchSuperActivity form, String tag, int month, int year) {
        // Runs pending fragment transactions so the dialog just requested is attached before it is
        // looked up.
        form.getSupportFragmentManager().executePendingTransactions();
        View dialog = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag(tag)).getView();
        ViewGroup date = (ViewGroup) dialog.findViewById(R.id.monthPicker);
        // The month dialog holds two wheels, month then year; the year dialog holds one year
        // picker.
        if (month > 0) {
            ((NumberPicker) date.getChildAt(0)).setValue(month);
            ((NumberPicker) date.getChildAt(1)).setValue(year);
        } else {
            ((NumberPicker) dialog.findViewById(R.id.yearPicker)).setValue(year);
        }
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    /** Saves the shown search under the name and returns the dialog's error text once the save is over. */
    private static View saveAs(SearchResultActivity results, String name) {
        results.findViewById(R.id.btnSavedSearch).performClick();
        // Runs pending transactions so the save dialog can be found right after the click.
        results.getSupportFragmentManager().executePendingTransactions();
        View dialog = ((DialogFragment) results.getSupportFragmentManager().findFragmentByTag("save_search_dialog")).getView();
        ((ClearModeEditText) dialog.findViewById(R.id.editInputName)).setText(name);
        dialog.findViewById(R.id.btn_positive).performClick();
        // The save is over once the dialog's progress view hides.
        TestSupport.await(() -> !dialog.findViewById(R.id.titleProgress).isShown());
        return dialog.findViewById(R.id.txtError);
    }

    /** The screen's error dialog tells of the missing network, and its Close button closes the screen. */
    private static void assertNetworkErrorCloses(SearchResultActivity screen) {
        // Waits until the closing error dialog is added before reading it.
        TestSupport.await(() -> screen.getSupportFragmentManager().findFragmentByTag("error_close_dialog") != null);
        View dialog = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("error_close_dialog")).getView();
        assertEquals(screen.getString(R.string.network_failed), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.btnPositive).performClick();
        // isFinishing shows that the positive button closed the screen.
        assertTrue(screen.isFinishing());
    }

    private static void scrollToEnd(Activity screen) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // Selects the last data row before any footers, so the list reaches its end and asks for
        // more. For example, 11 rows with 1 footer select row 9.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        // The next frame lays the list out at its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static int articles(Activity screen) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // A missing adapter counts as zero, so waits can poll before the first load. Footer rows
        // are not articles, so 19 rows with 1 footer give 18.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static String title(Activity screen, int row) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.txtTitle)).getText().toString();
    }

    /** The visible texts of the count bar, e.g. "8 results for 'cochlea'". */
    private static String header(Activity screen) {
        ViewGroup bar = (ViewGroup) screen.findViewById(R.id.search_result_count_layout);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Only visible TextViews count. Their texts are joined with no separator, and the ends
            // are trimmed.
            if (bar.getChildAt(i) instanceof TextView && bar.getChildAt(i).getVisibility() == View.VISIBLE) {
                s.append(((TextView) bar.getChildAt(i)).getText());
            }
        }
        return s.toString().trim();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
