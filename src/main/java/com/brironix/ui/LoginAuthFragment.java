/*
 * Shows the login choices read from the springer_auth XML resource, which a loader parses off the
 * main thread. onActivityCreated starts the loader, and onLoadFinished stores the parsed
 * AuthenticationBean and builds the buttons. There is one button per society that allows login,
 * plus an IP authentication button when the bean's isLoginTrue flag is set. Tapping a button
 * replaces the content of parentContainer with the matching login fragment. That uses the tablet
 * dialog's child manager when this fragment is nested in it, otherwise the activity's manager. The
 * bean survives recreation through the saved Bundle under "Data".
 */
package com.brironix.ui;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brironix.JARO.R;
import com.brironix.ui.phone.LoginActivity;

import springer.journal.beans.AuthenticationBean;
import springer.journal.beans.SocietyInfoBean;
import springer.journal.parsers.AuthXmlParser;
import springer.journal.utils.FlurryEventPoster;
import springer.journal.utils.GA_EventPoster;
import springer.journal.view.TypeFaceButton;

public class LoginAuthFragment extends BaseFragment implements
		View.OnClickListener,
		LoaderManager.LoaderCallbacks<AuthenticationBean> {

	public static final String TAG = "LoginAuthFragment";
	

	/**
	 * Loader id registered on the activity's LoaderManager, so the loader and its cached result
	 * outlive this fragment's view.
	 */
	private static final int ID_PARSING_ASYNC = 1001;

	// holds AuthenticationBean object parsed result
	private AuthenticationBean mAuthBeanResult = null;

	public static LoginAuthFragment getInstance() {
		LoginAuthFragment fragment = new LoginAuthFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login_layout, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// check if saved isntance available then restore AuthenticationBean
		if (savedInstanceState != null) {
			// Restored value can still be null when state was saved before the loader delivered.
			mAuthBeanResult = savedInstanceState.getParcelable("Data");
		}
		// If a loader with this id already exists, its last result is delivered again through
		// onLoadFinished, which rebuilds the buttons in the new view instead of reparsing.
		getActivity().getSupportLoaderManager().initLoader(ID_PARSING_ASYNC, null,
				this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The bean must be Parcelable for this; a null value is stored as null and restored as
		// null.
		outState.putParcelable("Data", mAuthBeanResult);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onResume() {
	
		super.onResume();

		// Any host other than LoginActivity must nest this fragment in
		// LoginAuthTabletDialogFragment, otherwise the cast below throws.
		if (sActivityInstance instanceof LoginActivity) {
			((LoginActivity) sActivityInstance).setScreenTitle(getString(R.string.label_login_authentication));
		} else {
			LoginAuthTabletDialogFragment frag = (LoginAuthTabletDialogFragment)getParentFragment();
			frag.setTitle(getString(R.string.label_login_authentication));
			frag.setBackButtonVisibilty(View.GONE);
		}
	} 

	/**
	 * This method parse auth bean object and render UI in this fragment
	 */
	private void createAuthUi() {

		// Called only from onLoadFinished after it checks that the view exists and the result is
		// non-null, so getView and mAuthBeanResult are usable here.
		getView().findViewById(R.id.loading_spinner).setVisibility(View.GONE);
		LinearLayout loginContainer = (LinearLayout) getView().findViewById(
				R.id.loginComponentContainer);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (SocietyInfoBean societyInfoBean : mAuthBeanResult
				.getSocietyList()) {
			if (societyInfoBean.isLoginAllowed()) {
				// Inflated without a parent, so the button's size comes from the layoutParams
				// passed to addView.
				TypeFaceButton typeFaceButton = (TypeFaceButton) sActivityInstance
						.getLayoutInflater().inflate(
								R.layout.layout_login_button, null);
				typeFaceButton.setText(societyInfoBean.getAbbreviatedName()
						+ " Society Login");

				loginContainer.addView(typeFaceButton, layoutParams);
				// The top margin is set only after the first button is added, and this same
				// LayoutParams object is passed to every later addView call, including the IP
				// button's.
				layoutParams.setMargins(0, 23, 0, 0);
				// The tag carries the society bean so onClick can tell which society was chosen
				// without keeping a separate list.
				typeFaceButton.setTag(societyInfoBean);
				typeFaceButton.setOnClickListener(this);

			}
		}
		if (mAuthBeanResult.isLoginTrue()) {
			TypeFaceButton typeFaceButton = (TypeFaceButton) sActivityInstance
					.getLayoutInflater().inflate(R.layout.layout_login_button,
							null);
			typeFaceButton.setText(R.string.btn_ip_authentication);

			loginContainer.addView(typeFaceButton, layoutParams);
			// Uses its own listener rather than this, so the IP button never reaches onClick's tag
			// cast.
			typeFaceButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showInstitutionLogin();
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_login_cancel) {
			if (sActivityInstance instanceof LoginActivity) {
				getActivity().finish();
			} else {
				LoginAuthTabletDialogFragment dialogFragment = (LoginAuthTabletDialogFragment) getParentFragment();
				dialogFragment.dismiss();
			}
		} else {
			SocietyInfoBean societyInfoBean = (SocietyInfoBean) v.getTag();
			showSocietyLogin(societyInfoBean);
		}
	}

	private void showSocietyLogin(SocietyInfoBean societyInfoBean) {
		String societyName = societyInfoBean.getAbbreviatedName();
		FragmentManager fragmentManager;
		// Inside the tablet dialog, children go into the dialog's own child manager so they land
		// in its parentContainer, not the activity's.
		if (getParentFragment() != null
				&& getParentFragment() instanceof LoginAuthTabletDialogFragment) {
			fragmentManager = getParentFragment().getChildFragmentManager();
		} else {
			fragmentManager = sActivityInstance.getSupportFragmentManager();
		}

		SocietyLoginFragment fragment = (SocietyLoginFragment) fragmentManager
				.findFragmentByTag("SocietyLoginFragment");
		// Drops a stale instance under the same tag first; both commits are asynchronous and run
		// in the order queued.
		if (fragment != null) {
			fragmentManager.beginTransaction().remove(fragment).commit();
		}
		Bundle bundle = new Bundle();
		// SocietyLoginFragment reads the chosen society from this key.
		bundle.putParcelable("arg_society_bean",
				societyInfoBean);
		fragment = SocietyLoginFragment.getInstance(bundle);
		// addToBackStack lets Back, or the tablet dialog's back button, return to this list of
		// choices.
		fragmentManager.beginTransaction()
				.replace(R.id.parentContainer, fragment, "SocietyLoginFragment")
				.addToBackStack(null).commit();
		
		// Analytics get the abbreviated society name, for example "ABC" for a society with that
		// abbreviation.
		FlurryEventPoster.reportloginEvent(societyName);
		GA_EventPoster.reportloginEvent(societyName);
	}

	private void showInstitutionLogin() {
		FragmentManager fragmentManager;
		if (getParentFragment() != null
				&& getParentFragment() instanceof LoginAuthTabletDialogFragment) {
			fragmentManager = getParentFragment().getChildFragmentManager();
		} else {
			fragmentManager = sActivityInstance.getSupportFragmentManager();
		}

		InstitutionalLoginFragment fragment = (InstitutionalLoginFragment) fragmentManager
				.findFragmentByTag("InstitutionalLoginFragment");
		if (fragment != null) {
			fragmentManager.beginTransaction().remove(fragment).commit();
		}

		Bundle bundle = new Bundle();
		// The whole AuthenticationBean is passed, not a single society.
		bundle.putParcelable("society_bean",
				mAuthBeanResult);
		fragment = InstitutionalLoginFragment.getInstance(bundle);
		fragmentManager.beginTransaction()
				.replace(R.id.parentContainer, fragment, "InstitutionalLoginFragment")
				.addToBackStack(null).commit();
		
		FlurryEventPoster.reportloginEvent("Institution Login");
		GA_EventPoster.reportloginEvent("Institution Login");
	}

	/**
	 * Loader used to parse the auth xml in the background
	 */
	private static class AuthParseLoader extends
			AsyncTaskLoader<AuthenticationBean> {
		/**
		 * Held for the loader's lifetime and read only in loadInBackground.
		 */
		private XmlResourceParser parser = null;
		/**
		 * Cached parse result; onStartLoading hands it back without reparsing.
		 */
		private AuthenticationBean authenticationBean;

		public AuthParseLoader(Context context, XmlResourceParser parser) {
			super(context);
			this.parser = parser;
		}

		@Override
		protected void onStartLoading() {
			// First start: nothing is cached, so forceLoad parses. A later start with a cached
			// bean and no content change delivers the cached bean and skips the reload.
			if (authenticationBean != null) {
				deliverResult(authenticationBean);
			}
			if (takeContentChanged() || authenticationBean == null) {
				forceLoad();
			}
		}

		@Override
		public void deliverResult(AuthenticationBean data) {
			super.deliverResult(data);
		}

		@Override
		public AuthenticationBean loadInBackground() {
			// Runs on a background thread; the result is stored so later starts can reuse it.
			authenticationBean = AuthXmlParser.parseAuthXml(parser);
			return authenticationBean;
		}
	}

	@Override
	public Loader<AuthenticationBean> onCreateLoader(int id, Bundle args) {
		// Called only when no loader with this id exists yet; the XML parser is opened here on the
		// calling thread and handed to the loader.
		return new AuthParseLoader(sActivityInstance, getResources().getXml(
				R.xml.springer_auth));
	}

	@Override
	public void onLoadFinished(Loader<AuthenticationBean> loader,
			AuthenticationBean result) {
		// If the view is gone or parsing returned null, nothing is stored and the spinner stays
		// visible.
		if (getView() != null && result != null) {
			mAuthBeanResult = result;
			createAuthUi();
		}
	}

	/**
	 * Nothing here holds loader data that needs releasing.
	 */
	@Override
	public void onLoaderReset(Loader<AuthenticationBean> loader) {

	}

}
