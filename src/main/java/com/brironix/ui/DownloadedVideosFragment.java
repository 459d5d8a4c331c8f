/*
 * Shows the downloaded videos from DownloadedVideosLoader in a list and lets the user delete, move
 * to a folder, or share them from an action mode. A long press switches the list to multiple
 * choice and starts the action mode, and the menu built in inflateMenuXml sends picks to
 * onMenuItemSelected. The fragment, its adapter and VideoDeleteAsync all hold the same
 * mVideoInfoList, so removing an entry by position changes the shown rows once
 * notifyDataSetChanged runs. Deletion touches the database, preferences and files on a background
 * thread, then trims the list on the UI thread.
 */
package com.brironix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.brironix.JARO.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import springer.journal.adapter.DownloadVideosAdapter;
import springer.journal.async.DownloadedVideosLoader;
import springer.journal.beans.JournalMatadataBean;
import springer.journal.beans.VideoInfo;
import springer.journal.db.SpringerDALAdapter;
import springer.journal.utils.FileUtils;
import springer.journal.utils.UtilsFunctions;

/**
 * Fragment sub class implementation to show downloaded videos .<br/>
 * <br/>
 * 
 * <p>
 * The DownloadedVideosFragment class represents downloaded videos fragment UI part in the application.
 * DownloadedVideosFragment contains several functionality like long press option to move, delete, share different
 * content. All data feed to show this fragment comes from {@link DownloadedVideosLoader}. <i>
 * DownloadedVideosFragment</i> class sub classes to {@link ActionModeFragment} as most of the UI operations are common
 * in every fragment. <i>DownloadedVideosFragment</i> class has several listeners and delete operation is performed in a
 * separate thread.
 * </p>
 * 
 */
public class DownloadedVideosFragment extends ActionModeFragment implements AdapterView.OnItemLongClickListener,
		AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<List<VideoInfo>>,
		ShareActionProvider.OnShareTargetSelectedListener {

	public static final String TAG = "DownloadedVideosFragment";

	
	/**
	 * The id only has to be unique within this fragment's LoaderManager.
	 */
	private static final int TAG_VIDEO_LOADER = 0;

	/**
	 * Holds the list handed over by onLoadFinished; list view positions index straight into it.
	 */
	private List<VideoInfo> mVideoInfoList = null;

	private ListView mVideoList = null;

	private DownloadVideosAdapter mVideoListAdapter = null;

	/**
	 * Set by onItemLongClick and cleared by destroyActionMode; it decides whether a tap updates
	 * the selection or opens the video.
	 */
	private boolean mIsActionModeActive = false;

	private TextView mNoItemsTextView;

	private ShareActionProvider actionProvider;

	/**
	 * Kept as a field so setShareText can change its EXTRA_TEXT as the selection changes.
	 */
	private Intent shareIntent;

	public static DownloadedVideosFragment getInstance(Bundle bundle) {
		DownloadedVideosFragment fragment = new DownloadedVideosFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_list_my_items, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mVideoList = (ListView) getView().findViewById(R.id.listView);
		mNoItemsTextView = (TextView) getView().findViewById(R.id.show_text_msg);
		mVideoList.setItemsCanFocus(false);
		mVideoList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mVideoList.setOnItemLongClickListener(this);
		mVideoList.setOnItemClickListener(this);
		// initLoader reuses a loader that already has this id, so onCreateLoader, and with it the
		// progress dialog, runs only the first time.
		getLoaderManager().initLoader(TAG_VIDEO_LOADER, null, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void showActiveModeToast() {
		Toast msgToast = Toast.makeText(sActivityInstance, R.string.context_mode_active, Toast.LENGTH_SHORT);
		msgToast.setGravity(Gravity.CENTER, 0, 0);
		msgToast.show();
	}

	/**
	 * For example, three selected rows give the text "3 item(s) deleted.".
	 */
	private void showDeleteItemToast(int itemCount) {
		Toast msgToast = Toast.makeText(sActivityInstance, itemCount + " item(s) deleted.", Toast.LENGTH_SHORT);
		msgToast.setGravity(Gravity.CENTER, 0, 0);
		msgToast.show();
	}

	/**
	 * Delete the selected item in the List view.
	 */

	protected void deleteItems() {
		// Get all the selected item position
		Set<Integer> deletePosList = getSelectedPositionList(mVideoList);
		// With nothing selected, nothing happens and no toast is shown.
		if (deletePosList.size() > 0) {
			// Asynchronous delete operation
			VideoDeleteAsync videoDeleteAsync = new VideoDeleteAsync(sActivityInstance, mVideoInfoList);
			// The toast below comes up at once, before the background task has removed anything.
			videoDeleteAsync.execute(deletePosList);
			showDeleteItemToast(deletePosList.size());
		}
	}
	
	/**
	 * move the selected item in the List view to folder .
	 */
	private void moveItemsToFolder(String folderName) {
		// Get all the selected item position
		Set<Integer> deletePosList = getSelectedPositionList(mVideoList);
		if (deletePosList.size() > 0) {
			// Remove from the highest position down so earlier removals don't shift later ones
			List<Integer> positions = new ArrayList<Integer>(deletePosList);
			// For selected positions {1, 3} the order becomes 3, 1, so removing index 3 first
			// leaves index 1 still pointing at the right entry.
			Collections.sort(positions, Collections.<Integer>reverseOrder());
			for (int position : positions) {
				// remove returns the VideoInfo it took out, and its file reference is recorded in
				// the folder; the row leaves this list, but its file is not deleted here.
				SpringerDALAdapter.addVideoToFolder(folderName,
						mVideoInfoList.remove(position).getVideoFileRef());
				refreshItemsAfterDeletion();
			}
		} else {
			// With nothing selected, the empty-list message shows only for an empty list.
			mNoItemsTextView.setVisibility(mVideoInfoList.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	protected void shareItems() {
	}
	
	@Override
	protected boolean inflateMenuXml(Menu menu) {
		List<String> folderList = getFolderList();
		// The submenu's own item uses menu_add_new_folder as its id, which onMenuItemSelected
		// treats as no move.
		SubMenu subMenu = menu.addSubMenu(123, R.id.menu_add_new_folder, 0, "move to folder");
		subMenu.getItem().setIcon(R.drawable.ic_action_mode_menu_move_to_folder);
		for (int i = 0; i < folderList.size(); i++) {
			// Each folder item gets its list index as id; only its title, the folder name, is used
			// when it is picked.
			subMenu.add(122, i, i, folderList.get(i));
		}
		MenuInflater inflater = ((SherlockFragmentActivity) sActivityInstance).getSupportMenuInflater();
		inflater.inflate(R.menu.menu_share_item, menu);
		MenuItem actionItem = menu.findItem(R.id.cab_action_share);
		actionProvider = (ShareActionProvider) actionItem.getActionProvider();
		actionProvider.setShareHistoryFileName("share_history.xml");
		JournalMatadataBean metadataBean = SpringerApplication.getInstance().getCurrentJournal();
		// Falls back to the app name when no current journal is set.
		String title = getString(R.string.app_name);
		if (metadataBean != null) {
			title = metadataBean.getJournalName();
		}
		// Base share intent. The video URL is added as the selection changes, in setShareText.
		shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Recommended article from " + title + ".");
		shareIntent.putExtra(Intent.EXTRA_TITLE, "I thought you would find this article useful.");
		actionProvider.setShareIntent(shareIntent);
		actionProvider.setOnShareTargetSelectedListener(this);
		// The delete item is inflated after the share item, so it comes after it in the menu.
		inflater.inflate(R.menu.menu_delete_item, menu);
		return true;
	}

	@Override
	protected boolean onMenuItemSelected(MenuItem item) {
		boolean isValidOp = true;
		switch (item.getItemId()) {
		case R.id.cab_action_delete:
			deleteItems();
			break;

		default:
			List<String> folderList = getFolderList();
			// Any item other than delete lands here; with no folders at all the user is asked to
			// create one first.
			if (folderList.size() <= 0) {
				showToast(getResources().getString(R.string.create_folder));
				isValidOp = false;
			} else if (item.getItemId() != R.id.menu_add_new_folder) {
				moveItemsToFolder(item.getTitle().toString());
			} else {
				isValidOp = false;
			}
			break;
		}
		return isValidOp;
	}

	/**
	 * Puts the selected video's URL into the share intent, which the provider copies for the
	 * target picked later; the intent it hands onShareTargetSelected is only another copy.
	 */
	private void setShareText() {
		Set<Integer> posUrlList = getSelectedPositionList(mVideoList);
		// Only a single selection gets a URL; zero or several selections set EXTRA_TEXT to null.
		shareIntent.putExtra(Intent.EXTRA_TEXT,
				posUrlList.size() == 1 ? mVideoInfoList.get(posUrlList.iterator().next()).getVideoUrl() : null);
	}

	@Override
	public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
		Set<Integer> posUrlList = getSelectedPositionList(mVideoList);

		// Several selections only bring a warning; the return value does not depend on it.
		if (posUrlList.size() > 1) {
			showToast(getString(R.string.warn_invalid_share));
		}
		return false;
	}

	@Override
	protected void destroyActionMode() {
		Log.v(TAG, "destroy action mode items ");
		// Returning to single choice and clearing each row makes the next long press start from an
		// empty selection.
		mVideoList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mVideoList.clearChoices();
		mIsActionModeActive = false;
		int itemCount = mVideoListAdapter.getCount();

		for (int i = 0; i < itemCount; i++) {
			mVideoList.setItemChecked(i, false);
		}

	}

	protected void refreshItemsAfterDeletion() {
		// Refresh the list
		mVideoListAdapter.notifyDataSetChanged();
		mVideoList.clearChoices();
	}

	private int getCheckedItemCount() {
		SparseBooleanArray checkedItems = mVideoList.getCheckedItemPositions();

		int checkedItemsCount = 0;
		// The array can keep false entries for rows that were checked and then unchecked, so its
		// size alone can be too high.
		int totalItem = checkedItems.size();
		boolean isSelected = false;
		for (int i = 0; i < totalItem; i++) {
			isSelected = checkedItems.valueAt(i);
			if (isSelected) {
				// For example, entries {2: true, 5: false} give a size of 2 but a count of 1.
				checkedItemsCount++;
			}
		}

		
		return checkedItemsCount;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Action mode starts only once; later long presses just consume the event.
		if (!mIsActionModeActive) {
			mVideoList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			mVideoList.setItemChecked(position, true);
			startActionMode();
			setActionModeText(getCheckedItemCount());
			setShareText();
			showActiveModeToast();
			mIsActionModeActive = true;
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In multiple choice mode the ListView has already toggled the row's check, so only the
		// count and share text need updating.
		if (mIsActionModeActive) {
			setActionModeText(getCheckedItemCount());
			setShareText();
		} else {
			// Outside action mode a tap goes to the adapter's own click handling.
			mVideoListAdapter.onItemClick(parent, view, position, id);
		}
	}

	public class VideoDeleteAsync extends AsyncTask<Set<Integer>, Void, List<Integer>> {

		private Context mContext = null;

		/**
		 * Shadows the fragment's field of the same name; it holds the list passed to the
		 * constructor.
		 */
		private List<VideoInfo> mVideoInfoList = null;

		public VideoDeleteAsync(Context context, List<VideoInfo> videoInfoList) {
			mContext = context;
			mVideoInfoList = videoInfoList;
		}

		@Override
		protected List<Integer> doInBackground(Set<Integer>... params) {
			List<Integer> deletePosList = new ArrayList<Integer>();
			VideoInfo info = null;
			// Positions are read against the list as it was at execute time, since nothing is
			// removed until onPostExecute.
			for (int position : params[0]) {

				deletePosList.add(position);
				info = mVideoInfoList.get(position);
				// Removes the database row, the preference entry and the file for this video, in
				// that order.
				SpringerDALAdapter.deleteDownloadedVideoFromDb(info);
				UtilsFunctions.removeDownloadFromPreference(mContext, info.getVideoName());
				FileUtils.deleteVideoFileFromSDcard(info.getVideoName());
				// Other components in the process can react to the deletion by video name.
				Intent intent = new Intent("com.brironix.video_delete_notifier");
				intent.putExtra("video_name", info.getVideoName());
				LocalBroadcastManager broadCastManager = LocalBroadcastManager
						.getInstance(sActivityInstance.getApplicationContext());
				broadCastManager.sendBroadcast(intent);
			}
			return deletePosList;
		}

		@Override
		protected void onPostExecute(List<Integer> deletePosList) {
			super.onPostExecute(deletePosList);

			// Remove from the highest position down so earlier removals don't shift later ones
			Collections.sort(deletePosList, Collections.<Integer>reverseOrder());
			for (Integer position : deletePosList) {
				mVideoInfoList.remove(position.intValue());
			}
			// Runs once after all removals, which also clears the checked positions.
			refreshItemsAfterDeletion();
			// With every row deleted, the empty-list message comes back.
			if (mVideoInfoList.isEmpty()) {
				mNoItemsTextView.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public Loader<List<VideoInfo>> onCreateLoader(int id, Bundle args) {
		showProgressDialog();
		// Called only when no loader with this id exists, as set up in onActivityCreated.
		return new DownloadedVideosLoader(sActivityInstance, args);	}

	@Override
	public void onLoadFinished(Loader<List<VideoInfo>> loader, List<VideoInfo> videoList) {

		// A null or empty result only shows the empty-list message and leaves any earlier list and
		// adapter in place.
		if (videoList != null && videoList.size() > 0) {
			mVideoInfoList = videoList;
			// The new adapter wraps the loaded list itself, so later index removals from
			// mVideoInfoList show up in it.
			mVideoListAdapter = new DownloadVideosAdapter(mVideoInfoList, getActivity());
			mVideoList.setAdapter(mVideoListAdapter);
			mNoItemsTextView.setVisibility(View.GONE);
		} else {
			mNoItemsTextView.setVisibility(View.VISIBLE);
		}
		// The progress dialog shown in onCreateLoader is hidden on both paths.
		hideProgressDialog();
	}

	@Override
	public void onLoaderReset(Loader<List<VideoInfo>> arg0) {
	}
}
