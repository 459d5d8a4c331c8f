/*
 * Drives the journal picker and the home screen under Robolectric and checks what they show
 * against the data TestSupport provides. setUp takes the application from TestSupport so tests can
 * read and set its current journal. openHome makes the first journal current and returns a home
 * screen. pickFirstIssue expands a volume group, taps its first issue and returns the intent that
 * home started, so a test can build the target activity from it. The phone test and the
 * large-screen test differ in which activity that intent names and in what its screen shows.
 */
package com.brironix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brironix.JARO.R;
import com.brironix.ui.phone.IssueDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import springer.journal.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private SpringerApplication app;

    @Before
    public void setUp() {
        app = TestSupport.app();
    }

    @Test
    public void startListsBothJournalsAndOpensTheHomeOfTheChosenOne() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The intent is only peeked here, so it stays queued for getNextStartedActivity on the
        // next line to take and hand to MultiJournalActivity.
        TestSupport.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MultiJournalActivity journals = Robolectric
                .buildActivity(MultiJournalActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) journals.findViewById(R.id.multijournal_list);
        // There are two journal rows, and the second one, index 1, is the row clicked below.
        assertEquals(2, rows.getCount());
        assertEquals("Acoustic Medicine Reports", text(rows.getChildAt(1), R.id.journalName));

        // Clicking position 1 picks the second journal, so the assertions expect the home screen
        // to start and the current journal id to become 20002.
        rows.performItemClick(rows.getChildAt(1), 1, 1);

        Intent home = shadowOf(journals).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("20002", app.getCurrentJournal().getJournalID());
    }

    @Test
    public void homeShowsTheLatestArticlesWithTheTotalAndTheVolumesAndIssues() {
        HomeActivity home = openHome();

        // The total shows 18 while the latest container is expected to hold five children, so the
        // show-more link must be visible.
        assertEquals("18", text(home, R.id.txtTotalArticle));
        assertTrue(home.findViewById(R.id.total_article_layout).isShown());
        LinearLayout latest = (LinearLayout) home.findViewById(R.id.latest_artical_container);
        assertEquals(5, latest.getChildCount());
        assertTrue(home.findViewById(R.id.show_more_text_view).isShown());
        ExpandableListAdapter volumes = ((ExpandableListView) home.findViewById(R.id.vol_issue_list)).getExpandableListAdapter();
        // Group 0 is online first, group 1 holds the collection child checked next, and group 3 is
        // a volume whose label carries its issue count; the trailing space in that expected label
        // is part of the compared text.
        assertEquals(5, volumes.getGroupCount());
        assertEquals("Online First Articles", text(volumes.getGroupView(0, false, null, null), R.id.text_volume_name));
        assertEquals("Tinnitus Research", text(volumes.getChildView(1, 0, true, null, null), R.id.txt_exp_child));
        assertEquals("Volume 2 - 3 Issues ", text(volumes.getGroupView(3, false, null, null), R.id.text_volume_name));
        assertEquals("Issue 1 Supplement - October 2012", text(volumes.getChildView(3, 0, false, null, null), R.id.txt_exp_child));
        // Free access ended in 2014, so a reader who has not registered is told downloads need it.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("free_access_alert") != null);
    }

    @Test
    public void anIssueOpenedFromHomeListsItsArticles() {
        HomeActivity home = openHome();

        Intent issue = pickFirstIssue(home);

        assertEquals(IssueDetailActivity.class.getName(), issue.getComponent().getClassName());
        IssueDetailActivity screen = Robolectric.buildActivity(IssueDetailActivity.class, issue).setup().get();
        TestSupport.await(() -> screen.findViewById(R.id.txtIssuesArticleCount).isShown());
        assertEquals("Inner ear mechanics", text(screen, R.id.txtIssuesArticleHeader));
        assertEquals(" (2 articles)", text(screen, R.id.txtIssuesArticleCount));
        assertEquals("Volume 3, Issue 2, June 2013, pp 101-121", text(screen, R.id.txtJournalContentInfo));
    }

    @Test
    @Config(qualifiers = "large")
    public void onATabletAnIssueOpensTheJournalContentWithItsArticles() {
        HomeActivity home = openHome();

        Intent issue = pickFirstIssue(home);

        assertEquals(JournalContentActivity.class.getName(), issue.getComponent().getClassName());
        JournalContentActivity screen = Robolectric.buildActivity(JournalContentActivity.class, issue).setup().get();
        TestSupport.await(() -> screen.findViewById(R.id.txtIssuesArticleCount).isShown());
        assertEquals(" (2 articles)", text(screen, R.id.txtIssuesArticleCount));
        assertEquals(5, ((ExpandableListView) screen.findViewById(R.id.vol_issue_list)).getExpandableListAdapter().getGroupCount());
    }

    /** The home of the first journal, once the journal content and its latest articles have come in. */
    private HomeActivity openHome() {
        // The journal must be made current before TestSupport.home builds the screen, so the home
        // shown belongs to the first journal from the app metadata.
        app.setCurrentJournal(app.getAppMatadataBean().getJournalMatadata().get(0));
        return TestSupport.home();
    }

    /** Taps the first issue of the newest volume, the third group after online first and the collection. */
    private Intent pickFirstIssue(HomeActivity home) {
        ExpandableListView volumes = (ExpandableListView) home.findViewById(R.id.vol_issue_list);
        // Group 2 is expanded first so that its children become rows of the list, which the packed
        // child position can be mapped to.
        volumes.expandGroup(2);
        // This converts group 2, child 0 to a flat row index. If groups 0 and 1 are collapsed, the
        // result is 3: groups 0, 1 and 2 take rows 0 to 2 and the child follows.
        int position = volumes.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0));
        // No view is passed, so the click is routed by position alone, and the started intent is
        // read back afterwards.
        volumes.performItemClick(null, position, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * A missing id or a view that is not a TextView makes this throw, which fails the test with an
     * exception rather than an assertion.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        // Searching the decor view covers the activity's whole window.
        return text(activity.getWindow().getDecorView(), id);
    }
}
