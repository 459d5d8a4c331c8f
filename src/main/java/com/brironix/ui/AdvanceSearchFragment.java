/*
 * Collects search criteria from the form (a free-text term, author, article title, keyword, an
 * optional month-and-year or year-only filter and an open-access checkbox), turns them into query
 * attributes and opens the search results. onActivityCreated wires the views, fills the term
 * field's autocomplete from journal keywords, and starts a loader whose saved-search names are
 * then added to the same suggestions. The month and year pickers are dialogs shown by the hosting
 * AdvanceSearchSuperActivity, which hands the picked values back through onMonthAndYearSelected
 * and onYearSelected. Those values and their labels survive recreation through onSaveInstanceState
 * and the restore code in onActivityCreated.
 */
package com.brironix.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brironix.JARO.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import springer.journal.async.LoaderDBSavedSearches;
import springer.journal.beans.JournalMatadataBean;
import springer.journal.beans.SaveSearchMetabean;
import springer.journal.url_generator.beans.MetaDataUrlCreatorBean;
import springer.journal.utils.FlurryEventPoster;
import springer.journal.utils.GA_EventPoster;
import springer.journal.utils.UIUtils;
import springer.journal.view.ClearModeAutoCompleteText;
import springer.journal.view.ClearModeEditText;
import springer.journal.view.TypeFaceButton;

/**
 * Basic and Search fragment
 * 
 */
public class AdvanceSearchFragment extends BaseFragment implements
		View.OnClickListener, TextView.OnEditorActionListener,
		LoaderManager.LoaderCallbacks<List<SaveSearchMetabean>> {

	protected static final String TAG = "AdvanceSearchFragment";

	private ClearModeEditText mEditKeyword = null;

	private ClearModeAutoCompleteText mEditbasicSearch = null;

	private ClearModeEditText mEditAuthor = null;

	private ClearModeEditText mEditTitle = null;

	private TextView mTxtSetMonth = null;

	private TextView mTxtSetYear = null;

	private TypeFaceButton mBtnSearch = null;

	private TypeFaceButton mBtnClearAll = null;

	private CheckBox mCBoxOpenAccess = null;

	/**
	 * Suggestions for the term field, held in a set so a keyword or saved-search name shared by
	 * several sources appears once; it is only ever added to.
	 */
	private Set<String> mBasicTermSuggestionList = new HashSet<String>();

	/**
	 * Built from a copy of the suggestion set, so later additions must go to both the set and this
	 * adapter, as onLoadFinished does.
	 */
	private ArrayAdapter<String> mKeywordAdapter = null;

	/**
	 * Month is zero-based as in Calendar.MONTH (0 = January); the search code adds one wherever a
	 * calendar month number is needed.
	 */
	private int mMonth;
	private int mYear;

	/**
	 * The date filters go into the query only while these are true; picking a value sets them and
	 * resetSearchFields clears them, whatever mMonth and mYear hold.
	 */
	private boolean mIsMonthYearSelected = false;
	private boolean mIsYearSelected = false;

	/**
	 * Captured from the term field in onSaveInstanceState and read back on restore, so callers of
	 * isBasicEditSearchPopShowing can tell whether the suggestion popup was open.
	 */
	private boolean isBasicEditSearchPopShowing = false;

	private InputMethodManager mInputMethodManager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is not attached here because the fragment manager attaches the returned view
		// itself.
		View view = inflater.inflate(R.layout.fragment_advance_search_layout,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		// Views are looked up here rather than in onCreateView because the setup below also needs
		// the activity's assets and system services.
		mEditbasicSearch = (ClearModeAutoCompleteText) view
				.findViewById(R.id.editBasicSearch);
		mEditAuthor = (ClearModeEditText) view.findViewById(R.id.editAuthor);
		mEditTitle = (ClearModeEditText) view.findViewById(R.id.editTitle);
		mTxtSetMonth = (TextView) view.findViewById(R.id.txtSetMonth);
		mTxtSetYear = (TextView) view.findViewById(R.id.txtSetYear);
		mBtnSearch = (TypeFaceButton) view.findViewById(R.id.btnSearch);
		mBtnClearAll = (TypeFaceButton) view.findViewById(R.id.btnClearAll);
		mCBoxOpenAccess = (CheckBox) view.findViewById(R.id.checkBox1);
		mEditKeyword = (ClearModeEditText) view.findViewById(R.id.editKeyword);

		// The keyboard for the keyword field shows a Done action rather than Search.
		mEditKeyword.setImeOptions(EditorInfo.IME_ACTION_DONE);

		// All four text fields share onEditorAction, so a Search key press from any of them runs
		// the same search.
		mEditbasicSearch.setOnEditorActionListener(this);
		mEditAuthor.setOnEditorActionListener(this);
		mEditTitle.setOnEditorActionListener(this);
		mEditKeyword.setOnEditorActionListener(this);

		mBtnSearch.setOnClickListener(this);
		mBtnClearAll.setOnClickListener(this);
		mTxtSetMonth.setOnClickListener(this);
		mTxtSetYear.setOnClickListener(this);
		mCBoxOpenAccess.setOnClickListener(this);

		// With no journal selected, the checkbox stays hidden unless at least one journal in the
		// app metadata is not fully open access; with a journal selected, it shows only when that
		// journal is not open access.
		if (null == sCurrentJournal) {
			// Open access filter is only useful if some journal is not fully open access
			mCBoxOpenAccess.setVisibility(View.GONE);
			List<JournalMatadataBean> jornalList = SpringerApplication
					.getInstance().getAppMatadataBean().getJournalMatadata();
			for (JournalMatadataBean journalMatadataBean : jornalList) {
				if (!journalMatadataBean.isIsopen_access()) {
					mCBoxOpenAccess.setVisibility(View.VISIBLE);
					break;
				}
			}
		} else {
			mCBoxOpenAccess
					.setVisibility(sCurrentJournal.isIsopen_access() ? View.GONE
							: View.VISIBLE);
		}

		// The custom font is loaded from the app's assets and applied only to the term field and
		// the checkbox.
		Typeface typeface = Typeface.createFromAsset(
				sActivityInstance.getAssets(), "HelveticaNeue.ttf");
		mEditbasicSearch.setTypeface(typeface);
		mCBoxOpenAccess.setTypeface(typeface);

		// The pickers default to the current month and year until the user chooses something, and
		// these defaults seed the dialogs.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		// The adapter must exist before the loader starts, because onLoadFinished adds
		// saved-search names straight into it.
		updateKeywordAndYearUI();

		mInputMethodManager = (InputMethodManager) sActivityInstance
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		mEditbasicSearch.requestFocus();

		// Saved search names arrive asynchronously in onLoadFinished and are added to the term
		// suggestions.
		getLoaderManager().initLoader(LoaderDBSavedSearches.SAVED_SEARCHES_LOADER, null, this);

		// Labels are restored only when they hold a real choice: empty text (after a reset) or the
		// literal hint words "Month" and "Year" leave the hint in place.
		if (savedInstanceState != null) {
			String monthText = savedInstanceState.getString("monthText");
			if (monthText != null && monthText.length() > 0
					&& !monthText.equalsIgnoreCase("Month")) {
				mTxtSetMonth.setText(monthText);
				mTxtSetMonth.setTextColor(getResources().getColor(
						R.color.color_333333));

			}
			String yearText = savedInstanceState.getString("yearText");
			if (yearText != null && yearText.length() > 0
					&& !yearText.equalsIgnoreCase("Year")) {

				mTxtSetYear.setText(yearText);
				mTxtSetYear.setTextColor(getResources().getColor(
						R.color.color_333333));
			}
			isBasicEditSearchPopShowing = savedInstanceState.getBoolean(
					"isBasicEditSearchPopShowing", false);
			// The chosen month and year come back with their labels, so the search still filters by
			// them.
			mMonth = savedInstanceState.getInt("month", mMonth);
			mYear = savedInstanceState.getInt("year", mYear);
			mIsMonthYearSelected = savedInstanceState.getBoolean("isMonthYearSelected", false);
			mIsYearSelected = savedInstanceState.getBoolean("isYearSelected", false);

		}
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			// The title field is set again from the saved "title" entry after the base class has
			// restored view state.
			mEditTitle.setText(savedInstanceState.getString("title"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Fills the keyword suggestions and attaches them to the basic search field.
	 */
	protected void updateKeywordAndYearUI() {

		// Adds to the existing set without clearing it, so calling this twice cannot create
		// duplicates.
		populateKeywords();
		mKeywordAdapter = new ArrayAdapter<String>(sActivityInstance,
				R.layout.single_item_layout, android.R.id.text1, new ArrayList<String>(mBasicTermSuggestionList));
		mEditbasicSearch.setAdapter(mKeywordAdapter);

	}

	/**
	 * Collects the keywords of the current journal, or of all journals if none
	 * is selected.
	 */
	private void populateKeywords() {
		// The selected journal and app metadata are read from the hosting BaseActivity;
		// sActivityInstance must be a BaseActivity.
		JournalMatadataBean currentJournal = ((BaseActivity) sActivityInstance).sCurrentJournal;
		if (null == currentJournal) {
			List<JournalMatadataBean> jurnalsList = ((BaseActivity) sActivityInstance).sAppMetadataBean
					.getJournalMatadata();
			for (JournalMatadataBean journalMatadataBean : jurnalsList) {
				mBasicTermSuggestionList.addAll(journalMatadataBean
						.getKeywordBeanList());
			}

		} else {
			mBasicTermSuggestionList
					.addAll(((BaseActivity) sActivityInstance).sCurrentJournal
							.getKeywordBeanList());
		}
	}

	@Override
	public void onClick(View view) {

		// Any click first hides the soft keyboard from whichever view holds focus, so the dialogs
		// and results are not covered by it.
		View focusedView = sActivityInstance.getCurrentFocus();
		if (null != focusedView) {
			mInputMethodManager.hideSoftInputFromWindow(
					focusedView.getWindowToken(), 0);
		}

		int viewId = view.getId();
		switch (viewId) {
		case R.id.txtSetMonth:
			((AdvanceSearchSuperActivity) getActivity())
					.showMonthAndYearDialog(mMonth, mYear);
			break;
		case R.id.txtSetYear:
			((AdvanceSearchSuperActivity) getActivity()).showYearOnlyDialog(mYear);
			break;

		case R.id.btnClearAll:
			resetSearchFields();
			break;

		case R.id.btnSearch:
		    performAdvanceSearch();
			break;
		default:
			break;

		}

	}

	/**
	 * Method to reset all the search fields
	 */
	public void resetSearchFields() {
		// Month and year texts are emptied so their hints show again in the grey hint colour;
		// restore and save logic treat empty text as "nothing chosen".
		mEditbasicSearch.setText("");
		mEditAuthor.setText("");
		mTxtSetMonth.setText("");
		mTxtSetMonth.setHint(R.string.advance_hint_month);
		mTxtSetMonth.setTextColor(getResources().getColor(
				R.color.color_999999));
		mEditTitle.setText("");
		mEditKeyword.setText("");
		mTxtSetYear.setText("");
		mTxtSetYear.setHint(R.string.advance_hint_year);
		mTxtSetYear.setTextColor(getResources()
				.getColor(R.color.color_999999));
		mCBoxOpenAccess.setChecked(false);
		mIsMonthYearSelected = false;
		mIsYearSelected = false;
		// The picker defaults go back to today so the next dialog opens on the current month and
		// year.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
	}

	/**
	 * Method to perform the advance search on basis of information feeded in
	 * search criteria.
	 */
	private void performAdvanceSearch() {
		// All inputs are trimmed, so a field holding only spaces counts as empty.
		String basicString = mEditbasicSearch.getText().toString().trim();
		String authorString = mEditAuthor.getText().toString().trim();

		String titleString = mEditTitle.getText().toString().trim();
		String keywordString = mEditKeyword.getText().toString().trim();

		// Stays "advance_basic_search" when only the term and/or keyword are used; author, title,
		// month, year or open access switch it to "advance_non_basic_search".
		String searchType = "advance_basic_search";
		StringBuilder analyticsQuery = new StringBuilder();
		Map<String, String> flurryMap = new HashMap<String, String>();

		// With every field empty, no date filter picked and the checkbox unchecked, nothing
		// happens: no results screen and no analytics event.
		if (basicString.length() != 0 || authorString.length() != 0
				|| keywordString.length() != 0 || titleString.length() != 0 || mIsMonthYearSelected || mIsYearSelected || mCBoxOpenAccess.isChecked()) {

			Map<String, String> qAttributes = new HashMap<String, String>();

			// The free-text term is stored under the attribute key "empty".
			if (basicString.length() > 0) {
				// The term is URL-encoded, spaces as %20.
				qAttributes.put("empty",
						Uri.encode(basicString));
				analyticsQuery.append("Search Term:").append(basicString);
				flurryMap.put("Search Term", basicString);
				
			}

			if (authorString.length() > 0) {
				// Two or more words are turned into "second,%20first" and any later words are
				// dropped; for example "Jane Doe" becomes "Doe,%20Jane" and then "doe,%20jane"
				// after the lowercase below.
				String[] authorNamesArray = authorString.split(" ");
				if (authorNamesArray.length > 1) {
					StringBuffer authorName = new StringBuffer(
							authorNamesArray[1]);
					authorName.append(",%20").append(authorNamesArray[0]);
					authorString = authorName.toString();
				}
				// A single-word author has no comma; its spaces become %20 and the whole value is
				// lowercased in the US locale, so the result does not depend on the device
				// language.
				authorString = authorString.replace(" ", "%20").toLowerCase(
						Locale.US);
				qAttributes.put("name", authorString);
				searchType = "advance_non_basic_search";
				analyticsQuery.append("Author:").append(authorString);
				flurryMap.put("Author", authorString);
				
			}

			if (titleString.length() > 0) {
				// Lowercasing after encoding also lowers the hex digits of escapes, so "Neural
				// Nets, Deep" becomes "neural%20nets%2c%20deep".
				titleString = Uri.encode(titleString).toLowerCase(
						Locale.US);
				qAttributes.put("title", titleString);
				searchType = "advance_non_basic_search";
				analyticsQuery.append("Article Title:").append(titleString);
				flurryMap.put("Article Title", titleString);
			}

			if (keywordString.length() > 0) {
				// The keyword filter is encoded but keeps its case, and it does not change
				// searchType.
				keywordString = Uri.encode(keywordString);
				qAttributes.put("keyword",
						keywordString);
				analyticsQuery.append("Keyword:").append(keywordString);
				flurryMap.put("Keyword", keywordString);
			}

			if (mIsMonthYearSelected) {
				// Builds "(date:YYYY-MM-01%20OR%20...date:YYYY-MM-DD)" for every day of the month
				StringBuilder builder = new StringBuilder();
				// getDaysFromMonth expects a 1-based month; for February 2024 (mMonth 1) it
				// returns 29, giving
				// "(date:2024-02-01%20OR%20date:2024-02-02%20OR%20...date:2024-02-29)".
				int daysCount = getDaysFromMonth(mMonth + 1, mYear);
				for (int i = 1; i <= daysCount; i++) {
					if (i == 1) {
						builder.append("(date:");
					} else {
						builder.append("date:");
					}
					// Month and day are zero-padded to two digits: mMonth 8 (September) gives
					// "09", while mMonth 9 gives "10"; day 7 gives "07".
					builder.append(mYear)
							.append("-")
							.append(mMonth < 9 ? ("0" + (mMonth + 1))
									: (mMonth + 1))
							.append("-")
							.append(i >= 10 ? i : ("0" + i));
					if (i < daysCount) {
						builder.append("%20OR%20");
					} else if (i == daysCount) {
						builder.append(")");
					}
				}
				qAttributes.put("date", builder.toString());
				searchType = "advance_non_basic_search";
			}
			
			// Both date filters can be set together, since picking a year keeps the month flag;
			// both attributes are then sent.
			if(mIsYearSelected) {
				qAttributes.put("year", Integer.toString(mYear));
				searchType = "advance_non_basic_search";
			}

			MetaDataUrlCreatorBean metaDataUrlCreatorBean = new MetaDataUrlCreatorBean();
			// The open-access option switches the API data type and uses the open-access API key
			// from the app metadata instead of the defaults.
			if (mCBoxOpenAccess.isChecked()) {
				metaDataUrlCreatorBean.setApiDataType("openaccess").setApi_key(
						SpringerApplication.getInstance().getAppMatadataBean()
								.getOpenaccessApikey());
				searchType = "advance_non_basic_search";
			}

			metaDataUrlCreatorBean.setqConstants(qAttributes);
			updateSearchResultUI(searchType, basicString, metaDataUrlCreatorBean);
			
			// The analytics string joins labels without separators (for example "Search
			// Term:fooAuthor:doe,%20jane"), and the Flurry values for title and keyword are the
			// encoded forms.
			GA_EventPoster.reportSearchEvent(analyticsQuery.toString());
			FlurryEventPoster.reportSearchEvent(flurryMap);
		}

	}

	/**
	 * Shows the search results, in place on large tablets or in a new activity
	 * otherwise.
	 * 
	 * @param searchType
	 * @param searchKeyword
	 * @param metaDataUrlCreatorBean
	 */
	private void updateSearchResultUI(String searchType, String searchKeyword,
			MetaDataUrlCreatorBean metaDataUrlCreatorBean) {
		// Large Honeycomb tablets show results in this same activity; other devices open
		// SearchResultActivity with the same extras.
		boolean isLargeTablet = UIUtils.isHoneycombLargeTablet(sActivityInstance);

		if (isLargeTablet) {

			// On tablets the extras are put on the current activity's own intent, not a new one,
			// and the results fragment then replaces the content container.
			Intent intent = sActivityInstance.getIntent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("search_info",
					metaDataUrlCreatorBean);

			intent.putExtra("bundle", bundle);
			intent.putExtra("search_type", searchType);

			// The raw, unencoded term travels as "search_keyword" only for basic searches.
			if (searchType.equals("advance_basic_search")) {
				intent.putExtra("search_keyword", searchKeyword);
			}

			FragmentManager fm = sActivityInstance.getSupportFragmentManager();
			SearchResultListFragment searchResultFragment = SearchResultListFragment
					.init();
			fm.beginTransaction()
					.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
					.replace(R.id.content, searchResultFragment).commit();
		} else {
			Intent intent = new Intent(sActivityInstance, SearchResultActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("search_info",
					metaDataUrlCreatorBean);
			intent.putExtra("bundle", bundle);
			intent.putExtra("search_type", searchType);

			if (searchType.equals("advance_basic_search")) {
				intent.putExtra("search_keyword", searchKeyword);
			}

			startActivity(intent);
		}
	}

	/**
	 * This method takes the month and year as input and return the number of
	 * days of the month.
	 * 
	 * @param year
	 * @param month
	 * @return number of days
	 */
	private int getDaysFromMonth(int month, int year) {
		// Takes a 1-based month (1 = January), unlike mMonth, and returns its length in days.
		int numDays = 0;
		// February follows the Gregorian rule: 2000 (divisible by 400) gives 29, 1900 (by 100)
		// gives 28, 2024 (by 4) gives 29, 2023 gives 28.
		if (month == 2) {
			numDays = 29;
			if ((year % 400 == 0)) {
				numDays = 29;
			} else if (0 == year % 100) {
				numDays = 28;
			} else if (0 == year % 4) {
				numDays = 29;
			} else {
				numDays = 28;
			}
		} else if (month <= 7) {
			// Through July odd months have 31 days (January, March, May, July); from August even
			// months do (August, October, December), so September and November get 30.
			numDays = ((month % 2) == 1) ? 31 : 30;
		} else {
			numDays = ((month % 2) == 1) ? 30 : 31;
		}
		return numDays;
	}

	/**
	 * This method update the month and year display(text view) according to the
	 * selection of month and year by user.
	 * 
	 */
	private void updateMonthAndYearDisplay() {
		// Month names come from the default locale, indexed by the zero-based mMonth.
		DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();
		String monthName = dateFormatSymbols.getMonths()[mMonth];

		mTxtSetMonth.setText(monthName);
		mTxtSetYear.setText(new StringBuilder().append(mYear));
		mTxtSetMonth.setTextColor(getResources().getColor(
				R.color.color_333333));
		mTxtSetYear.setTextColor(getResources().getColor(
				R.color.color_333333));
	}
	
	private void updateYearDisplay() {
		// If no month was picked, the month label reads "All" to show the whole year is searched.
		if(!mIsMonthYearSelected) {
			mTxtSetMonth.setText("All");
			mTxtSetMonth.setTextColor(getResources().getColor(
					R.color.color_333333));
		}
		
		mTxtSetYear.setText(new StringBuilder().append(mYear));
		mTxtSetYear.setTextColor(getResources().getColor(
				R.color.color_333333));
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Only the Search action runs a search and reports the event handled; other actions return
		// false so the default handling goes on.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			View focusedView = sActivityInstance.getCurrentFocus();
			if (null != focusedView) {
				mInputMethodManager.hideSoftInputFromWindow(
						focusedView.getWindowToken(), 0);
			}
			performAdvanceSearch();
			handled = true;
		}
		return handled;
	}

	/**
	 * Called by the host activity when the month dialog returns; the month is zero-based like
	 * Calendar.MONTH.
	 */
	public void onMonthAndYearSelected(int month, int year) {
		mMonth = month;
		mYear = year;
		mIsMonthYearSelected = true;
		updateMonthAndYearDisplay();
	}
	
	/**
	 * Leaves mIsMonthYearSelected as it is, so a month picked earlier stays in the query.
	 */
	public void onYearSelected(int year) {
		mIsYearSelected = true;
		mYear = year;
		updateYearDisplay();
	}

	@Override
	public Loader<List<SaveSearchMetabean>> onCreateLoader(int id, Bundle data) {
		return new LoaderDBSavedSearches(sActivityInstance, data);
	}

	@Override
	public void onLoadFinished(
			Loader<List<SaveSearchMetabean>> loader,
			List<SaveSearchMetabean> data) {

		// Only names not already suggested are added, to both the set and the adapter, so
		// reloading the same saved searches does not repeat entries.
		for (SaveSearchMetabean saveSearchMetabean : data) {
			if (!mBasicTermSuggestionList.contains(saveSearchMetabean.getSavedSearchName())) {
				mBasicTermSuggestionList.add(saveSearchMetabean.getSavedSearchName());
				mKeywordAdapter.add(saveSearchMetabean.getSavedSearchName());
			}
		}
		mKeywordAdapter.notifyDataSetChanged();
		Log.v("Loader", "onloader finished");
	}

	@Override
	public void onLoaderReset(Loader<List<SaveSearchMetabean>> loader) {
		Log.v("Loader", "onloader reset");
	}

	/**
	 * This method returns true if user entered keyword and keyword autoCompleted
	 * edittext popupView is showing on screen
	 * 
	 * @return
	 */
	public boolean isBasicEditSearchPopShowing() {
		return isBasicEditSearchPopShowing;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		String monthText = mTxtSetMonth.getText().toString().trim();
		outState.putString("monthText", monthText);
		String yearText = mTxtSetYear.getText().toString().trim();
		outState.putString("yearText", yearText);
		// The popup flag is read from the view only at save time, so the field is otherwise just
		// the value restored from the last save.
		isBasicEditSearchPopShowing = mEditbasicSearch.isPopUpShowing();
		outState.putBoolean("isBasicEditSearchPopShowing",
				isBasicEditSearchPopShowing);
		outState.putString("title", mEditTitle.getText());
		// The numeric month and year are saved beside their labels, because the query is built
		// from these values and flags, not from the label text.
		outState.putInt("month", mMonth);
		outState.putInt("year", mYear);
		outState.putBoolean("isMonthYearSelected", mIsMonthYearSelected);
		outState.putBoolean("isYearSelected", mIsYearSelected);
	}
}
