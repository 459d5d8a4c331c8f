package springer.journal.view.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;

/**
 * A month wheel, showing the month names, beside a YearPicker. The month is set 1-based (1 is
 * January) and read 0-based, as Calendar.MONTH gives it.
 */
public class DatePicker extends LinearLayout
{
	private NumberPicker mMonthPicker = null;
	private YearPicker mYearPicker = null;

	public DatePicker(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public DatePicker(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		mMonthPicker = new NumberPicker(context);
		mMonthPicker.setMinValue(1);
		mMonthPicker.setMaxValue(12);
		// Cut to 12 names because getShortMonths gives a thirteenth entry. The wheel needs exactly
		// max minus min plus one values.
		mMonthPicker.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
		addView(mMonthPicker);
		// Null attributes: the year wheel takes no layout settings of its own.
		mYearPicker = new YearPicker(context, null);
		addView(mYearPicker);
	}

	public void setYearRange(int startYear, int endYear)
	{
		mYearPicker.setYearRange(startYear, endYear);
	}

	/**
	 * @param month 1 for January to 12 for December
	 */
	public void setCurrentMonth(int month)
	{
		mMonthPicker.setValue(month);
	}

	public void setCurrentYear(int year)
	{
		mYearPicker.setCurrentYear(year);
	}

	/**
	 * @return 0 for January to 11 for December
	 */
	public int getMonth()
	{
		// Turns the 1-based wheel value into Calendar's 0-based month; 3 (March) gives 2.
		return mMonthPicker.getValue() - 1;
	}

	public int getYear()
	{
		return mYearPicker.getYear();
	}
}
