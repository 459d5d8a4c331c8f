/*
 * Tablet issue-detail screen. It takes its title from the "activity_title" intent extra, loads its
 * layout, opens the sliding pane when the layout has one, and adds download and about-us menu
 * items.
 */
package com.brironix.ui.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;

import com.actionbarsherlock.view.Menu;
import com.brironix.JARO.R;
import com.brironix.ui.BaseActivity;

import springer.journal.utils.GA_EventPoster;

public class IssuesArticlesDetailActivity extends BaseActivity {

	private SlidingPaneLayout viewActionsContentView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("activity_title");
		setTitle(title);
		setContentView(R.layout.activity_issue_detail);
		initCommonViews();
		viewActionsContentView = (SlidingPaneLayout) findViewById(R.id.sliding_pane_layout);

		// Opening the pane at creation shows its side panel first. Layouts without the pane skip
		// this step.
		if (viewActionsContentView != null) {
			viewActionsContentView.openPane();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		 GA_EventPoster.sendView("IssueDetail");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.download_menu_item, menu);
		getSupportMenuInflater().inflate(R.menu.about_us_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only the superclass runs, so getIntent() keeps returning the intent that created the
		// activity.
		super.onNewIntent(intent);
	}

}
