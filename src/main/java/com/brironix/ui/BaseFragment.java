/*
 * Base for the app's fragments. onCreate caches the hosting activity, the input method service, a
 * local broadcast manager and the app and current journal beans from SpringerApplication, so
 * subclasses can use them from then on. Helpers toggle a shared progress view and show alert or
 * confirmation dialogs in the child fragment manager. The class is also those dialogs' button
 * listener, and it routes errors to the hosting activity, which must implement DialogListener.
 */
package com.brironix.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.brironix.JARO.R;

import springer.journal.beans.AppMetadataBean;
import springer.journal.beans.ErrorInfoBean;
import springer.journal.beans.JournalMatadataBean;

public abstract class BaseFragment extends Fragment implements MessageDialogFragment.OnDialogButtonClickListener {
	/**
	 * Both dialog helpers show and look up their dialog under this tag, so a visible alert stops a
	 * confirmation from opening, and the reverse.
	 */
	private static String TAG = "showDialogType";

	/**
	 * The hosting activity implements this; it receives a string resource and whether to close the
	 * activity.
	 */
	static public interface DialogListener {
		public void showErrorDialog(final int resourceId, final boolean closeActivity);
	}

	protected FragmentActivity sActivityInstance = null;

	protected InputMethodManager sInputMethodManager = null;

	protected PopupWindow sNetworkFailedPopup = null;

	protected LocalBroadcastManager mManager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivityInstance = getActivity();
		sInputMethodManager = (InputMethodManager) sActivityInstance.getSystemService(Context.INPUT_METHOD_SERVICE);
		mManager = LocalBroadcastManager.getInstance(sActivityInstance.getApplicationContext());
		sAppMetadataBean = SpringerApplication.getInstance().getAppMatadataBean();
		sCurrentJournal = SpringerApplication.getInstance().getCurrentJournal();
	}

	/**
	 * Only NETWORK_FAILED maps to the network message, and every other ERROR value gets the
	 * API-failure message; the cast throws ClassCastException if the activity lacks
	 * DialogListener.
	 */
	protected void showErrorDialog(ErrorInfoBean errorInfo, boolean activityClose) {
		((DialogListener) getActivity()).showErrorDialog(
				(errorInfo.ERROR == ErrorInfoBean.NETWORK_FAILED) ? R.string.network_failed
						: R.string.springer_api_failed, activityClose);
	}

	/**
	 * Looks in this fragment's view first, then the whole activity, for android.R.id.progress;
	 * nothing happens before the fragment's view exists or when neither holds one.
	 */
	protected void showProgressDialog() {
		View view = getView();
		if (view != null) {
			View progressView = view.findViewById(android.R.id.progress);
			if (progressView == null)
				progressView = sActivityInstance.findViewById(android.R.id.progress);
				
			if (progressView != null)
				progressView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same lookup as showProgressDialog, but GONE, so the hidden view takes no layout space.
	 */
	protected void hideProgressDialog() {
		View view = getView();
		if (view != null) {
			View progressView = view.findViewById(android.R.id.progress);
			if (progressView == null)
				progressView = sActivityInstance.findViewById(android.R.id.progress);
				
			if (progressView != null)
				progressView.setVisibility(View.GONE);
		}
	}

	/*
	 * BASE CLASS DIALOG FUNCTION AND DIALOG CALLBACK METHOD
	 */
	protected AppMetadataBean sAppMetadataBean = null;
	protected JournalMatadataBean sCurrentJournal = null;

	/**
	 * Default handler: it accepts every button of every dialog and does nothing, so subclasses
	 * override it to react.
	 */
	@Override
	public boolean onDialogButtonClick(String dialogId, Bundle data, MessageDialogFragment.ButtonType buttonType) {
		
		return true;
	}

	public void showAlertDialog(int title, int message) {
		showAlertDialog(TAG, getString(title), getString(message));
	}

	public void showAlertDialog(String dialogId, int title, int message) {
		showAlertDialog(dialogId, getString(title), getString(message));
	}

	public void showAlertDialog(String dialogId, String title, String message) {
		// The lookup uses the child manager that show() adds to, so a dialog shown here is found.
		MessageDialogFragment dialog = (MessageDialogFragment) getChildFragmentManager().findFragmentByTag(TAG);

		// A dialog is built only when none is registered under the tag or the registered one is
		// hidden, so repeated calls do not stack dialogs.
		if ((dialog == null) || !dialog.isVisible()) {
			dialog = new MessageDialogFragment.Builder(getActivity(), TAG).setDialogMode(MessageDialogFragment.DialogMode.SINGLE_BUTTON_DIALOG)
					.setDialogTitle(title).setDialogMessage(message).setPositiveButton(R.string.btn_close).build();

			dialog.show(getChildFragmentManager(), TAG);
		}
	}

	/**
	 * Same single-dialog rule as showAlertDialog, but with create and cancel buttons whose result
	 * arrives through onDialogButtonClick.
	 */
	public void showConfermationDialog(String dialogId, String title, String message) {
		MessageDialogFragment dialog = (MessageDialogFragment) getChildFragmentManager().findFragmentByTag(TAG);

		if ((dialog == null) || !dialog.isVisible()) {
			dialog = new MessageDialogFragment.Builder(getActivity(), TAG).setDialogMode(MessageDialogFragment.DialogMode.DOUBLE_BUTTON_DIALOG)
					.setDialogTitle(title).setDialogMessage(message).setPositiveButton(R.string.btn_create)
					.setNegativeButton(R.string.btn_cancel).build();

			dialog.show(getChildFragmentManager(), TAG);
		}
	}
}
