/*
 * Shows a dialog for picking a month and year, or only a year. A factory stores the initial year
 * and, where needed, the month in the arguments and sets the mode. onActivityCreated then shows
 * the matching picker with the configured year range, and OK sends the choice to that mode's
 * listener before the dialog closes. The mode survives recreation through the saved state, and
 * setYearLimit must be called before the view is set up for its range to apply.
 */
package com.brironix.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brironix.JARO.R;

import java.util.Calendar;

import springer.journal.view.TypeFaceButton;
import springer.journal.view.datepicker.DatePicker;
import springer.journal.view.datepicker.YearPicker;

public class DateDialogFragment extends SupportDialogFragment implements View.OnClickListener {

	private DatePicker mDatePicker = null;
	private YearPicker mYearPicker = null;
	private int mMonth;
	private int mYear;
	private DialogMode mDialogMode = DialogMode.MONTH_AND_YEAR_MODE; 
	private OnYearSelectedListener mOnYearSelectedListener  = null;
	private OnMonthAndYearSelectedListener mMonthAndYearSelectedListener  = null;
	/**
	 * Unless setYearLimit replaces them, the range runs from this start to the calendar year when
	 * the fragment was constructed.
	 */
	private int mStartYear = 1993;
	private int mEndYear =   Calendar.getInstance().get(Calendar.YEAR);
	
	public enum DialogMode {
		MONTH_AND_YEAR_MODE,
		YEAR_MODE
	}

	/**
	 * Stores no month, because year mode never reads one.
	 */
	public static DateDialogFragment getYearDialogInstance(final int year) {
		Bundle arg = new Bundle();
		arg.putInt("year", year);
		DateDialogFragment fragment = new DateDialogFragment();
		fragment.setArguments(arg);
		fragment.setDialogMode(DialogMode.YEAR_MODE);
		return fragment;
	}

	public static DateDialogFragment getMonthAndYearDialogInstance(final int month, final int year) {
		Bundle arg = new Bundle();
		arg.putInt("year", year);
		arg.putInt("month", month);
		DateDialogFragment fragment = new DateDialogFragment();
		fragment.setArguments(arg);
		fragment.setDialogMode(DialogMode.MONTH_AND_YEAR_MODE);
		return fragment;
	}

	public static interface OnYearSelectedListener {
		public void onYearSelected(final int year);
	}
	
	public void setOnYearSelectedListener(OnYearSelectedListener listener){
		mOnYearSelectedListener = listener;
	}
	
	public static interface OnMonthAndYearSelectedListener {
		public void onMonthAndYearSelected(final int month,final int year);
	}
	
	public void setMonthAndYearSelectedListener(OnMonthAndYearSelectedListener listener){
		mMonthAndYearSelectedListener = listener;
	}
	
	/**
	 * The mode lives in a field, not in the arguments, so onSaveInstanceState writes it
	 * separately.
	 */
	public void setDialogMode(DialogMode mode){
		this.mDialogMode = mode;
	}
	
	public void setYearLimit(int start, int end){
		mStartYear = start;
		mEndYear = end;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.date_dialog_frag_theme);
		if (savedInstanceState != null) {
			// Restores the ordinal written in onSaveInstanceState; reordering DialogMode would
			// reopen a restored dialog in a different mode.
			mDialogMode = DialogMode.values()[savedInstanceState.getInt("Mode", 0)]; 
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("Mode", mDialogMode.ordinal());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		mDatePicker = (DatePicker) view.findViewById(R.id.monthPicker);
		mYearPicker = (YearPicker) view.findViewById(R.id.yearPicker);

		Bundle arg = getArguments();
		// Bundle.getInt gives 0 when the key is absent.
		int year = arg.getInt("year");

		if (mDialogMode == DialogMode.MONTH_AND_YEAR_MODE) {
			mDatePicker.setVisibility(View.VISIBLE);
			mYearPicker.setVisibility(View.GONE);
			int month = arg.getInt("month");
			mDatePicker.setYearRange(mStartYear, mEndYear);
			// The picker gets month + 1, so an argument of 0 is set as 1.
			mDatePicker.setCurrentMonth(month + 1);
		} else {
			mYearPicker.setVisibility(View.VISIBLE);
			mDatePicker.setVisibility(View.GONE);
			mYearPicker.setYearRange(mStartYear, mEndYear);
		}
		
		// Both pickers get the year, including the hidden one.
		mDatePicker.setCurrentYear(year);
		mYearPicker.setCurrentYear(year);

		TypeFaceButton okButton = (TypeFaceButton) view.findViewById(R.id.btn_ok);
		TypeFaceButton cancelButton = (TypeFaceButton) view.findViewById(R.id.btn_cancel);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent; the dialog window hosts the view.
		View view = inflater.inflate(R.layout.layout_advance_date_picker, null);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// Reads the picker that matches the mode. When no listener is set, the choice is
			// dropped.
			if (mDialogMode == DialogMode.MONTH_AND_YEAR_MODE) {
				mMonth = mDatePicker.getMonth();
				mYear = mDatePicker.getYear();

				if (mMonthAndYearSelectedListener != null)
					mMonthAndYearSelectedListener.onMonthAndYearSelected(mMonth, mYear);
			} else {
				mYear = mYearPicker.getYear();

				if (mOnYearSelectedListener != null)
					mOnYearSelectedListener.onYearSelected(mYear);
			}
		// OK has no break, so after reporting it falls into this case and dismisses the dialog
		// just as cancel does.
		case R.id.btn_cancel:
			dismiss();
			break;

		}
	}
}
