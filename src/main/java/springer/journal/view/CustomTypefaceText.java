package springer.journal.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn in the app's HelveticaNeue asset font. The text style given in the layout, such
 * as bold, is kept.
 */
public class CustomTypefaceText extends TextView
{
	public CustomTypefaceText(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public CustomTypefaceText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// The style read here is the one the super constructor took from the layout, so bold stays
		// bold. With no typeface yet, normal is used.
		setTypeface(Typeface.createFromAsset(context.getAssets(), "HelveticaNeue.ttf"),
				getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle());
	}
}
