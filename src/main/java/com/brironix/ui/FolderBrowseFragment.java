/*
 * Shows one folder's contents as a single list that merges rows from three loaders: downloaded
 * PDFs, downloaded videos and saved searches, each started with the fragment's arguments. Each
 * loader's latest rows are tracked by identity, so a reload replaces only that loader's share of
 * the shared mAllItemsList, which is handed to the adapter and read by position everywhere else. A
 * long press switches the list to multiple choice and opens the action mode, whose menu offers
 * share, delete and move-to-folder; a plain click opens the row according to its type. Deletion
 * does its database and file work in ItemDeleteAsync and removes the rows on the UI thread
 * afterwards.
 */
package com.brironix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.SparseArray;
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
import com.actionbarsherlock.widget.ShareActionProvider;
import com.brironix.JARO.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import springer.journal.adapter.AllCatItemAdapter;
import springer.journal.async.DownloadedPdfLoader;
import springer.journal.async.DownloadedVideosLoader;
import springer.journal.async.LoaderDBSavedSearches;
import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.JournalMatadataBean;
import springer.journal.beans.MainBean;
import springer.journal.beans.SaveSearchMetabean;
import springer.journal.beans.VideoInfo;
import springer.journal.db.SpringerDALAdapter;
import springer.journal.url_generator.beans.MetaDataUrlCreatorBean;
import springer.journal.utils.FileUtils;
import springer.journal.utils.UtilsFunctions;

public class FolderBrowseFragment extends ActionModeFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, LoaderManager.LoaderCallbacks<List<MainBean>>,
        ShareActionProvider.OnShareTargetSelectedListener {

    public static final String TAG = "FolderBrowseFragment";
    // Adapter
    private AllCatItemAdapter mAllItemListAdapter = null;

    private ListView mDwnldListView = null;

    /**
     * Shared row list: filled by every loader, handed to the adapter, read by position in clicks,
     * sharing and moves, and passed to ItemDeleteAsync, which removes rows from it.
     */
    private List<MainBean> mAllItemsList = new ArrayList<MainBean>();

    /** The rows each loader delivered last, by loader id, told apart by identity. */
    private final SparseArray<Set<MainBean>> mLoaderRows = new SparseArray<Set<MainBean>>();

    private ShareActionProvider actionProvider;

    /**
     * Built once per menu inflation; setShareText rewrites its EXTRA_TEXT each time the selection
     * changes.
     */
    private Intent shareIntent;

    private TextView mNoItemsTextView;

    /**
     * True from the long press that starts the action mode until destroyActionMode; while it is
     * true, a click only refreshes the count and share text instead of opening the row.
     */
    private boolean mIsActionModeActive = false;

    /**
     * The arguments reach every loader, and the action-mode menu reads their "folderName" entry to
     * leave the current folder out of the move targets.
     */
    public static FolderBrowseFragment getInstance(Bundle pArgs) {
        FolderBrowseFragment obj = new FolderBrowseFragment();
        obj.setArguments(pArgs);
        return obj;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer,
            Bundle pSavedInstance) {
        // Inflated with no parent, so no layout parameters from pContainer are applied to the
        // root.
        return pInflater.inflate(R.layout.fragment_list_my_items, null);
    }

    @Override
    public void onActivityCreated(Bundle pSavedInstance) {
        super.onActivityCreated(pSavedInstance);

        mDwnldListView = (ListView) getView().findViewById(R.id.listView);
        mNoItemsTextView = (TextView) getView().findViewById(R.id.show_text_msg);
        // Views are bound here because getView() returns the inflated layout only after
        // onCreateView; the adapter is given the shared list itself.
        mAllItemListAdapter = new AllCatItemAdapter(mAllItemsList, sActivityInstance);
        mDwnldListView.setAdapter(mAllItemListAdapter);
        mDwnldListView.setItemsCanFocus(false);
        // Single choice until a long press switches to multiple choice for the action mode.
        mDwnldListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mDwnldListView.setOnItemLongClickListener(this);
        mDwnldListView.setOnItemClickListener(this);
        // All three loaders use this fragment as their callback, and onLoadFinished tells their
        // rows apart by loader id; initLoader reuses an existing loader with the same id and
        // redelivers its last result.
        getLoaderManager().initLoader(DownloadedPdfLoader.TAG_PDF_LOADER, getArguments(), this);
        getLoaderManager().initLoader(DownloadedVideosLoader.TAG_VIDEO_LOADER, getArguments(), this);
        getLoaderManager().initLoader(LoaderDBSavedSearches.SAVED_SEARCHES_LOADER, getArguments(), this);
    }

    @Override
    public Loader onCreateLoader(int pId, Bundle pArgs) {
        // An unknown id yields null.
        AsyncTaskLoader loader = null;
        switch (pId) {
            case DownloadedVideosLoader.TAG_VIDEO_LOADER:
                loader = new DownloadedVideosLoader(sActivityInstance, pArgs);
                break;
            case DownloadedPdfLoader.TAG_PDF_LOADER:
                loader = new DownloadedPdfLoader(sActivityInstance, pArgs);
                break;
            case LoaderDBSavedSearches.SAVED_SEARCHES_LOADER:
                loader = new LoaderDBSavedSearches(sActivityInstance, pArgs);

                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<List<MainBean>> pLoader,
            List<MainBean> pDataList) {

        // A loader's new rows replace the ones it delivered before, so a reload lists no item
        // twice; the other loaders' rows stay.
        mAllItemsList.removeAll(mLoaderRows.get(pLoader.getId(), Collections.<MainBean>emptySet()));
        // An identity set, so the removeAll above drops only the exact objects this loader
        // delivered, even when another loader's row is equal() to one of them; e.g. with 3 PDF
        // rows and 2 video rows listed, a PDF reload of 4 rows removes the 3 and appends 4, giving
        // 6.
        Set<MainBean> rows = Collections.newSetFromMap(new IdentityHashMap<MainBean, Boolean>());
        rows.addAll(pDataList);
        mLoaderRows.put(pLoader.getId(), rows);
        mAllItemsList.addAll(pDataList);
        // Visibility depends on the combined list, not only this result; e.g. saved searches
        // returning no rows while 2 PDF rows are already listed keeps the message hidden.
        if ((pDataList != null && pDataList.size() > 0) || mAllItemsList.size() > 0) {
            mAllItemListAdapter.notifyDataSetChanged();
            mNoItemsTextView.setVisibility(View.GONE);
        } else {
            mNoItemsTextView.setVisibility(View.VISIBLE);
        }

        // Runs after each loader finishes, so the first of the three to finish closes the dialog.
        hideProgressDialog();
    }

    @Override
    public void onLoaderReset(Loader<List<MainBean>> pLoader) {

    }

    /**
     * Returns the list to single choice, unchecks each row and clears the flag, so clicks open
     * rows again and the next long press starts with no selection.
     */
    @Override
    protected void destroyActionMode() {

        Log.v(TAG, "destroy action mode items ");

        mDwnldListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mDwnldListView.clearChoices();
        mIsActionModeActive = false;

        int count = mAllItemListAdapter.getCount();
        for (int i = 0; i < count; i++) {
            mDwnldListView.setItemChecked(i, false);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> pParent, View pView, int pPosition, long pId) {

        // Only the first long press starts the action mode; later ones while it is active are
        // consumed without changing the selection, and returning true keeps a click from
        // following.
        if (!mIsActionModeActive) {
            mDwnldListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            mDwnldListView.setItemChecked(pPosition, true);
            startActionMode();
            setActionModeText(getCheckedItemCount(mDwnldListView));
            setShareText();
            mIsActionModeActive = true;
        }

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> pParent, View pView, int pPosition, long pId) {

        // In multiple-choice mode the ListView toggles the row's checked state itself before
        // calling this listener, so only the count and share text need refreshing.
        if (mIsActionModeActive) {
            setActionModeText(getCheckedItemCount(mDwnldListView));
            setShareText();
        } else {
            // Rows open by runtime type: an article as a PDF by its DOI, a saved search by
            // rerunning its query, and any other row is cast to VideoInfo and played.
            MainBean mainTypebean = mAllItemsList.get(pPosition);
            if (mainTypebean instanceof ArticleMetadataBean) {
                ArticleMetadataBean bean = (ArticleMetadataBean) mAllItemsList.get(pPosition);

                try {
                    UtilsFunctions.openPdfFile(sActivityInstance, bean.getDoi());
                } catch (Exception e) {
                    // A failure to open the file is reported only as a toast with the exception's
                    // message.
                    Toast.makeText(sActivityInstance, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else if (mainTypebean instanceof SaveSearchMetabean) {

                SaveSearchMetabean saveSearchMetabean = (SaveSearchMetabean) mAllItemsList
                        .get(pPosition);

                // Only the saved query string is carried over into the new search request.
                MetaDataUrlCreatorBean bean = new MetaDataUrlCreatorBean();
                bean.setQ(saveSearchMetabean.getSearchQuery());
                Bundle bundle = new Bundle();
                bundle.putParcelable("search_info", bean);

                Intent intent = new Intent(sActivityInstance, SearchResultActivity.class);
                intent.putExtra("bundle", bundle);
                intent.putExtra("search_type", "advance_non_basic_search");
                sActivityInstance.startActivity(intent);

            } else {
                VideoInfo bean = (VideoInfo) mAllItemsList.get(pPosition);
                try {
                    UtilsFunctions.playLocalVideo(sActivityInstance, bean);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(sActivityInstance, e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }

        }

    }

    /**
     * Returns the live shared list itself, so a caller's changes alter the rows this fragment
     * reads by position.
     */
    public List<MainBean> getAllItemsList() {
        return mAllItemsList;
    }

    // Delete methods

    public void deleteItems() {

        Log.v(TAG, "delete items ");

        Set<Integer> deletePosList = getSelectedPositionList(mDwnldListView);
        if (deletePosList.size() > 0) {
            new ItemDeleteAsync(sActivityInstance.getApplicationContext(),
                    mAllItemsList).execute(deletePosList);
            String message = deletePosList.size() + " item(s) deleted.";
            showToast(message);
        }

    }

    /**
     * For each selected row, records it in the named folder with the database call matching its
     * type (article by DOI, saved search by id, video by its file reference as a string), removes
     * it from this list, and then refreshes the adapter and clears the selection.
     */
    private void moveItemsToFolder(String pFolderName) {

        Set<Integer> deletePosList = getSelectedPositionList(mDwnldListView);
        if (deletePosList.size() > 0) {
            for (int position : deletePosList) {
                MainBean mainTypebean = mAllItemsList.get(position);
                if (mainTypebean instanceof ArticleMetadataBean) {
                    ArticleMetadataBean bean = (ArticleMetadataBean) mAllItemsList.get(position);

                    SpringerDALAdapter.addArticleToFolder(pFolderName, bean.getDoi());
                } else if (mainTypebean instanceof SaveSearchMetabean) {

                    SaveSearchMetabean bean = (SaveSearchMetabean) mAllItemsList.get(position);

                    SpringerDALAdapter.addSaveSearchToFolder(pFolderName, bean.getId());
                } else {
                    VideoInfo bean = (VideoInfo) mAllItemsList.get(position);

                    SpringerDALAdapter.addVideoToFolder(pFolderName,
                            String.valueOf(bean.getVideoFileRef()));
                }
                mAllItemsList.remove(position);
            }
            refreshItemsAfterDeletion();
        }
    }

    /**
     * Shared by moves and deletions; clearChoices drops checked positions that would otherwise
     * point at rows that have since shifted.
     */
    protected void refreshItemsAfterDeletion() {

        // Refresh the adapter list and clear the selection
        mAllItemListAdapter.notifyDataSetChanged();
        mDwnldListView.clearChoices();
    }

    /**
     * Takes one set of positions: doInBackground removes each row's database records, preference
     * entries and files and returns the positions it handled, and onPostExecute, on the UI thread,
     * removes those rows from the list given at construction and refreshes the view. As an inner
     * class it also reaches the fragment's fields.
     */
    public class ItemDeleteAsync extends AsyncTask<Set<Integer>, Void, List<Integer>> {

        private Context mContext = null;

        private List<MainBean> mItemList = null;

        public ItemDeleteAsync(Context pContext, List<MainBean> pItemList) {
            mContext = pContext;
            mItemList = pItemList;
        }

        @Override
        protected List<Integer> doInBackground(Set<Integer>... pParam) {

            // List that needs to be deleted after this call
            List<Integer> deletePosList = new ArrayList<Integer>();
            int pos;
            // Only the first set passed to execute is read.
            for (Iterator<Integer> i = pParam[0].iterator(); i.hasNext();) {
                pos = i.next();
                // The type is checked on mAllItemsList and the row is read from mItemList;
                // deleteItems passes mAllItemsList as mItemList, so both name the same list.
                MainBean mainTypebean = mAllItemsList.get(pos);
                if (mainTypebean instanceof ArticleMetadataBean) {
                    ArticleMetadataBean bean = (ArticleMetadataBean) mItemList.get(pos);
                    deletePosList.add(pos);

                    String doi = bean.getDoi();

                    // The article's two database records keyed by its DOI go first: its status and
                    // its downloaded entry.
                    SpringerDALAdapter.removeArticleStatus(doi);
                    SpringerDALAdapter.removeDownloadedArticle(doi);
                    // Remove doi from preference file if exists.
                    UtilsFunctions.removeDownloadFromPreference(mContext, doi);
                    // Reset the article status in the status map to download.
                    ArticleMetadataBean.setDoiMapping(doi, ArticleMetadataBean.ArticleStatus.DOWNLOAD);

                    // The PDF file is removed last, after every record that refers to it.
                    FileUtils.deletePdfFileFromSDcard(doi);

                    // Sending pdf delete intent message to other listeners.
                    Intent intent = new Intent("com.brironix.pdf_delete_notifier");
                    intent.putExtra("doi", bean.getDoi());
                    // HomeDownloadListFragment listens for this action and drops the row with the
                    // same DOI from its list.
                    LocalBroadcastManager manager = LocalBroadcastManager.getInstance(sActivityInstance
                            .getApplicationContext());
                    manager.sendBroadcast(intent);
                } else if (mainTypebean instanceof SaveSearchMetabean) {

                    SaveSearchMetabean bean = (SaveSearchMetabean) mItemList.get(pos);

                    deletePosList.add(pos);

                    int id = bean.getId();

                    // A saved search has only its database row, keyed by id, and no file.
                    SpringerDALAdapter.deleteSavedSearchItemFromDB(id);
                }

                else {
                    VideoInfo bean = (VideoInfo) mItemList.get(pos);
                    deletePosList.add(pos);

                    // A video's download preference and file are keyed by its video name.
                    String videoName = bean.getVideoName();

                    // Unlike an article, a video's database record is removed by passing the whole
                    // bean.
                    SpringerDALAdapter.deleteDownloadedVideoFromDb(bean);
                    UtilsFunctions.removeDownloadFromPreference(mContext, videoName);

                    FileUtils.deleteVideoFileFromSDcard(videoName);
                }
            }

            // Every processed position is returned, one per row, whatever its type.
            return deletePosList;
        }

        @Override
        protected void onPostExecute(List<Integer> result) {

            super.onPostExecute(result);
            for (Integer position : result) {
                // intValue() selects the List.remove(int) overload; remove(Integer) would search
                // for an equal element instead of removing by index.
                mItemList.remove(position.intValue());
            }
            refreshItemsAfterDeletion();
            // With every row deleted, the empty message comes back.
            if (mItemList.isEmpty()) {
                mNoItemsTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected boolean inflateMenuXml(Menu menu) {

        List<String> folderList = getFolderList();
        folderList.remove(getArguments().getString("folderName"));
        CreateAddToFolderSubMenu(menu, folderList);
        MenuInflater menuInflater = ((SherlockFragmentActivity) sActivityInstance)
                .getSupportMenuInflater();
        menuInflater.inflate(R.menu.menu_share_item, menu);

        final MenuItem actionItem = menu.findItem(R.id.cab_action_share);
        actionProvider = (ShareActionProvider) actionItem.getActionProvider();
        // The provider keeps its share-target history in this file so the most used targets can be
        // ranked.
        actionProvider.setShareHistoryFileName("share_history.xml");

        // Falls back to the app name when no journal is current.
        JournalMatadataBean journal = SpringerApplication.getInstance().getCurrentJournal();
        String journalName = getString(R.string.app_name);
        if (journal != null) {
            journalName = journal.getJournalName();
        }
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Recommended article from "
                + journalName + ".");
        shareIntent.putExtra(
                Intent.EXTRA_TITLE,
                "I thought you would find this article useful.");

        // Only EXTRA_TEXT is left unset here; setShareText fills it on each selection change.
        actionProvider.setShareIntent(shareIntent);
        actionProvider.setOnShareTargetSelectedListener(this);

        menuInflater.inflate(R.menu.menu_delete_item, menu);

        return true;
    }

    /**
     * Puts the text for the selected item's type into the share intent, which the provider copies
     * for the target picked later: an article's URL, a saved search's name or a video's URL.
     */
    private void setShareText() {
        Set<Integer> positions = getSelectedPositionList(mDwnldListView);
        // With no row or several rows selected, bean is null, no branch matches and EXTRA_TEXT
        // becomes null; e.g. checking a second row clears the URL set for the first.
        MainBean bean = positions.size() == 1 ? mAllItemsList.get(positions.iterator().next()) : null;
        String text = null;
        if (bean instanceof ArticleMetadataBean) {
            text = ((ArticleMetadataBean) bean).getUrl();
        } else if (bean instanceof SaveSearchMetabean) {
            text = ((SaveSearchMetabean) bean).getSavedSearchName();
        } else if (bean instanceof VideoInfo) {
            text = ((VideoInfo) bean).getVideoUrl();
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
    }

    @Override
    public boolean onShareTargetSelected(ShareActionProvider pSource, Intent pIntent) {

        // Warns when more than one row is selected, since the share text was cleared for that
        // case.
        Set<Integer> positions = getSelectedPositionList(mDwnldListView);
        if (positions.size() > 1) {
            showToast(getString(R.string.warn_invalid_share));
        }

        return false;
    }

    @Override
    protected boolean onMenuItemSelected(MenuItem pItem) {

        // Delete is handled here; every other id is taken as a folder entry: with no folders the
        // user is asked to create one and false is returned, the add-new-folder item also returns
        // false, and any other item moves the selection to the folder named by its title.
        boolean retVal = true; // By default assume that we handle the option.
        switch (pItem.getItemId()) {
            case R.id.cab_action_delete:
                deleteItems();
                break;
            default:
                List<String> folderList = getFolderList();
                if (folderList.size() <= 0) {
                    showToast(getResources().getString(R.string.create_folder));
                    retVal = false;
                } else {
                    if (pItem.getItemId() != R.id.menu_add_new_folder) {
                        moveItemsToFolder(pItem.getTitle().toString());
                    } else {
                        retVal = false;
                    }
                }
                break;
        }

        return retVal;
    }
}
