package com.brironix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.brironix.JARO.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import springer.journal.adapter.DownloadedPdfAdapter;
import springer.journal.async.DownloadedPdfLoader;
import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.JournalMatadataBean;
import springer.journal.db.SpringerDALAdapter;
import springer.journal.utils.ActionConstants;
import springer.journal.utils.FileUtils;
import springer.journal.utils.UtilsFunctions;

/**
 * Fragment sub class implementation to show downloaded pdf files.<br/>
 * <br/>
 * 
 * <p>
 * The DownloadedPdfFragment class represents downloaded pdf fragment UI part in the application. DownloadedPdfFragment
 * contains several functionality like long press option to move, delete, share different content. All data feed to show
 * this fragment comes from {@link DownloadedPdfLoader}. <i> DownloadedPdfFragment</i> class sub classes to
 * {@link ActionModeFragment} as most of the UI operations are common in every fragment. <i>DownloadedPdfFragment</i>
 * class has several listeners and delete operation is performed in a separate thread.
 * </p>
 * 
 */

public class DownloadedPdfFragment extends ActionModeFragment implements AdapterView.OnItemLongClickListener,
		AdapterView.OnItemClickListener, ActionConstants, LoaderManager.LoaderCallbacks<List<ArticleMetadataBean>>,
		ShareActionProvider.OnShareTargetSelectedListener {
	/**
	 * Log tag for this fragment's messages.
	 */
	public static final String TAG = "DownloadedPdfFragment";

	/**
	 * Adapter for downloaded pdf list handling
	 */
	private DownloadedPdfAdapter mDwnldAdapter = null;

	/**
	 * ListView for downloaded pdf list handling
	 */
	private ListView mDwnldListView = null;

	/**
	 * downloaded pdf list
	 */
	private List<ArticleMetadataBean> mDwnldList = null;

	/**
	 * Variable to hold the flag value of action mode activeness
	 */
	private boolean mIsActionModeActive = false;

	/**
	 * TextView for no items message display
	 */
	private TextView mNoItemsTextView;

	private ShareActionProvider actionProvider;

	private Intent shareIntent;

	/**
	 * Creates a new fragment instance.
	 * 
	 * @param bundle
	 *            fragment arguments
	 * @return {@link DownloadedPdfFragment} class instance
	 */
	public static DownloadedPdfFragment getInstance(Bundle bundle) {
		// The arguments bundle is passed on unchanged and is not read anywhere in this class; the
		// loader is started with null arguments.
		DownloadedPdfFragment fragment = new DownloadedPdfFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets this fragment add items to the options menu.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both downloaded-item fragments inflate the same list layout, which must contain listView
		// and show_text_msg.
		return inflater.inflate(R.layout.fragment_list_my_items, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mDwnldListView = (ListView) getView().findViewById(R.id.listView);
		mNoItemsTextView = (TextView) getView().findViewById(R.id.show_text_msg);

		// Starts with an empty list so the ListView has an adapter before the loader delivers
		// data. onLoadFinished then swaps in the loaded list.
		mDwnldAdapter = new DownloadedPdfAdapter(new ArrayList<ArticleMetadataBean>(), sActivityInstance);

		mDwnldListView.setAdapter(mDwnldAdapter);
		mDwnldListView.setItemsCanFocus(false);

		// Single choice is the normal browsing state. Multiple choice is set only while action
		// mode is active.
		mDwnldListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mDwnldListView.setOnItemLongClickListener(this);
		mDwnldListView.setOnItemClickListener(this);
		// The loader id only has to be unique within this fragment's LoaderManager. initLoader
		// reuses an existing loader with that id, so onCreateLoader, and with it the progress
		// dialog, runs only when no such loader exists yet.
		getLoaderManager().initLoader(DownloadedPdfLoader.TAG_PDF_LOADER, null, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Delete the selected item in the List view.
	 */
	public void deleteItems() {
		// Positions are indices into mDwnldList as the list stands when the selection is read.
		Log.v(TAG, "delete items ");
		// Get all the selected item position
		Set<Integer> deletePosList = getSelectedPositionList(mDwnldListView);
		if (deletePosList.size() > 0) {
			// Asynchronous delete operation
			new ArticleDeleteAsync(sActivityInstance.getApplicationContext(), mDwnldList)
					.execute(deletePosList);
			// The toast count comes from the selection size and is shown right away, while the
			// removal itself is still running in ArticleDeleteAsync.
			String message = deletePosList.size() + " item(s) deleted.";
			showToast(message);
			mNoItemsTextView.setVisibility(View.GONE);
		} else {
			// With nothing selected, the empty-list message shows only for an empty list.
			mNoItemsTextView.setVisibility(mDwnldList.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Move the selected items in the List view to the given folder.
	 */
	private void moveItemsToFolder(String folderName) {
		// Get all the selected item position
		Set<Integer> deletePosList = getSelectedPositionList(mDwnldListView);
		if (deletePosList.size() > 0) {
			// Remove from the highest position down so earlier removals don't shift later ones
			List<Integer> positions = new ArrayList<Integer>(deletePosList);
			// Sorting in descending order keeps the remaining indices valid. For selected
			// positions {1, 3}, index 3 is removed first, so index 1 still points to the same
			// article.
			Collections.sort(positions, Collections.<Integer>reverseOrder());
			for (int position : positions) {
				// Each article leaves the on-screen list and is recorded under the folder by its
				// DOI.
				SpringerDALAdapter.addArticleToFolder(folderName,
						mDwnldList.remove(position).getDoi());
				refreshItemsAfterDeletion();
			}
		} else {
			mNoItemsTextView.setVisibility(mDwnldList.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	
	@Override
	protected void destroyActionMode() {
		Log.v(TAG, "destroy action mode items ");
		mDwnldListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mDwnldListView.clearChoices();
		mIsActionModeActive = false;
		// Unchecks every row up to the adapter's count, in addition to clearChoices, so no row is
		// left drawn as checked when action mode ends.
		int dwnldItemCount = mDwnldAdapter.getCount();

		for (int i = 0; i < dwnldItemCount; i++) {
			mDwnldListView.setItemChecked(i, false);
		}
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// A long click only starts action mode. Later long clicks while it is active change
		// nothing but are still consumed.
		if (!mIsActionModeActive) {
			// Switching to multiple choice before checking the row lets further taps add rows to
			// the selection.
			mDwnldListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			mDwnldListView.setItemChecked(position, true);
			startActionMode();
			setActionModeText(getCheckedItemCount(mDwnldListView));
			setShareText();
			mIsActionModeActive = true;
		}
		// Returning true consumes the long click, so onItemClick does not also fire for the same
		// press.
		return true;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In action mode a tap toggles the row's checked state, so only the count shown in the
		// action bar is updated. Outside action mode the adapter opens the item.
		if (mIsActionModeActive) {
			setActionModeText(getCheckedItemCount(mDwnldListView));
			setShareText();
		} else {
			mDwnldAdapter.onItemClick(parent, view, position, id);
		}

	}

	/**
	 * Called on the UI thread after the backing list shrinks, so the ListView redraws and stale
	 * checked positions are dropped.
	 */
	protected void refreshItemsAfterDeletion() {
		// Refresh the list
		mDwnldAdapter.notifyDataSetChanged();
		mDwnldListView.clearChoices();
	}


	/**
	 * Runs the storage and database deletes off the UI thread. It removes entries from the shared
	 * list only in onPostExecute, on the UI thread, so the adapter never sees the list change from
	 * another thread.
	 */
	public class ArticleDeleteAsync extends AsyncTask<Set<Integer>, Void, List<Integer>> {
		private Context mContext = null;

		private List<ArticleMetadataBean> mArticleList = null;

		/**
		 * Creates the delete task.
		 * 
		 * @param context
		 *            application context
		 * @param pArticleList
		 *            list holding the items to delete
		 */
		public ArticleDeleteAsync(Context context, List<ArticleMetadataBean> pArticleList) {
			mContext = context;
			mArticleList = pArticleList;
		}

		@Override
		protected List<Integer> doInBackground(Set<Integer>... params) {
			List<Integer> deletePosList = new ArrayList<Integer>();

			// The set holds positions, not items. The list is still unmodified here, so each
			// position maps to the same bean the user selected.
			for (int position : params[0]) {
				ArticleMetadataBean bean = mArticleList.get(position);
				deletePosList.add(position);
				String doi = bean.getDoi();
				// Removes the article's status row, its download record, the stored download
				// preference and the PDF file, all keyed by DOI.
				SpringerDALAdapter.removeArticleStatus(doi);
				SpringerDALAdapter.removeDownloadedArticle(doi);
				UtilsFunctions.removeDownloadFromPreference(mContext, doi);
				
				// Reset doi mapping to the download state
				ArticleMetadataBean.setDoiMapping(doi, ArticleMetadataBean.ArticleStatus.DOWNLOAD);
				FileUtils.deletePdfFileFromSDcard(doi);
				// Sends a local broadcast for each deleted DOI so listeners inside the app can
				// update their own views.
				Intent intent = new Intent("com.brironix.pdf_delete_notifier");
				intent.putExtra("doi", bean.getDoi());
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
			// Removal in descending order, same reason as in moveItemsToFolder. intValue() forces
			// remove(int); remove(Integer) would look for an equal element instead.
			for (Integer position : deletePosList) {
				mArticleList.remove(position.intValue());
			}
			refreshItemsAfterDeletion();
			// With every row deleted, the empty-list message comes back.
			if (mArticleList.isEmpty()) {
				mNoItemsTextView.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public Loader<List<ArticleMetadataBean>> onCreateLoader(int id, Bundle args) {
		// Paired with hideProgressDialog in onLoadFinished.
		showProgressDialog();
		return new DownloadedPdfLoader(sActivityInstance, args);
	}

	@Override
	public void onLoadFinished(Loader<List<ArticleMetadataBean>> loader, List<ArticleMetadataBean> dataBeanList) {

		if (dataBeanList != null && dataBeanList.size() > 0) {
			// The adapter and this fragment share the same list object, so later removals through
			// mDwnldList show up after notifyDataSetChanged. On an empty or null result mDwnldList
			// keeps its previous value.
			mDwnldList = dataBeanList;
			mDwnldAdapter.setArticlesList(mDwnldList);
			mDwnldAdapter.notifyDataSetChanged();
			mNoItemsTextView.setVisibility(View.GONE);
		} else {
			mNoItemsTextView.setVisibility(View.VISIBLE);
		}
		// Called on both paths, so the dialog is hidden even when nothing was loaded.
		hideProgressDialog();
	}

	@Override
	public void onLoaderReset(Loader<List<ArticleMetadataBean>> arg0) {
	}

	@Override
	protected boolean inflateMenuXml(Menu menu) {
		// Folder entries are added to the menu first, ahead of share and delete.
		List<String> folderList = getFolderList();
		CreateAddToFolderSubMenu(menu, folderList);
		MenuInflater inflater = ((SherlockFragmentActivity) sActivityInstance).getSupportMenuInflater();
		inflater.inflate(R.menu.menu_share_item, menu);
		MenuItem actionItem = menu.findItem(R.id.cab_action_share);
		actionProvider = (ShareActionProvider) actionItem.getActionProvider();
		// Share history is stored in this file, so frequently used targets are ranked across
		// sessions.
		actionProvider.setShareHistoryFileName("share_history.xml");
		JournalMatadataBean metadataBean = SpringerApplication.getInstance().getCurrentJournal();
		String title = getString(R.string.app_name);
		if (metadataBean != null) {
			title = metadataBean.getJournalName();
		}
		// Base share intent. The article URL is added as the selection changes, in setShareText.
		shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Recommended article from " + title + ".");
		shareIntent.putExtra(Intent.EXTRA_TITLE, "I thought you would find this article useful.");
		actionProvider.setShareIntent(shareIntent);
		actionProvider.setOnShareTargetSelectedListener(this);
		inflater.inflate(R.menu.menu_delete_item, menu);
		return true;
	}

	@Override
	protected boolean onMenuItemSelected(MenuItem item) {
		// Returns false when no action was taken.
		boolean isValidOp = true;
		switch (item.getItemId()) {
		case R.id.cab_action_delete:
			deleteItems();
			break;

		default:
			List<String> folderList = getFolderList();
			// With no folders, moving is refused and the user is asked to create one first.
			if (folderList.size() <= 0) {
				showToast(getResources().getString(R.string.create_folder));
				isValidOp = false;
			} else if (item.getItemId() != R.id.menu_add_new_folder) {
				// The menu item title is used as the folder name, so folder titles must match the
				// names that getFolderList returns.
				moveItemsToFolder(item.getTitle().toString());
			} else {
				// The "add new folder" item itself performs no move.
				isValidOp = false;
			}
			break;
		}
		return isValidOp;
	}

	/**
	 * Puts the selected article's URL into the share intent, which the provider copies for the
	 * target picked later; the intent it hands onShareTargetSelected is only another copy.
	 */
	private void setShareText() {
		Set<Integer> posUrlList = getSelectedPositionList(mDwnldListView);
		shareIntent.putExtra(Intent.EXTRA_TEXT,
				posUrlList.size() == 1 ? mDwnldList.get(posUrlList.iterator().next()).getUrl() : null);
	}

	@Override
	public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
		Set<Integer> posUrlList = getSelectedPositionList(mDwnldListView);

		// Only one item can be shared at a time. With several rows selected, a warning is shown
		// and no URL is added.
		if (posUrlList.size() > 1) {
			showToast(getString(R.string.warn_invalid_share));
		}
		return false;
	}
}
