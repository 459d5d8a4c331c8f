/*
 * Dialog shell for the login flow when it is not running inside LoginActivity. It hosts child
 * fragments in parentContainer and gives them setters for the title and back button, which they
 * call from onResume. On creation it checks the stored login expiry. If one is saved it shows
 * LoginSuccessFragment with the saved method, otherwise LoginAuthFragment. The back button pops
 * the child back stack.
 */
package com.brironix.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brironix.JARO.R;

import springer.journal.utils.UtilsFunctions;

public class LoginAuthTabletDialogFragment extends SupportDialogFragment implements View.OnClickListener {
	public static final String TAG = "LoginAuthTabletDialogFragment";
	
	// Button Back
	private ImageButton mBtnBack = null;
	
	// Text View To Show Title 
	private TextView mTxtTitle = null;
	
	public static LoginAuthTabletDialogFragment getInstance(Bundle bundle) {
		LoginAuthTabletDialogFragment fragment = new LoginAuthTabletDialogFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style must be set in onCreate, before the dialog is built.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_frag_theme);
		setCancelable(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.fragment_tablet_login_auth_layout, container, false);
	}		

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Find Button Back
		View view			= getView();
		// setTitle and setBackButtonVisibilty dereference these fields, so children may call them
		// only after this method has run.
		mBtnBack			= (ImageButton) view.findViewById(R.id.btnBack);
		mTxtTitle			= (TextView)view.findViewById(R.id.txtTitle);
		mBtnBack.setOnClickListener(this);
		setBackButtonVisibilty(View.GONE);
		
		FragmentManager fm = getChildFragmentManager();
		
		// A stored value of -1 means no registration is saved.
		if(UtilsFunctions.getLoginExpirDate(getActivity()) != -1) {
			
			Bundle bundle = new Bundle();
			bundle.putString(LoginSuccessFragment.ARG_LOGIN_METHOD, UtilsFunctions.getLoginMethod(getActivity()));
			
			Fragment fragment = LoginSuccessFragment.getInstance(bundle);
			
			// Committed without addToBackStack, so the back button cannot pop the dialog's first
			// screen away.
			fm.beginTransaction()
				.replace(R.id.parentContainer, fragment, LoginSuccessFragment.TAG)
				.commit();
			
		} else {
			addLoginAuthFragment();
		}		
	}

	public void addLoginAuthFragment() {
		FragmentManager fm = getChildFragmentManager();
		Fragment fragment = fm.findFragmentByTag(LoginAuthFragment.TAG);
		// Skips the replace when a LoginAuthFragment is already attached under this tag, for
		// example one restored after recreation.
		if (fragment == null) {
			fragment = LoginAuthFragment.getInstance();
			fm.beginTransaction()
					.replace(R.id.parentContainer, fragment, LoginAuthFragment.TAG)
					.commit();
		}

	}

	public void setTitle(String title) {
		mTxtTitle.setText(title);
	}

	public void setBackButtonVisibilty(int visibilty) {
		mBtnBack.setVisibility(visibilty);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btnBack:
				// Pops the last child transaction added with addToBackStack, such as going from a
				// society login back to the list of choices.
				getChildFragmentManager().popBackStack();
				break;
		}		
	}
}
