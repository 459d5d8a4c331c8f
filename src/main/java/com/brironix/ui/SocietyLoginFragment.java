/*
 * Collects a society username and password and checks them by posting the society's login form
 * from a loader held by the activity's loader manager. The typed values are kept in fields because
 * onCreateLoader reads them when the loader is built. mIsRegistering marks a request in progress;
 * it is saved with the instance state and, after recreation, reattaches to a loader that still
 * exists. A true result replaces this screen with a success screen in whichever fragment manager
 * hosts it, while false shows a failure alert if the fragment is resumed.
 */
package com.brironix.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.brironix.JARO.R;
import com.brironix.ui.phone.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import springer.journal.beans.SocietyInfoBean;
import springer.journal.utils.FlurryEventPoster;
import springer.journal.utils.GA_EventPoster;
import springer.journal.view.ClearModeEditText;
import springer.journal.view.TypeFaceButton;

public class SocietyLoginFragment extends BaseFragment implements
		LoaderManager.LoaderCallbacks<Boolean>, View.OnClickListener {

	public static final String TAG = "SocietyLoginFragment";

	public static final String ARG_SOCIETY_BEAN = "arg_society_bean";

	/**
	 * This fixed id lives on the activity's loader manager, so a running request survives this
	 * fragment being recreated.
	 */
	private static final int ID_REGISTERATION_LOADER = 32340;

	private SocietyInfoBean mSocietyInfoBean = null;

	private ClearModeEditText mEditUsername = null;

	private ClearModeEditText mEditPassword = null;

	private TypeFaceButton mRegisterButton = null;

	private boolean mIsRegistering = false;

	private InputMethodManager mInputMethodManager = null;

	/**
	 * Read by onCreateLoader, so onClick sets both before starting the loader.
	 */
	private String password = null;
	private String userName = null;

	public static SocietyLoginFragment getInstance(Bundle bundle) {
		SocietyLoginFragment frag = new SocietyLoginFragment();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// The arguments must carry the society bean, because the titles, the description and the
		// login request all use it.
		mSocietyInfoBean = args.getParcelable(ARG_SOCIETY_BEAN);
        if(savedInstanceState != null) {
            // Only the flag is restored here; whether the loader still exists is checked in
            // onActivityCreated.
            mIsRegistering = savedInstanceState.getBoolean("isRegistering", false);
        }
	}

	@Override
	public void onResume() {
		super.onResume();

		// Outside LoginActivity the parent fragment is cast to the tablet dialog fragment, so this
		// fragment must be hosted by one in that case.
		if (sActivityInstance instanceof LoginActivity) {
			((LoginActivity) sActivityInstance).setScreenTitle("  "
					+ mSocietyInfoBean.getAbbreviatedName() + " Login");
		} else {

			LoginAuthTabletDialogFragment parentFragment = (LoginAuthTabletDialogFragment) getParentFragment();
			parentFragment.setBackButtonVisibilty(View.VISIBLE);
			parentFragment.setTitle(mSocietyInfoBean.getAbbreviatedName()
					+ " Login");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragView = inflater.inflate(
				R.layout.fragment_login_society_layout, container, false);
		return fragView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		TextView loginDesc = (TextView) getView().findViewById(R.id.txtDesc);

		loginDesc.setText(getString(R.string.txt_society_login_desc,
				mSocietyInfoBean.getAbbreviatedName()));

		mRegisterButton = (TypeFaceButton) getView().findViewById(
				R.id.btn_login);
		mRegisterButton.setText(R.string.txt_register_btn_tab);
		mRegisterButton.setOnClickListener(this);

		mEditUsername = (ClearModeEditText) getView().findViewById(
				R.id.editUsername);
		mEditPassword = (ClearModeEditText) getView().findViewById(
				R.id.editPassword);
		mInputMethodManager = (InputMethodManager) sActivityInstance.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		
		// With no loader left, as after the process was killed, no login is running any more.
		mIsRegistering = mIsRegistering && sActivityInstance.getSupportLoaderManager().getLoader(ID_REGISTERATION_LOADER) != null;
		// The button takes its busy look again while the earlier request is still running.
		if(mIsRegistering) {
			mRegisterButton.setText(R.string.txt_register_continue_btn_tab);
            mRegisterButton.setBackgroundResource(R.drawable.btn_blue_selected);
            // initLoader reattaches to the loader that already exists, which keeps the credentials
            // it was built with.
            sActivityInstance.getSupportLoaderManager().initLoader(ID_REGISTERATION_LOADER, null, this);
        }
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isRegistering", mIsRegistering);
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:

                 // Both fields are trimmed before the empty check, so a password made only of
                 // spaces counts as blank.
                 userName = mEditUsername.getText().trim();
                 password = mEditPassword.getText().trim();
                hideKeybord(mEditPassword);

                // A second tap while a registration is in progress does nothing.
                if (mIsRegistering) {
                    break;
                }
                if (userName.length() > 0 && password.length() > 0 && !mIsRegistering) {
                    // initiate backgound registration process..
                    mIsRegistering = true;
                    mRegisterButton.setText(R.string.txt_register_continue_btn_tab);
                    mRegisterButton.setBackgroundResource(R.drawable.btn_blue_selected);
                    // Destroying first makes initLoader call onCreateLoader again. The new loader
                    // then uses the credentials just typed instead of an old loader and its cached
                    // result.
                    sActivityInstance.getSupportLoaderManager().destroyLoader(ID_REGISTERATION_LOADER);
                    sActivityInstance.getSupportLoaderManager().initLoader(ID_REGISTERATION_LOADER, null, this);
                    break;
                }
                // Reached only when a field is empty.
                Toast.makeText(sActivityInstance, R.string.blank_username_and_password,
                        Toast.LENGTH_LONG).show();

                break;
        }
    }

	public void hideKeybord(View view) {

		mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

	}

	@Override
	public Loader<Boolean> onCreateLoader(int id, Bundle args) {
		// Built from the current field values.
		return new RegisterationTaskLoader(sActivityInstance, mSocietyInfoBean,
				userName, password);
	}

	@Override
	public void onLoadFinished(Loader<Boolean> loader, final Boolean result) {
		// Cleared at once so that a new tap can start another request; the dialog or success
		// screen follows later through the handler.
		mIsRegistering = false;
		// The UI work is posted because starting a fragment transaction directly inside
		// onLoadFinished is not allowed; the screen may be left, its state saved, before it runs.
		Handler handler = new Handler();
		// The Handler is tied to the calling thread, the main thread here, so run executes there
		// after this callback returns.
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (result) {
					// Login was successful
					showLoginSuccessFragment();
				} else {

					// The failure alert is skipped if the fragment is no longer resumed, but the
					// failure is still reported.
					if (isResumed()) {
						showAlertDialog(R.string.login_failed_dialog_title,
								R.string.login_failed_dialog_message);
					}

					FlurryEventPoster.reportloginEvent("Society Login Fail");
					GA_EventPoster.reportloginEvent("Society Login Fail");
				}
			}
		});

		// reset the continue button UI state and allows user to click again.
		mRegisterButton.setText(R.string.txt_register_btn_tab);
        // The button goes back to its idle text and look whatever the result.
        mRegisterButton.setBackgroundResource(R.drawable.btn_blue_drawable);
			
	}
		

	private void showLoginSuccessFragment() {
		FragmentManager fragmentManager = null;
		// Check whether Login fragment is running inside a tablet dialog
		// fragment or as a fragment in
		// login activity.
		if (getParentFragment() != null
				&& getParentFragment() instanceof LoginAuthTabletDialogFragment) {
			// Inside the tablet dialog the success screen goes into the dialog's child manager;
			// otherwise the activity's manager is used. Both need a parentContainer view.
			fragmentManager = getParentFragment().getChildFragmentManager();
		} else {
			fragmentManager = sActivityInstance.getSupportFragmentManager();
		}

		Bundle bundle = new Bundle();
		// The key has the same text as ARG_SOCIETY_BEAN, but the value is the abbreviated name,
		// not the bean.
		bundle.putString("arg_society_bean",
				mSocietyInfoBean.getAbbreviatedName());

		LoginSuccessFragment loginSucFrag = LoginSuccessFragment.getInstance(bundle);
		// commitAllowingStateLoss lets the replace go through even after the state was saved,
		// though the change is then lost if the activity is recreated.
		fragmentManager.beginTransaction()
				.replace(R.id.parentContainer, loginSucFrag,
						"LoginSuccessFragment").addToBackStack(null).commitAllowingStateLoss();

		FlurryEventPoster.reportloginEvent("Society Login");
		GA_EventPoster.reportloginEvent("Society Login");

	}

	@Override
	public void onLoaderReset(Loader<Boolean> loader) {

	}

	/**
	 * Static, so it holds no reference to the fragment; it keeps the society and credentials it
	 * was built with.
	 */
	private static class RegisterationTaskLoader extends
			AsyncTaskLoader<Boolean> {

		private BasicHttpContext httpContext = null;

		private SocietyInfoBean societyInfoBean = null;

		private String userName = null;

		private String password = null;

		/**
		 * Stays null until loadInBackground first runs, and onStartLoading treats null as meaning
		 * a load is needed.
		 */
		private Boolean isRegistered = null;

		public RegisterationTaskLoader(Context context,
				SocietyInfoBean societyInfoBean, String userName, String passwd) {
			super(context);
			this.societyInfoBean = societyInfoBean;
			this.userName = userName;
			this.password = passwd;
		}

		@Override
		protected void onStartLoading() {
			// A cached result is delivered at once on every start. A new load runs only if the
			// content changed or nothing has loaded yet.
			if (isRegistered != null) {
				deliverResult(isRegistered);
			}

			if (takeContentChanged() || isRegistered == null) {
				forceLoad();
			}
		}

		@Override
		public Boolean loadInBackground() {
			// Starts as false, so any path that finds no token, including a failed request,
			// reports a failed login.
			isRegistered = false;

			List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
			String usernamePlaceholder = "[username]";
			String passPlaceholder = "[password]";

			// The society's POST template is split into pairs before the credentials are put into
			// the values, so a credential's "&" or "=" reaches the server as typed.
			String postData = societyInfoBean.getPostData();

			// For example, the template user=[username]&pass=[password]&go=1 with ann and s3 gives
			// the pairs user=ann, pass=s3 and go=1.
			StringTokenizer stringTokenizer = new StringTokenizer(postData, "&");
			while (stringTokenizer.hasMoreElements()) {
				String token = (String) stringTokenizer.nextElement();
				StringTokenizer innerTokens = new StringTokenizer(token, "=");
				// Only name=value pairs with exactly two parts are kept. A token with an empty
				// value is dropped.
				if (innerTokens.countTokens() == 2) {
					// Placeholders are replaced only in the value, and every occurrence of each
					// one is replaced.
					param.add(new BasicNameValuePair((String) innerTokens
							.nextElement(), ((String) innerTokens.nextElement())
							.replace(usernamePlaceholder, userName)
							.replace(passPlaceholder, password)));
				}
			}

			List<Cookie> cookies = getCookie(
					societyInfoBean.getSocietyLoginUrl(), param);

			// Success needs a cookie whose name matches the society's auth token name. The loop
			// keeps going after a match, but the result stays true.
			if (null != cookies) {
				for (Cookie element : cookies) {
					System.out.println("Cookies are " + element.getName());
					if (element.getName().equals(
							societyInfoBean.getAuthTokenName())) {
						isRegistered = true;
					}
				}
			}

			return isRegistered;
		}

		private HttpContext getHttpContext() {
			// One context per loader, created on first use; each request puts a fresh cookie store
			// into it.
			if (httpContext == null) {
				httpContext = new BasicHttpContext();
			}
			return httpContext;
		}

		private List<Cookie> getCookie(String link,
				List<BasicNameValuePair> postParameters) {
			try {
				HttpClient httpclient = new DefaultHttpClient();

				// Circular redirects are allowed, so a login that redirects back to an address
				// already visited is still followed.
				httpclient.getParams().setParameter(
						"http.protocol.allow-circular-redirects", true);

				// Setup HttpClient to get data form server.
				CookieStore cookieStore = new BasicCookieStore();
				// With a new cookie store for each request, only cookies from this POST and the
				// redirects it follows are checked.
				HttpContext httpContext = getHttpContext();
				httpContext.setAttribute(ClientContext.COOKIE_STORE,
						cookieStore);
				HttpPost httpPostReq = new HttpPost(link);
				httpPostReq.setHeader("Content-Type",
						"application/x-www-form-urlencoded");
				// The form entity URL-encodes each name and value.
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						postParameters);
				Log.e("formEntity", formEntity + "");
				httpPostReq.setEntity(formEntity);
				httpclient.execute(httpPostReq, httpContext);
				return cookieStore.getCookies();
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception gives null, which loadInBackground treats as a failed login.
				return null;
			} catch (Throwable e) {

				// Errors are rethrown unchanged.
				throw e;
			}
		}
	}
}
