package springer.journal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

/**
 * The search box field: its IME action is search, which is what its callers react to.
 */
public class SearchEditText extends ClearModeEditText
{
	public SearchEditText(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public SearchEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Set after the super constructor, so it replaces any IME action the layout gives.
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	}
}
