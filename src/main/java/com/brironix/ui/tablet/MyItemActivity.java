/*
 * Tablet saved-items screen, where a category list fragment in the layout drives a detail area,
 * R.id.content. A loader delivers the categories, and onLoadFinished stores them in mCatList and
 * pushes them to the category fragment. A category click fills the detail area: positions 0 to 2
 * show the downloaded-PDF, downloaded-video or saved-search fragment, and later positions show a
 * folder browser named from mCatList. The options menu adds a new-folder dialog.
 */
package com.brironix.ui.tablet;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SlidingPaneLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.brironix.JARO.R;
import com.brironix.ui.AddNewFolderFragment;
import com.brironix.ui.BaseActivity;
import com.brironix.ui.DownloadedPdfFragment;
import com.brironix.ui.DownloadedVideosFragment;
import com.brironix.ui.FolderBrowseFragment;
import com.brironix.ui.MyItemCatFragment;
import com.brironix.ui.SaveSearchListFragment;

import java.util.ArrayList;
import java.util.List;

import springer.journal.async.MyItemCategoryLoader;
import springer.journal.beans.MySaveItemsCategory;
import springer.journal.db.DALConstants;
import springer.journal.utils.GA_EventPoster;

public class MyItemActivity extends BaseActivity implements
		MyItemCatFragment.OnCategoryClickListener,
		LoaderManager.LoaderCallbacks<List<MySaveItemsCategory>> {

	/**
	 * Empty until the first load, so folder lookups before then find nothing. Afterwards it holds
	 * the list the loader delivered.
	 */
	private List<MySaveItemsCategory> mCatList = new ArrayList<MySaveItemsCategory>();
	private SlidingPaneLayout mSlidingPaneLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_item_tab_layout);
		initCommonViews();
		mSlidingPaneLayout = (SlidingPaneLayout) findViewById(R.id.sliding_pane_layout);

		if (mSlidingPaneLayout != null) {
			// Opened at start so the side pane shows when the screen first appears. In layouts
			// without the pane the field stays null.
			mSlidingPaneLayout.openPane();
		}

		getSupportLoaderManager().initLoader(MyItemCategoryLoader.TAG_CATEGORY_LOADER,
				null, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		 GA_EventPoster.sendView("MyItemPage");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_add_new_folder_item, menu);
		getSupportMenuInflater().inflate(R.menu.about_us_menu, menu);
		return super.onCreateOptionsMenu(menu);

	}

	@SuppressLint("CommitTransaction")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// Shows the new-folder dialog, then still calls the superclass, which handles all other
		// items.
		case R.id.menu_add_new_folder:
			AddNewFolderFragment newFolderFragment = AddNewFolderFragment
					.getInstance(null);
			newFolderFragment.show(getSupportFragmentManager(),
					"AddNewFolderFragment");
			break;

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public Loader<List<MySaveItemsCategory>> onCreateLoader(int loderId,
			Bundle bundle) {

		return new MyItemCategoryLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<List<MySaveItemsCategory>> arg0,
			List<MySaveItemsCategory> list) {
		mCatList = list;
		// The category fragment is found by id, so it must be declared in the layout. If it is
		// absent, the new list is only kept in mCatList.
		MyItemCatFragment myItemCategoryFragment = (MyItemCatFragment) getSupportFragmentManager()
				.findFragmentById(R.id.frag_my_item_category);
		if (myItemCategoryFragment != null) {
			myItemCategoryFragment.updateCatList(mCatList);
		}

	}

	@Override
	public void onLoaderReset(Loader<List<MySaveItemsCategory>> arg0) {

	}

	public List<String> getFolderList() {
		List<String> folderNameList = new ArrayList<String>();
		// Keeps the order of mCatList and only the folder-typed entries. An empty list gives an
		// empty result.
		for (MySaveItemsCategory cat : mCatList) {
			if (cat.getCatType() == DALConstants.MyItemCatTypes.CAT_FOLDER) {
				folderNameList.add(cat.getCatName());
			}
		}
		return folderNameList;
	}

	/*
	 * 0-Download-PDF 1-Downloaded-Videos 2-Saved-searches 3 onwards-folder
	 */
	@Override
	public void onCategoryItemClick(MySaveItemsCategory mySaveItemsCategory,
			int position) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transition = fm.beginTransaction();
		switch (position) {
		case 0:
			DownloadedPdfFragment downloadedPdfFragment = DownloadedPdfFragment
					.getInstance(null);
			transition.replace(R.id.content, downloadedPdfFragment,
					"DownloadedPdfFragment");
			break;
		case 1:
			DownloadedVideosFragment downloadedVideosFragment = DownloadedVideosFragment
					.getInstance(null);
			transition.replace(R.id.content, downloadedVideosFragment,
					"DownloadedVideosFragment");
			break;
		case 2:
			SaveSearchListFragment saveSearchListFragment = SaveSearchListFragment
					.getInstance(null);
			transition.replace(R.id.content, saveSearchListFragment,
					"SaveSearchListFragment");

			break;

		default:
			Bundle folderNameArg = new Bundle();
			// Unlike the phone dropdown, click positions map straight onto mCatList: position 3
			// reads mCatList.get(3).getCatName() and passes it as "folderName".
			folderNameArg.putString("folderName", mCatList
					.get(position).getCatName());
			FolderBrowseFragment folderBrowseFragment = FolderBrowseFragment
					.getInstance(folderNameArg);
			transition.replace(R.id.content, folderBrowseFragment,
					"FolderBrowseFragment");
			break;

		}
		// commitAllowingStateLoss applies the swap even after state was saved, so the change may
		// be lost when the activity is restored.
		transition.commitAllowingStateLoss();
	}

}
