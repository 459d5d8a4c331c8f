/*
 * Tablet advanced-search screen built on AdvanceSearchSuperActivity. When the layout has a sliding
 * pane, onCreate opens it. onPostCreate opens it again if a month-year or year date dialog, or the
 * basic edit-search popup, is showing, so that these stay visible after re-creation. The options
 * menu adds download and about-us items, and each start logs an AdvanceSearch view.
 */
package com.brironix.ui.tablet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SlidingPaneLayout;

import com.actionbarsherlock.view.Menu;
import com.brironix.JARO.R;
import com.brironix.ui.AdvanceSearchFragment;
import com.brironix.ui.AdvanceSearchSuperActivity;

import springer.journal.utils.GA_EventPoster;

public class AdvanceSearchActivity extends AdvanceSearchSuperActivity {
	protected static final String TAG = "AdvanceSearchActivity";
	private SlidingPaneLayout viewActionsContentView = null;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advance_search_tab_activity_layout);
		initCommonViews();
		// findViewById returns null for layouts without this id, so every pane call is guarded.
		viewActionsContentView = (SlidingPaneLayout) findViewById(R.id.sliding_pane_layout);

		if (viewActionsContentView != null) {
			viewActionsContentView.openPane();
		}

	}



	@Override
	protected void onStart() {
		super.onStart();
		GA_EventPoster.sendView("AdvanceSearch");
	}
	

	

	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (viewActionsContentView != null) {
			// check to see if the date dialog is shown.
			Fragment monthYearDateFragment = getSupportFragmentManager()
					.findFragmentByTag("date_dialog");
			Fragment yearDateFragment = getSupportFragmentManager()
					.findFragmentByTag("year_dialog");
			AdvanceSearchFragment advBasicFragment = (AdvanceSearchFragment) getSupportFragmentManager()
					.findFragmentById(R.id.frag_advance_search);

			if ((monthYearDateFragment != null
					|| yearDateFragment != null || advBasicFragment
						.isBasicEditSearchPopShowing())) {
				viewActionsContentView.openPane();
			} 

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.download_menu_item, menu);
		getSupportMenuInflater().inflate(R.menu.about_us_menu, menu);
		return super.onCreateOptionsMenu(menu);

	}



@Override
protected void onNewIntent(Intent intent) {
	super.onNewIntent(intent);
}

	
}
