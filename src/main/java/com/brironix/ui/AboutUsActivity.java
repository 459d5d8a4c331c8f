/*
 * Sets up the about-us screen: on creation it follows the sensor orientation on large tablets,
 * shows the layout with its sliding pane opened, and parses an XML resource into the shared
 * sAboutUsInfoBean field. When the intent carries the "isLaunchfromMulti" flag, it starts
 * JournalContentService for the current journal. Journal content that reaches
 * onReceiveJournalContent is passed on to the embedded AboutJournalInfoFragment. onStart and
 * onStop report the screen view and its visible time to analytics.
 */
package com.brironix.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;

import com.actionbarsherlock.view.Menu;
import com.brironix.JARO.R;

import springer.journal.async.JournalContentService;
import springer.journal.beans.VolumeContentBean;
import springer.journal.parsers.AboutUsInfoParser;
import springer.journal.utils.FlurryEventPoster;
import springer.journal.utils.GA_EventPoster;
import springer.journal.utils.UIUtils;

public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (UIUtils.isHoneycombLargeTablet(getApplicationContext())) {
			// Only large Honeycomb-or-later tablets are switched to sensor orientation; other
			// devices keep the orientation set elsewhere.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		setContentView(R.layout.activity_about_us_layout);
		
		initCommonViews();
		SlidingPaneLayout viewActionsContentView = (SlidingPaneLayout) findViewById(R.id.sliding_pane_layout);
		// The null check lets layout variants that lack a SlidingPaneLayout with this id still
		// work.
		if (viewActionsContentView != null) {
			viewActionsContentView.openPane();
		}
		XmlResourceParser parser = getResources().getXml(R.xml.about_us);
		AboutUsInfoParser xmlParser = new AboutUsInfoParser();
		// The resource is parsed again on every onCreate, including after the activity is
		// recreated.
		sAboutUsInfoBean = xmlParser.parseAboutUsXML(parser);
		boolean launchFromMultiJ = getIntent().getBooleanExtra("isLaunchfromMulti", false);
		if (launchFromMultiJ){
			Intent intent = new Intent(this.getApplicationContext(), JournalContentService.class);
			// sCurrentJournal must be non-null here, or getJournalID throws a
			// NullPointerException.
			intent.putExtra("journal_id", sCurrentJournal.getJournalID());
			this.startService(intent);
		}
	}

	@Override
	protected void onReceiveJournalContent(String journalId, VolumeContentBean contentBean) {
		super.onReceiveJournalContent(journalId, contentBean);
		// The lookup returns null when the current layout has no fragment with this id, so the
		// update is skipped.
		AboutJournalInfoFragment fragment = (AboutJournalInfoFragment) getSupportFragmentManager().findFragmentById(R.id.about_us_journal_info_fragment);
		if (fragment != null) {
			fragment.updateViews(contentBean);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		GA_EventPoster.sendView("About Us");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The same mActivityVisibleTime value is sent to both trackers.
		GA_EventPoster.aboutVisited(mActivityVisibleTime);
		FlurryEventPoster.aboutUsVisited(mActivityVisibleTime);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.download_menu_item, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
}
