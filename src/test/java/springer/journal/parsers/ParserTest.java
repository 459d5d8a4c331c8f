/*
 * Feeds hand-written XML strings and shipped resource files to the parsers and checks the beans
 * that come back. Search pages are built from the ARTICLE template, one record per formatted copy.
 * Statuses are stored beforehand through the data-access adapter so the parsed records can be
 * checked against them. Other tests cover journal content, article references and videos, facets
 * and their parceling, article equality by DOI, and the shipped metadata, authentication and about
 * files.
 */
package springer.journal.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.brironix.JARO.R;
import com.brironix.ui.SpringerApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import springer.journal.TestSupport;
import springer.journal.beans.AboutUsInfoBean;
import springer.journal.beans.AppMetadataBean;
import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.ArticleMetadataBean.ArticleStatus;
import springer.journal.beans.AuthenticationBean;
import springer.journal.beans.FacetBean;
import springer.journal.beans.IssueBean;
import springer.journal.beans.ReferencesBean;
import springer.journal.beans.SearchResultMetaBean;
import springer.journal.beans.VideoInfo;
import springer.journal.beans.VolumeBean;
import springer.journal.beans.VolumeContentBean;
import springer.journal.db.SpringerDALAdapter;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    /**
     * Four %s slots, in order: title, extra head elements such as creators, DOI, and body markup
     * for the abstract; the publication date is fixed.
     */
    private static final String ARTICLE = "<pam:message><xhtml:head><pam:article><dc:title>%s</dc:title>%s"
            + "<prism:doi>%s</prism:doi><prism:publicationDate>2013-04-02</prism:publicationDate></pam:article>"
            + "</xhtml:head><xhtml:body>%s</xhtml:body></pam:message>";

    private SpringerApplication app;

    @Before
    public void setUp() {
        app = TestSupport.app();
    }

    @Test
    public void searchPageGivesTotalRecordsAndStoredStatuses() throws Exception {
        // Statuses are stored before parsing because the parsed records are checked against them;
        // p.1 is given none.
        SpringerDALAdapter.updateArticleStatus("10.5555/p.2", ArticleStatus.VIEW_ARTICLE);
        SpringerDALAdapter.updateArticleStatus("10.5555/p.3", ArticleStatus.DOWNLOADING);
        String page = "<response><result><total>23</total><start>1</start><pageLength>3</pageLength></result><records>"
                + String.format(ARTICLE, "First", "<dc:creator>Smith, John</dc:creator><dc:creator>Doe, Jane</dc:creator>",
                        "10.5555/p.1", "<p>One.</p><p>Two.</p>")
                + String.format(ARTICLE, "Second", "", "10.5555/p.2", "")
                + String.format(ARTICLE, "Third", "", "10.5555/p.3", "")
                + "</records><facets/></response>";

        // The cast relies on METADATA yielding a SearchResultMetaBean.
        SearchResultMetaBean result = (SearchResultMetaBean) Parser.parse(page, Parser.ParserType.METADATA);

        // The total comes from the result element, 23, not from the three records on the page.
        assertEquals(23, result.getTotalResult());
        assertEquals(3, result.getArticleMetaBeanList().size());
        ArticleMetadataBean first = result.getArticleMetaBeanList().get(0);
        assertEquals("First", first.getTitle());
        // Two creator elements are joined with a comma and a space into one string.
        assertEquals("Smith, John, Doe, Jane", first.getCreators());
        // Each body paragraph gains class normal-para, and the text inside is kept.
        assertEquals("<p class=\"normal-para\">One.</p><p class=\"normal-para\">Two.</p>", first.getAbstractContent());
        // With no stored status the article starts as DOWNLOAD.
        assertEquals(ArticleStatus.DOWNLOAD, first.getArticleStatus());
        assertEquals(ArticleStatus.VIEW_ARTICLE, result.getArticleMetaBeanList().get(1).getArticleStatus());
        // A download that never finished can be started again.
        assertEquals(ArticleStatus.DOWNLOAD, result.getArticleMetaBeanList().get(2).getArticleStatus());
    }

    @Test
    public void pagePastTheEndHasTheTotalAndNoRecords() throws Exception {
        // Start 31 lies past the total of 23, with pageLength 0; the total still comes through,
        // and the list is empty rather than null.
        SearchResultMetaBean result = (SearchResultMetaBean) Parser.parse(
                "<response><result><total>23</total><start>31</start><pageLength>0</pageLength></result><records/></response>",
                Parser.ParserType.METADATA);
        assertEquals(23, result.getTotalResult());
        assertTrue(result.getArticleMetaBeanList().isEmpty());
    }

    @Test
    public void journalContentListsVolumesIssuesAndCollections() throws Exception {
        String content = "<JournalContent><Publisher><PublisherInfo><PublisherName>Pub</PublisherName></PublisherInfo><meta:Info>"
                + "<TopicalCollections><TopicalCollection><Name>noise</Name><Title>Noise and hearing</Title></TopicalCollection></TopicalCollections>"
                + "<meta:Volumes><meta:Volume startId=\"3\" endId=\"3\" year=\"2013\">"
                + "<meta:Issue issueType=\"Regular\" startId=\"2\" endId=\"2\" startPage=\"101\" endPage=\"180\">"
                + "<CoverDate><Year>2013</Year><Month>4</Month></CoverDate><meta:Title><IssueTitle>April</IssueTitle></meta:Title></meta:Issue>"
                + "<meta:Issue issueType=\"Supplement\" startId=\"1\" endId=\"1\" startPage=\"1\" endPage=\"100\">"
                + "<CoverDate><Year>2013</Year><Month>1</Month></CoverDate></meta:Issue></meta:Volume>"
                + "<meta:Volume startId=\"2\" endId=\"2\" year=\"2012\"><meta:Issue issueType=\"Regular\" startId=\"1\" endId=\"1\" startPage=\"1\" endPage=\"90\">"
                + "<CoverDate><Year>2012</Year><Month>6</Month></CoverDate></meta:Issue></meta:Volume></meta:Volumes></meta:Info>"
                + "<Journal><JournalInfo><JournalID>20001</JournalID><JournalPrintISSN>1111-2222</JournalPrintISSN>"
                + "<JournalElectronicISSN>3333-4444</JournalElectronicISSN><JournalTitle>Journal of Hearing Science</JournalTitle>"
                + "</JournalInfo></Journal></Publisher><OnlineFirstArticleCount>4</OnlineFirstArticleCount></JournalContent>";

        // Volumes keep document order, so index 0 is volume 3, and its first issue is the Regular
        // one.
        VolumeContentBean bean = (VolumeContentBean) Parser.parse(content, Parser.ParserType.VOLUME_ISSUE);

        assertEquals(2, bean.getmVolumeBeans().size());
        // The issue count sums across volumes: two in volume 3 and one in volume 2 give 3.
        assertEquals(3, bean.getmTotalIssuesCount());
        VolumeBean volume = bean.getmVolumeBeans().get(0);
        assertEquals("3", volume.getStartId());
        IssueBean supplement = volume.getIssueBeansList().get(1);
        assertEquals("Supplement", supplement.getIssueType());
        // The month is kept as the text of CoverDate/Month, "1" for the supplement.
        assertEquals("1", supplement.getMonth());
        assertEquals("101", volume.getIssueBeansList().get(0).getStartPage());
        assertEquals("noise", bean.getmTopicalCollectionBean().get(0).getName());
        assertEquals("Noise and hearing", bean.getmTopicalCollectionBean().get(0).getTitle());
        // Both ISSNs come from JournalInfo and are held apart as electronic and print.
        assertEquals("3333-4444", bean.getElectronicIssn());
        assertEquals("1111-2222", bean.getmPrintIssn());
        // The online-first count sits outside Publisher and is kept as a string.
        assertEquals("4", bean.getmOnlineFirstArticleCount());
    }

    @Test
    public void articleXmlGivesReferencesWithTextAndVideos() throws Exception {
        String xml = "<response><records><Publisher><Journal><Volume><Issue><Article><ArticleBackmatter>"
                + "<Appendix><Section1><Para><MediaObject><VideoObject FileRef=\"MediaObjects/clip_ESM.mp4\"><Caption>"
                + "<CaptionNumber>Video 1</CaptionNumber><CaptionContent><SimplePara>A clip.</SimplePara></CaptionContent>"
                + "</Caption></VideoObject></MediaObject></Para></Section1></Appendix><Bibliography>"
                + "<Citation ID=\"CR1\"><BibArticle><Occurrence Type=\"DOI\"><Handle>10.5555/ref.1</Handle></Occurrence></BibArticle>"
                + "<BibUnstructured>Doe J (2001) A study. J Ex 1:1-10</BibUnstructured></Citation>"
                + "<Citation ID=\"CR2\"><BibUnstructured></BibUnstructured></Citation>"
                + "<Citation ID=\"CR3\"><BibArticle><Occurrence Type=\"COI\"><Handle>COI:1:ABC</Handle></Occurrence></BibArticle>"
                + "<BibUnstructured>Roe R (2002) More. J Ex 2:5-9</BibUnstructured></Citation>"
                + "</Bibliography></ArticleBackmatter></Article></Issue></Volume></Journal></Publisher></records></response>";

        // The bibliography sits under Publisher/Journal/Volume/Issue/Article/ArticleBackmatter,
        // and the video sits under Appendix in the same backmatter.
        ReferencesBean bean = (ReferencesBean) Parser.parse(xml, Parser.ParserType.REFERENCES);

        // A citation without text is left out.
        assertEquals(2, bean.getCitationIdList().size());
        // The citations left keep document order, CR1 then CR3, and the Occurrence Type decides
        // the field: DOI fills the DOI value and COI the COI value.
        assertEquals("COI:1:ABC", bean.getCitationIdList().get(1).getOccurenceCoi());
        assertEquals("10.5555/ref.1", bean.getCitationIdList().get(0).getOccurenceDoi());
        assertEquals("Doe J (2001) A study. J Ex 1:1-10", bean.getCitationIdList().get(0).getBibUnStructured());
        VideoInfo video = bean.getVideoList().get(0);
        assertEquals("MediaObjects/clip_ESM.mp4", video.getVideoFileRef());
        // The name is the file name from FileRef without the MediaObjects folder, while the full
        // path is kept as the file reference.
        assertEquals("clip_ESM.mp4", video.getVideoName());
        // Caption content is the SimplePara text; the caption number is not checked.
        assertEquals("A clip.", video.getCaptionContent());
    }

    @Test
    public void facetsGiveKeywordsAndTheYearRange() throws Exception {
        FacetBean facets = (FacetBean) Parser.parse("<response><facets><facet name=\"keyword\"><v>cochlea</v><v>tinnitus</v></facet>"
                + "<facet name=\"year\"><v>2013</v><v>2012</v><v>2011</v></facet></facets></response>", Parser.ParserType.FACETS);
        // Keyword values keep document order.
        assertEquals(Arrays.asList("cochlea", "tinnitus"), facets.getmKeywordList());
        // Years are listed 2013, 2012, 2011, and the range comes out as 2011 to 2013.
        assertEquals("2011", facets.getStartYear());
        assertEquals("2013", facets.getEndYear());
        // A response without a facets element parses to null rather than to an empty bean.
        assertNull(Parser.parse("<response><records/></response>", Parser.ParserType.FACETS));

        // Handed on in a parcel, as a bundle or intent does.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(facets, 0);
        // Rewinding to position 0 is needed before reading, or the read would start after the
        // written data.
        parcel.setDataPosition(0);
        // The bean's class loader lets the parcel find the class recorded by writeParcelable.
        FacetBean copy = parcel.readParcelable(FacetBean.class.getClassLoader());
        assertEquals(Arrays.asList("cochlea", "tinnitus"), copy.getmKeywordList());
        assertEquals("2011", copy.getStartYear());
    }

    @Test
    public void articlesOfOneDoiAreEqualAndHashAlikeAndEqualNothingElse() throws Exception {
        // The two records differ in title and in the case of one letter of the DOI.
        String page = "<response><result><total>2</total><start>1</start><pageLength>2</pageLength></result><records>"
                + String.format(ARTICLE, "First", "", "10.5555/p.1", "") + String.format(ARTICLE, "Again", "", "10.5555/P.1", "")
                + "</records></response>";

        List<ArticleMetadataBean> articles = ((SearchResultMetaBean) Parser.parse(page, Parser.ParserType.METADATA))
                .getArticleMetaBeanList();

        // Both land in one set entry, so equals and hashCode treat the two DOIs, which differ only
        // in case, as the same.
        assertEquals(1, new HashSet<ArticleMetadataBean>(articles).size());
        assertFalse(articles.get(0).equals(null));
        assertFalse(articles.get(0).equals("10.5555/p.1"));
        // A bean with no DOI is not equal to one that has it.
        assertFalse(articles.get(0).equals(new ArticleMetadataBean()));
    }

    @Test
    public void shippedConstantsGiveTwoJournalsAndAnExpiredFreePeriod() {
        AppMetadataBean metadata = app.getAppMatadataBean();
        // Two journals are shipped, and the first is the one other tests make current.
        assertEquals(2, metadata.getJournalMatadata().size());
        assertEquals("Journal of Hearing Science", metadata.getJournalMatadata().get(0).getJournalName());
        assertTrue(metadata.getJournalMatadata().get(0).getKeywordBeanList().contains("tinnitus"));
        assertTrue(metadata.getJournalMatadata().get(1).isIsopen_access());
        // This is the mode under which the download test expects a refusal without login.
        assertEquals(SpringerApplication.AccessMode.FREE_ACCESS_LIMITED, app.getAccessMode());
        assertEquals("local-casper-header-value", metadata.getCasperValue());
        // Multi-journal mode is on alongside the two shipped journals.
        assertTrue(app.isMultiJournal());
    }

    @Test
    public void shippedAuthAndAboutFilesGiveTheirSections() {
        // The auth file is read through an XML resource parser; its first society allows login and
        // carries a post-data template with placeholders.
        AuthenticationBean auth = AuthXmlParser.parseAuthXml(app.getResources().getXml(R.xml.springer_auth));
        assertTrue(auth.isLoginTrue());
        assertEquals("SHR", auth.getSocietyList().get(0).getAbbreviatedName());
        assertTrue(auth.getSocietyList().get(0).isLoginAllowed());
        assertEquals("username=[username]&password=[password]", auth.getSocietyList().get(0).getPostData());

        // The about file is parsed through an instance, unlike the static auth parser; its
        // sections are counted, and the logo image names are checked.
        AboutUsInfoBean about = new AboutUsInfoParser().parseAboutUsXML(app.getResources().getXml(R.xml.about_us));
        assertEquals(2, about.getJournalInfoBeanList().size());
        assertEquals(1, about.getRestInfoBeanList().size());
        assertEquals("society_logo.png", about.getSocietyInfoBeanList().get(0).getImageName());
        assertEquals("publisher_logo.png", about.getPublisher().getImageName());
    }
}
