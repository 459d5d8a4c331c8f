/*
 * Shows the online-first articles screen from a fixed layout. It adds the download and about-us
 * menus to the base activity's menu and records a screen view under "Online First Articles" each
 * time the activity starts.
 */
package com.brironix.ui.phone;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.brironix.JARO.R;
import com.brironix.ui.BaseActivity;

import springer.journal.utils.GA_EventPoster;

public class OnlineFirstArticleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_first_layout);
		initCommonViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.download_menu_item, menu);
		getSupportMenuInflater().inflate(R.menu.about_us_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GA_EventPoster.sendView("Online First Articles");
	}

}
