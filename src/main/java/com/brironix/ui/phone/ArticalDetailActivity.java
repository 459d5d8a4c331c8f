/*
 * Shows one article at a time from a search result passed in the intent, with previous and next
 * buttons to step through the list. onCreate and onNewIntent both feed initDataFromIntent, which
 * reads the list and start index and shows that article. Each button click moves
 * mCurrentArticalIndex by one and calls a showArticalDetail overload. That overload replaces the
 * detail fragment and updates which buttons are enabled.
 */
package com.brironix.ui.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;

import com.actionbarsherlock.view.Menu;
import com.brironix.JARO.R;
import com.brironix.ui.ArticalDetailFragment;
import com.brironix.ui.BaseActivity;

import java.util.List;

import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.SearchResultMetaBean;
import springer.journal.utils.GA_EventPoster;
import springer.journal.utils.UIUtils;

public class ArticalDetailActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = ArticalDetailActivity.class.getSimpleName();
	private ImageButton mBtnArticleNext = null;
	private ImageButton mBtnArticlePrevious = null;
	private List<ArticleMetadataBean> mArticleList = null;
	/**
	 * Position in mArticleList of the article on screen. The buttons keep it within 0..size-1 by
	 * disabling themselves at the ends.
	 */
	private int mCurrentArticalIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_view_layout);
		initCommonViews();
		
		mBtnArticleNext = (ImageButton) findViewById(R.id.btn_article_next);
		mBtnArticlePrevious = (ImageButton) findViewById(R.id.btn_article_previous);
		
		mBtnArticleNext.setOnClickListener(this);
		mBtnArticlePrevious.setOnClickListener(this);
		
		initDataFromIntent(getIntent());
	}

	private void initDataFromIntent(Intent intent) {
		SearchResultMetaBean searchResultMetaBean = (SearchResultMetaBean) intent.getParcelableExtra("search_result");
		mArticleList = searchResultMetaBean.getArticleMetaBeanList();
		// A missing "selected_index" extra starts at the first article. An empty or null list
		// shows nothing.
		mCurrentArticalIndex = intent.getIntExtra("selected_index" , 0);
		if((null != mArticleList) && (mArticleList.size() > 0)){
			showArticalDetail(mCurrentArticalIndex);
		}
	}
	
	
	/**
	 * Works like the one-argument overload but animated: forward slides the new article in from
	 * the right, backward slides it in from the left.
	 */
	private void showArticalDetail(int selectedIndex, boolean directionForward) {
		mCurrentArticalIndex = selectedIndex;
		
		// With 3 articles at index 2, previous stays enabled and next is disabled. At index 0,
		// previous is disabled.
		mBtnArticlePrevious.setEnabled(mCurrentArticalIndex != 0);
		mBtnArticleNext.setEnabled(mCurrentArticalIndex != (mArticleList.size() - 1));
		
		ArticleMetadataBean articleMetadataBean = mArticleList.get(selectedIndex);
		FragmentManager fragmentManager = getSupportFragmentManager();
		ArticalDetailFragment articalDetailFragment = ArticalDetailFragment.init(articleMetadataBean);
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(
							directionForward ? R.anim.slide_in_right : android.R.anim.slide_in_left, 
							directionForward ? R.anim.slide_out_left : android.R.anim.slide_out_right);
		// commitAllowingStateLoss lets the swap go through even after the activity state has been
		// saved, though the change may be lost if that state is restored.
		transaction.replace(R.id.artical_detail_view, articalDetailFragment, "article_detail").commitAllowingStateLoss();
	}
	
	private void showArticalDetail(int selectedIndex) {
		mCurrentArticalIndex = selectedIndex;
		
		mBtnArticlePrevious.setEnabled(mCurrentArticalIndex != 0);
		mBtnArticleNext.setEnabled(mCurrentArticalIndex != (mArticleList.size() - 1));
		
		ArticleMetadataBean articleMetadataBean = mArticleList.get(selectedIndex);
		FragmentManager fragmentManager = getSupportFragmentManager();
		ArticalDetailFragment articalDetailFragment = ArticalDetailFragment.init(articleMetadataBean);
		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.artical_detail_view, articalDetailFragment, "article_detail").commitAllowingStateLoss();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		boolean isDownloadNoti = intent.getBooleanExtra("download", false);
		// Intents flagged with "download" leave the current article alone. Any other intent
		// reloads the list and index.
		if(!isDownloadNoti){
			initDataFromIntent(intent);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		GA_EventPoster.sendView("ArticalDetail");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.download_menu_item, menu);
		getSupportMenuInflater().inflate(R.menu.about_us_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onClick(View v) {
		// The base class gets the click first, then the two navigation buttons are handled here.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_article_previous:
				--mCurrentArticalIndex;
				// Large Honeycomb tablets switch articles without the slide animation.
				if(UIUtils.isHoneycombLargeTablet(this)){
					showArticalDetail(mCurrentArticalIndex);
				}else{
					showArticalDetail(mCurrentArticalIndex, false);
				}
				break;
	
			case R.id.btn_article_next:
				++mCurrentArticalIndex;
				if(UIUtils.isHoneycombLargeTablet(this)){
					showArticalDetail(mCurrentArticalIndex);
				}else{
					showArticalDetail(mCurrentArticalIndex, true);
				}
				break;
				
			default:
				break;
		}
	}
}
