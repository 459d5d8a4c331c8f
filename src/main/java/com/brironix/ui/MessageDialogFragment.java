/*
 * Shows a small message dialog in one of three modes and reports which button was tapped. The
 * caller fills a Builder, which writes the title, message, button labels, mode ordinal and dialog
 * id into the arguments bundle. onCreate reads the mode and id back, onCreateView picks a layout
 * for the mode, and onActivityCreated fills the views and wires both buttons to this fragment.
 * onAttach finds the listener, preferring the parent fragment over the activity, and onClick
 * forwards each tap with the dialog id so that one listener can tell several dialogs apart.
 */
package com.brironix.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brironix.JARO.R;

import springer.journal.view.TypeFaceButton;

public class MessageDialogFragment extends DialogFragment implements
		View.OnClickListener {

	/**
	 * Argument keys shared by the Builder, which writes them, and the lifecycle methods, which
	 * read them back.
	 */
	public static final String ARG_MESSAGE = "message";
	public static final String ARG_TITLE = "title";
	public static final String ARG_BTN_POSITIVE = "positive";
	public static final String ARG_BTN_NEGATIVE = "negative";
	public static final String ARG_DIALOG_MODE="dialog_mode";
	public static final String ARG_INPUT_TEXT="inputText";

	/**
	 * Private because only the Builder constructor sets the id; it comes back with every button
	 * callback.
	 */
	private static final String ARG_DIALOG_ID = "id";

	/**
	 * Stays null when neither the parent fragment nor the activity implements the listener;
	 * onClick then just dismisses.
	 */
	private OnDialogButtonClickListener mListener = null;

	private String mDialogId = null;

	/**
	 * Replaced in onCreate by the mode read from the arguments, so this default only covers the
	 * time before that.
	 */
	private DialogMode mDialogMode = DialogMode.SINGLE_BUTTON_DIALOG;

	private EditText mEditText = null;

	protected InputMethodManager mInputMethodManager = null;

	private void setDialogMode(DialogMode mode) {
		mDialogMode = mode;
	}

	/**
	 * Returning true lets the fragment dismiss itself; returning false keeps the dialog on screen.
	 */
	public interface OnDialogButtonClickListener {
		public boolean onDialogButtonClick(String dialogId, Bundle bundle,
				ButtonType type);
	}

	/**
	 * Installed on detach. It answers true, so a tap that comes after detach still dismisses the
	 * dialog.
	 */
	private OnDialogButtonClickListener mDummyCallbacks = new OnDialogButtonClickListener() {
		@Override
		public boolean onDialogButtonClick(String dialogId, Bundle bundle,
				ButtonType type) {
			return true;
		}
	};

	/**
	 * Passed through the arguments as an ordinal, so reordering these constants changes how
	 * existing argument bundles are read: SINGLE is 0, DOUBLE is 1, INPUT is 2.
	 */
	public enum DialogMode {
		SINGLE_BUTTON_DIALOG,

		DOUBLE_BUTTON_DIALOG,

		INPUT_DIALOG
	}

	public enum ButtonType {
		POSITIVE_BUTTON, NEGATIVE_BUTTON;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_frag_theme);
		// Bundle.getInt returns 0 when the key is missing, so a builder that never sets a mode
		// gives SINGLE_BUTTON_DIALOG. An ordinal of 3 or more would throw from values()[ordinal].
		int ordinal = getArguments().getInt(ARG_DIALOG_MODE);
		setDialogMode(DialogMode.values()[ordinal]);
		mDialogId = getArguments().getString(ARG_DIALOG_ID);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// INPUT_DIALOG falls to the else branch and shares the two-button layout with
		// DOUBLE_BUTTON_DIALOG.
		int layoutId = -1;
		if (mDialogMode == DialogMode.DOUBLE_BUTTON_DIALOG) {
			layoutId = R.layout.dialog_confermation_message_layout;
		} else if (mDialogMode == DialogMode.SINGLE_BUTTON_DIALOG) {
			layoutId = R.layout.dialog_alert_message_layout;
		} else {
			layoutId = R.layout.dialog_confermation_message_layout;
		}
		return inflater.inflate(layoutId, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Width comes from a dimension resource and height wraps the content, so long messages
		// grow the dialog downward only.
		getDialog().getWindow().setLayout(
				getResources()
						.getDimensionPixelSize(R.dimen.message_popup_width),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView text = (TextView) getView().findViewById(R.id.message);
		text.setText(getArguments().getString(ARG_MESSAGE));
		
			// The positive button is set up in every mode, and a missing label throws
			// IllegalArgumentException as soon as the dialog's activity is created.
			TypeFaceButton btn = (TypeFaceButton) getView().findViewById(
					R.id.btnPositive);
			btn.setOnClickListener(this);
			String btnText = getArguments().getString(ARG_BTN_POSITIVE);
			if(btnText==null){
				throw new IllegalArgumentException(" you must pass positive button string");
			}
			btn.setText(btnText);
			// Only the two-button mode wires the negative button and requires its label. In the
			// other modes it stays without a listener.
			if (mDialogMode == DialogMode.DOUBLE_BUTTON_DIALOG) {
				TypeFaceButton negBtn = (TypeFaceButton) getView()
						.findViewById(R.id.btnNegative);
				negBtn.setOnClickListener(this);
				String negText =getArguments().getString(ARG_BTN_NEGATIVE);
				if(negText==null){
					throw new IllegalArgumentException("Dilalog mode is DOUBLE_BUTTON_DIALOG you must pass negative button string");
				}
				negBtn.setText(negText);
			} else if (mDialogMode == DialogMode.INPUT_DIALOG) {
			}
			// The title is read without a null check, so a dialog built without setDialogTitle
			// just gets a null title text.
			TextView txtTitle = (TextView) getView().findViewById(R.id.title);
			txtTitle.setText(getArguments().getString(ARG_TITLE));
		
		getDialog().setCanceledOnTouchOutside(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A parent fragment that implements the listener wins over the activity, so a dialog shown
		// from a nested fragment reports to that fragment.
		if (getParentFragment() != null
				&& getParentFragment() instanceof OnDialogButtonClickListener) {
			mListener = (OnDialogButtonClickListener) getParentFragment();
		} else if (activity instanceof OnDialogButtonClickListener) {
			mListener = (OnDialogButtonClickListener) getActivity();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Replacing the listener with the always-true stub releases the reference to the old host.
		mListener = mDummyCallbacks;
	}

	@Override
	public void onClick(View v) {
		// The bundle passed to the listener is always new and empty here.
		Bundle bundle = new Bundle();
		if (mListener == null) {
			dismiss();
		} else {
			if (mDialogMode == DialogMode.INPUT_DIALOG) {
			}
			switch (v.getId()) {
			// The listener's return value decides dismissal. For example, a listener that returns
			// false for the positive button leaves the dialog open so it can check something
			// first.
			case R.id.btnPositive:
				boolean isConsumed = mListener.onDialogButtonClick(mDialogId,
						bundle, ButtonType.POSITIVE_BUTTON);
				if (isConsumed)
					dismiss();
				break;
			case R.id.btnNegative:
				isConsumed = mListener.onDialogButtonClick(mDialogId, bundle,
						ButtonType.NEGATIVE_BUTTON);
				if (isConsumed)
					dismiss();
				break;
			}

		}
	}

	/**
	 * Collects arguments and returns the fragment it created when the builder itself was
	 * constructed. Each build call reuses that one fragment, so each dialog needs its own Builder.
	 */
	public static class Builder {

		private Bundle args = new Bundle();

		private String id;

		private Context context;

		private MessageDialogFragment dialogFragment = new MessageDialogFragment();

		/**
		 * The context resolves the string-resource overloads; the id is stored under the ARG_DIALOG_ID key.
		 */
		public Builder(Context context, String id) {
			this.context = context;
			this.id = id;
			args.putString(ARG_DIALOG_ID, id);
		}

		/**
		 * The int overloads resolve a string resource through the constructor's context right
		 * away, so the bundle holds plain strings only.
		 */
		public Builder setDialogTitle(int resource) {
			args.putString(ARG_TITLE, context.getString(resource));
			return this;
		}

		public Builder setDialogTitle(String message) {
			args.putString(ARG_TITLE, message);
			return this;
		}

		public Builder setDialogMessage(int resId) {
			args.putString(ARG_MESSAGE, context.getString(resId));
			return this;
		}

		public Builder setDialogMessage(String message) {
			args.putString(ARG_MESSAGE, message);
			return this;
		}

		public Builder setNegativeButton(String btnString) {
			args.putString(ARG_BTN_NEGATIVE, btnString);
			return this;
		}

		public Builder setNegativeButton(int resString) {
			args.putString(ARG_BTN_NEGATIVE, context.getString(resString));
			return this;
		}

		public Builder setPositiveButton(String btnString) {
			args.putString(ARG_BTN_POSITIVE, btnString);
			return this;
		}

		public Builder setPositiveButton(int resString) {
			args.putString(ARG_BTN_POSITIVE, context.getString(resString));
			return this;
		}

		/**
		 * Stores the ordinal that onCreate maps back with DialogMode.values().
		 */
		public Builder setDialogMode(DialogMode dialogMode) {
			args.putInt(ARG_DIALOG_MODE, dialogMode.ordinal());
			return this;
		}

		/**
		 * setArguments has to happen before the fragment is shown, because onCreate reads these
		 * arguments.
		 */
		public MessageDialogFragment build() {
			dialogFragment.setArguments(args);
			return dialogFragment;
		}
	}
}
