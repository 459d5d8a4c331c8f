/*
 * Runs institutional IP login. A click starts a loader that fetches the authentication bean's IP
 * URL. A response body that is not HTML counts as success, which swaps in a success screen;
 * failure shows an alert. The loader lives in the activity's support loader manager under a fixed
 * id. mIsRegistering is saved across recreation, so a login still in flight reattaches to that
 * loader and keeps the button's busy look.
 */
package com.brironix.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brironix.JARO.R;
import com.brironix.ui.phone.LoginActivity;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

import springer.journal.beans.AuthenticationBean;
import springer.journal.utils.UtilsFunctions;
import springer.journal.view.TypeFaceButton;

/**
 * This is Institutional Registration Fragment
 * to Authenticate User
 *
 */
public class InstitutionalLoginFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<Boolean>, View.OnClickListener {
	public static final String TAG = "InstitutionalLoginFragment";

	/**
	 * Callers of getInstance must put the AuthenticationBean under this key. onCreate reads it
	 * without a null check, and onCreateLoader dereferences it.
	 */
	public static final String ARG_AUTH_BEAN = "society_bean";
	private static final int ID_LOGIN_TASK = 1220;

	private TypeFaceButton mBtnRegister = null;
	private AuthenticationBean mAuthenticationBean = null;
	private LoginTask mLoginTask = null;

	/**
	 * True from the click until a result arrives or the loader resets. It drives the busy button
	 * look and reattachment after recreation.
	 */
	private boolean mIsRegistering = false;

	public static InstitutionalLoginFragment getInstance(Bundle bundle) {
		InstitutionalLoginFragment fragment = new InstitutionalLoginFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAuthenticationBean = (AuthenticationBean) getArguments().get(ARG_AUTH_BEAN);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login_institutional_layout,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mBtnRegister = (TypeFaceButton) getView().findViewById(R.id.loginIp);
		mBtnRegister.setOnClickListener(this);

		if (savedInstanceState != null) {
			mIsRegistering = savedInstanceState.getBoolean("isRegistering");
		}

		// If the loader still exists, initLoader reconnects to it rather than starting a new
		// request. Its cached result, if any, is delivered again.
		if (mIsRegistering) {
			mBtnRegister.setText(R.string.txt_register_continue_btn_tab);
			mBtnRegister.setBackgroundResource(R.drawable.btn_blue_selected);
			sActivityInstance.getSupportLoaderManager().initLoader(ID_LOGIN_TASK,
					null, this);
		}

		((TextView) getView().findViewById(R.id.txtDesc))
				.setText(R.string.txt_ip_authentication_desc);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (sActivityInstance instanceof LoginActivity) {
			((LoginActivity) sActivityInstance)
					.setScreenTitle("  Institutional (IP) Login");
		} else {
			LoginAuthTabletDialogFragment dialogFragment = (LoginAuthTabletDialogFragment) getParentFragment();
			dialogFragment.setBackButtonVisibilty(View.VISIBLE);
			dialogFragment.setTitle("Institutional (IP) Login");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isRegistering", mIsRegistering);
	}

	@Override
	public Loader<Boolean> onCreateLoader(int arg0, Bundle arg1) {
		mLoginTask = new LoginTask(sActivityInstance, mAuthenticationBean.getIpAuthUrl());
		return mLoginTask;
	}

	@Override
	public void onLoadFinished(Loader<Boolean> arg0, final Boolean success) {
		if (getView() != null) {
			Handler handler = new Handler();
			// Posting defers the fragment transaction out of the loader callback, where committing
			// at once can be rejected; the screen may be left, its state saved, before it runs.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (success) {
						FragmentManager fragmentManager = null;
						// Inside the tablet dialog, the dialog's child manager is used so the
						// success screen replaces content within the dialog. Otherwise the
						// activity's manager is used.
						if (getParentFragment() != null
								&& getParentFragment() instanceof LoginAuthTabletDialogFragment) {
							fragmentManager = getParentFragment()
									.getChildFragmentManager();
						} else {
							fragmentManager = sActivityInstance.getSupportFragmentManager();
						}
						Bundle bundle = new Bundle();
						bundle.putString("arg_society_bean", "Institutional (IP)");
						LoginSuccessFragment fragment = LoginSuccessFragment
								.getInstance(bundle);
						fragmentManager.beginTransaction()
								.replace(R.id.parentContainer, fragment, "LoginSuccessFragment")
								.addToBackStack(null).commitAllowingStateLoss();
					} else if (isResumed()) {
						showAlertDialog(R.string.login_failed_dialog_title,
								R.string.login_ip_authen_failed_dialog_message);
					}
				}
			});

			// The button is reset right away, before the posted runnable decides what to show.
			mIsRegistering = false;
			mBtnRegister.setText(R.string.txt_register_btn_tab);
			mBtnRegister.setBackgroundResource(R.drawable.btn_blue_drawable);
		}

	}

	@Override
	public void onLoaderReset(Loader<Boolean> loader) {
		mIsRegistering = false;
	}

	@Override
	public void onClick(View v) {
		mIsRegistering = true;
		mBtnRegister.setText(R.string.txt_register_continue_btn_tab);
		mBtnRegister.setBackgroundResource(R.drawable.btn_blue_selected);

		// The first click creates the loader. Later clicks restart it, because initLoader on an
		// existing loader would only redeliver the cached result and not send a new request.
		if (sActivityInstance.getSupportLoaderManager().getLoader(ID_LOGIN_TASK) == null) {
			sActivityInstance.getSupportLoaderManager().initLoader(ID_LOGIN_TASK, null,
					this);
		} else {
			sActivityInstance.getSupportLoaderManager().restartLoader(ID_LOGIN_TASK,
					null, this);
		}
	}

	/**
	 * Being static, the task holds no reference to the fragment. The context it is given is the
	 * activity. The last outcome is cached in isRegister.
	 */
	private static class LoginTask extends AsyncTaskLoader<Boolean> {
		String url = null;
		Boolean isRegister = null;

		public LoginTask(Context context, String pUrl) {

			super(context);
			url = pUrl;
		}

		@Override
		protected void onStartLoading() {

			// A cached result is delivered at once. A new fetch runs only when there is no result
			// yet or the content changed. For example, after rotation, a cached true is
			// redelivered without a second request.
			if (isRegister != null) {
				deliverResult(isRegister);
			}

			if (takeContentChanged() || isRegister == null) {
				forceLoad();
			}
		}

		@Override
		public Boolean loadInBackground() {
			isRegister = tryDownload(this.url);
			return isRegister;
		}

		private boolean tryDownload(String pdfURL) {
			boolean isDownloadSuccess = false;
			InputStream inputStream = null;
			try {
				// Only spaces are escaped; every other character in the URL is passed through as
				// is.
				String newUrl = pdfURL.replace(" ", "%20");
				URL l_Url = new URL(newUrl);
				inputStream = l_Url.openStream();
				BufferedInputStream bis = new BufferedInputStream(inputStream, 16384);
				// Bytes are read one at a time through a 16384-byte buffer and collected in a
				// growable buffer that starts at 50 bytes.
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				byte[] pdfResponseBytes = baf.toByteArray();
				// The response is decoded with the platform default charset before the HTML check.
				String response = new String(pdfResponseBytes);
				// an HTML page instead of the expected content means the IP was not authenticated
				if (UtilsFunctions.isHtmlFromPdfUrl(response)) {
					isDownloadSuccess = false;
				} else {
					isDownloadSuccess = true;
					baf.clear();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(inputStream != null){
				 try {
					 inputStream.close();
				 } catch (IOException e) {
					e.printStackTrace();
				 }
				}
			}
			return isDownloadSuccess;
		}
	}
}
