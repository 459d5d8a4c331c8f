package com.brironix.ui;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;

/**
 * Base of the app's dialogs: adds show with a choice to allow state loss, for dialogs opened from
 * callbacks that may run after the activity saved its state.
 */
public class SupportDialogFragment extends DialogFragment {

	public int show(FragmentTransaction transaction, String tag, boolean allowStateLoss) {
		transaction.add(this, tag);
		return allowStateLoss ? transaction.commitAllowingStateLoss() : transaction.commit();
	}
}
