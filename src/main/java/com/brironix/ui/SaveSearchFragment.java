/*
 * Shows a cancelable, untitled dialog that asks for a name and saves a search under that name for
 * the current journal. The search bean comes from the fragment arguments under "save_search_bean",
 * so the fragment should be built with getInstance. Save stays disabled until the text is
 * non-empty. A background task then writes the search through SpringerDALAdapter and updates the
 * dialog's own views with the result. On success it shows a toast, dismisses the dialog and sends
 * the "com.brironix.searchSaved" local broadcast; on failure it shows the error text and enables
 * Save again.
 */
package com.brironix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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
import springer.journal.beans.SaveSearchMetabean;
import springer.journal.db.SpringerDALAdapter;
import springer.journal.utils.ActionConstants;
import springer.journal.view.ClearModeEditText;
import springer.journal.view.CustomTypefaceText;
import springer.journal.view.TypeFaceButton;

/**
 * This is the search name dialog fragment used to save the user's search
 * under a given name.
 */
public class SaveSearchFragment extends SupportDialogFragment implements View.OnClickListener, TextWatcher {

	public static final String SAVE_SEARCH_FRAG_TAG = "save_search_dialog";

	private ClearModeEditText mEditText;
	private TypeFaceButton mBtnPositive;
	private TypeFaceButton mBtnNegative;

	private SaveSearchAsync mSaveSearchAsync;

	/**
	 * Returns new instance of {@link SaveSearchFragment} set with passed
	 * arguments in it.
	 * 
	 * @param bundle
	 *            Search metaBean
	 * @return
	 */
	public static SaveSearchFragment getInstance(Bundle bundle) {
		// The bundle must hold a SaveSearchMetabean under "save_search_bean", because onClick
		// reads it from these arguments.
		SaveSearchFragment saveSearchFragment = new SaveSearchFragment();
		saveSearchFragment.setArguments(bundle);
		return saveSearchFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no window title, the heading is the layout's dialog_title text, which the save task
		// changes while saving and then restores.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_frag_theme);
		setCancelable(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_input_text_layout, null);

		CustomTypefaceText txtTitle = (CustomTypefaceText) view.findViewById(R.id.dialog_title);
		CustomTypefaceText txtEditTitle = (CustomTypefaceText) view.findViewById(R.id.edit_text_title);
		CustomTypefaceText txtError = (CustomTypefaceText) view.findViewById(R.id.txtError);

		mBtnPositive = (TypeFaceButton) view.findViewById(R.id.btn_positive);
		mBtnNegative = (TypeFaceButton) view.findViewById(R.id.btn_negative);
		mEditText = (ClearModeEditText) view.findViewById(R.id.editInputName);
		mEditText.addTextChangedListener(this);

		txtTitle.setText(R.string.title_save_search);
		txtEditTitle.setText(R.string.save_search_edit_hint);
		// Save starts disabled because the field is empty; onTextChanged enables it.
		mBtnPositive.setEnabled(false);
		mBtnPositive.setText(R.string.btn_save);
		mBtnNegative.setText(R.string.btn_cancel);
		// This text appears only when a save fails, because onPostExecute then makes txtError
		// visible.
		txtError.setText(R.string.error_search_name_exists);

		mBtnPositive.setOnClickListener(this);
		mBtnNegative.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_positive:
			// Disabling Save stops a second save while one is running; only the failure path
			// enables it again.
			v.setEnabled(false);
			SaveSearchMetabean metabean = getArguments().getParcelable("save_search_bean");
			metabean.setSavedSearchName(mEditText.getText().toString());

			// The task gets the fragment's root view so it can update the progress, title, error
			// and button views itself.
			mSaveSearchAsync = new SaveSearchAsync(getActivity(), this, getView());
			mSaveSearchAsync.execute(metabean);
			break;

		case R.id.btn_negative:
			if (mSaveSearchAsync != null) {
				AsyncTask.Status status = mSaveSearchAsync.getStatus();
				// Only a pending or running save is cancelled; by AsyncTask rules, a cancelled
				// task never runs onPostExecute, so no toast or broadcast follows.
				if (status.equals(AsyncTask.Status.RUNNING) || status.equals(AsyncTask.Status.PENDING)) {
					mSaveSearchAsync.cancel(true);
				}
			}
			this.dismissAllowingStateLoss();
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Typing "a" gives length 1 and enables Save; clearing back to "" disables it. Whitespace
		// counts, so "  " also enables it.
		mBtnPositive.setEnabled(s.length() > 0);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 *
	 * This class handles saving the user's search into database in background
	 * thread.
	 */
	private static class SaveSearchAsync extends AsyncTask<SaveSearchMetabean, Void, Boolean> implements
			ActionConstants {

		/**
		 * The nested class is static, so it keeps its own references to the view, context and
		 * fragment it updates.
		 */
		private View fragmentView;
		private Context context;
		private SupportDialogFragment fragment;

		public SaveSearchAsync(Context context, SupportDialogFragment fragment, View view) {
			this.fragmentView = view;
			this.context = context;
			this.fragment = fragment;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			fragmentView.findViewById(R.id.titleProgress).setVisibility(View.VISIBLE);
			((TextView) fragmentView.findViewById(R.id.dialog_title)).setText(R.string.title_saving_search);
		}

		@Override
		protected Boolean doInBackground(SaveSearchMetabean... params) {

			// Initializes db adapter
			SpringerDALAdapter.init(context.getApplicationContext());
			SpringerApplication app = SpringerApplication.getInstance();
			String journalId;
			JournalMatadataBean journalMatadataBean = app.getCurrentJournal();

			// If no journal is current, a fixed journal id is used instead.
			if (journalMatadataBean != null) {
				journalId = journalMatadataBean.getJournalID();
			} else {
				journalId = "-100222";
			}

			// Only the first bean is saved; the Boolean result chooses the success or failure path
			// in onPostExecute.
			return SpringerDALAdapter.saveSearch(params[0], journalId);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			fragmentView.findViewById(R.id.titleProgress).setVisibility(View.GONE);
			if (result) {
				Toast.makeText(context.getApplicationContext(), R.string.search_save_message, Toast.LENGTH_LONG).show();
				// The dialog closes before the broadcast, so listeners respond after it is gone.
				this.fragment.dismissAllowingStateLoss();

				// broadcast intent is sent noting that a new search is saved
				Intent intent = new Intent("com.brironix.searchSaved");
				LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
				manager.sendBroadcast(intent);
			} else {
				// On failure the typed name stays in the field and Save is enabled again, so the
				// user can edit it and retry. The title is restored on both paths.
				fragmentView.findViewById(R.id.txtError).setVisibility(View.VISIBLE);
				fragmentView.findViewById(R.id.btn_positive).setEnabled(true);
			}
			((TextView) fragmentView.findViewById(R.id.dialog_title)).setText(R.string.title_save_search);
		}
	}
}
