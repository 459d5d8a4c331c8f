/*
 * Shows recent articles in a layout that may hold a sliding pane, opening the pane at once when
 * present. Each start sends a "Recent Articles" screen view to analytics, and the menu adds the
 * download and about entries.
 */
package com.brironix.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;

import com.actionbarsherlock.view.Menu;
import com.brironix.JARO.R;

import springer.journal.utils.GA_EventPoster;
import springer.journal.utils.UIUtils;

public class RecentArticleActivity extends BaseActivity {

	private SlidingPaneLayout viewActionsContentView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On large tablets rotation follows the sensor; other devices keep the orientation set
		// outside this class.
		if(UIUtils.isHoneycombLargeTablet(getApplicationContext())) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		setContentView(R.layout.activity_recent_article_layout);
		initCommonViews();
		viewActionsContentView = (SlidingPaneLayout) findViewById(R.id.sliding_pane_layout);
		// Not every layout variant has the sliding pane, so it is opened only when findViewById
		// finds it.
		if (viewActionsContentView != null) {
			viewActionsContentView.openPane();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on each start, so a return from another screen counts as a new view.
		GA_EventPoster.sendView("Recent Articles");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.download_menu_item, menu);
		getSupportMenuInflater().inflate(R.menu.about_us_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

}
