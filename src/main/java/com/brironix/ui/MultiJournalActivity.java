/*
 * Lists every journal from the application's metadata and opens the home screen for the one the
 * user taps. The tapped journal is stored as the application's current journal before HomeActivity
 * starts, and onResume clears it again, so returning here never leaves a stale selection. The
 * options menu adds about, download and, when needed, authentication entries, and login goes to a
 * dialog on large tablets or to LoginActivity elsewhere.
 */
package com.brironix.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.brironix.JARO.R;
import com.brironix.ui.phone.LoginActivity;

import java.util.List;

import springer.journal.adapter.MultijournalListAdapter;
import springer.journal.beans.JournalMatadataBean;
import springer.journal.utils.UIUtils;

public class MultiJournalActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Same list the adapter shows, so a click position indexes straight into it.
	 */
	private List<JournalMatadataBean> mMultijournalList = null;

	private ListView mListView = null;

	private MultijournalListAdapter mAdapter = null;

	public static final String TAG = "MultiJournalActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		setContentView(R.layout.activity_multijournal_layout);
		// Large tablets follow the sensor for rotation; other devices keep the orientation set
		// outside this class.
		if (UIUtils.isHoneycombLargeTablet(getApplicationContext())) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		// Taken from the application object, so this screen and the options menu read the same
		// journal list.
		mMultijournalList = ((SpringerApplication) getApplication())
				.getAppMatadataBean().getJournalMatadata();
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		mListView = (ListView) findViewById(R.id.multijournal_list);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mAdapter = new MultijournalListAdapter(mMultijournalList, this,
				getImageDisplayOptions());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// Position-based lookups in onItemClick assume the adapter and this list stay in step.
		mAdapter.notifyDataSetChanged();
		initCommonViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the journal chosen on the previous visit so that shared screens see no current
		// journal while this list is in front.
		SpringerApplication.getInstance().setCurrentJournal(null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The current journal must be set before startActivity, because the home screen reads it
		// from the application object.
		SpringerApplication.getInstance().setCurrentJournal(
				mMultijournalList.get(position));
		Intent homeActivityIntent = new Intent(this, HomeActivity.class);
		startActivity(homeActivityIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.download_menu_item, menu);
		getSupportMenuInflater().inflate(R.menu.about_us_menu, menu);
		SpringerApplication application = SpringerApplication.getInstance();
		List<JournalMatadataBean> jList = application.getAppMatadataBean()
				.getJournalMatadata();
		// The authentication menu is inflated only once, at the first journal that is not open
		// access. If every journal is open access, no login entry appears.
		for (JournalMatadataBean journalMatadataBean : jList) {
			if (!journalMatadataBean.isIsopen_access()) {
				getSupportMenuInflater().inflate(R.menu.authentication_menu,
						menu);
				break;
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@SuppressLint("CommitTransaction")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menu_about_us:
			Intent intent;
			// The about screen needs a current journal, so the first listed journal is used; this
			// expects the list to have at least one entry.
			SpringerApplication.getInstance().setCurrentJournal(
					mMultijournalList.get(0));

			intent = new Intent(getApplicationContext(), AboutUsActivity.class);
			// The extra tells the about screen it was opened from the multi-journal list.
			intent.putExtra("isLaunchfromMulti", true);
			startActivity(intent);
			return true;
		case R.id.menu_auth:
			// Large tablets show login as a dialog fragment over this screen; other devices open a
			// full LoginActivity.
			if (UIUtils.isHoneycombLargeTablet(this)) {
				LoginAuthTabletDialogFragment loginFragment = LoginAuthTabletDialogFragment
						.getInstance(null);
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				loginFragment.show(ft, "LoginAuthTabletDialogFragment", true);
			} else {
				Intent loginactivityIntent = new Intent(this,
						LoginActivity.class);
				startActivity(loginactivityIntent);
			}
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Keeps downloaded cover images in memory and on disk. RGB_565 uses two bytes per pixel
	 * instead of four and drops alpha, which halves bitmap memory for the list.
	 */
	public DisplayImageOptions getImageDisplayOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		return options;
	}
}
