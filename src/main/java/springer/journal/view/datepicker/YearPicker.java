package springer.journal.view.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A wheel of the years from the start to the end of the range set.
 */
public class YearPicker extends NumberPicker
{
	public YearPicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public YearPicker(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setYearRange(int startYear, int endYear)
	{
		// NumberPicker throws on a negative bound, and it moves the current value into the new
		// range.
		setMaxValue(endYear);
		setMinValue(startYear);
	}

	/**
	 * A year outside the range is moved to its nearest end.
	 */
	public void setCurrentYear(int year)
	{
		setValue(year);
	}

	public int getYear()
	{
		return getValue();
	}
}
