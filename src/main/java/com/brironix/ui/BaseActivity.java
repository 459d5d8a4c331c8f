package com.brironix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.brironix.JARO.R;
import com.brironix.ui.phone.LoginActivity;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import springer.journal.async.JournalContentService;
import springer.journal.beans.AboutUsInfoBean;
import springer.journal.beans.AppMetadataBean;
import springer.journal.beans.ErrorInfoBean;
import springer.journal.beans.JournalMatadataBean;
import springer.journal.beans.MainBean;
import springer.journal.beans.VideoInfo;
import springer.journal.beans.VolumeContentBean;
import springer.journal.url_generator.beans.MetaDataUrlCreatorBean;
import springer.journal.utils.UIUtils;
import springer.journal.utils.UtilsFunctions;
import springer.journal.view.SearchEditText;

/**
 * Base of every screen with the action bar: keeps the current journal and app metadata, receives
 * the journal content for the current journal, runs the common top search box and the menu items
 * no screen handles itself, shows error dialogs for its fragments and reports what the PDF reader
 * and the video player were used for when they return.
 */
public abstract class BaseActivity extends SherlockFragmentActivity implements BaseFragment.DialogListener,
		View.OnClickListener, TextView.OnEditorActionListener, MessageDialogFragment.OnDialogButtonClickListener {

	private static final String ERROR_DIALOG_TAG = "error_dialog";

	// Dialog id of an error after which the screen closes
	private static final String ERROR_CLOSE_DIALOG_TAG = "error_close_dialog";

	// Request codes UtilsFunctions uses for the PDF reader and the video player
	private static final int REQUEST_PDF_READER = 1330;

	private static final int REQUEST_VIDEO_PLAYER = 1334;

	protected JournalMatadataBean sCurrentJournal = null;

	protected AppMetadataBean sAppMetadataBean = null;

	protected AboutUsInfoBean sAboutUsInfoBean = null;

	// How long the screen was visible, in milliseconds, set in onStop
	protected long mActivityVisibleTime = 0;

	private long mStartTime = 0;

	private String mLastOpenedPdfDoi = null;

	private VideoInfo mLastOpenedVideo = null;

	private long mOpenedTime = 0;

	private View mSearchLayout = null;

	private SearchEditText mEditSearch = null;

	private LocalBroadcastManager mManager = null;

	private BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String journalId = intent.getStringExtra(JournalContentService.KEY_JOURNAL_ID);
			// Replies for another journal are not for this screen.
			if (sCurrentJournal == null || !sCurrentJournal.getJournalID().equals(journalId)) {
				return;
			}
			MainBean bean = (MainBean) intent.getParcelableExtra(JournalContentService.KEY_JCONTENT);
			if (bean instanceof VolumeContentBean) {
				onReceiveJournalContent(journalId, (VolumeContentBean) bean);
			} else if (bean instanceof ErrorInfoBean) {
				showErrorDialog((((ErrorInfoBean) bean).ERROR == ErrorInfoBean.NETWORK_FAILED) ? R.string.network_failed
						: R.string.springer_api_failed, false);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sCurrentJournal = SpringerApplication.getInstance().getCurrentJournal();
		sAppMetadataBean = SpringerApplication.getInstance().getAppMatadataBean();
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mManager = LocalBroadcastManager.getInstance(getApplicationContext());
	}

	/**
	 * Binds the top search box, where the layout has one; fragments that run their own search
	 * replace these listeners.
	 */
	protected void initCommonViews() {
		mSearchLayout = findViewById(R.id.top_search_box);
		mEditSearch = (SearchEditText) findViewById(R.id.search_edit_text_cont);
		if (mEditSearch != null) {
			mEditSearch.setOnEditorActionListener(this);
		}
		View button = findViewById(R.id.btnDone);
		if (button != null) {
			button.setOnClickListener(this);
		}
		button = findViewById(R.id.btnAdvSearch);
		if (button != null) {
			button.setOnClickListener(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mStartTime = System.currentTimeMillis();
		FlurryAgent.onStartSession(this, sAppMetadataBean.getFlurryId());
	}

	@Override
	protected void onResume() {
		super.onResume();
		mManager.registerReceiver(mContentReceiver, new IntentFilter("com.brironix.action_jContent"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		mManager.unregisterReceiver(mContentReceiver);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mActivityVisibleTime = System.currentTimeMillis() - mStartTime;
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Stores the content of the current journal; screens that show it override this and call
	 * super first.
	 */
	protected void onReceiveJournalContent(String journalId, VolumeContentBean contentBean) {
		SpringerApplication.getInstance().setJournalContent(journalId, contentBean);
	}

	public AboutUsInfoBean getAboutUsInfoBean() {
		return sAboutUsInfoBean;
	}

	public void setLastOpenedPdfDoi(String doi) {
		mLastOpenedPdfDoi = doi;
		mOpenedTime = System.currentTimeMillis();
	}

	public void setLastOpenedVideo(VideoInfo videoInfo) {
		mLastOpenedVideo = videoInfo;
		mOpenedTime = System.currentTimeMillis();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		long openedFor = System.currentTimeMillis() - mOpenedTime;
		if (requestCode == REQUEST_PDF_READER && mLastOpenedPdfDoi != null) {
			UtilsFunctions.startPdfReadEventReporterThread(mLastOpenedPdfDoi, openedFor);
		} else if (requestCode == REQUEST_VIDEO_PLAYER && mLastOpenedVideo != null
				&& mLastOpenedVideo.getVideoStatus() != VideoInfo.VideoStatus.DOWNLOAD) {
			// Only a downloaded video is marked seen; a streamed one (still DOWNLOAD) has no row to mark.
			UtilsFunctions.startVideoReadEventReporterThread(mLastOpenedVideo, openedFor);
		}
	}

	@Override
	public void showErrorDialog(int resourceId, boolean closeActivity) {
		String tag = closeActivity ? ERROR_CLOSE_DIALOG_TAG : ERROR_DIALOG_TAG;
		// One error dialog at a time, as with the fragments' alerts
		if (getSupportFragmentManager().findFragmentByTag(tag) == null) {
			new MessageDialogFragment.Builder(this, tag).setDialogMode(MessageDialogFragment.DialogMode.SINGLE_BUTTON_DIALOG)
					.setDialogTitle(R.string.app_name).setDialogMessage(resourceId)
					.setPositiveButton(R.string.btn_close).build().show(getSupportFragmentManager(), tag);
		}
	}

	@Override
	public boolean onDialogButtonClick(String dialogId, Bundle bundle, MessageDialogFragment.ButtonType type) {
		if (ERROR_CLOSE_DIALOG_TAG.equals(dialogId)) {
			finish();
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			// The custom exit animation runs only before Honeycomb, as in LoginActivity.
			if (!UIUtils.isHoneycomb()) {
				overridePendingTransition(R.anim.home_enter, R.anim.home_exit);
			}
			return true;
		case R.id.menu_search:
			if (mSearchLayout != null) {
				if (mSearchLayout.getVisibility() == View.VISIBLE) {
					mSearchLayout.setVisibility(View.GONE);
				} else {
					mSearchLayout.setVisibility(View.VISIBLE);
					mEditSearch.requestFocus();
				}
			}
			return true;
		case R.id.menu_download:
			// Opening My Items counts every download as seen.
			UtilsFunctions.resetDownloadCount(this);
			startActivity(new Intent(this, UIUtils.isHoneycombLargeTablet(this) ? com.brironix.ui.tablet.MyItemActivity.class
					: com.brironix.ui.phone.MyItemActivity.class));
			return true;
		case R.id.menu_about_us:
			startActivity(new Intent(this, AboutUsActivity.class));
			return true;
		case R.id.menu_auth:
			if (UIUtils.isHoneycombLargeTablet(this)) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				LoginAuthTabletDialogFragment.getInstance(null).show(ft, LoginAuthTabletDialogFragment.TAG, true);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDone:
			performSearch();
			break;
		case R.id.btnAdvSearch:
			hideKeyboard();
			Intent intent = new Intent(this, UIUtils.getAdvanceSearchActivityClass(this));
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			performSearch();
		}
		return false;
	}

	/**
	 * A basic search for the text of the top search box, shown on the search result screen; blank
	 * text starts nothing.
	 */
	private void performSearch() {
		final String searchString = mEditSearch.getText().toString().trim();
		if (searchString.length() > 0) {
			hideKeyboard();
			Map<String, String> qAttributes = new HashMap<String, String>();
			// The keyword is URL-encoded because it goes into the query as it is.
			qAttributes.put("empty", Uri.encode(searchString));
			qAttributes.put("sort", "date");
			Bundle bundle = new Bundle();
			bundle.putParcelable("search_info", new MetaDataUrlCreatorBean().setqConstants(qAttributes));
			Intent intent = new Intent(this, SearchResultActivity.class);
			intent.putExtra("bundle", bundle);
			intent.putExtra("search_type", "basic_search");
			intent.putExtra("search_keyword", searchString);
			startActivity(intent);
		}
	}

	private void hideKeyboard() {
		if (mEditSearch != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					mEditSearch.getWindowToken(), 0);
		}
	}
}
