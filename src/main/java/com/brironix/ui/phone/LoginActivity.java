/*
 * Login screen that puts one of two fragments in its container: a success view when a login expiry
 * is stored, otherwise the login form. The action bar home button finishes the activity through
 * goHome. A "Login Authentication" screen view is recorded on each start.
 */
package com.brironix.ui.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.brironix.JARO.R;
import com.brironix.ui.LoginAuthFragment;
import com.brironix.ui.LoginSuccessFragment;

import springer.journal.utils.GA_EventPoster;
import springer.journal.utils.UIUtils;
import springer.journal.utils.UtilsFunctions;

public class LoginActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_login_layout);
		
		long loginExpiryDate = UtilsFunctions.getLoginExpirDate(this);
		// An expiry of -1 means no saved login. Any other value shows the success fragment, with
		// the stored login method passed under "arg_society_bean".
		if(loginExpiryDate != -1){
			String loginMethod = UtilsFunctions.getLoginMethod(this);
			
			Bundle args = new Bundle();
			args.putString("arg_society_bean", loginMethod);
			
			Fragment fragment = LoginSuccessFragment.getInstance(args);
			getSupportFragmentManager().beginTransaction().replace(R.id.parentContainer, fragment, "LoginSuccessFragment").commit();
			
		}else{
			// show login view
			addLoginFragment();
		}
	}
	
	public void addLoginFragment(){
		// Looking the form up by tag first stops a second copy being added if one is already
		// attached.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("LoginAuthFragment");
		if(fragment == null){
			fragment = LoginAuthFragment.getInstance();
			getSupportFragmentManager().beginTransaction().replace(R.id.parentContainer, fragment, "LoginAuthFragment").commit();
		}
	}
	
	public void setScreenTitle(String title){
		setTitle(title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			goHome();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		GA_EventPoster.sendView("Login Authentication");
	}
	
	public void goHome() {
		finish();
		// The custom exit animation is applied only before Honeycomb.
		if(!UIUtils.isHoneycomb()) {
		overridePendingTransition(R.anim.home_enter, R.anim.home_exit);
		}
	}
}
