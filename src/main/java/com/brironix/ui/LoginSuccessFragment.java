/*
 * Confirms a login and shows when the registration expires. If no expiry is stored when the
 * fragment is created, it saves one three months ahead along with the login method from its
 * arguments. If one is already stored, it only displays the saved values. Done closes the login
 * activity or tablet dialog. Delete Registration clears the back stack, re-adds the login choice
 * screen and removes the stored expiry. isPhoneLogin decides whether LoginActivity or the parent
 * LoginAuthTabletDialogFragment receives the title and navigation calls.
 */
package com.brironix.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brironix.JARO.R;
import com.brironix.ui.phone.LoginActivity;

import java.util.Calendar;

import springer.journal.utils.UtilsFunctions;
import springer.journal.view.TypeFaceButton;

public class LoginSuccessFragment extends BaseFragment implements
		View.OnClickListener {

	// fragment tag
	public static final String TAG = "LoginSuccessFragment";

	// arguments
	public static final String ARG_LOGIN_METHOD = "arg_society_bean";

	// text view to show the registration expiry date
	private TextView mTxtExpirDate = null;

	/**
	 * Taken from the arguments and written to storage only when a new registration is recorded.
	 */
	private String mLoginMethod = null;

	/**
	 * Set in onActivityCreated and used by onResume and the click handlers to pick the host.
	 */
	private boolean isPhoneLogin = false;

	/**
	 * True when an expiry was already stored at onCreate, in which case nothing new is saved.
	 */
	private boolean isLaunchForDeletingRegisteration = false;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login_success, container,
				false);
	}

	public static LoginSuccessFragment getInstance(Bundle bundle) {
		LoginSuccessFragment fragment = new LoginSuccessFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Evaluated in onCreate, before onActivityCreated may save a date. A recreated fragment
		// sees the saved date and does not overwrite it.
		isLaunchForDeletingRegisteration = UtilsFunctions
				.getLoginExpirDate(sActivityInstance) != -1;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments must be set through getInstance, since they are read without a null check.
		mLoginMethod = getArguments().getString(ARG_LOGIN_METHOD);
		TypeFaceButton typeFaceButtonDone = (TypeFaceButton) getView()
				.findViewById(R.id.btnDone);
		TypeFaceButton typeFaceButtonDeleteRegistration = (TypeFaceButton) getView()
				.findViewById(R.id.btnDeleteRegisteration);

		typeFaceButtonDone.setOnClickListener(this);
		typeFaceButtonDeleteRegistration.setOnClickListener(this);

		TextView successMsg = (TextView) getView().findViewById(R.id.txtTitle);
		mTxtExpirDate = (TextView) getView().findViewById(R.id.txtExpireDate);

		isPhoneLogin = (sActivityInstance instanceof LoginActivity);

		// if not launched for deleting registeration then store expiration date
		// and login method
		if (!isLaunchForDeletingRegisteration) {

			// 3 months after current system date
			Calendar calendar = Calendar.getInstance();
			// Calendar clamps the day to the target month, for example 31 January plus 3 months
			// gives 30 April.
			calendar.add(Calendar.MONTH, 3);

			UtilsFunctions.saveLoginExpireDateAndMethod(sActivityInstance,
					calendar.getTimeInMillis(), mLoginMethod);
		}

		// The method is read back from storage rather than from mLoginMethod, so an existing
		// registration shows the method it was saved with.
		successMsg
				.setText(getString(R.string.txt_login_successfully_registered,
						UtilsFunctions.getLoginMethod(getActivity())));

		mTxtExpirDate.setText(getString(R.string.txt_registration_expire,
				UtilsFunctions.formatExpireDate(sActivityInstance)));

	}

	@Override
	public void onResume() {
		super.onResume();

		if (isPhoneLogin) {
			((LoginActivity) sActivityInstance)
					.setScreenTitle("  "
							+ UtilsFunctions.getLoginMethod(getActivity())
							+ " Registered");
		} else {

			// A non-phone host must be nested in LoginAuthTabletDialogFragment for this cast to
			// succeed.
			LoginAuthTabletDialogFragment dialogFragment = (LoginAuthTabletDialogFragment) getParentFragment();
			dialogFragment.setBackButtonVisibilty(View.GONE);
			dialogFragment
					.setTitle(UtilsFunctions.getLoginMethod(getActivity())
							+ " Registered");
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btnDone) {

			closeDialogOrActivity();

		} else if (v.getId() == R.id.btnDeleteRegisteration) {

			// The screens are reset first, then the stored expiry is removed.
			moveToLoginParentScreen();
			UtilsFunctions.deleteLoginExpirDate(sActivityInstance);
		}

	}

	private void moveToLoginParentScreen() {
		FragmentManager fm;
		if (isPhoneLogin) {
			fm = sActivityInstance.getSupportFragmentManager();
		} else {
			fm = getParentFragment().getChildFragmentManager();
		}
		// A null name with INCLUSIVE pops every back-stack entry in this manager.
		fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

		// re-add the login fragment into fragment manager
		if (isPhoneLogin) {
			((LoginActivity) getActivity()).addLoginFragment();
		} else {
			LoginAuthTabletDialogFragment dialogFragment = (LoginAuthTabletDialogFragment) getParentFragment();
			dialogFragment.addLoginAuthFragment();
		}
	}

	private void closeDialogOrActivity() {
		if (isPhoneLogin) {
			// On the phone the login flow is its own activity, so finishing it ends the flow.
			getActivity().finish();
		} else {
			LoginAuthTabletDialogFragment dialogFragment = (LoginAuthTabletDialogFragment) getParentFragment();
			dialogFragment.dismiss();
		}
	}

}
