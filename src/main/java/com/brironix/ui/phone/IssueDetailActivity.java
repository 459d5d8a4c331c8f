/*
 * Issue screen whose layout holds the issue info and article list fragments. It records an
 * "IssueDetail" screen view on each start. As the info fragment's full-issue listener, it forwards
 * that button press to the article list fragment.
 */
package com.brironix.ui.phone;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.brironix.JARO.R;
import com.brironix.ui.BaseActivity;
import com.brironix.ui.IssueArticlesFragment;
import com.brironix.ui.IssueInfoFragment;

import springer.journal.utils.GA_EventPoster;

public class IssueDetailActivity extends BaseActivity implements IssueInfoFragment.OnFullIssueDownloadListener {
	
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_issue_layout);
		
		initCommonViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GA_EventPoster.sendView("IssueDetail");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.download_menu_item, menu);
		getSupportMenuInflater().inflate(R.menu.about_us_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void OnFullIssueButton(View v) {
		// The article list fragment is looked up by its layout id. If it is not present, the press
		// is ignored.
		IssueArticlesFragment articleFrag = (IssueArticlesFragment) getSupportFragmentManager().findFragmentById(R.id.issue_articles_list_fragment);
		if(null != articleFrag){
			articleFrag.downloadFullIssue();
		}
	}
}
