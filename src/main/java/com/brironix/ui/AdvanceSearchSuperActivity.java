/*
 * Hosts the advance search fragment and shows its month-and-year and year-only picker dialogs,
 * limited to years from 1993 through the current year. A picked value comes back to this activity
 * as the dialog listener and is forwarded to the fragment found by its layout id. After
 * recreation, onRestoreInstanceState finds a showing dialog by its tag and makes this activity its
 * listener again. onDestroy cancels the two background tasks if they are still pending or running.
 */
package com.brironix.ui;

import android.os.AsyncTask;
import android.os.Bundle;

import com.brironix.JARO.R;

import java.util.Calendar;

import springer.journal.async.SearchAsyncTask;
import springer.journal.async.SearchKeywordPop;

/**
 * Super activity for both the advance search dialog(for list and fragment
 * search)
 * 
 * 
 */
public class AdvanceSearchSuperActivity extends BaseActivity implements
		DateDialogFragment.OnMonthAndYearSelectedListener, DateDialogFragment.OnYearSelectedListener {

	public static final String TAG_DATE_FRAGMENT = "date_dialog";
	public static final String TAG_YEAR_FRAGMENT = "year_dialog";

	/**
	 * The end year is read once when the activity is created, so an activity still open over New
	 * Year keeps the old limit.
	 */
	private int mStartYear = 1993;
	private int mEndYear = Calendar.getInstance().get(Calendar.YEAR);

	private SearchAsyncTask mSearchAsyncTask = null;
	private SearchKeywordPop mSearchKeywordpop = null;

	/**
	 * Both show methods register this activity as listener before showing, so the selection is
	 * routed through onMonthAndYearSelected or onYearSelected below.
	 */
	protected void showMonthAndYearDialog(int month, int year) {
		DateDialogFragment dateDialogFragment = DateDialogFragment
				.getMonthAndYearDialogInstance(month, year);
		dateDialogFragment.setMonthAndYearSelectedListener(this);
		dateDialogFragment.setYearLimit(mStartYear, mEndYear);
		dateDialogFragment.show(getSupportFragmentManager()
				.beginTransaction(), TAG_DATE_FRAGMENT, true);
	}

	protected void showYearOnlyDialog(int year) {
		DateDialogFragment dateDialog = DateDialogFragment
				.getYearDialogInstance(year);
		dateDialog.setOnYearSelectedListener(this);
		dateDialog.setYearLimit(mStartYear, mEndYear);
		dateDialog.show(getSupportFragmentManager().beginTransaction(),
				TAG_YEAR_FRAGMENT, true);
	}
	
	@Override
	public void onMonthAndYearSelected(int month, int year) {
		// The fragment must sit in the layout under frag_advance_search and be an
		// AdvanceSearchFragment for this cast and forward to work.
		AdvanceSearchFragment frag = (AdvanceSearchFragment) getSupportFragmentManager()
				.findFragmentById(R.id.frag_advance_search);
		frag.onMonthAndYearSelected(month, year);
	}
	
	@Override
	public void onYearSelected(int year) {
		AdvanceSearchFragment frag = (AdvanceSearchFragment) getSupportFragmentManager()
				.findFragmentById(R.id.frag_advance_search);
		frag.onYearSelected(year);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only tasks still pending or running are cancelled; the references are cleared afterwards
		// in every case.
		if (null != mSearchAsyncTask) {
			AsyncTask.Status status = mSearchAsyncTask.getStatus();
			if (status.equals(AsyncTask.Status.PENDING) || status.equals(AsyncTask.Status.RUNNING)) {
				mSearchAsyncTask.cancel(true);
			}
		}
		if (null != mSearchKeywordpop) {
			AsyncTask.Status status = mSearchKeywordpop.getStatus();
			if (status.equals(AsyncTask.Status.PENDING) || status.equals(AsyncTask.Status.RUNNING)) {
				mSearchKeywordpop.cancel(true);
			}
		}

		mSearchKeywordpop = null;
		mSearchAsyncTask = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Dialogs are found by the same tags used when showing them; if the month dialog is found,
		// only it gets this activity set again as listener.
		DateDialogFragment monthDialog = (DateDialogFragment) getSupportFragmentManager()
				.findFragmentByTag(TAG_DATE_FRAGMENT);
		DateDialogFragment yearDialog = (DateDialogFragment) getSupportFragmentManager()
				.findFragmentByTag(TAG_YEAR_FRAGMENT);

		if (null != monthDialog) {
			monthDialog.setMonthAndYearSelectedListener(this);
		} else if (null != yearDialog) {
			yearDialog.setOnYearSelectedListener(this);
		}
	}

}
