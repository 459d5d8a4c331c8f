/*
 * Shows a dialog that asks for a folder name and saves it as a new saved-item category for the
 * current journal. The Create button is enabled only while the field holds text. Clicking it
 * disables the button and runs AddFolderAsync, which shows a progress indicator and calls
 * SpringerDALAdapter off the main thread. On success the task toasts, dismisses the dialog and
 * sends a local broadcast; on failure it shows the name-exists error and re-enables Create. Cancel
 * stops a pending or running task before dismissing.
 */
package com.brironix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brironix.JARO.R;

import springer.journal.beans.JournalMatadataBean;
import springer.journal.db.SpringerDALAdapter;
import springer.journal.utils.ActionConstants;
import springer.journal.view.ClearModeEditText;
import springer.journal.view.CustomTypefaceText;
import springer.journal.view.TypeFaceButton;

public class AddNewFolderFragment extends SupportDialogFragment implements View.OnClickListener, TextWatcher {
	public static final String TAG_FRAG_ADD_NEW_FOLDER = "AddNewFolderFragment";
	private ClearModeEditText mEditText;
	private TypeFaceButton mBtnPositive;
	private TypeFaceButton mBtnNegative;
	/**
	 * Holds the last started task so Cancel can stop it; it stays null until Create is first
	 * clicked.
	 */
	private AddFolderAsync mSaveSearchAsync;

	/**
	 * Passing the bundle through setArguments lets the framework restore it when the fragment is
	 * recreated.
	 */
	public static AddNewFolderFragment getInstance(Bundle bundle) {
		AddNewFolderFragment f = new AddNewFolderFragment();
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.dialog_frag_theme);
		setCancelable(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.dialog_input_text_layout, null);
		final CustomTypefaceText dialogTitle = (CustomTypefaceText) rootView.findViewById(R.id.dialog_title);
		final CustomTypefaceText editTitle = (CustomTypefaceText) rootView.findViewById(R.id.edit_text_title);
		final CustomTypefaceText txtError = (CustomTypefaceText) rootView.findViewById(R.id.txtError);
		mBtnPositive = (TypeFaceButton) rootView.findViewById(R.id.btn_positive);
		mBtnNegative = (TypeFaceButton) rootView.findViewById(R.id.btn_negative);
		mEditText = (ClearModeEditText) rootView.findViewById(R.id.editInputName);
		mEditText.addTextChangedListener(this);
		dialogTitle.setText(R.string.title_add_new_folder);
		editTitle.setText(R.string.add_new_folder_edit_hint);
		// Create stays disabled until onTextChanged sees at least one character.
		mBtnPositive.setEnabled(false);
		mBtnPositive.setText(R.string.btn_create);
		mBtnNegative.setText(R.string.btn_cancel);
		// The error text is set up front; later only its visibility changes, according to the task
		// result.
		txtError.setText(R.string.error_folder_name_exists);
		mBtnPositive.setOnClickListener(this);
		mBtnNegative.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_positive:
			// Disabling the button stops repeat clicks from starting a second task; only a failed
			// save re-enables it.
			v.setEnabled(false);
			// getView is passed so the task updates this dialog's own views.
			mSaveSearchAsync = new AddFolderAsync(getActivity(), this, getView());
			mSaveSearchAsync.execute(mEditText.getText().toString());
			break;
		case R.id.btn_negative:
			if (mSaveSearchAsync != null) {
				AsyncTask.Status status = mSaveSearchAsync.getStatus();
				// A FINISHED task is left alone; cancel(true) may interrupt the background thread.
				if (status.equals(AsyncTask.Status.RUNNING) || status.equals(AsyncTask.Status.PENDING))
					mSaveSearchAsync.cancel(true);
			}
			// dismissAllowingStateLoss avoids an IllegalStateException when the activity state has
			// already been saved.
			dismissAllowingStateLoss();
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Do nothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any non-empty text enables Create, including whitespace only, such as "  ".
		mBtnPositive.setEnabled(s.length() > 0);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Do nothing
	}

	/**
	 * Being static, the task keeps no implicit reference to the outer fragment; it holds only the
	 * three references given to its constructor.
	 */
	private static class AddFolderAsync extends AsyncTask<String, Void, Boolean> implements ActionConstants {

		private View fragmentView;
		private Context context;
		private SupportDialogFragment fragment;

		public AddFolderAsync(Context context, SupportDialogFragment fragment, View fragmentView) {
			this.fragmentView = fragmentView;
			this.context = context;
			this.fragment = fragment;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			fragmentView.findViewById(R.id.titleProgress).setVisibility(View.VISIBLE);
			((TextView) fragmentView.findViewById(R.id.dialog_title)).setText(R.string.title_add_new_folder);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// The adapter is initialised with the application context before any database call on
			// this worker thread.
			SpringerDALAdapter.init(context.getApplicationContext());
			SpringerApplication application = SpringerApplication.getInstance();
			JournalMatadataBean metaData = application.getCurrentJournal();
			// journalId stays null when there is no current journal, and it is passed on
			// unchanged.
			String journalId = null;
			if (metaData != null)
				journalId = metaData.getJournalID();
			// A true result means the category was created; onPostExecute treats false as a
			// failure and shows the name-exists error.
			return (SpringerDALAdapter.addNewSavedItemCategory(params[0], journalId));
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			fragmentView.findViewById(R.id.titleProgress).setVisibility(View.GONE);
			if (result) {
				Toast.makeText(context.getApplicationContext(), R.string.create_folder_message, Toast.LENGTH_LONG).show();
				fragment.dismissAllowingStateLoss();
				// Receivers must register a filter for this exact action string to learn that the
				// folder list changed.
				Intent localIntent = new Intent("com.brironix.foldermanipulated.notifier");
				LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(localIntent);
			} else {
				fragmentView.findViewById(R.id.txtError).setVisibility(View.VISIBLE);
				// Re-enabling lets the user edit the name and try again.
				fragmentView.findViewById(R.id.btn_positive).setEnabled(true);
			}
			((TextView) fragmentView.findViewById(R.id.dialog_title)).setText(R.string.title_add_new_folder);
		}
	}

}
