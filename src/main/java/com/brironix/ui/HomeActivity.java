package com.brironix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.brironix.JARO.R;
import com.brironix.ui.phone.IssueDetailActivity;
import com.brironix.ui.phone.OnlineFirstArticleActivity;

import java.text.ParseException;

import springer.journal.adapter.VolIssueAdapter;
import springer.journal.async.JournalContentService;
import springer.journal.beans.IssueBean;
import springer.journal.beans.TopicalCollectionBean;
import springer.journal.beans.VolumeBean;
import springer.journal.beans.VolumeContentBean;
import springer.journal.utils.GA_EventPoster;
import springer.journal.utils.UIUtils;
import springer.journal.utils.UtilsFunctions;

/**
 * Home screen of the current journal: its latest, recent and downloaded articles, and its online
 * first articles, topical collections, volumes and issues, loaded by JournalContentService unless
 * they are cached. A picked issue, collection or the online-first list opens the issue screens, on
 * large tablets the journal content browser.
 */
public class HomeActivity extends BaseActivity implements BgTaskCompleteListener,
		ExpandableListView.OnChildClickListener {

	private static final long ONE_WEEK = 7L * 24 * 60 * 60 * 1000;

	private OnJournalContentReceivedListener mContentReceivedListener = null;

	private ExpandableListView mVolIssueList = null;

	/**
	 * Told once the journal content has arrived from the service.
	 */
	public static interface OnJournalContentReceivedListener {
		void onReceiveJournalContent(VolumeContentBean volumeContentBean);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With a single journal the home screen is the first screen, so there is nothing to go up to.
		if (getIntent().getBooleanExtra("isSingleJournal", false)) {
			getSupportActionBar().setHomeButtonEnabled(false);
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		}
		setTitle(sCurrentJournal.getJournalName());
		setContentView(R.layout.activity_home_layout);
		initCommonViews();
		mVolIssueList = (ExpandableListView) findViewById(R.id.vol_issue_list);
		mVolIssueList.setOnChildClickListener(this);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.home_latest_container, HomeLatestFragment.init())
					.add(R.id.home_recent_container, new HomeRecentFragment())
					.add(R.id.home_download_container, HomeDownloadListFragment.getInstance()).commit();
			showFreeAccessAlert();
		}
		VolumeContentBean contentBean = SpringerApplication.getInstance().getJournalContent();
		if (contentBean == null) {
			Intent intent = new Intent(getApplicationContext(), JournalContentService.class);
			intent.putExtra(JournalContentService.KEY_JOURNAL_ID, sCurrentJournal.getJournalID());
			startService(intent);
		} else {
			mVolIssueList.setAdapter(new VolIssueAdapter(contentBean, this));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		GA_EventPoster.sendView("Home");
	}

	@Override
	protected void onReceiveJournalContent(String journalId, VolumeContentBean contentBean) {
		super.onReceiveJournalContent(journalId, contentBean);
		mVolIssueList.setAdapter(new VolIssueAdapter(contentBean, this));
		if (mContentReceivedListener != null) {
			mContentReceivedListener.onReceiveJournalContent(contentBean);
		}
	}

	public void setContentReceivedListener(OnJournalContentReceivedListener listener) {
		mContentReceivedListener = listener;
	}

	/**
	 * The total of the latest articles is shown once their request has finished with a count.
	 */
	@Override
	public void taskComplete() {
		TextView total = (TextView) findViewById(R.id.txtTotalArticle);
		if (total.length() > 0) {
			findViewById(R.id.total_article_layout).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		VolIssueAdapter adapter = (VolIssueAdapter) parent.getExpandableListAdapter();
		Bundle issueBundle = getIssueBundle(this, adapter.getGroup(groupPosition), adapter.getChild(groupPosition, childPosition));
		Class<?> screen = IssueDetailActivity.class;
		if (UIUtils.isHoneycombLargeTablet(this)) {
			screen = JournalContentActivity.class;
		} else if (issueBundle.getBoolean("isOnlineFirst")) {
			screen = OnlineFirstArticleActivity.class;
		}
		Intent intent = new Intent(this, screen);
		intent.putExtra("data", issueBundle);
		startActivity(intent);
		return true;
	}

	/**
	 * The issue bundle IssueInfoFragment and IssueArticlesFragment read, for a child of the volume
	 * and issue list: an issue of a volume, a topical collection, or the online-first articles.
	 */
	static Bundle getIssueBundle(Context context, Object group, Object child) {
		VolumeContentBean contentBean = SpringerApplication.getInstance().getJournalContent();
		Bundle bundle = new Bundle();
		bundle.putString("print_issn", contentBean.getmPrintIssn());
		bundle.putString("electronic_issn", contentBean.getElectronicIssn());
		bundle.putString("journal_id", contentBean.getmJournalId());
		bundle.putString("sort_type", "date");
		if (child instanceof IssueBean) {
			IssueBean issueBean = (IssueBean) child;
			bundle.putString("title", issueBean.getTitle());
			bundle.putString("volume_id", ((VolumeBean) group).getStartId());
			bundle.putString("issue_id", issueBean.getStartId());
			bundle.putString("issue_type", issueBean.getIssueType());
			bundle.putString("month", issueBean.getMonth());
			bundle.putString("year", issueBean.getYear());
			bundle.putString("start_page", issueBean.getStartPage());
			bundle.putString("end_page", issueBean.getEndPage());
		} else if (child instanceof TopicalCollectionBean) {
			bundle.putString("title", ((TopicalCollectionBean) child).getTitle());
			bundle.putString("topicalcollection", ((TopicalCollectionBean) child).getTitle());
		} else {
			bundle.putString("title", context.getString(R.string.label_online_first));
			bundle.putBoolean("isOnlineFirst", true);
		}
		return bundle;
	}

	/**
	 * For a journal that is not open access while the app gives free access: the first warning on
	 * the first start, a reminder in the last week, and once free access has ended, while no
	 * registration is valid, the notice that downloads need one.
	 */
	private void showFreeAccessAlert() {
		if (!sAppMetadataBean.isIsfree_access() || sCurrentJournal.isIsopen_access()) {
			return;
		}
		String alert = null;
		try {
			if (!UtilsFunctions.isCorrectDate()) {
				if (UtilsFunctions.isLoginExpired(this)) {
					alert = sAppMetadataBean.getAccessalertExpiration();
				}
			} else if (UtilsFunctions.doFirstTimeLogin(this)) {
				alert = sAppMetadataBean.getFreeAccessFirstWorning() + "\n" + sAppMetadataBean.getFreeAccessExpiryDate();
			} else if (!UtilsFunctions.isCorrectDate(UtilsFunctions.getSavedSearchDate(System.currentTimeMillis() + ONE_WEEK))) {
				alert = sAppMetadataBean.getAccessalertOneWeekLeft();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (alert != null) {
			new MessageDialogFragment.Builder(this, "free_access_alert").setDialogMode(MessageDialogFragment.DialogMode.SINGLE_BUTTON_DIALOG)
					.setDialogTitle(R.string.app_name).setDialogMessage(alert).setPositiveButton(R.string.btn_close).build()
					.show(getSupportFragmentManager(), "free_access_alert");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.download_menu_item, menu);
		getSupportMenuInflater().inflate(R.menu.about_us_menu, menu);
		if (!sCurrentJournal.isIsopen_access()) {
			getSupportMenuInflater().inflate(R.menu.authentication_menu, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}
}
