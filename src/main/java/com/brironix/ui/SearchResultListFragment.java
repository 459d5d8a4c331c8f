/*
 * Shows article search results in a list that grows page by page, with an optional search box
 * above it and, on dual-pane layouts, a detail pane with previous and next buttons. Results arrive
 * either ready in the launching intent or saved state, or from a SearchAsyncTask driven by a
 * MetaDataUrlCreatorBean, whose query attributes and start value the sort spinner, the load-more
 * listener and the search box rewrite before each request. Each new request goes through
 * startSearchAsyncSearch, which also starts a second task for a shortened author name when the
 * query holds one, and shows that hit count under the list. mArticleList is the single list that
 * the adapter, the detail pane, saved state and outgoing intents all read, and setArticleList
 * appends to it, so a fresh search clears it first. Download broadcasts update a per-DOI status on
 * ArticleMetadataBean and redraw the rows.
 */
package com.brironix.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.brironix.JARO.R;
import com.brironix.ui.ListDialogFragment.PopupItemClickListener;
import com.brironix.ui.phone.ArticalDetailActivity;
import com.brironix.ui.tablet.AdvanceSearchActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import springer.journal.adapter.SearchListAdapter;
import springer.journal.async.AsyncListener;
import springer.journal.async.SearchAsyncTask;
import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.ArticleMetadataBean.ArticleStatus;
import springer.journal.beans.ErrorInfoBean;
import springer.journal.beans.SaveSearchMetabean;
import springer.journal.beans.SearchResultMetaBean;
import springer.journal.parsers.Parser.ParserType;
import springer.journal.url_generator.beans.MetaDataUrlCreatorBean;
import springer.journal.utils.ActionConstants;
import springer.journal.utils.UIUtils;
import springer.journal.utils.UtilsFunctions;
import springer.journal.view.LoadMoreListView;
import springer.journal.view.LoadMoreListView.OnLoadMoreListener;
import springer.journal.view.SearchEditText;
import springer.journal.view.TypeFaceButton;

public class SearchResultListFragment extends BaseFragment implements OnItemClickListener,
		OnClickListener, OnItemSelectedListener, OnEditorActionListener,ActionConstants, PopupItemClickListener

{

	protected static final String TAG = "SearchResultActivity";
	/**
	 * Created once in onCreate as an ArrayList and never reassigned, so the adapter and
	 * onSaveInstanceState can hold on to it while it is cleared and refilled.
	 */
	private List<ArticleMetadataBean> mArticleList = null;
	private Spinner mSpnSortBy = null;
	private LoadMoreListView mListView = null;
	private TextView mTxtTotalResult = null;
	private TextView mTxtResultString = null;
	private TextView mTxtResultForString = null;
	private TextView mTxtKeywordString = null;
	private TextView mTxtNoResult = null;
	private TextView mTxtSuggestedAuthorResult = null;
	private View mSearchLayout = null;
	private ViewGroup mSpinnerLayout = null;
	private ViewGroup mResultStringView = null;
	private SearchEditText mEditSearch = null;
	private TypeFaceButton mBtnDone = null;
	private TypeFaceButton mBtnAdvance = null;
	private ImageButton mBtnSaveSearchOption = null;
	private ImageButton mBtnArticleNext = null;
	private ImageButton mBtnArticlePrevious = null;
	private SearchListAdapter mSearchListAdapter = null;
	/**
	 * Request description for the main search; its query attributes, q, start and page values are
	 * changed in place before each request is started.
	 */
	private MetaDataUrlCreatorBean mDataUrlCreatorBean = null;
	/**
	 * Derived from the main bean in hitForAuthorSuggestion, with the author name reduced to
	 * surname plus initial.
	 */
	private MetaDataUrlCreatorBean mSuggestDataUrlCreatorBean = null;

	/**
	 * The running main search task, cancelled when a newer search starts or the fragment is
	 * destroyed.
	 */
	private SearchAsyncTask mSearchAsyncTask = null;
	private SearchAsyncTask mOtherAuthorSuggestionAsync = null;
	/**
	 * True while no rows are shown; the main listener's onPreExecute shows the progress dialog
	 * only then, so load-more requests do not block the screen.
	 */
	private boolean mIsListBlank = true;
	/**
	 * The first onItemSelected call after setup only sets this flag, so the spinner's own initial
	 * selection does not start a second search next to the first one.
	 */
	private boolean mIsFirstSortBy = false;
	/**
	 * Chooses how a finished main search is used: true appends the rows, false replaces the list
	 * and total count.
	 */
	private boolean mIsLoadMoreSearch = false;
	private int mTotalResults = 0;
	/**
	 * Index of the article shown in the detail pane; the previous and next buttons move it and it
	 * is saved across recreation.
	 */
	private int mCurrentArticalIndex = 0;
	private String mSearchString = null;
	private String mSearchType = null;
	private String mSuggestedAuthorName = null;

	/**
	 * Read in onCreate and used in onActivityCreated; it must hold a "bundle" entry, because
	 * getBundle's result is used without a null check.
	 */
	private Bundle mIntentExtras = null;
	

	public static SearchResultListFragment init() {
		SearchResultListFragment fragment = new SearchResultListFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is rebuilt on configuration change; the list, index and total come back
		// through the keys written in onSaveInstanceState.
		this.setRetainInstance(false);

		if (mArticleList == null) {
			mArticleList = new ArrayList<ArticleMetadataBean>();
		}

		// Only the extras are kept here; the views they feed do not exist until onActivityCreated.
		final Intent intent = sActivityInstance.getIntent();
		mIntentExtras = intent.getExtras();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final View view = getView();

		/** Get all views **/

		mSpnSortBy = (Spinner) view.findViewById(R.id.spinner1);
		// The list is the built-in list id and the empty text the built-in empty id; the empty
		// text is still toggled by hand in showNoResultText.
		mListView = (LoadMoreListView) view.findViewById(android.R.id.list);
		mTxtResultString = (TextView) view.findViewById(R.id.results_for);
		mTxtResultForString = (TextView) view.findViewById(R.id.for_string);
		mTxtTotalResult = (TextView) view.findViewById(R.id.totalResults);
		mTxtKeywordString = (TextView) view.findViewById(R.id.search_keyword);
		mTxtNoResult = (TextView) view.findViewById(android.R.id.empty);
		mTxtSuggestedAuthorResult = (TextView) view
				.findViewById(R.id.suggested_author_result);

		/** Get Search view **/

		mSearchLayout = sActivityInstance.findViewById(R.id.top_search_box);
		// The search box and its buttons come from the activity's layout, not from this fragment's
		// view.
		mBtnDone = (TypeFaceButton) sActivityInstance.findViewById(R.id.btnDone);
		mBtnAdvance = (TypeFaceButton) sActivityInstance.findViewById(R.id.btnAdvSearch);
		mEditSearch = (SearchEditText) sActivityInstance
				.findViewById(R.id.search_edit_text_cont);
		mSpinnerLayout = (ViewGroup) view.findViewById(R.id.spinner_layout);
		mResultStringView = (ViewGroup) view.findViewById(R.id.search_result_count_layout);
		mBtnSaveSearchOption = (ImageButton) view.findViewById(R.id.btnSavedSearch);
		// The save button starts disabled on a fresh search and is enabled once results arrive.
		mBtnSaveSearchOption.setOnClickListener(this);

		mEditSearch.setOnEditorActionListener(this);

		// Dual pane is detected by whether the activity has the detail container, so the next and
		// previous buttons are wired only in that layout.
		if (isDualPane()) {
			initArticalDetailViews();
		}

		/** set adapter for Sort By spinner*/

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				sActivityInstance, R.layout.adapter_sort_by_spinner_layout,android.R.id.text1, sActivityInstance
				.getResources().getStringArray(R.array.sort_by));

		arrayAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mSpnSortBy.setAdapter(arrayAdapter);

		/** set listerner on views **/
		mListView.setOnItemClickListener(this);
		mListView.setItemsCanFocus(true);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setOnLoadMoreListener(mOnLoadMoreListener);
		mSpnSortBy.setOnItemSelectedListener(this);
		mSpnSortBy.setEnabled(false);


		/** get Search query data **/
		final Bundle bundle = mIntentExtras.getBundle("bundle");

		mSearchType = mIntentExtras.getString("search_type");
		mDataUrlCreatorBean = (MetaDataUrlCreatorBean) bundle.getParcelable("search_info");
		/** set sort by value : date **/
		Map<String, String> qAttributes = mDataUrlCreatorBean.getqConstants();
		// New searches default to date order; a bean with no attribute map keeps its sort inside
		// q, which onItemSelected edits.
		if (qAttributes != null) {
			qAttributes.put("sort", "date");
		}
		mDataUrlCreatorBean.setqConstants(qAttributes);


		/** show search on top in case of search module **/

		mSearchString = sActivityInstance.getIntent().getStringExtra("search_keyword");

		// Only a basic keyword search shows and fills the top search box, with the cursor placed
		// after the text.
		if (mSearchType != null && mSearchType.equals("basic_search")) {
			mSearchLayout.setVisibility(View.VISIBLE);
			mEditSearch.setText(mSearchString == null ? "" : mSearchString);
			mEditSearch.setSelection(mEditSearch.getText().length());
			mBtnDone.setOnClickListener(this);
			mBtnAdvance.setOnClickListener(this);
		}

		// Lists opened from "show more" hide the sort and count bars; otherwise the spinner starts
		// at the passed sort option, position 0 being the date sort.
		boolean isShowMore=bundle.getBoolean("isShowMore", false);
		if(isShowMore){
			mSpinnerLayout.setVisibility(View.GONE);
			mResultStringView.setVisibility(View.GONE);
		}
		else{
			boolean isSortByDate=bundle.getBoolean("isSortByDate", false);

			if(isSortByDate){
				mSpnSortBy.setSelection(0);
			}
			else{
				mSpnSortBy.setSelection(0);
			}
		}

		/** take results passed in the intent or saved on orientation change **/
		int index = -1;
		// Results handed over in the intent come first; a saved instance state read below replaces
		// them, so after recreation the saved list and index win.
		SearchResultMetaBean searchResultMetaBean = mIntentExtras.getParcelable("search_result");
		List<ArticleMetadataBean> arrayList = null;
		if (searchResultMetaBean != null) {
			arrayList = searchResultMetaBean.getArticleMetaBeanList();
			index = sActivityInstance.getIntent().getIntExtra("selected_index",0);
			mTotalResults = searchResultMetaBean.getTotalResult();
		}

		if (savedInstanceState != null) {
			final ArrayList<ArticleMetadataBean> savedList = savedInstanceState
					.getParcelableArrayList("data");

			if (savedList != null) {
				arrayList = savedList;
				index = savedInstanceState.getInt("selected_Index", 0);
				mTotalResults = savedInstanceState.getInt("total_result");
			}
		}

		// With rows already in hand no request is made; an empty or missing list starts the first
		// server search instead.
		if (arrayList != null && arrayList.size() > 0) {
			mBtnSaveSearchOption.setEnabled(true);
			setArticleList(arrayList, index);
			// Scrolls the list so the item chosen on the previous screen is on view.
			mListView.setSelection(index);
			/** Set suggested auhor name results text **/
			String suggestedAuhorResults = mIntentExtras.getString("suggested_author_result");

			if (suggestedAuhorResults != null && suggestedAuhorResults.length() > 0) {
				mTxtSuggestedAuthorResult.setVisibility(View.VISIBLE);
				mTxtSuggestedAuthorResult.setText(suggestedAuhorResults);
			}
		} else {

			/** start first search from here **/
			mIsListBlank = true;
			// The first search replaces the list and shows the progress dialog, because the list
			// starts blank.
			mIsLoadMoreSearch = false;
			mBtnSaveSearchOption.setEnabled(false);
			startSearchAsyncSearch();
		}
		// The receiver stays registered until onDestroy unregisters it.
		registerReceivers();
	}

	/**
	 * Register receivers for broadcasting
	 */
	private void registerReceivers() {
		// One receiver serves all three actions and tells them apart by the intent action in
		// onReceive.
		final IntentFilter intentFilterComp = new IntentFilter("com.brironix.download_complete_notifier");
		mManager.registerReceiver(reciever, intentFilterComp);

		final IntentFilter intentFilterInit = new IntentFilter("com.brironix.download_start_notifier");
		mManager.registerReceiver(reciever, intentFilterInit);

		final IntentFilter intentFilterDel = new IntentFilter(
				"com.brironix.pdf_delete_notifier");
		mManager.registerReceiver(reciever, intentFilterDel);
	}

	/**
	 * create results string based on what user has searched
	 */
	private void createSearchResultString(boolean isNewSearch) {
		final Intent intent = sActivityInstance.getIntent();

		if (mSearchType != null) {

			if (mSearchType.equals("basic_search")) {
				// The keyword is shown in single quotes, so a search for cancer reads 'cancer'
				// next to the count.
				showResultFoundStringForKeyword("'" + mSearchString + "'",mTotalResults);
			} else if (mSearchType.equals("advance_basic_search")) {
				if (intent.getStringExtra("search_keyword") != null) {
					mSearchString = intent.getStringExtra("search_keyword");
				}
				showResultFoundStringForKeyword("'" + mSearchString + "'",mTotalResults);
				mBtnSaveSearchOption.setVisibility(View.GONE);
				/** if everything except keyword has been provided by user for search **/
			} else if (mSearchType.equals("advance_non_basic_search")) {
				// A search with no keyword shows only the count and its label, and only when the
				// count is not zero; the "for" text and keyword stay hidden.
				if (mTotalResults != 0) {
					mTxtTotalResult.setVisibility(View.VISIBLE);
					mTxtTotalResult.setText(Integer.toString(mTotalResults));
					mTxtResultString.setVisibility(View.VISIBLE);
					mTxtResultForString.setVisibility(View.GONE);
					mTxtKeywordString.setVisibility(View.GONE);
				}
			}

			mBtnSaveSearchOption.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Show result result that has been found for specified keyword
	 * @param keyword user has entered for searching articles
	 * @param totalResults total results found for given keyword
	 */
	private void showResultFoundStringForKeyword(final String keyword,
			final int totalResults) {
		mTxtTotalResult.setVisibility(View.VISIBLE);
		mTxtTotalResult.setText(Integer.toString(totalResults));
		mTxtResultString.setVisibility(View.VISIBLE);
		mTxtResultForString.setVisibility(View.VISIBLE);
		mTxtKeywordString.setVisibility(View.VISIBLE);
		mTxtKeywordString.setText(keyword);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the caller attaches the returned view.
		final View view = inflater.inflate(R.layout.fragment_search_result,
				null);
		return view;
	}


	private boolean isDualPane() {
		return sActivityInstance.findViewById(R.id.artical_detail_view) != null;
	}


	/**
	 * Wires the pane's next and previous buttons; both step mCurrentArticalIndex and keep the
	 * list's checked row in step with the pane.
	 */
	private void initArticalDetailViews() {

		final ImageButton nextButton = (ImageButton) sActivityInstance.findViewById(R.id.btn_article_next);
		final ImageButton previousButton = (ImageButton) sActivityInstance.findViewById(R.id.btn_article_previous);
		mBtnArticleNext = nextButton;
		mBtnArticlePrevious = previousButton;
		nextButton.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The index is raised before the detail is shown; the next button is disabled at
				// the last row, so it cannot run past the list.
				mCurrentArticalIndex++;
				if (UIUtils.isHoneycombLargeTablet(sActivityInstance)) {
					showArticalDetail(false, mCurrentArticalIndex);
				} else {
					showArticalDetail(mCurrentArticalIndex,true);
				}
				mListView.smoothScrollToPosition(mCurrentArticalIndex);
				mListView.setItemChecked(mCurrentArticalIndex, true);
				/** check for last position **/

				if (mCurrentArticalIndex == (mArticleList.size() - 1)) {

					/** at the last position scroll it a little away from the top **/

					if (UIUtils.isHoneycomb()) {
						// At the last row the list is scrolled to leave a 10 pixel offset from the
						// top where that call is available.
						mListView.smoothScrollToPositionFromTop(mCurrentArticalIndex,10);
					} else {
						mListView.smoothScrollToPosition(mCurrentArticalIndex);
					}

				}
			}
		});

		previousButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The previous button is disabled at index 0, so the index cannot go negative.
				mCurrentArticalIndex--;
				if (UIUtils.isHoneycombLargeTablet(sActivityInstance)) {
					showArticalDetail(false, mCurrentArticalIndex);
				} else {
					showArticalDetail(mCurrentArticalIndex, false);
				}
				mListView.smoothScrollToPosition(mCurrentArticalIndex);
				mListView.setItemChecked(mCurrentArticalIndex, true);
			}
		});
	}

	/**
	 * show artical detail in right pane
	 * @param index
	 * @param directionForward
	 */
	private void showArticalDetail(int index,boolean directionForward) {
		// Always puts in a new detail fragment, sliding in from the right when moving forward and
		// from the left when moving back; the button states are updated in every layout.
		mCurrentArticalIndex = index;
		// Previous is enabled for any index above 0 and next for any index below the last, e.g.
		// with 5 rows index 4 turns only next off.
		mBtnArticlePrevious.setEnabled(mCurrentArticalIndex != 0);
		mBtnArticleNext.setEnabled(mCurrentArticalIndex != (mArticleList
				.size() - 1));

		final ArticleMetadataBean articalMetaBean = mArticleList.get(index);
		if (UIUtils.isHoneycombLargeTablet(sActivityInstance)) {
			final FragmentManager fm = sActivityInstance
					.getSupportFragmentManager();

			final ArticalDetailFragment detailFragment = ArticalDetailFragment
					.init(articalMetaBean);

			FragmentTransaction tranasction=fm.beginTransaction();

			if(directionForward){
				tranasction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			else{
				tranasction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
			tranasction.replace(R.id.artical_detail_view,detailFragment, "article_detail"
					).commitAllowingStateLoss();
		}
	}

	/**
	 * Show article detail
	 * @param replace if true always put a new detail fragment in place
	 * @param index selected position
	 */
	private void showArticalDetail(boolean replace, int index) {
		// Reuses the existing detail fragment through refreshArticle unless replace is true or
		// none is found under the "article_detail" tag.
		mCurrentArticalIndex = index;
		mBtnArticlePrevious.setEnabled(mCurrentArticalIndex != 0);
		mBtnArticleNext.setEnabled(mCurrentArticalIndex != (mArticleList
				.size() - 1));
		final ArticleMetadataBean articalMetaBean = mArticleList.get(index);

		if (UIUtils.isHoneycombLargeTablet(sActivityInstance)) {
			final FragmentManager fm = sActivityInstance
					.getSupportFragmentManager();
			final ArticalDetailFragment detailFragment = (ArticalDetailFragment) fm
					.findFragmentByTag("article_detail");
			if (detailFragment == null || replace) {
				final ArticalDetailFragment newDetailFragment = ArticalDetailFragment
						.init(articalMetaBean);
				// commitAllowingStateLoss lets the swap go through even after the activity has
				// saved its state.
				fm.beginTransaction().replace(
						R.id.artical_detail_view,
						newDetailFragment, "article_detail")
						.commitAllowingStateLoss();
			} else {
				detailFragment.refreshArticle(articalMetaBean);
			}
		}
	}

	/**
	 * Takes over a new intent without recreating the fragment: ready results replace the list,
	 * otherwise the state is reset and a new date-sorted search starts.
	 */
	public void onNewIntentUpdate(final Intent intent) {
		mSearchType = intent.getStringExtra("search_type");
		mSpinnerLayout.setVisibility(View.VISIBLE);
		mResultStringView.setVisibility(View.VISIBLE);

		mSearchString = intent.getStringExtra("search_keyword");
		mEditSearch.setText(mSearchString == null ? "" : mSearchString);

		final SearchResultMetaBean searchResultMetaBean = intent.getParcelableExtra("search_result");
		final Bundle bundle = intent.getBundleExtra("bundle");
		mDataUrlCreatorBean = (MetaDataUrlCreatorBean) bundle.getParcelable("search_info");

		if (searchResultMetaBean != null) {
			// Cleared first because setArticleList appends to the shared list.
			mArticleList.clear();
			final List <ArticleMetadataBean> arrayList = searchResultMetaBean.getArticleMetaBeanList();
			mTotalResults = searchResultMetaBean.getTotalResult();
			final int index = intent.getIntExtra("selected_index",0);
			setArticleList(arrayList, index);
		} else {

			// Unlike onActivityCreated this path does not check for a missing attribute map before
			// setting the date sort.
			Map<String, String> qAttributes = mDataUrlCreatorBean.getqConstants();
			qAttributes.put("sort", "date");
			mDataUrlCreatorBean.setqConstants(qAttributes);
			mSearchLayout.setVisibility(View.VISIBLE);
			mSearchString = intent.getStringExtra("search_keyword");
			mSearchType = intent.getStringExtra("search_type");
			mIsLoadMoreSearch = false;
			mSpnSortBy.setEnabled(false);
			mBtnSaveSearchOption.setEnabled(false);
			showNoResultText(false);
			mIsListBlank = true;
			mArticleList.clear();
			if (isDualPane()) {
				// Both pane buttons stay off until new results arrive and setArticleList shows the
				// first article.
				mBtnArticlePrevious.setEnabled(false);
				mBtnArticleNext.setEnabled(false);
			}
			startSearchAsyncSearch();
			if (mSearchListAdapter != null) {
				mSearchListAdapter.notifyDataSetChanged();
			}
		}
	}


	/** Load more data listener **/
	private final OnLoadMoreListener mOnLoadMoreListener = new OnLoadMoreListener() {

		@Override
		public void onLoadMore() {
			Log.v(TAG,"loading more results");
			// The start value is one past the rows already loaded, e.g. with 20 rows s becomes
			// "21" and p is set to "10".
			int noOfItem = mArticleList.size() + 1;
			mDataUrlCreatorBean.setS(String.valueOf(noOfItem));
			mDataUrlCreatorBean.setP("10");
			mIsLoadMoreSearch = true;
			startSearchAsyncSearch();
		}
	};


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean val = false;
		switch (item.getItemId()) {
		case R.id.menu_search:
			// When the search box is shown, the search menu item hides it and reports the event
			// handled; otherwise the case falls through to the default handling.
			if (mSearchLayout.getVisibility() == View.VISIBLE) {
				mSearchLayout.setVisibility(View.GONE);
				val = true;
				break;
			}
			// hidden search box: let the default handling run
		default:
			val = super.onOptionsItemSelected(item);
			break;
		}

		return val;
	}

	/**
	 * start searching results from web server
	 */
	private void startSearchAsyncSearch() {
		// Loading is turned back on for each request; the result listener turns it off when a
		// reply is empty or missing.
		mListView.enableLoading();
		if (mSearchAsyncTask != null) {
			Status status = mSearchAsyncTask.getStatus();

			// Only a task still pending or running is cancelled; a finished task is simply
			// replaced.
			if (status.equals(Status.RUNNING) || status.equals(Status.PENDING)) {
				mSearchAsyncTask.cancel(true);
				mSearchAsyncTask = null;
			}
		}

		Log.v(TAG, "Url hit on server " + mDataUrlCreatorBean.getFinalURL());
		// A new task is built each time because an AsyncTask instance can be executed only once.
		mSearchAsyncTask = new SearchAsyncTask(mAsyncListener,
				ParserType.METADATA, sActivityInstance.getApplicationContext());
		mSearchAsyncTask.execute(mDataUrlCreatorBean);

		// A suggestion still coming for an earlier query is dropped with its text.
		if (mOtherAuthorSuggestionAsync != null) {
			mOtherAuthorSuggestionAsync.cancel(true);
		}
		if (mTxtSuggestedAuthorResult != null) {
			mTxtSuggestedAuthorResult.setText("");
			mTxtSuggestedAuthorResult.setVisibility(View.GONE);
		}

		// The author suggestion runs only when the query attributes hold a non-empty "name".
		Map<String, String> qAttributes = mDataUrlCreatorBean.getqConstants();

		if (qAttributes != null && qAttributes.size() > 0) {

			String authorName = qAttributes.get("name");

			if (authorName != null && authorName.length() > 0
					) {
				hitForAuthorSuggestion();
			}
		}
	}

	/**
	 * Turns a "surname,%20first name" value into "surname,%20initial" and, when that works, runs a
	 * second search with it on mOtherAuthorSuggestionAsync.
	 */
	private void hitForAuthorSuggestion() {
		// Works on a copy of the main search bean so that changing the name does not alter the
		// main query; the copied query is dropped so that the copy's is built with the new name.
		mSuggestDataUrlCreatorBean = new MetaDataUrlCreatorBean(mDataUrlCreatorBean).setQ(null);
		// A name with no first name has no suggestion, not the one of an earlier query.
		mSuggestedAuthorName = null;
		Map<String, String> qAttributes = mSuggestDataUrlCreatorBean
				.getqConstants();
		if (qAttributes != null && qAttributes.size() > 0) {

			String authorName = qAttributes.get("name");
			if (authorName != null && authorName.length() > 0) {
				// Splits on the encoded comma and space, e.g. "Smith,%20John" gives Smith and
				// John, so the suggested name is "Smith,%20J"; "Smith" alone gives one part and no
				// suggestion.
				String arr[] = authorName.split(",%20");

				/** reduce the first name to its initial **/
				if(arr.length>1){
					String firstName   = arr[1];
					char[] firstNameChars = firstName.toCharArray();
					String initial=String.valueOf(firstNameChars[0]);
					mSuggestedAuthorName=arr[0]+",%20"+initial;
				}
			}
		}
		// Without a suggested name no second request is made and the suggestion text stays hidden,
		// as startSearchAsyncSearch left it.
		if (mSuggestedAuthorName != null && mSuggestedAuthorName.length() > 0) {
			Log.i(TAG, "Suggested Author Name : " + mSuggestedAuthorName);
			qAttributes.put("name", mSuggestedAuthorName);
			mSuggestDataUrlCreatorBean.setqConstants(qAttributes);

			// An earlier suggestion task still pending or running is cancelled so only the newest
			// reply can set the text.
			if (mOtherAuthorSuggestionAsync != null) {
				Status status = mOtherAuthorSuggestionAsync.getStatus();
				if (status.equals(Status.RUNNING)
						|| status.equals(Status.PENDING)) {
					mOtherAuthorSuggestionAsync.cancel(true);
					mOtherAuthorSuggestionAsync = null;
				}
			}
			mOtherAuthorSuggestionAsync = new SearchAsyncTask(
					mOtherAuthorAsyncListener, ParserType.METADATA,
					sActivityInstance.getApplicationContext());
			mOtherAuthorSuggestionAsync.execute(mSuggestDataUrlCreatorBean);
		}
	}

	/**
	 * Receives the main search result; mIsLoadMoreSearch decides whether the rows are appended or
	 * replace the list.
	 */
	private final AsyncListener mAsyncListener = new AsyncListener() {

		@Override
		public void onTaskComplete(Object data) {
			Log.v(TAG, "search task completed");
			hideProgressDialog();
			if (data != null) {
				SearchResultMetaBean searchResultMetaBean = (SearchResultMetaBean) data;

				final List<ArticleMetadataBean> l_ArticleList = searchResultMetaBean
						.getArticleMetaBeanList();

				Log.v(TAG, "no of results " + l_ArticleList.size());

				// An empty page turns loading off, so scrolling to the end asks the server no
				// more.
				if(l_ArticleList.size()==0){
					mListView.disableLoading();
				}

				if (mIsLoadMoreSearch) {
					updateListOnLoadMore(l_ArticleList);
				} else {
					// Only a fresh search takes the total from the reply; load-more pages keep the
					// first total.
					mTotalResults = searchResultMetaBean.getTotalResult();
					setArticleList(l_ArticleList, 0);
				}
			}else{
				mListView.disableLoading();
			}
			// Called on every finish, with or without data, so the list's loading footer state is
			// reset.
			mListView.onLoadMoreComplete();

		}

		@Override
		public void onProgressUpdate() {
			Log.v(TAG, "progress update");

		}

		@Override
		public void onPreExecute() {
			Log.v(TAG, "pre execute called");
			// Load-more requests run while rows are on screen, so they get no progress dialog.
			if (mIsListBlank) {
				showProgressDialog();
			}
		}

		@Override
		public void cancelled() {
			hideProgressDialog();
		}

		@Override
		public void error(ErrorInfoBean errorInfo) {
			showErrorDialog(errorInfo, true);
		}

	};

	/**
	 * Receives the suggested-author search and shows "Found N results for Smith, J" under the
	 * list, with %20 turned back into spaces.
	 */
	private final AsyncListener mOtherAuthorAsyncListener = new AsyncListener() {

		@Override
		public void onTaskComplete(Object data) {
			Log.v(TAG, "search task completed");

			if (data != null) {
				SearchResultMetaBean searchResultMetaBean = (SearchResultMetaBean) data;

				Log.v(TAG, "no of results for suggested author name is : " + searchResultMetaBean.getTotalResult());

				// A reply with a zero total hides the text, so only a suggestion with hits is
				// shown.
				if (mSuggestedAuthorName != null
						&& mSuggestedAuthorName.length() > 0
						&& searchResultMetaBean != null
						&& searchResultMetaBean.getTotalResult() > 0) {
					mTxtSuggestedAuthorResult
					.setText("Found "
							+ searchResultMetaBean
							.getTotalResult()
							+ " results for "
							+ mSuggestedAuthorName
							.replace("%20", " "));
					mTxtSuggestedAuthorResult.setVisibility(View.VISIBLE);
				} else {
					mTxtSuggestedAuthorResult.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onProgressUpdate() {
			Log.v(TAG, "progress update");
		}

		@Override
		public void onPreExecute() {
			Log.v(TAG, "pre execute called");
		}

		// Cancelled or failed suggestions are ignored and the main search is not affected.
		@Override
		public void cancelled() {
		}

		@Override
		public void error(ErrorInfoBean errorInfo) {
		}

	};

	/**
	 * Appends a load-more page; an empty page changes nothing.
	 */
	private void updateListOnLoadMore(final List<ArticleMetadataBean> list) {

		if(list.size()!=0){
			mArticleList.addAll(list);

			// When no adapter exists yet, one is built over the shared list and the first row is
			// checked.
			if (mSearchListAdapter == null) {
				mSearchListAdapter = new SearchListAdapter(mArticleList,sActivityInstance);
				mListView.setAdapter(mSearchListAdapter);
				mListView.setItemChecked(0, true);
			} else {
				mSearchListAdapter.notifyDataSetChanged();
			}

			// New rows now follow the current one, so the next button is turned back on in the
			// pane.
			if (isDualPane() && mBtnArticleNext != null) {
				mBtnArticleNext.setEnabled(true);
			}
		}

	}

	/**
	 * set article in adapter object and refresh list
	 * 
	 * @param list
	 *            Data that need to be shown on screen
	 * @param selectionIndex
	 *            selected position
	 */
	private void setArticleList(final List<ArticleMetadataBean> list,
			final int selectionIndex) {
		// An empty result disables sorting and saving and shows the no-results text, with the list
		// left as the caller cleared it.
		if (list.size() == 0) {
			mSpnSortBy.setEnabled(false);
			mBtnSaveSearchOption.setEnabled(false);
			showNoResultText(true);
			mIsListBlank = true;
		} else {
			mSpnSortBy.setEnabled(true);
			mBtnSaveSearchOption.setEnabled(true);
			showNoResultText(false);
			// Appends, so callers that start a new search clear mArticleList first.
			mArticleList.addAll(list);
			// A new adapter is set on each full load, which also resets the list's scroll position
			// before the selection is checked.
			mSearchListAdapter = new SearchListAdapter(mArticleList, sActivityInstance);
			mListView.setAdapter(mSearchListAdapter);
			mListView.setItemChecked(selectionIndex, true);
			mIsListBlank = false;
			if (isDualPane()) {
				// On dual-pane layouts the selected article is shown at once, replacing any
				// earlier detail.
				showArticalDetail(true, selectionIndex);
			}
		}
		// The count text is rebuilt for empty and non-empty results alike.
		createSearchResultString(true);
	}

	/**
	 * show or hide no results found message
	 * 
	 * @param showMsg
	 *            if true than show text otherwise hide
	 */
	private void showNoResultText(final boolean showMsg) {
		mTxtNoResult.setVisibility(showMsg ? View.VISIBLE : View.GONE);
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending or running tasks are cancelled so their listeners do not touch the views after
		// the fragment is gone.
		if (mSearchAsyncTask != null) {
			Status status = mSearchAsyncTask.getStatus();

			if (status.equals(Status.RUNNING) || status.equals(Status.PENDING)) {
				mSearchAsyncTask.cancel(true);
				mSearchAsyncTask = null;
			}
		}

		if (mOtherAuthorSuggestionAsync != null) {
			Status status = mOtherAuthorSuggestionAsync.getStatus();

			if (status.equals(Status.RUNNING) || status.equals(Status.PENDING)) {
				mOtherAuthorSuggestionAsync.cancel(true);
				mOtherAuthorSuggestionAsync = null;
			}
		}
		// Matches the single receiver registered three times in registerReceivers.
		mManager.unregisterReceiver(reciever);


	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// A position equal to the list size lies past the last article and has no bean behind it,
		// so the click is ignored.
		if (position == mArticleList.size()) {
			return;
		}

		// The whole list and total are passed on so the next screen can page through the same
		// results.
		SearchResultMetaBean searchResultMetaBean = new SearchResultMetaBean();
		searchResultMetaBean.setTotalResult(mTotalResults);
		searchResultMetaBean.setArticalMetaBeanList(mArticleList);
		if (UIUtils.isHoneycombLargeTablet(sActivityInstance)) {


			/** If current activity is advance search, start new activity
			 * based on article list and selected position **/

			if (sActivityInstance instanceof AdvanceSearchActivity) {
				// From the advance search screen a result opens the results activity with the
				// list, query, keyword, position and suggestion text, reusing an existing instance
				// through the reorder flag.
				final Intent intent = new Intent(getActivity(),SearchResultActivity.class);
				intent.putExtra("search_result", searchResultMetaBean);
				intent.putExtra("search_type", mSearchType);
				intent.putExtra("search_keyword", mSearchString);

				final Bundle bundle = new Bundle();
				bundle.putParcelable("search_info", mDataUrlCreatorBean);
				intent.putExtra("bundle", bundle);
				intent.putExtra("selected_index", position);
				intent.putExtra("suggested_author_result",mTxtSuggestedAuthorResult.getText().toString());
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}/** If its this activity, show detail in right pane **/
			else {
				// Clicking the row already shown does not reload the pane.
				if (mCurrentArticalIndex != position) {
					showArticalDetail(true, position);
				}
			}

		} else {
			// On other devices the detail opens in its own activity with the list and chosen
			// position.
			final Intent intent = new Intent(getActivity(),ArticalDetailActivity.class);
			intent.putExtra("search_result", searchResultMetaBean);
			intent.putExtra("selected_index", position);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}

	}



	@Override
	public void onClick(View v) {

		int id = v.getId();

		switch (id) {

		case R.id.btnDone:
			performSearch();
			break;

		case R.id.btnSavedSearch:

			// Saves the current query string, the shown keyword text, the total and the current
			// time formatted by getSavedSearchDate.
			SaveSearchMetabean saveSearchMetabean=new SaveSearchMetabean();
			saveSearchMetabean.setSearchQuery(mDataUrlCreatorBean.getQ());
			saveSearchMetabean.setSearchKeyword(mTxtKeywordString.getText().toString());
			saveSearchMetabean.setResultCount(mTotalResults);
			try {
				saveSearchMetabean.setDate(UtilsFunctions.getSavedSearchDate(System.currentTimeMillis()));
			} catch (ParseException e) {
				// When the date cannot be formatted it stays unset and the dialog is still shown.
				e.printStackTrace();
			}

			final Bundle bundle = new Bundle();
			bundle.putParcelable("save_search_bean", saveSearchMetabean);
			
			final FragmentManager fm = sActivityInstance
					.getSupportFragmentManager();

			// Any dialog left under the same tag is removed first so only one save dialog is on
			// screen.
			SaveSearchFragment saveSearchFragment=(SaveSearchFragment) fm.findFragmentByTag("save_search_dialog");
			
			if(saveSearchFragment!=null){
				fm.beginTransaction().remove(saveSearchFragment).commit();
			}
			
			saveSearchFragment = SaveSearchFragment.getInstance(bundle);
			saveSearchFragment.show(fm.beginTransaction(), "save_search_dialog", true);


			break;

		case R.id.btnAdvSearch:

			// The keyboard is closed before leaving for the advance search screen.
			sInputMethodManager.hideSoftInputFromWindow(mEditSearch.getWindowToken(), 0);

			Intent intent = new Intent(sActivityInstance,UIUtils.getAdvanceSearchActivityClass(sActivityInstance));
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		// The cast holds because mArticleList is created as an ArrayList in onCreate and never
		// replaced.
		outState.putParcelableArrayList("data",
				(ArrayList<ArticleMetadataBean>) mArticleList);
		outState.putInt("selected_Index", mCurrentArticalIndex);
		outState.putInt("total_result", mTotalResults);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		/** if sort by is selected more than one time **/
		if (mIsFirstSortBy) {
			// A real sort change throws away the loaded rows and searches again from the first
			// result.
			mArticleList.clear();
			if (mSearchListAdapter != null) {
				mSearchListAdapter.notifyDataSetChanged();
			}
			mIsListBlank = true;
			Map<String, String> qAttributes = mDataUrlCreatorBean
					.getqConstants();

			/** removing q value as now sorting has to be applied; a saved search has only its q, whose sort clause is set here **/
			String q = mDataUrlCreatorBean.getQ();
			// With no attribute map, q gets its date clause removed and added back only for
			// position 0, e.g. "abc%20sort:date" becomes "abc" for position 1; with a map, q is
			// cleared so it is rebuilt from the attributes.
			mDataUrlCreatorBean.setQ(qAttributes != null ? null : q.replace("%20sort:date", "") + (position == 0 ? "%20sort:date" : ""));

			// Position 0 sorts by date; position 1 drops the sort attribute and leaves the
			// server's default order.
			switch (position) {
			case 0:
				if (qAttributes != null) {
					qAttributes.put("sort", "date");
				}
				break;

			case 1:
				if (qAttributes != null) {
					qAttributes.remove("sort");
				}
				break;

			}
			/** reset start value to 1 upon sort option selection **/
			mDataUrlCreatorBean.setS("1");
			mDataUrlCreatorBean.setqConstants(qAttributes);
			mIsLoadMoreSearch = false;
			startSearchAsyncSearch();
		} else {
			mIsFirstSortBy = true;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's search action runs a search; returning false leaves the editor's own
		// handling in place.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			performSearch();
		}
		return false;
	}

	@SuppressWarnings("static-access")
	private void performSearch() {
		sInputMethodManager.hideSoftInputFromWindow(mEditSearch.getWindowToken(), 0);
		final Map<String, String> qAttributes = new HashMap<String, String>();
		// Blank or whitespace-only input is ignored and the current results stay.
		final String searchString = mEditSearch.getText().toString().trim();
		mSearchString = searchString;

		if (searchString.length() > 0) {

			if (sActivityInstance instanceof SearchResultActivity) {
				((SearchResultActivity) sActivityInstance).setActionOpen(true);
			}
			// The keyword is URL-encoded because it goes into the query as it is.
			String searchKeyword = Uri.encode(searchString);
			// The keyword is stored under the "empty" key with a date sort on a new bean, so the
			// attributes of any earlier advanced query are dropped, e.g. "heart failure" goes in
			// as "heart%20failure".
			qAttributes.put("empty", searchKeyword);
			qAttributes.put("sort", "date");
			mDataUrlCreatorBean = new MetaDataUrlCreatorBean();
			mDataUrlCreatorBean.setQ(null);
			mDataUrlCreatorBean.setqConstants(qAttributes);
			mArticleList.clear();
			if (mSearchListAdapter != null) {
				mSearchListAdapter.notifyDataSetChanged();
			}
			mIsListBlank = true;
			sInputMethodManager.hideSoftInputFromWindow(mEditSearch.getWindowToken(), 0);
			// The flag is set before the spinner is moved back to date order, so that selection is
			// treated as a real sort change and not as the first one.
			mIsFirstSortBy = true;
			mSpnSortBy.setSelection(0);
			// Any search from this box counts as a basic search from here on, which shapes the
			// count text.
			mSearchType = "basic_search";
			mSpinnerLayout.setVisibility(View.VISIBLE);
			mResultStringView.setVisibility(View.VISIBLE);
			mIsLoadMoreSearch = false;
			mSpnSortBy.setEnabled(false);
			mBtnSaveSearchOption.setEnabled(false);
			showNoResultText(false);
			if (isDualPane()) {
				mBtnArticlePrevious.setEnabled(false);
				mBtnArticleNext.setEnabled(false);
			}
			startSearchAsyncSearch();
		}

	}

	/**
	 * Broadcast reciever class
	 */
	private BroadcastReceiver reciever = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The DOI extra names the article whose download state changed.
			final String doi = intent.getStringExtra("doi");
			final String intentAction = intent.getAction();

			// Start marks the article as downloading, a deleted PDF as downloadable again, and a
			// finished download as viewable on success or downloadable on failure.
			if (intentAction.equalsIgnoreCase("com.brironix.download_start_notifier")) {
				ArticleMetadataBean.setDoiMapping(doi,ArticleStatus.DOWNLOADING);
			} else if (intentAction.equalsIgnoreCase("com.brironix.pdf_delete_notifier")) {
				ArticleMetadataBean.setDoiMapping(doi,ArticleStatus.DOWNLOAD);
			} else if (intentAction
					.equalsIgnoreCase("com.brironix.download_complete_notifier")) {
				final boolean isSuccess = intent.getBooleanExtra("isSuccess",
						false);
				if (isSuccess) {
					ArticleMetadataBean.setDoiMapping(doi,
							ArticleStatus.VIEW_ARTICLE);
				} else {
					ArticleMetadataBean.setDoiMapping(doi, ArticleStatus.DOWNLOAD);
				}

			}

			// Rows read their status from ArticleMetadataBean, so the list is redrawn to show the
			// new state.
			if (mSearchListAdapter != null) {
				mSearchListAdapter.notifyDataSetChanged();
			}

		}
	};

	@Override
	public void onPopupListItemClick(AdapterView<?> parent, View view,
			int position, long id) {

	}

}
