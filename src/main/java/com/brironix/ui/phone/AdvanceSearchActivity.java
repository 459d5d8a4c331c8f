/*
 * Phone screen for advanced search. It sets its layout, lets the shared superclass set up the
 * common views, and records an "AdvanceSearch" screen view on every start.
 */
package com.brironix.ui.phone;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.brironix.JARO.R;
import com.brironix.ui.AdvanceSearchSuperActivity;

import springer.journal.utils.GA_EventPoster;

public class AdvanceSearchActivity extends AdvanceSearchSuperActivity {

	protected static final String TAG = AdvanceSearchActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advance_search_layout);
		initCommonViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GA_EventPoster.sendView("AdvanceSearch");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The download item is inflated before the about-us menu, and then the superclass handler
		// runs.
		getSupportMenuInflater().inflate(R.menu.download_menu_item, menu);
		getSupportMenuInflater().inflate(R.menu.about_us_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
}
