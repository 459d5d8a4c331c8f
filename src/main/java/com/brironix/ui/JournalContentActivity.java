package com.brironix.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.actionbarsherlock.view.Menu;
import com.brironix.JARO.R;

import springer.journal.adapter.VolIssueAdapter;
import springer.journal.utils.GA_EventPoster;

/**
 * Tablet journal content: the volume and issue list beside the articles of the issue, topical
 * collection or online-first list picked on the home screen or here. It is opened with that
 * pick's issue bundle as extra "data".
 */
public class JournalContentActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(sCurrentJournal.getJournalName());
		setContentView(R.layout.activity_journal_content);
		initCommonViews();
		ExpandableListView volIssueList = (ExpandableListView) findViewById(R.id.vol_issue_list);
		// Opened from the home screen, which has the journal content already.
		volIssueList.setAdapter(new VolIssueAdapter(SpringerApplication.getInstance().getJournalContent(), this));
		volIssueList.setOnChildClickListener(this);
		if (savedInstanceState == null) {
			showIssueArticles(getIntent().getBundleExtra("data"));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		GA_EventPoster.sendView("Journal Content");
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		VolIssueAdapter adapter = (VolIssueAdapter) parent.getExpandableListAdapter();
		showIssueArticles(HomeActivity.getIssueBundle(this, adapter.getGroup(groupPosition),
				adapter.getChild(groupPosition, childPosition)));
		return true;
	}

	private void showIssueArticles(Bundle issueBundle) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.issue_articles_container, IssueArticlesFragment.init(issueBundle)).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.download_menu_item, menu);
		getSupportMenuInflater().inflate(R.menu.about_us_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
}
