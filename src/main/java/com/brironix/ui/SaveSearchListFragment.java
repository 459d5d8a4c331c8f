/*
 * Lists the user's saved searches, loaded from the database through a loader, and lets the user
 * select several of them to delete, move into a folder or share. A long press switches the
 * ListView to multiple choice and starts the action mode. Row clicks then only update the
 * selection count and the share text, and destroyActionMode goes back to single choice. Deletion
 * and moving both act on mSavedItemList by position, so the selected positions must still match
 * that list when the menu action runs. Deletion goes to SearchDeleteAsync, which removes the
 * database rows in the background and the list rows afterwards on the UI thread.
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import springer.journal.adapter.SavedSearchesAdapter;
import springer.journal.async.LoaderDBSavedSearches;
import springer.journal.beans.JournalMatadataBean;
import springer.journal.beans.SaveSearchMetabean;
import springer.journal.db.SpringerDALAdapter;

public class SaveSearchListFragment extends ActionModeFragment implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener,
                                                                   ShareActionProvider.OnShareTargetSelectedListener,
                                                                   LoaderManager.LoaderCallbacks<List<SaveSearchMetabean>> {
  public static final String TAG = "SaveSearchListFragment";

  private SavedSearchesAdapter mSaveSearchesAdapter = null;

  private ListView mListView = null;

  /**
   * Set only by a non-empty load result. Deletion and moving remove rows from it by position, and
   * SearchDeleteAsync is handed this same list object.
   */
  private List<SaveSearchMetabean> mSavedItemList = null;

  private TextView mNoItemsTextView = null;

  /**
   * True from the long press that starts the action mode until destroyActionMode. It decides
   * whether a row click changes the selection or goes to the adapter.
   */
  private boolean mIsActionModeActive = false;

  private ShareActionProvider actionProvider;

  /**
   * Created in inflateMenuXml each time the action menu is built. setShareText writes into this
   * intent, so it relies on the menu having been built first.
   */
  private Intent shareIntent;

  /**
   * The arguments are attached before the fragment is added, so the framework can recreate it with
   * the same bundle.
   */
  public static SaveSearchListFragment getInstance(Bundle bundle) {
    SaveSearchListFragment frag = new SaveSearchListFragment();
    frag.setArguments(bundle);
    return frag;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_list_my_items, container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    mListView = (ListView) getView().findViewById(R.id.listView);
    mNoItemsTextView = (TextView) getView().findViewById(R.id.show_text_msg);
    // The adapter starts with an empty list, and onLoadFinished hands it the loaded rows.
    mSaveSearchesAdapter = new SavedSearchesAdapter(new ArrayList<SaveSearchMetabean>(), sActivityInstance);
    mListView.setAdapter(mSaveSearchesAdapter);
    mListView.setItemsCanFocus(false);
    // Single choice applies outside the action mode; onItemLongClick switches to multiple choice.
    mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

    mListView.setOnItemLongClickListener(this);
    mListView.setOnItemClickListener(this);
    // initLoader reuses a loader that already exists for this id, so a recreated view reattaches
    // to the loaded list instead of querying again. No args are passed, so onCreateLoader receives
    // null.
    getLoaderManager().initLoader(LoaderDBSavedSearches.SAVED_SEARCHES_LOADER, null, this);
  }

  protected void deleteItems() {
    Log.v(TAG, "delete items ");
    Set<Integer> deletePosList = getSelectedPositionList(mListView);
    // The toast and the hidden message come at once, before the background delete has run, and
    // onPostExecute shows the message again if the list ends up empty. For example, three selected
    // rows give "3 item(s) deleted.".
    if (deletePosList.size() > 0) {
      new SearchDeleteAsync(sActivityInstance.getApplicationContext(), mSavedItemList).execute(deletePosList);
      String message = deletePosList.size() + " item(s) deleted.";
      showToast(message);
      mNoItemsTextView.setVisibility(View.GONE);
    } else {
      // With nothing selected the list is unchanged, so the message shows only for an empty list.
      mNoItemsTextView.setVisibility(mSavedItemList.isEmpty() ? View.VISIBLE : View.GONE);
    }
  }

  private void moveItemsToFolder(String folderNameStr) {
    Set<Integer> deletePosList = getSelectedPositionList(mListView);
    if (deletePosList.size() > 0) {
      SaveSearchMetabean saveSearchMetabean;
      int position;
      // The positions come highest first, so each remove shifts only rows already handled and the
      // remaining positions still point at the rows that were selected.
      for (Integer pos : deletePosList) {
        // Holding the index in an int makes remove pick List.remove(int) rather than
        // remove(Object).
        position = pos.intValue();
        saveSearchMetabean = mSavedItemList.remove(position);
        SpringerDALAdapter.addSaveSearchToFolder(folderNameStr, saveSearchMetabean.getId());
        // The adapter is refreshed once for each moved row.
        refreshItemsAfterDeletion();
      }
    } else {
      mNoItemsTextView.setVisibility(mSavedItemList.isEmpty() ? View.VISIBLE : View.GONE);

    }
  }

  /**
   * cleans up the ActionMode and enables unselect of ListView row.
   */
  @Override
  protected void destroyActionMode() {
    Log.v(TAG, "destroy action mode items ");
    // Single choice is restored first, and then every row up to the adapter's count is unchecked,
    // so no highlight carries over into normal browsing.
    mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    mListView.clearChoices();
    mIsActionModeActive = false;
    int listCount = mSaveSearchesAdapter.getCount();
    for (int i = 0; i < listCount; i++) {
      mListView.setItemChecked(i, false);

    }

  }

  @Override
  public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
    // A long press while the action mode is already on does nothing, but returning true still
    // consumes it, so no ordinary click follows.
    if (!mIsActionModeActive) {
      // Multiple choice must be set before the pressed row is checked, so that the count and the
      // share text both see that one row.
      mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
      mListView.setItemChecked(position, true);
      startActionMode();
      setActionModeText(getCheckedItemCount());
      setShareText();
      showActiveModeToast();
      mIsActionModeActive = true;
    }
    return true;
  }

  private int getCheckedItemCount() {
    int checkedItemsCount = 0;
    SparseBooleanArray checkedList = mListView.getCheckedItemPositions();
    // The array can keep false entries for rows that were unchecked, so only true values are
    // counted. For example, rows 0 and 3 checked and row 1 checked then unchecked give three
    // entries but a count of 2.
    int totalItem = checkedList.size();
    boolean isChecked = false;
    for (int i = 0; i < totalItem; i++) {
      isChecked = checkedList.valueAt(i);
      if (isChecked) {
        checkedItemsCount++;
      }

    }
    return checkedItemsCount;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
    // In multiple choice the ListView has already toggled the clicked row when this runs, so the
    // count and the share text reflect the new selection.
    if (mIsActionModeActive) {
      setActionModeText(getCheckedItemCount());
      setShareText();
    } else {
      mSaveSearchesAdapter.onItemClick(adapterView, view, position, l);
    }
  }


  private void showActiveModeToast() {
    Toast toast = Toast.makeText(sActivityInstance, R.string.saved_item_context_mode_active, Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    toast.show();
  }

  private void showDeleteItemToast(int size) {
    String message = size + " item(s) deleted.";
    Toast toast = Toast.makeText(sActivityInstance, message, Toast.LENGTH_SHORT);
    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    toast.show();
  }

  protected void refreshItemsAfterDeletion() {
    mSaveSearchesAdapter.notifyDataSetChanged();
  }

  @Override
  protected boolean inflateMenuXml(Menu menu) {
    boolean isInflated = true;

    List<String> folderList = getFolderList();
    String folderName;
    int size = folderList.size();
    // The sub menu itself takes the id menu_add_new_folder, which onMenuItemSelected treats as a
    // click on the header rather than on a folder.
    SubMenu move = menu.addSubMenu(123, R.id.menu_add_new_folder, 0, "move to folder");
    MenuItem item = move.getItem();
    item.setIcon(R.drawable.ic_action_mode_menu_move_to_folder);

    for (int i = 0; i < size; i++) {
      folderName = folderList.get(i);
      // Each folder item gets its list index as id and order, so folders appear in getFolderList
      // order. onMenuItemSelected uses only the title as the folder name.
      move.add(122, i, i, folderName);
    }

    MenuInflater menuInflater = ((SherlockFragmentActivity) sActivityInstance).getSupportMenuInflater();
    // Inflate a menu resource providing context menu items
    menuInflater.inflate(R.menu.menu_share_item, menu);
    MenuItem actionItem = menu.findItem(R.id.cab_action_share);

    // Set file with share history to the provider and set the share intent.
    actionProvider = (ShareActionProvider) actionItem.getActionProvider();
    actionProvider.setShareHistoryFileName("share_history.xml");
    // The subject names the current journal, or the app name when no journal is set.
    JournalMatadataBean jmBean = SpringerApplication.getInstance().getCurrentJournal();
    String journalName = getString(R.string.app_name);
    if (jmBean != null) {
      journalName = jmBean.getJournalName();
    }
    shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Recommended article from " + journalName + ".");
    shareIntent.putExtra(Intent.EXTRA_TITLE, "I thought you would find this article useful.");
    actionProvider.setShareIntent(shareIntent);
    // EXTRA_TEXT is filled in as the selection changes, in setShareText; the listener only warns.
    actionProvider.setOnShareTargetSelectedListener(this);

    menuInflater.inflate(R.menu.menu_delete_item, menu);

    return isInflated;
  }

  /**
   * Puts the selected search's name into the share intent, which the provider copies for the
   * target picked later; the intent it hands onShareTargetSelected is only another copy.
   */
  private void setShareText() {
    Set<Integer> positions = getSelectedPositionList(mListView);
    // For example, one selected row puts its search name into the extra, while two rows or none
    // set the extra to null.
    shareIntent.putExtra(Intent.EXTRA_TEXT,
        positions.size() == 1 ? mSavedItemList.get(positions.iterator().next()).getSavedSearchName() : null);
  }

  @Override
  public boolean onShareTargetSelected(ShareActionProvider shareActionProvider, Intent intent) {
    Set<Integer> positions = getSelectedPositionList(mListView);
    int size = positions.size();
    // Only a single selection is shared. Otherwise the intent goes out without EXTRA_TEXT.
    if (size > 1) {
      showToast(getString(R.string.warn_invalid_share));
    }
    return false;
  }

  /**
   * Deletes the selected items or moves them to the chosen folder.
   *
   * @param menuItem Action item clicked by user
   * @return false if no folder exists or the folder sub menu itself was clicked, true otherwise
   */
  @Override
  protected boolean onMenuItemSelected(MenuItem menuItem) {
    // Delete returns true even when nothing is selected.
    boolean isHandled = true;
    switch (menuItem.getItemId()) {
      case R.id.cab_action_delete:
        deleteItems();
        break;
      default:
        // handle folder selection.
        List<String> folderList = getFolderList();
        if (folderList.size() <= 0) {
          showToast(getResources().getString(R.string.create_folder));
          isHandled = false;
        } else {
          // Any other id is taken as a folder item, and its title is the folder name passed on.
          if (menuItem.getItemId() != R.id.menu_add_new_folder) {
            moveItemsToFolder(menuItem.getTitle().toString());
          } else {
            isHandled = false;
          }
        }
        break;
    }
    return isHandled;
  }

  protected void shareItems() {
    // Only logs; sharing itself goes through the ShareActionProvider set up in inflateMenuXml.
    Log.v(TAG, "share items ");
  }

  @Override
  public Loader<List<SaveSearchMetabean>> onCreateLoader(int id, Bundle args) {
    return new LoaderDBSavedSearches(sActivityInstance, args);
  }

  @Override
  public void onLoadFinished(Loader<List<SaveSearchMetabean>> loader, List<SaveSearchMetabean> list) {
    // A null or empty result only shows the no-items message; mSavedItemList and the adapter keep
    // what they had.
    if (list != null && list.size() > 0) {
      mSavedItemList = list;
      mSaveSearchesAdapter.setArticlesList(list);
      mSaveSearchesAdapter.notifyDataSetChanged();
      mNoItemsTextView.setVisibility(View.GONE);
    } else {
      mNoItemsTextView.setVisibility(View.VISIBLE);
    }
    // The progress dialog is hidden for both outcomes.
    hideProgressDialog();

  }

  @Override
  public void onLoaderReset(Loader<List<SaveSearchMetabean>> loader) {

  }

  /**
   * This task deletes the selected saved searches from the database by their database Id
   * and notifies listeners about each deletion.
   */
  public class SearchDeleteAsync extends AsyncTask<Set<Integer>, Void, List<Integer>> {

    /**
     * The list passed in by deleteItems. Rows are read from it in the background and removed from
     * it only in onPostExecute.
     */
    private List<SaveSearchMetabean> mSearchesList = null;

    public SearchDeleteAsync(Context context, List<SaveSearchMetabean> list) {
      mSearchesList = list;
    }

    @Override
    protected List<Integer> doInBackground(Set<Integer>... setOfIntegerArr) {
      Set<Integer> delPositionList = setOfIntegerArr[0];
      List<Integer> deleteItemPosList = new ArrayList<Integer>();

      // Every position is looked up before anything is removed, so the indexes still match the
      // list. Each deletion sends its own local broadcast, so three deleted rows mean three
      // broadcasts.
      for (int position : delPositionList) {
        SaveSearchMetabean mbean = mSearchesList.get(position);
        deleteItemPosList.add(position);
        int id = mbean.getId();
        SpringerDALAdapter.deleteSavedSearchItemFromDB(id);
        Intent i = new Intent("com.brironix.savedsearch.delete.notifier");
        LocalBroadcastManager.getInstance(sActivityInstance.getApplicationContext()).sendBroadcast(i);
      }

      // The positions come back in the order the set gave them.
      return deleteItemPosList;
    }

    @Override
    protected void onPostExecute(List<Integer> result) {
      super.onPostExecute(result);
      // Run on UI thread
      for (int pos : result) {
        // Since pos is an int, this removes by index, in the set's order, the same ordering rule
        // that moveItemsToFolder depends on.
        mSearchesList.remove(pos);
      }

      refreshItemsAfterDeletion();
      // With every row deleted, the "no items" message comes back.
      if (mSearchesList.isEmpty()) {
        mNoItemsTextView.setVisibility(View.VISIBLE);
      }
    }
  }
}
