package springer.journal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The advanced search's keyword field with suggestions; the screen saves whether the suggestion
 * list was open.
 */
public class ClearModeAutoCompleteText extends AutoCompleteTextView
{
	public ClearModeAutoCompleteText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ClearModeAutoCompleteText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Gives the inherited isPopupShowing result, which this only passes on.
	 */
	public boolean isPopUpShowing()
	{
		return isPopupShowing();
	}
}
