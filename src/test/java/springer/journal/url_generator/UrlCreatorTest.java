/*
 * Checks the query strings and URLs built from the URL creator beans. Each test fills a bean's
 * query attributes and asks UrlCreator for the creator matching the bean. It then generates the
 * URL and reads back the q value that generation stored on the bean. Cases cover basic and
 * advanced metadata searches, issue-article queries, a parceled issue bean, topical collections
 * and references, with a journal made current where the query should name it.
 */
package springer.journal.url_generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.brironix.ui.SpringerApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import springer.journal.TestSupport;
import springer.journal.url_generator.beans.IssueArticleUrlCraetorBean;
import springer.journal.url_generator.beans.MetaDataUrlCreatorBean;
import springer.journal.url_generator.beans.ReferencesUrlCreatorBean;
import springer.journal.url_generator.beans.UrlCreatorInfoBean;

@RunWith(RobolectricTestRunner.class)
public class UrlCreatorTest {

    /**
     * The journal clause as it appears encoded in queries: journal:"name", with %20 for spaces and
     * %22 for quotes.
     */
    private static final String JOURNAL = "journal:%22Journal%20of%20Hearing%20Science%22";

    private SpringerApplication app;

    @Before
    public void setUp() {
        app = TestSupport.app();
    }

    @Test
    public void basicSearchQueriesTheTermInTheCurrentJournalByDate() {
        app.setCurrentJournal(app.getAppMatadataBean().getJournalMatadata().get(0));
        Map<String, String> attributes = new HashMap<String, String>();
        // The key empty marks a plain term, which is quoted without a field name.
        attributes.put("empty", "hair%20cells");
        attributes.put("sort", "date");
        MetaDataUrlCreatorBean bean = new MetaDataUrlCreatorBean().setqConstants(attributes);

        // q is filled in during generateURL, so getQ is read only after it.
        String url = UrlCreator.getCreator(bean).generateURL();

        assertTrue(bean.getQ().contains("%20%22hair%20cells%22"));
        assertTrue(bean.getQ().contains("%20sort:date"));
        // The current journal's clause closes the query.
        assertTrue(bean.getQ().endsWith("%20" + JOURNAL));
        // With neither s nor p set on the bean, the URL carries s=1 and p=15.
        assertEquals("http://localhost:8089/meta/v1/pam?s=1&p=15&q=" + bean.getQ() + "&api_key=local-metadata-key", url);
    }

    @Test
    public void advancedSearchWithoutAJournalCoversEveryJournalAndPutsTheIssnLast() {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("name", "smith,%20j");
        attributes.put("year", "2013");
        attributes.put("date", "(date:2013-04-01%20OR%20date:2013-04-02)");
        attributes.put("issn", "3333-4444");
        // The openaccess data type changes both the URL path and the key it carries.
        MetaDataUrlCreatorBean bean = new MetaDataUrlCreatorBean().setApiDataType("openaccess")
                .setApi_key(app.getAppMatadataBean().getOpenaccessApikey()).setqConstants(attributes);

        String url = UrlCreator.getCreator(bean).generateURL();

        String q = bean.getQ();
        assertTrue(q.contains("%20name:%22smith,%20j%22"));
        assertTrue(q.contains("%20year:%222013%22"));
        assertTrue(q.contains("%20(date:2013-04-01%20OR%20date:2013-04-02)"));
        // No journal is made current here, so every shipped journal is joined with OR, and the
        // issn clause comes after them.
        assertTrue(q.endsWith("%20" + JOURNAL + "%20OR%20journal:%22Acoustic%20Medicine%20Reports%22%20OR%20issn:%223333-4444%22"));
        assertTrue(url.startsWith("http://localhost:8089/openaccess/pam?s=1&p=15&q="));
        assertTrue(url.endsWith("&api_key=local-openaccess-key"));
    }

    @Test
    public void issueArticlesQueryTheJournalOrIssnAndTheIssue() {
        app.setCurrentJournal(app.getAppMatadataBean().getJournalMatadata().get(0));
        // LinkedHashMap keeps insertion order, which the query follows, and the expected string
        // depends on it.
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        attributes.put("issn", "3333-4444");
        attributes.put("volume", "3");
        attributes.put("issue", "2");
        attributes.put("issuetype", "Regular");
        attributes.put("sort", "date");
        IssueArticleUrlCraetorBean bean = new IssueArticleUrlCraetorBean();
        bean.setqConstants(attributes);

        UrlCreator.getCreator(bean).generateURL();

        // With issn first, it joins the journal clause with OR; later terms are quoted, except
        // sort.
        assertEquals(JOURNAL + "%20OR%20issn:3333-4444%20volume:%223%22%20issue:%222%22%20issuetype:%22Regular%22%20sort:date",
                bean.getQ());

        // Reached after another clause, the issn clause is set apart from it.
        attributes.remove("issn");
        // The removal and re-put move issn to the end of the linked map's order.
        attributes.put("issn", "3333-4444");
        IssueArticleUrlCraetorBean later = new IssueArticleUrlCraetorBean();
        later.setqConstants(attributes);
        UrlCreator.getCreator(later).generateURL();
        // At the end the issn clause is a separate term, not an OR with the journal.
        assertTrue(later.getQ().endsWith("%20sort:date%20issn:3333-4444"));
    }

    @Test
    public void anIssueSearchHandedOnInAParcelStillBuildsTheIssueQuery() {
        app.setCurrentJournal(app.getAppMatadataBean().getJournalMatadata().get(0));
        IssueArticleUrlCraetorBean bean = new IssueArticleUrlCraetorBean();
        // An empty attribute map is enough, since the test checks only which creator the copy
        // gets.
        bean.setqConstants(new HashMap<String, String>());
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(bean, 0);
        parcel.setDataPosition(0);

        // The copy read back is typed as the base bean, so getCreator must pick the issue creator
        // from the object itself.
        UrlCreatorInfoBean copy = parcel.readParcelable(getClass().getClassLoader());

        assertTrue(UrlCreator.getCreator(copy) instanceof IssueArticleUrlCreator);
    }

    @Test
    public void topicalCollectionQueryWithoutACurrentJournalSetsTheIssnApart() {
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        attributes.put("topicalcollection", "noise");
        attributes.put("issn", "3333-4444");
        MetaDataUrlCreatorBean bean = new MetaDataUrlCreatorBean().setqConstants(attributes);

        // The topical collection creator is built directly here, not through getCreator.
        new TopicalCollectionUrlCreater(bean).generateURL();

        // With no journal made current there is no journal clause, and issn follows as its own
        // term.
        assertEquals("%20topicalcollection:%22noise%22%20issn:3333-4444", bean.getQ());
    }

    @Test
    public void referencesQueryKeepsItsTermsApart() {
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        attributes.put("doi", "10.5555/jhs.2013.0002");
        attributes.put("journalid", "20001");
        ReferencesUrlCreatorBean bean = new ReferencesUrlCreatorBean();
        bean.setqAttrs(attributes);

        // doi and journalid are joined by %20 in map order, and the key comes from the shipped
        // xmldata key.
        assertEquals("http://localhost:8089/xmldata/app?q=doi:10.5555/jhs.2013.0002%20journalid:20001&api_key="
                + app.getAppMatadataBean().getXmldataApikey(), UrlCreator.getCreator(bean).generateURL());
    }
}
