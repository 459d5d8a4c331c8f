/*
 * Exercises the static data-access adapter for saved searches, folders and downloaded articles.
 * One helper builds a saved search with fixed fields. Another inserts a downloaded article and
 * then sets its status. Tests read the rows back through the listing queries, which filter by
 * category name and journal id. setUp only starts the application through TestSupport before each
 * test.
 */
package springer.journal.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import springer.journal.TestSupport;
import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.ArticleMetadataBean.ArticleStatus;
import springer.journal.beans.MySaveItemsCategory;
import springer.journal.beans.SaveSearchMetabean;

@RunWith(RobolectricTestRunner.class)
public class SpringerDALAdapterTest {

    @Before
    public void setUp() {
        TestSupport.app();
    }

    /**
     * Every field but the name is fixed, so two calls with one name give identical beans.
     */
    private static SaveSearchMetabean search(String name) {
        SaveSearchMetabean bean = new SaveSearchMetabean();
        bean.setSavedSearchName(name);
        bean.setSearchKeyword("cochlea");
        bean.setSearchQuery("%20%22cochlea%22");
        bean.setResultCount(7);
        bean.setDate("April 02, 2013");
        return bean;
    }

    private static void download(String doi, String journalId, ArticleStatus status) {
        ArticleMetadataBean bean = new ArticleMetadataBean();
        bean.setDoi(doi);
        bean.setTitle("Title " + doi);
        bean.addCreatorToList("Smith, John");
        // The article is inserted under the journal id before its status is set by DOI.
        SpringerDALAdapter.insertDownloadArticle(bean, journalId);
        SpringerDALAdapter.updateArticleStatus(doi, status);
    }

    @Test
    public void savedSearchComesBackWholeAndItsNameCannotBeUsedTwice() {
        assertTrue(SpringerDALAdapter.saveSearch(search("Cochlea"), "20001"));
        // A second save under the same name and journal returns false, and the size of 1 below
        // confirms no second row was added.
        assertFalse(SpringerDALAdapter.saveSearch(search("Cochlea"), "20001"));

        List<SaveSearchMetabean> saved = SpringerDALAdapter.getSavedSearchesFromDB("My Saved Searches", "20001");
        assertEquals(1, saved.size());
        assertEquals("%20%22cochlea%22", saved.get(0).getSearchQuery());
        assertEquals(7, saved.get(0).getResultCount());
        // Saved searches are scoped by journal id; another id sees none.
        assertTrue(SpringerDALAdapter.getSavedSearchesFromDB("My Saved Searches", "20002").isEmpty());
    }

    @Test
    public void folderHoldsTheItemsMovedIntoIt() {
        assertTrue(SpringerDALAdapter.addNewSavedItemCategory("Reading", "20001"));
        assertFalse(SpringerDALAdapter.addNewSavedItemCategory("Reading", "20001"));
        List<String> names = new ArrayList<String>();
        for (MySaveItemsCategory category : SpringerDALAdapter.getAllMyItemsCategory("20001")) {
            names.add(category.getCatName());
        }
        // The three fixed categories are listed for every journal, before the folders.
        assertEquals(4, names.size());
        // Index 3 is the first place after the three fixed categories, so the new folder comes
        // fourth.
        assertEquals("Reading", names.get(3));

        SpringerDALAdapter.saveSearch(search("Moved"), "20001");
        // Taking element 0 relies on this being the only saved search in the default category for
        // this journal.
        int id = SpringerDALAdapter.getSavedSearchesFromDB("My Saved Searches", "20001").get(0).getId();
        // Searches are moved by id, articles by DOI.
        SpringerDALAdapter.addSaveSearchToFolder("Reading", id);
        download("10.5555/d.1", "20001", ArticleStatus.VIEW_ARTICLE);
        SpringerDALAdapter.addArticleToFolder("Reading", "10.5555/d.1");

        assertEquals("Moved", SpringerDALAdapter.getSavedSearchesFromDB("Reading", "20001").get(0).getSavedSearchName());
        assertEquals("10.5555/d.1", SpringerDALAdapter.getDownloadedArticleList("Reading", "20001").get(0).getDoi());
        // Moving removes the search from the default category rather than copying it.
        assertTrue(SpringerDALAdapter.getSavedSearchesFromDB("My Saved Searches", "20001").isEmpty());
    }

    @Test
    public void downloadedArticlesAreListedByFolderAndJournalOnceDownloaded() {
        download("10.5555/d.2", "20001", ArticleStatus.VIEW_ARTICLE);
        download("10.5555/d.3", "20001", ArticleStatus.VIEWED_ARTICLE);
        download("10.5555/d.4", "20001", ArticleStatus.DOWNLOADING);
        download("10.5555/d.5", "20002", ArticleStatus.VIEW_ARTICLE);

        List<ArticleMetadataBean> list = SpringerDALAdapter.getDownloadedArticleList("My Saved Articles", "20001");

        // Of the three downloads under 20001, the DOWNLOADING one is left out, giving two; the
        // 20002 download is excluded by journal.
        assertEquals(2, list.size());
        // Creators come back as the single string the helper added.
        assertEquals("Smith, John", list.get(0).getCreators());
        assertEquals(ArticleStatus.VIEW_ARTICLE, list.get(0).getArticleStatus());
        assertEquals(ArticleStatus.VIEWED_ARTICLE, list.get(1).getArticleStatus());
        // A null journal id drops the journal filter: the two finished 20001 articles plus the
        // 20002 one make three.
        assertEquals(3, SpringerDALAdapter.getDownloadedArticleList("My Saved Articles", null).size());
    }

    @Test
    public void refreshedStatusesReadAsStored() {
        download("10.5555/d.6", "20001", ArticleStatus.VIEW_ARTICLE);
        download("10.5555/d.7", "20001", ArticleStatus.VIEWED_ARTICLE);

        SpringerDALAdapter.refreshArticleStatuses();

        ArticleMetadataBean view = new ArticleMetadataBean();
        view.setDoi("10.5555/d.6");
        ArticleMetadataBean viewed = new ArticleMetadataBean();
        viewed.setDoi("10.5555/d.7");
        // These beans are fresh and given only a DOI, so the statuses asserted must come from what
        // was stored for each DOI, not from any state of the beans themselves.
        assertEquals(ArticleStatus.VIEW_ARTICLE, view.getArticleStatus());
        assertEquals(ArticleStatus.VIEWED_ARTICLE, viewed.getArticleStatus());
    }
}
