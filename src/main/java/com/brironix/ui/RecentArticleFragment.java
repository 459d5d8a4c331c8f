package com.brironix.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.brironix.JARO.R;
import com.brironix.ui.phone.ArticalDetailActivity;

import java.util.List;

import springer.journal.adapter.SearchListAdapter;
import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.SearchResultMetaBean;
import springer.journal.utils.ActionConstants;
import springer.journal.utils.RecentArticleListManager;
import springer.journal.utils.UIUtils;

/**
 * Shows the recent article list and, when the activity holds a detail pane, the selected article
 * beside it. The list is restored from the saved state when present, otherwise read from the
 * launching intent.
 */
public class RecentArticleFragment extends BaseFragment implements AdapterView.OnItemClickListener, ActionConstants {

	private ImageButton mBtnArticleNext = null;
	private ImageButton mBtnArticlePrevious = null;
	private ListView mListView = null;

	private SearchResultMetaBean mSearchResultMetaBean = null;
	private SearchListAdapter mSearchListAdapter = null;
	private int mCurrentArticalIndex = 0;

	private DBRecentArticleLoader mRecentArticleLoader = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On a restart the list comes from onSaveInstanceState under "data"; on a fresh start the
		// intent must carry a "data" bundle with "search_result", or this throws.
		if (savedInstanceState != null) {
			// The fragment has been restarted
			mSearchResultMetaBean = (SearchResultMetaBean) savedInstanceState.getParcelable("data");
		} else {
			// Initialize a new Fragment.
			mSearchResultMetaBean = (SearchResultMetaBean) sActivityInstance.getIntent().getBundleExtra("data")
					.getParcelable("search_result");
		}

		// receiver for recent article updates
		IntentFilter intentFilterRefer = new IntentFilter("com.brironix.recent_article_update_notifier");
		// One receiver serves all four actions and is removed only in onDestroy, so updates keep
		// arriving while the fragment is stopped but still alive.
		mManager.registerReceiver(reciever, intentFilterRefer);

		//this broadcast has been send on download complete
		IntentFilter intentFilterComp = new IntentFilter("com.brironix.download_complete_notifier");
		mManager.registerReceiver(reciever, intentFilterComp);

		//notification when a download starts
		IntentFilter intentFilterInit = new IntentFilter("com.brironix.download_start_notifier");
		mManager.registerReceiver(reciever, intentFilterInit);

		//notification when pdf deleted
		IntentFilter intentFilterDel = new IntentFilter("com.brironix.pdf_delete_notifier");
		mManager.registerReceiver(reciever, intentFilterDel);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recent_layout, null);
	}

	/**
	 * Indicates the existence of a two-pane layout, which is referred when a
	 * user clicks an article item from {@link ListView}
	 * 
	 * @return
	 */
	private boolean isDualPane() {
		return sActivityInstance.findViewById(R.id.artical_detail_view) != null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The layout must contain a ListView with the platform list id, or this throws.
		mListView = (ListView) getView().findViewById(android.R.id.list);
		mListView.setItemsCanFocus(true);
		mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		mListView.setOnItemClickListener(this);

		mSearchListAdapter = new SearchListAdapter(mSearchResultMetaBean.getArticleMetaBeanList(), sActivityInstance);

		mListView.setAdapter(mSearchListAdapter);
		// mCurrentArticalIndex is 0 here, so the first row is checked before any dual-pane
		// selection is applied.
		mListView.setSelection(mCurrentArticalIndex);
		mListView.setItemChecked(mCurrentArticalIndex, true);

		if (isDualPane()) {
			// Initializes two-pane view.
			initArticalDetailViews();
			// The intent's "selected_index" defaults to 0 and is not range-checked; an index past
			// the list end throws in showArticalDetail.
			int mSelectedIndex = sActivityInstance.getIntent().getBundleExtra("data")
					.getInt("selected_index", 0);
			showArticalDetail(true, mSelectedIndex);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a pending or running load is cancelled and cleared; a finished loader has cleared itself.
		if (mRecentArticleLoader != null) {
			AsyncTask.Status status = mRecentArticleLoader.getStatus();
			if (status.equals(AsyncTask.Status.RUNNING) || status.equals(AsyncTask.Status.PENDING)) {
				mRecentArticleLoader.cancel(true);
				mRecentArticleLoader = null;
			}
		}
		// Matches the registrations in onCreate.
		mManager.unregisterReceiver(reciever);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the whole list, including any rows replaced by the background load, so a restart
		// shows the same data.
		outState.putParcelable("data", mSearchResultMetaBean);
	}

	/**
	 * Initializes two-pane view, where user clicks on left {@link ListView} and
	 * the corresponding detail shows on right screen.
	 */
	private void initArticalDetailViews() {
		// These buttons belong to the activity's detail pane; this runs only when isDualPane is
		// true, so null is not expected here.
		mBtnArticleNext = (ImageButton) sActivityInstance.findViewById(R.id.btn_article_next);
		mBtnArticlePrevious = (ImageButton) sActivityInstance.findViewById(R.id.btn_article_previous);

		mBtnArticleNext.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// No bounds check here; the button is disabled at the last row so the index stays
				// within the list.
				int newIndex = mCurrentArticalIndex + 1;

				// Tablets update the existing detail fragment in place; other devices replace it
				// with a sliding animation in the chosen direction.
				if (UIUtils.isHoneycombLargeTablet(sActivityInstance)) {
					// Reloads list view focus item for tablets 
					showArticalDetail(false, newIndex);
				} else {
					// for phone and low resolution large screen devices.
					showArticalDetail(newIndex, true);
				}
				// Both overloads assign the new index to mCurrentArticalIndex.
				mListView.smoothScrollToPosition(mCurrentArticalIndex);
				mListView.setItemChecked(mCurrentArticalIndex, true);
			}
		});

		mBtnArticlePrevious.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is disabled at row 0, which keeps this from becoming -1.
				int newIndex = mCurrentArticalIndex - 1;
				if (UIUtils.isHoneycombLargeTablet(sActivityInstance)) {
					// Reloads list view focus item for tablets
					showArticalDetail(false, newIndex);
				} else {
					// for phone and low resolution large screen devices.
					showArticalDetail(newIndex, false);
				}
				mListView.smoothScrollToPosition(mCurrentArticalIndex);
				mListView.setItemChecked(mCurrentArticalIndex, true);
			}
		});

	}

	/**
	 * Shows article detail for phone and low resolution devices.
	 * 
	 * @param selectedIndex
	 *            Index of the selected article
	 * @param forward
	 *            direction of sliding animation
	 */
	private void showArticalDetail(int selectedIndex, boolean forward) {
		// Sets the index before the button states, as the tablet overload does.
		this.mCurrentArticalIndex = selectedIndex;
		mBtnArticlePrevious.setEnabled(mCurrentArticalIndex != 0);
		mBtnArticleNext.setEnabled(mCurrentArticalIndex != (mSearchResultMetaBean.getArticleMetaBeanList().size() - 1));

		ArticleMetadataBean metadataBean = mSearchResultMetaBean.getArticleMetaBeanList().get(
				selectedIndex);

		// The new detail replaces the old one in the detail pane.
		if (isDualPane()) {
			FragmentManager fm = sActivityInstance.getSupportFragmentManager();
			ArticalDetailFragment mPagerFragment = ArticalDetailFragment.init(metadataBean);
			FragmentTransaction transaction = fm.beginTransaction();
			// Forward slides the new detail in from the right and the old one out to the left;
			// backward does the reverse.
			transaction.setCustomAnimations((forward) ? R.anim.slide_in_right : android.R.anim.slide_in_left,
					(forward) ? R.anim.slide_out_left : android.R.anim.slide_out_right);
			transaction.replace(R.id.artical_detail_view, mPagerFragment, "article_detail").commit();
		}
	}

	/**
	 * Shows article detail for two-pane mode in honeycomb large tablets.
	 * 
	 * @param isRecreate
	 *            not used
	 * @param selectedIndex
	 *            Index of the selected article
	 */
	private void showArticalDetail(boolean isRecreate, int selectedIndex) {
		// Sets the index before the button states, so they match the new row: with 5 articles,
		// index 4 disables Next and index 0 disables Previous.
		this.mCurrentArticalIndex = selectedIndex;
		mBtnArticlePrevious.setEnabled(mCurrentArticalIndex != 0);
		mBtnArticleNext.setEnabled(mCurrentArticalIndex != (mSearchResultMetaBean.getArticleMetaBeanList().size() - 1));

		ArticleMetadataBean metadataBean = mSearchResultMetaBean.getArticleMetaBeanList().get(
				selectedIndex);

		if (UIUtils.isHoneycombLargeTablet(sActivityInstance)) {
			mListView.smoothScrollToPosition(mCurrentArticalIndex);
			mListView.setItemChecked(mCurrentArticalIndex, true);
			FragmentManager fm = sActivityInstance.getSupportFragmentManager();
			ArticalDetailFragment mPagerFragment = (ArticalDetailFragment) fm
					.findFragmentByTag("article_detail");
			// Reuses the tagged detail fragment when present instead of a new transaction,
			// avoiding a replace on every step.
			if (mPagerFragment != null) {
				mPagerFragment.refreshArticle(metadataBean);
			} else {
				ArticalDetailFragment articalDetailFragment = ArticalDetailFragment.init(metadataBean);
				fm.beginTransaction()
						.replace(R.id.artical_detail_view, articalDetailFragment, "article_detail")
						.commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isDualPane()) {
			// Clicking the row already shown does nothing in dual-pane mode.
			if (mCurrentArticalIndex != position) {

				// Show artical details in pager for honeycomb large tablet
				showArticalDetail(true, position);
			}
		} else {

			// Start a new activity to show article detail
			Intent intent = new Intent(sActivityInstance, ArticalDetailActivity.class);
			// The detail activity gets the full list plus the index, so it can page through the
			// same articles.
			intent.putExtra("search_result", mSearchResultMetaBean);
			intent.putExtra("selected_index", position);
			sActivityInstance.startActivity(intent);
		}
	}

	/**
	 * Loads recent article list from db in background.
	 */
	protected void getRecentArticles() {
		// At most one loader at a time; repeat calls do nothing while it is loading.
		if (mRecentArticleLoader == null) {
			mRecentArticleLoader = new DBRecentArticleLoader();
			mRecentArticleLoader.execute();
		}
	}

	/**
	 * 
	 * Asynchronous task to load recent article list from Database
	 *
	 */
	class DBRecentArticleLoader extends AsyncTask<Void, Void, List<ArticleMetadataBean>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected List<ArticleMetadataBean> doInBackground(Void... params) {
			RecentArticleListManager manager = RecentArticleListManager.getInstance();
			return manager.getRecentArticleList(sActivityInstance.getApplicationContext());
		}

		@Override
		protected void onPostExecute(List<ArticleMetadataBean> result) {
			super.onPostExecute(result);
			mRecentArticleLoader = null;
			// A null or empty result keeps the current list instead of clearing it.
			if (result != null && result.size() > 0) {
				mSearchResultMetaBean.setArticalMetaBeanList(result);
				mSearchListAdapter.setArticleMetadataBeanList(result);
				mSearchListAdapter.notifyDataSetChanged();
			}
			// Runs for every result, so the dialog shown in onPreExecute is always hidden.
			hideProgressDialog();
		}
	}

	/**
	 * article receiver for status change
	 */
	private BroadcastReceiver reciever = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String doi = intent.getStringExtra("doi");
			String intentAction = intent.getAction();
			
			// A recent-list update reloads the list from RecentArticleListManager; download and delete
			// actions set the DOI's status. The status mapping is keyed by DOI, so it is shared across lists.
			if (intentAction.equalsIgnoreCase("com.brironix.recent_article_update_notifier")) {
				getRecentArticles();
			} else {
				if (intentAction.equalsIgnoreCase("com.brironix.download_start_notifier")) {
					ArticleMetadataBean.setDoiMapping(doi, ArticleMetadataBean.ArticleStatus.DOWNLOADING);
				} else if (intentAction.equalsIgnoreCase("com.brironix.pdf_delete_notifier")) {
					ArticleMetadataBean.setDoiMapping(doi, ArticleMetadataBean.ArticleStatus.DOWNLOAD);
				} else if (intentAction.equalsIgnoreCase("com.brironix.download_complete_notifier")) {
					// A missing "isSuccess" counts as failure and puts the article back to the
					// download state.
					if (intent.getBooleanExtra("isSuccess", false)) {
						ArticleMetadataBean.setDoiMapping(doi, ArticleMetadataBean.ArticleStatus.VIEW_ARTICLE);
					} else {
						ArticleMetadataBean.setDoiMapping(doi, ArticleMetadataBean.ArticleStatus.DOWNLOAD);
					}
				}
			}
			// The list is redrawn for every received action, including ignored ones; the adapter
			// is null until onActivityCreated.
			if (mSearchListAdapter != null) {
				mSearchListAdapter.notifyDataSetChanged();
			}
		};
	};
}
