/*
 * Lists saved-item categories handed in through the arguments and reports the chosen one to its
 * host activity, which must implement OnCategoryClickListener. A long press starts action mode,
 * where taps update the checked count instead of selecting, and the delete action removes folder
 * categories through two background tasks. One task deletes the folder row and broadcasts a
 * folder-change notice; the other removes saved searches and downloaded articles and videos filed
 * under the folder name, including their files. The selected index survives recreation through the
 * saved state and is clamped to the list size whenever the list is applied.
 */
package com.brironix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.brironix.JARO.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import springer.journal.adapter.MyItemCatAdapter;
import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.JournalMatadataBean;
import springer.journal.beans.MainBean;
import springer.journal.beans.MySaveItemsCategory;
import springer.journal.beans.VideoInfo;
import springer.journal.db.DALConstants;
import springer.journal.db.SpringerDALAdapter;
import springer.journal.utils.ActionConstants;
import springer.journal.utils.FileUtils;
import springer.journal.utils.UIUtils;
import springer.journal.utils.UtilsFunctions;

public class MyItemCatFragment extends ActionModeFragment implements DALConstants, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	public static final String TAG = "MyItemCatFragment";
	
	private ListView mListView = null;
	
	/**
	 * Set in onAttach and switched to a no-op stub on detach, so late clicks cannot reach a
	 * detached activity.
	 */
	private OnCategoryClickListener mCallback = null;

	private MyItemCatAdapter mMyItemCatAdapter = null;
	
	private List<MySaveItemsCategory> mFolderCatList = null;
	
	/**
	 * Switches item taps between reporting a category and updating the action-mode count.
	 */
	private boolean mIsActionModeActive = false;
	
	/**
	 * Saved under "index" in onSaveInstanceState and restored in onActivityCreated.
	 */
	private int mSelectIndex = 0;
	
	public interface OnCategoryClickListener {

		public void onCategoryItemClick(MySaveItemsCategory catTypes, int position);
	}

	private static OnCategoryClickListener mDummyCallbacks = new OnCategoryClickListener() {
		@Override
		public void onCategoryItemClick(MySaveItemsCategory catTypes, int position) {
		}
	};

	public static MyItemCatFragment getInstance(Bundle args) {
		MyItemCatFragment fragment = new MyItemCatFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_my_item_category_layout, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails fast when the host activity does not implement the callback, instead of failing
		// later on the first click.
		if (!(activity instanceof OnCategoryClickListener)) {
			throw new IllegalStateException("Activity must implement fragment's interface .");
		}
		mCallback = (OnCategoryClickListener) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallback = mDummyCallbacks;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView = (ListView) getView().findViewById(R.id.item_list);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setItemsCanFocus(false);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		
		if(savedInstanceState!=null) {
			mSelectIndex = savedInstanceState.getInt("index");
		}
		// Without arguments no adapter is set, and the list stays empty until updateCatList
		// provides one.
		if (getArguments() != null) {
			// The categories arrive as a parcelable list under "data".
			mFolderCatList = getArguments().getParcelableArrayList("data");
			mMyItemCatAdapter = new MyItemCatAdapter(sActivityInstance, mFolderCatList);
			mListView.setAdapter(mMyItemCatAdapter);
			setListItemSelection();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("index", mSelectIndex);
	}
	
	/**
	 * Clamps a stale index to the first item. For example, a saved index of 5 with 3 categories
	 * becomes 0, while an index of 2 stays 2.
	 */
	private void setListItemSelection() {
		if(mFolderCatList!=null&&mFolderCatList.size()>0) {
			mSelectIndex = mSelectIndex >= mFolderCatList.size() ? 0 : mSelectIndex;
			mListView.setSelection(mSelectIndex);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
		// While action mode is on, a tap only refreshes the checked-count title and does not
		// report a category.
		if (mIsActionModeActive) {
			setActionModeText(getCheckedItemCount(mListView));
		} else {
			mSelectIndex = position;
			mCallback.onCategoryItemClick(mMyItemCatAdapter.getItem(position), position);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// A long press during action mode is still consumed by returning true, but it does nothing
		// more.
		if (!mIsActionModeActive) {
			startActionMode();
			mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			mListView.setItemChecked(position, true);
			setActionModeText(getCheckedItemCount(mListView));
			mIsActionModeActive = true;
		}
		return true;
	}

	@Override
	protected void destroyActionMode() {

		Log.v(TAG, "destroy action mode items ");
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.clearChoices();
		mIsActionModeActive = false;
		// Each row is unchecked one by one after clearChoices, in addition to resetting the choice
		// mode.
		int count = mMyItemCatAdapter.getCount();
		for(int i=0;i<count;i++){
			mListView.setItemChecked(i, false);
		}
	}

	@Override
	protected boolean inflateMenuXml(Menu menu) {
		((SherlockFragmentActivity) sActivityInstance).getSupportMenuInflater().inflate(R.menu.menu_delete_item, menu);
		return true;
	}

	@Override
	protected boolean onMenuItemSelected(MenuItem item) {

		boolean isMenuItemHandled = false;
		switch (item.getItemId()) {

		// Returning true only for the delete item reports every other menu item as unhandled.
		case R.id.cab_action_delete:
			deleteItems();
			isMenuItemHandled = true;
			break;
		}
		return isMenuItemHandled;
	}

	public void updateCatList(List<MySaveItemsCategory> folderCatList) {
		mFolderCatList = folderCatList;
		// A new adapter is built for each update instead of changing the old one, so the list
		// always shows the list passed in.
		mMyItemCatAdapter = new MyItemCatAdapter(sActivityInstance, mFolderCatList);
		mListView.setAdapter(mMyItemCatAdapter);
		if(UIUtils.isHoneycombLargeTablet(sActivityInstance) && folderCatList.size() > 0) {
			setListItemSelection();
			// On large tablets the selected category is reported at once so the detail pane
			// follows the new list. This runs after the index is clamped; an empty list has no
			// category to report.
			mCallback.onCategoryItemClick(folderCatList.get(mSelectIndex), mSelectIndex);
		}
	}

	public void deleteItems() {

		// The first selected position that is not a folder shows a warning and returns. Folders
		// already reached in the loop have had their delete tasks started, and no count toast is
		// shown.
		Set<Integer> deletePosList = getSelectedPositionList(mListView);
		for (int position : deletePosList) {
			MySaveItemsCategory bean = mFolderCatList.get(position);
				if (bean.getCatType() != MyItemCatTypes.CAT_FOLDER) {
					showToast(getString(R.string.warn_invalid_folder_deletion));
					return;
				}
				// Each folder starts two tasks: one removes the folder row by id, the other
				// removes content filed under its name.
				new FolderDeleteAsync(sActivityInstance).execute(bean.get_id());
				new FolderContentDeleteAsync(sActivityInstance, bean.getCatName()).execute();
		}
		if(deletePosList.size()>0) {
			// The message counts the selected positions, for example "2 item(s) deleted." for two
			// folders.
			String message = deletePosList.size()+" item(s) deleted.";
			showToast(message);
		}
	}

	protected void refreshItemsAfterDeletion() {

		// Skipped when the fragment is no longer attached, since the adapter and list then belong
		// to a view that is gone.
		if(isAdded()) {
			mMyItemCatAdapter.notifyDataSetChanged();
			mListView.clearChoices();
		}
	}
	
	private static class FolderDeleteAsync extends AsyncTask<Integer, Void, Boolean> implements ActionConstants {

		private Context mContext = null;

		public FolderDeleteAsync(Context context) {
			mContext = context;
		}

		@Override
		protected Boolean doInBackground(Integer... _id) {

			SpringerDALAdapter.deleteFolderFromDB(_id[0]);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);
			// After the row is removed, a local broadcast tells listeners that the folder set has
			// changed.
			Intent folderIntent = new Intent("com.brironix.foldermanipulated.notifier");
			LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(mContext);
			lbm.sendBroadcast(folderIntent);
		}
	}
	
	private static class FolderContentDeleteAsync extends AsyncTask<Void, Void, Boolean> {

		private Context mContext = null;

		private String mFolderName = null;

		public FolderContentDeleteAsync(Context context, String folderName) {
			mContext = context;
			mFolderName = folderName;
		}

		@Override
		protected Boolean doInBackground(Void... voids) {

			SpringerApplication application = SpringerApplication.getInstance();
			JournalMatadataBean journal = application.getCurrentJournal();
			// Without a current journal the lookups get a null journal id.
			String journalId = journal != null ? journal
					.getJournalID() : null;

			// Saved searches filed under this category name are removed first, then the downloaded
			// items.
			SpringerDALAdapter.deleteSaveSearchByCategoryName(mFolderName);

			List<MainBean> downlodedItem = new ArrayList<MainBean>();
			downlodedItem.addAll(SpringerDALAdapter.getDownloadedArticleList(
					mFolderName, journalId));
			downlodedItem.addAll(SpringerDALAdapter.getDownloadedVideos(
					mFolderName, journalId));

			// Every item that is not an ArticleMetadataBean is cast to VideoInfo, so only these
			// two kinds may appear in the list.
			for (MainBean mainTypebean : downlodedItem) {
				String doi = null;
				if (mainTypebean instanceof ArticleMetadataBean) {
					ArticleMetadataBean articlemetadatabean = (ArticleMetadataBean) mainTypebean;
					doi = articlemetadatabean.getDoi();
					SpringerDALAdapter.removeArticleStatus(doi);
					SpringerDALAdapter.removeDownloadedArticle(doi);
					UtilsFunctions.removeDownloadFromPreference(mContext, doi);
					// The shared DOI status goes back to DOWNLOAD, so other screens offer the
					// article for download again.
					ArticleMetadataBean.setDoiMapping(doi,
							ArticleMetadataBean.ArticleStatus.DOWNLOAD);

					// remove pdf from sdcard and notify listeners
					FileUtils.deletePdfFileFromSDcard(doi);
					Intent pdfIntent = new Intent("com.brironix.pdf_delete_notifier");
					pdfIntent.putExtra("doi",
							articlemetadatabean.getDoi());
					LocalBroadcastManager lbm = LocalBroadcastManager
							.getInstance(mContext.getApplicationContext());
					lbm.sendBroadcast(pdfIntent);
				} else {
					VideoInfo videoInfo = (VideoInfo) mainTypebean;
					// Videos use their file name as the key for the preference and the file on
					// storage.
					doi = videoInfo.getVideoName();
					SpringerDALAdapter.deleteDownloadedVideoFromDb(videoInfo);
					UtilsFunctions.removeDownloadFromPreference(mContext, doi);
					FileUtils.deleteVideoFileFromSDcard(doi);
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
	}
}
