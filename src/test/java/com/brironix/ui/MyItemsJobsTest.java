/*
 * Drives the My Items screen through adding and deleting folders, moving downloaded articles,
 * saved searches and videos into a folder, and sharing. setUp makes the first journal current and
 * stores one downloaded article and one saved search for journal 20001 through SpringerDALAdapter,
 * so every test starts with these rows. video adds a downloaded video row and an empty file for
 * it. The helpers reach the UI through the windows Robolectric tracks: find looks from the topmost
 * window down for a shown view with a given text or description, and tap clicks it, or its row
 * when it sits in a menu list. tapAction opens the overflow when an action is not shown, while
 * list and dialog wait for a row count or a tagged dialog.
 */
package com.brironix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brironix.JARO.R;
import com.brironix.ui.phone.MyItemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import springer.journal.TestSupport;
import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.ArticleMetadataBean.ArticleStatus;
import springer.journal.beans.SaveSearchMetabean;
import springer.journal.beans.VideoInfo;
import springer.journal.db.SpringerDALAdapter;
import springer.journal.utils.FileUtils;
import springer.journal.view.ClearModeEditText;

@RunWith(RobolectricTestRunner.class)
public class MyItemsJobsTest {

    /**
     * Filled in setUp and compared by its title in the first test.
     */
    private final ArticleMetadataBean article = new ArticleMetadataBean();

    @Before
    public void setUp() {
        SpringerApplication app = TestSupport.app();
        app.setCurrentJournal(app.getAppMatadataBean().getJournalMatadata().get(0));
        // A downloaded article and a saved search of the journal, as the download and save-search jobs store them.
        article.setDoi("10.5555/jhs.2013.0001");
        article.setTitle("Regeneration of cochlear hair cells in the adult mouse");
        article.setPubDate("2013-03-04");
        // The article is stored for journal 20001 and set to the viewable status, so it appears
        // among the downloaded articles.
        SpringerDALAdapter.insertDownloadArticle(article, "20001");
        SpringerDALAdapter.updateArticleStatus(article.getDoi(), ArticleStatus.VIEW_ARTICLE);
        SaveSearchMetabean search = new SaveSearchMetabean();
        search.setSavedSearchName("Hair cells");
        search.setSearchQuery("keyword:%22hair%20cells%22");
        SpringerDALAdapter.saveSearch(search, "20001");
    }

    @Test
    public void aFolderIsAddedFilledWithADownloadedPdfAndASavedSearchBrowsedAndDeleted() {
        MyItemActivity myItems = Robolectric.setupActivity(MyItemActivity.class);
        // The category list has three rows before any folder is added, and the new folder makes it
        // four.
        list(myItems, R.id.item_list, 3);

        // Create stays disabled without a name, and a name already taken is refused.
        addFolder(myItems, "Hearing").performClick();
        ListView categories = list(myItems, R.id.item_list, 4);
        assertEquals("Folder created.", ShadowToast.getTextOfLatestToast());
        // A second Hearing folder: addFolder still sees Create enabled because the name is not
        // empty, and the refusal comes only after the click.
        View create = addFolder(myItems, "Hearing");
        TextView title = (TextView) create.getRootView().findViewById(R.id.dialog_title);
        create.performClick();
        // The dialog keeps its own title while it saves and after.
        assertEquals("Add New Folder", title.getText().toString());
        // The error view is waited on because the result of the name check appears after the click
        // has returned.
        View error = dialog(myItems, "AddNewFolderFragment").getView().findViewById(R.id.txtError);
        TestSupport.await(error::isShown);
        assertEquals("A folder with this name already exists.", ((TextView) error).getText().toString());
        assertEquals("Add New Folder", title.getText().toString());
        dialog(myItems, "AddNewFolderFragment").getView().findViewById(R.id.btn_negative).performClick();

        // Row 0 of the categories opens the downloaded PDFs, which hold the single article stored
        // in setUp.
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        ListView pdfs = list(myItems, R.id.listView, 1);
        assertEquals(article.getTitle(), ((TextView) pdfs.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        // The long-click listener is called directly to select that row for the actions that
        // follow.
        pdfs.getOnItemLongClickListener().onItemLongClick(pdfs, pdfs.getChildAt(0), 0, 0);
        moveTo(myItems, "Hearing");
        // Moving the only article into Hearing drops this list from one row to none.
        assertEquals(0, pdfs.getCount());

        // Navigation item 3 lists the saved searches, and item 4 below is the Hearing folder,
        // which then holds the article and the search: two rows.
        myItems.getSupportActionBar().setSelectedNavigationItem(3);
        ListView searches = list(myItems, R.id.listView, 1);
        assertEquals("Hair cells", ((TextView) searches.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        searches.getOnItemLongClickListener().onItemLongClick(searches, searches.getChildAt(0), 0, 0);
        moveTo(myItems, "Hearing");

        myItems.getSupportActionBar().setSelectedNavigationItem(4);
        list(myItems, R.id.listView, 2);

        myItems.getSupportActionBar().setSelectedNavigationItem(0);
        categories = list(myItems, R.id.item_list, 4);
        // Row 3 is Hearing, the fourth of four. Deleting it reports one item and leaves three
        // categories.
        categories.getOnItemLongClickListener().onItemLongClick(categories, categories.getChildAt(3), 3, 3);
        tap(myItems, "Delete");
        assertEquals("1 item(s) deleted.", ShadowToast.getTextOfLatestToast());
        list(myItems, R.id.item_list, 3);
        // The folder's article and search must also be gone from the database, checked through the
        // lookups by folder name.
        TestSupport.await(() -> SpringerDALAdapter.getDownloadedArticleList("Hearing", "20001").isEmpty()
                && SpringerDALAdapter.getSavedSearchesFromDB("Hearing", "20001").isEmpty());
    }

    @Test
    public void sharingFromMyItemsSendsTheSelectedArticlesLinkVideosUrlOrSearchesName() throws Exception {
        // The sender installed here is the one shareFirstRow picks, by the class name it taps.
        ReadingJobsTest.installSender("org.example.mail", "org.example.mail.Send");
        SpringerDALAdapter.addNewSavedItemCategory("Hearing", "20001");
        video("jhs-2013-0002_MOESM1_ESM.mp4", "My Saved Videos");
        video("jhs-2013-0002_MOESM2_ESM.mp4", "Hearing");
        MyItemActivity myItems = Robolectric.setupActivity(MyItemActivity.class);

        // The article's link is the one its page shares.
        assertEquals("http://dx.doi.org/10.5555/jhs.2013.0001", shareFirstRow(myItems, 1));
        // Items 1 to 4 are the downloaded articles, the saved videos, the saved searches and
        // Hearing. Each list holds one row, so Hearing shares the second video's URL.
        assertEquals(VIDEOS + "jhs-2013-0002_MOESM1_ESM.mp4", shareFirstRow(myItems, 2));
        assertEquals("Hair cells", shareFirstRow(myItems, 3));
        assertEquals(VIDEOS + "jhs-2013-0002_MOESM2_ESM.mp4", shareFirstRow(myItems, 4));
    }

    @Test
    public void aVideoDeletedInAFolderOrWithItsFolderLosesItsFile() throws Exception {
        SpringerDALAdapter.addNewSavedItemCategory("Hearing", "20001");
        // Both videos are kept in Hearing, which navigation item 4 shows below.
        File first = video("jhs-2013-0002_MOESM1_ESM.mp4", "Hearing");
        File second = video("jhs-2013-0002_MOESM2_ESM.mp4", "Hearing");
        MyItemActivity myItems = Robolectric.setupActivity(MyItemActivity.class);
        myItems.getSupportActionBar().setSelectedNavigationItem(4);
        ListView items = list(myItems, R.id.listView, 2);
        items.getOnItemLongClickListener().onItemLongClick(items, items.getChildAt(0), 0, 0);
        tapAction(myItems, "Delete");
        // Deleting the first row inside the folder must remove only its file; the second file goes
        // only when the whole folder is deleted below.
        TestSupport.await(() -> !first.exists());
        assertTrue(second.exists());

        myItems.getSupportActionBar().setSelectedNavigationItem(0);
        ListView categories = list(myItems, R.id.item_list, 4);
        categories.getOnItemLongClickListener().onItemLongClick(categories, categories.getChildAt(3), 3, 3);
        tap(myItems, "Delete");
        TestSupport.await(() -> !second.exists());
    }

    @Test
    public void aFolderListsItsSavedSearchOnceAfterTheSearchIsSavedAgain() {
        SpringerDALAdapter.addNewSavedItemCategory("Hearing", "20001");
        // Also puts setUp's search into Hearing, so the folder view at item 4 has one row.
        SpringerDALAdapter.addSaveSearchToFolder("Hearing",
                SpringerDALAdapter.getSavedSearchesFromDB("My Saved Searches", "20001").get(0).getId());
        MyItemActivity myItems = Robolectric.setupActivity(MyItemActivity.class);
        myItems.getSupportActionBar().setSelectedNavigationItem(4);
        ListView items = list(myItems, R.id.listView, 1);
        // The row object is kept to detect a reload: the wait below ends once the last item is a
        // different object, and the count must still be one, not two.
        Object before = items.getItemAtPosition(0);

        // The search runs again from the folder and is saved under a new name, which reloads the folder's searches.
        items.performItemClick(items.getChildAt(0), 0, 0);
        SearchResultActivity results = TestSupport.open(shadowOf(myItems).getNextStartedActivity(), SearchResultActivity.class);
        TestSupport.await(() -> results.findViewById(R.id.btnSavedSearch).isShown());
        results.findViewById(R.id.btnSavedSearch).performClick();
        // The pending transaction is run so that the save dialog can be found by its tag at once.
        results.getSupportFragmentManager().executePendingTransactions();
        View save = ((DialogFragment) results.getSupportFragmentManager().findFragmentByTag("save_search_dialog")).getView();
        ((ClearModeEditText) save.findViewById(R.id.editInputName)).setText("Hair cells again");
        save.findViewById(R.id.btn_positive).performClick();
        TestSupport.await(() -> items.getItemAtPosition(items.getCount() - 1) != before);
        assertEquals(1, items.getCount());
    }

    /**
     * Prefix of the article's supplementary file URLs; each video's URL, and the text shared for
     * it, append the file name.
     */
    private static final String VIDEOS = "http://rd.brironix.com/content/esm/art:10.5555/jhs.2013.0002/file/MediaObjects/";

    /** A video of an article, downloaded as the video download job stores it, and kept in the category; returns its file. */
    private static File video(String name, String category) throws Exception {
        VideoInfo video = new VideoInfo();
        video.setVideoDoi("10.5555/jhs.2013.0002");
        video.setVideoFileRef("MediaObjects/" + name);
        video.setVideoName(name);
        video.setVideoUrl(VIDEOS + name);
        video.setVideoStatus(VideoInfo.VideoStatus.VIEW_VIDEO);
        SpringerDALAdapter.insertDownloadedVideo(video, "20001");
        SpringerDALAdapter.updateDownloadedVideo(name, VideoInfo.VideoStatus.VIEW_VIDEO, 1.5f);
        SpringerDALAdapter.addVideoToFolder(category, video.getVideoFileRef());
        // An empty file is made in the video storage directory. createNewFile returns false if the
        // file already exists, which fails the assertion.
        File file = new File(FileUtils.getVideoStorageDir(), name);
        assertTrue(file.createNewFile());
        return file;
    }

    /** Shows the list of the navigation item, selects its one row and shares it with the mail app; returns the text sent. */
    private static String shareFirstRow(MyItemActivity myItems, int navigationItem) {
        myItems.getSupportActionBar().setSelectedNavigationItem(navigationItem);
        TestSupport.await(() -> true);
        ListView rows = list(myItems, R.id.listView, 1);
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        TestSupport.await(() -> true);
        // Once chosen, the mail app has its own button beside "Share with"; before, it is picked from that list.
        View mail = myItems.findViewById(R.id.abs__default_activity_button);
        if (mail.isShown()) {
            mail.performClick();
        } else {
            myItems.findViewById(R.id.abs__expand_activities_button).performClick();
            tap(myItems, "org.example.mail.Send");
        }
        // After Done, the next started intent is read, and its EXTRA_TEXT is the shared text
        // returned.
        tap(myItems, "Done");
        return shadowOf(myItems).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Opens the new-folder dialog from the menu and types the name; returns its Create button. */
    private static View addFolder(MyItemActivity myItems, String name) {
        shadowOf(myItems).clickMenuItem(R.id.menu_add_new_folder);
        DialogFragment dialog = dialog(myItems, "AddNewFolderFragment");
        View create = dialog.getView().findViewById(R.id.btn_positive);
        // Create starts disabled while the name is empty and must be enabled once text is set.
        assertFalse(create.isEnabled());
        ((ClearModeEditText) dialog.getView().findViewById(R.id.editInputName)).setText(name);
        assertTrue(create.isEnabled());
        return create;
    }

    /** Picks the folder in the action mode's "move to folder" menu. */
    private static void moveTo(MyItemActivity myItems, String folder) {
        tapAction(myItems, "move to folder");
        tap(myItems, folder);
    }

    /** Taps the action mode's item, opening the overflow first when it is there. */
    private static void tapAction(MyItemActivity myItems, String item) {
        // The check does not wait, so an item missing from the action bar returns null at once and
        // the overflow is opened by its More options description.
        if (find(myItems, item, false) == null) {
            tap(myItems, "More options");
        }
        tap(myItems, item);
    }

    /** Taps the shown view with the given text (or, for icon-only items, description), as a row of a menu list if in one. */
    private static void tap(MyItemActivity myItems, String text) {
        View view = find(myItems, text, true);
        // Climbs from the matched view to the child directly under a ListView, if any, because a
        // menu row is clicked through its list's item click.
        while (view.getParent() instanceof View && !(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof ListView) {
            ListView menu = (ListView) view.getParent();
            menu.performItemClick(view, menu.getPositionForView(view), 0);
        } else {
            // Outside a list, view has been walked up to the root, so the match is looked up again
            // and clicked itself.
            find(myItems, text, true).performClick();
        }
        TestSupport.await(() -> true);
    }

    /** The shown view with the text, in the topmost window that has one: a popup menu, else the screen. */
    private static View find(MyItemActivity myItems, String text, boolean wait) {
        // These are the views of every window the shadow window manager holds, with later windows,
        // such as an open popup, at the end.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(myItems.getWindowManager())).getViews();
        ArrayList<View> found = new ArrayList<>();
        TestSupport.await(() -> {
            // Scans from the last window backward and stops at the first window with a shown
            // match, so a popup's item wins over the same text on the screen behind it.
            for (int i = windows.size() - 1; i >= 0 && found.isEmpty(); i--) {
                windows.get(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                found.removeIf(v -> !v.isShown());
            }
            // Without wait the condition holds at once, so a missing view yields null instead of a
            // wait.
            return !wait || !found.isEmpty();
        });
        return found.isEmpty() ? null : found.get(0);
    }

    /** The list of the given id now on screen, once it holds the given number of rows. */
    private static ListView list(MyItemActivity myItems, int id, int count) {
        // Checks that the id exists before casting, because the list may not be in the layout yet;
        // it is looked up again on return rather than kept.
        TestSupport.await(() -> myItems.findViewById(id) != null && ((ListView) myItems.findViewById(id)).getCount() == count);
        return (ListView) myItems.findViewById(id);
    }

    private static DialogFragment dialog(MyItemActivity myItems, String tag) {
        // Waits until a fragment is added under the tag, so the cast and getView calls that follow
        // have something to work on.
        TestSupport.await(() -> myItems.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) myItems.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
