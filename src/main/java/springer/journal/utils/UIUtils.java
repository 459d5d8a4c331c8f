package springer.journal.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * Device-class checks that choose between the phone and the tablet screens. The tablet layouts
 * sit under the matching "large" resource qualifier, so layout and behaviour switch together.
 */
public class UIUtils
{
	public static boolean isHoneycomb()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * A screen of size class large or bigger.
	 */
	public static boolean isTablet(Context context)
	{
		// The size class is the masked bits, and >= counts xlarge as large too.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isXLargeTablet(Context context)
	{
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	public static boolean isHoneycombLargeTablet(Context context)
	{
		return isHoneycomb() && isTablet(context);
	}

	public static Class<?> getAdvanceSearchActivityClass(Context context)
	{
		// The tablet screen needs both Honeycomb or later and a large screen; an older large
		// device gets the phone screen.
		return isHoneycombLargeTablet(context) ? com.brironix.ui.tablet.AdvanceSearchActivity.class
				: com.brironix.ui.phone.AdvanceSearchActivity.class;
	}
}
