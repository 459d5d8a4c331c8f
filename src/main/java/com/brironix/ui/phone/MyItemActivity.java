/*
 * Hosts the phone saved-items screen, where a dropdown in the action bar chooses what fills
 * R.id.container. A loader supplies the category list. onLoadFinished stores that list in
 * mCatList, refreshes a visible category fragment, and rebuilds the dropdown from four fixed
 * labels plus the folder names. onNavigationItemSelected swaps in the fragment for the chosen
 * entry and reads mCatList for the overview and folder cases. A click inside the category fragment
 * takes the same path by selecting dropdown item position + 1.
 */
package com.brironix.ui.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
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
import springer.journal.utils.UtilsFunctions;

public class MyItemActivity extends BaseActivity implements
		ActionBar.OnNavigationListener, MyItemCatFragment.OnCategoryClickListener,
		LoaderManager.LoaderCallbacks<List<MySaveItemsCategory>> {

	/**
	 * Starts as an empty ArrayList so that navigation and folder lookups can iterate before the
	 * first load. After that it holds the list the loader delivered.
	 */
	private List<MySaveItemsCategory> mCatList = new ArrayList<MySaveItemsCategory>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		// List navigation is switched on here, but the dropdown gets its adapter and callbacks
		// only in onLoadFinished, once the categories exist.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		setContentView(R.layout.activity_my_item_tab_layout);
		initCommonViews();
		// The loader id must match nothing else in this activity's LoaderManager; initLoader
		// reuses an existing loader across configuration changes.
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

		// Shows the new-folder dialog. The break still reaches the superclass call below, which
		// handles all other items.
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
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {

		/*
		 * All,Articles, video, Search, folderList,
		 */
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transition = fm.beginTransaction();
		switch (itemPosition) {
		case 0:
			Bundle catBundle = new Bundle();
			// putParcelableArrayList needs an ArrayList, so this cast relies on mCatList being
			// one. The initial value is one, and a loaded list is one only if the loader returns
			// that type.
			catBundle.putParcelableArrayList("data",
					(ArrayList) mCatList);
			MyItemCatFragment tabFragment = MyItemCatFragment
					.getInstance(catBundle);
			// onLoadFinished looks up this tag to push a reloaded list into the fragment.
			transition.replace(R.id.container, tabFragment,
					"MyItemCatFragment");
			break;
		case 1:
			DownloadedPdfFragment downloadedPdfFragment = DownloadedPdfFragment
					.getInstance(null);
			transition.replace(R.id.container, downloadedPdfFragment,
					"DownloadedPdfFragment");
			break;
		case 2:
			DownloadedVideosFragment downloadedVideosFragment = DownloadedVideosFragment
					.getInstance(null);
			transition.replace(R.id.container, downloadedVideosFragment,
					"DownloadedVideosFragment");
			break;
		case 3:
			SaveSearchListFragment saveSearchListFragment = SaveSearchListFragment
					.getInstance(null);
			transition.replace(R.id.container, saveSearchListFragment,
					"SaveSearchListFragment");

			break;

		default:
			Bundle folderNameArg = new Bundle();
			// Positions 4 and up are folders. A category click selects position + 1, so
			// subtracting 1 recovers the category's index in mCatList: clicking category 3 selects
			// item 4, which reads mCatList.get(3).
			folderNameArg.putString("folderName", mCatList
					.get(itemPosition - 1).getCatName());
			FolderBrowseFragment folderBrowseFragment = FolderBrowseFragment
					.getInstance(folderNameArg);
			transition.replace(R.id.container, folderBrowseFragment,
					"FolderBrowseFragment");
			break;

		}
		// commitAllowingStateLoss lets the swap go through even after the activity state was
		// saved, so the change can be lost if the activity is later restored.
		transition.commitAllowingStateLoss();

		return true;
	}

	@Override
	public Loader<List<MySaveItemsCategory>> onCreateLoader(int loderId,
			Bundle bundle) {

		// The id and bundle are ignored, and every call returns a new MyItemCategoryLoader.
		return new MyItemCategoryLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<List<MySaveItemsCategory>> arg0,
			List<MySaveItemsCategory> list) {
		mCatList = list;
		MyItemCatFragment myItemFragment = (MyItemCatFragment) getSupportFragmentManager()
				.findFragmentByTag("MyItemCatFragment");
		if (myItemFragment != null) {
			myItemFragment.updateCatList(mCatList);
		}

		// The four fixed labels fill dropdown positions 0 to 3, matching the explicit cases in
		// onNavigationItemSelected. Folder names follow from position 4.
		String[] defaultList = { "All", "Articles", "Videos", "Searches", };
		String[] folderList = new String[getFolderList().size()];
		String[] nameList = UtilsFunctions.concatArrays(defaultList,
				getFolderList().toArray(folderList));

		// A new adapter is built on every load, so the dropdown reflects the latest folder set.
		CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(
				this, android.R.id.text1, nameList);
		getSupportActionBar().setListNavigationCallbacks(customSpinnerAdapter,
				this);

	}

	@Override
	public void onLoaderReset(Loader<List<MySaveItemsCategory>> arg0) {

	}

	public List<String> getFolderList() {
		List<String> folderNameList = new ArrayList<String>();
		// Keeps the order of mCatList and only the entries typed as folders. An empty mCatList
		// gives an empty list.
		for (MySaveItemsCategory cat : mCatList) {
			if (cat.getCatType() == DALConstants.MyItemCatTypes.CAT_FOLDER) {
				folderNameList.add(cat.getCatName());
			}
		}
		return folderNameList;
	}

	@Override
	public void onCategoryItemClick(MySaveItemsCategory category, int position) {
		ActionBar actionBar = getSupportActionBar();
		// The offset is one because dropdown position 0 is the All overview.
		actionBar.setSelectedNavigationItem(position + 1);

	}

	/*
	 * Spinner adapter for the action bar list navigation, using custom
	 * layouts for the selected item and the dropdown items.
	 */
	private static class CustomSpinnerAdapter extends ArrayAdapter<String>
			implements SpinnerAdapter {

		private LayoutInflater layoutInflater;

		public CustomSpinnerAdapter(Context context, int textViewResourceID,
				String[] spinnerItem) {
			// Both overrides set the text on R.id.textView1 in their own layouts, so they do not
			// use the text1 id passed here.
			super(context, textViewResourceID, spinnerItem);

			layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			// Each call inflates a fresh selected-item view and ignores the passed-in view, unlike
			// the dropdown rows.
			view = layoutInflater.inflate(
					R.layout.layout_navigation_selected_item, null);

			((TextView) view.findViewById(R.id.textView1))
					.setText(getItem(position));
			return view;

		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return initView(position, convertView);
		}

		/**
		 * Builds a dropdown list row, reusing the given view when possible.
		 * 
		 * @param position
		 * @param convertView
		 * @return
		 */
		private View initView(int position, View convertView) {
			// Only a null convertView causes inflation; a recycled row just has its text replaced.
			if (convertView == null)
				convertView = layoutInflater.inflate(
						R.layout.adapter_navigation_item_list, null);

			TextView textViewName = ((TextView) convertView
					.findViewById(R.id.textView1));

			textViewName.setText(getItem(position));

			return convertView;

		}
	}

}
