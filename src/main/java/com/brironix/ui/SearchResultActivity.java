/*
 * Hosts the search result list beside a sliding pane, and opens that pane when the screen is
 * created, when a new search intent arrives, and when setActionOpen asks for it. A new intent
 * replaces the activity's intent and is passed on to the list fragment, so later getIntent calls
 * and the list both see the new search.
 */
package com.brironix.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;

import com.actionbarsherlock.view.Menu;
import com.brironix.JARO.R;

import springer.journal.utils.GA_EventPoster;
import springer.journal.utils.UIUtils;

public class SearchResultActivity extends BaseActivity {

    // This is the view in this activity which can be dragged sideways,
    // hiding search result list
    private SlidingPaneLayout viewActionsContentView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Large Honeycomb tablets follow the sensor orientation; other devices keep whatever
        // orientation the activity already has.
        if (UIUtils.isHoneycombLargeTablet(this.getApplicationContext()))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        setContentView(R.layout.activity_search_result);
        initCommonViews();

        // Add view to open/close action tab
        viewActionsContentView = (SlidingPaneLayout) this.findViewById(R.id.sliding_pane_layout);

        // Shows Action options pager view by default
        if(viewActionsContentView != null) {
            // Layouts without the sliding pane give null, so every use of the pane is guarded.
            viewActionsContentView.openPane();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GA_EventPoster.sendView("Search Result");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The entry goes in before super saves, so the saved bundle always holds at least one key.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // From here on, getIntent returns this new intent.
        setIntent(intent);
        if (viewActionsContentView != null)
            viewActionsContentView.openPane();

        // The fragment may be absent from the current layout, in which case the update is skipped.
        SearchResultListFragment searchListFragment =  (SearchResultListFragment)getSupportFragmentManager().findFragmentById(R.id.search_result_frag);
        if(searchListFragment != null)
            searchListFragment.onNewIntentUpdate(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.download_menu_item, menu);
        getSupportMenuInflater().inflate(R.menu.about_us_menu,menu);
        // Super runs after both menus are inflated, and its return value decides whether the menu
        // is shown.
        return super.onCreateOptionsMenu(menu);
    }

    public void setActionOpen(boolean isActionOpen) {
        // False leaves the pane as it is; only true opens it.
        if (isActionOpen) {
            if(viewActionsContentView != null)
                viewActionsContentView.openPane();
        }
    }
}
