/*
 * While it exists, the dialog listens on a LocalBroadcastManager: onActivityCreated registers the
 * receiver and onDestroy removes it. Each broadcast's download_status picks the action. Progress
 * updates the text and bar, complete and failed show a toast, and complete, failed and cancelled
 * call the listener and dismiss. The cancel button stops DownloadService but only hides the
 * dialog.
 */
package com.brironix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brironix.JARO.R;
import com.brironix.download.DownloadService;

import springer.journal.utils.UtilsFunctions;
import springer.journal.view.TypeFaceButton;

/**
 * Shows download progress from broadcasts on the "com.brironix.fileDownloader" action and reports
 * completion or cancellation to one listener.
 */
public class DownloadPopupFragment extends DialogFragment implements View.OnClickListener {
	protected final static String TAG = "DownloadPopupFragment"; 
	private TextView mTxtLeft = null;
	private TextView mTxtRight = null;
	private TextView mTxtTitle = null;
	
	private ProgressBar mProgressBar = null;
	private TypeFaceButton mBtnCancel = null;

	/**
	 * Optional: every call on it is null-checked, and it is set only through the setter.
	 */
	private DownloadListener mDownloadCompleteListener = null;
	private LocalBroadcastManager mManager = null;

	public void setDownloadCompleteListener(DownloadListener listener) {
		mDownloadCompleteListener = listener;
	}

	/**
	 * The bundle must carry a "title" string, which onCreateView reads from the arguments; a null
	 * bundle fails there.
	 */
	public static DownloadPopupFragment getInstance(final Bundle args) {
		DownloadPopupFragment obj = new DownloadPopupFragment();
		obj.setArguments(args);
		return obj;
	}

	public static interface DownloadListener {
		public void onDownloadComplete(final String fileName, final String storagePath);

		public void onDownloadCancel(final String fileName, final String storagePath);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.dialog_frag_theme);
		mManager = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_download_progress_layout, null);
		mTxtLeft = (TextView) view.findViewById(R.id.txtLeft);
		mTxtRight = (TextView) view.findViewById(R.id.txtRight);
		mTxtTitle = (TextView) view.findViewById(R.id.txtTitle);
		String title = getArguments().getString("title");
		mTxtTitle.setText(title);
		
		mProgressBar = (ProgressBar) view.findViewById(R.id.downloadProgressBar);
		mBtnCancel = (TypeFaceButton) view.findViewById(R.id.btnCancel);
		mBtnCancel.setOnClickListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
		// Registered only after onCreateView has set the text and bar fields, because progress
		// broadcasts write to them.
		IntentFilter intentFilter = new IntentFilter("com.brironix.fileDownloader");
		mManager.registerReceiver(mDownloadReceiver, intentFilter);
		// A touch outside closes the dialog without calling onClick, so DownloadService is not
		// stopped by that path.
		getDialog().setCanceledOnTouchOutside(true);
	}

	private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// A missing status reads as -1.
			int status = arg1.getIntExtra("download_status", -1);

			switch (status) {
			case DownloadService.DOWNLOAD_START:
				Log.v(TAG, "download start");
				break;
			case DownloadService.DOWNLOAD_COMPLETE:
				Log.v(TAG, "download complete");
				
				String fileName = arg1.getStringExtra("file_name");
				String localPath = arg1.getStringExtra("storage_path");
				Toast.makeText(getActivity(), "Download complete "+fileName , Toast.LENGTH_LONG).show();
				if (mDownloadCompleteListener != null)
					mDownloadCompleteListener.onDownloadComplete(fileName, localPath);
				// dismissAllowingStateLoss still works after the host has saved its state, where a
				// plain dismiss would throw.
				dismissAllowingStateLoss();
				break;
			case DownloadService.DOWNLOAD_FAILED: { // then handled like a cancel
				fileName = arg1.getStringExtra("file_name");
				Toast.makeText(getActivity(), "Download failed "+fileName , Toast.LENGTH_LONG).show();
				Log.v(TAG, "download failed");
				
			}
			case DownloadService.DOWNLOAD_CANCELLED:
				Log.v(TAG, "download cancelled");

				// Both extras are read only when a listener is there to receive them.
				if (mDownloadCompleteListener != null) {
					String file = arg1.getStringExtra("file_name");
					 String path = arg1.getStringExtra("storage_path");
					mDownloadCompleteListener.onDownloadCancel(file, path);
				}
				dismissAllowingStateLoss();
				break;
			case DownloadService.DOWNLOAD_PROGRESS:
				int progress = arg1.getIntExtra("progress", 0);
				// Missing lengths default to 0, which keeps the bar determinate; only a negative
				// total switches it to indeterminate.
				long totalLength = arg1.getLongExtra("total_length", 0);
				long downloadedLength = arg1.getLongExtra("downloaded_length", 0);

				mTxtLeft.setText(UtilsFunctions.createDownloadProgressString(totalLength, downloadedLength));
				// The percentage label stays blank until progress is above 0: 0 shows nothing and
				// 37 shows "37%".
				mTxtRight.setText(progress > 0 ? progress + "%" : "");
				mProgressBar.setIndeterminate((totalLength < 0));
				mProgressBar.setProgress(progress);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated.
		mManager.unregisterReceiver(mDownloadReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			Intent intent = new Intent(getActivity(), DownloadService.class);
			getActivity().stopService(intent);
			// hide() keeps the fragment and its receiver alive, so a later cancelled or failed
			// broadcast still reaches the listener and dismisses it.
			getDialog().hide();
			break;
		}
	}
}
