/*
 * Base of the URL builders. Its constructor composes a default journal query clause that
 * subclasses read or overwrite. getCreator picks a concrete builder from the type code the info
 * bean reports. This constructor runs first for every subclass, so the application's current
 * journal or journal list must be available before any creator is built.
 */
package springer.journal.url_generator;

import com.brironix.ui.SpringerApplication;

import java.util.List;

import springer.journal.beans.JournalMatadataBean;
import springer.journal.url_generator.beans.UrlCreatorInfoBean;

/**
 * This is used expose a Factory Method to create UrlCreator
 * STATICS
 * ======
 * - FACTORY : Create a UrlCreator Instance.
 * - METADATA_TYPE : Create a UrlCreator that generates a URL for a Metadata API Request
 * - REFERENCE_DATA_TYPE : Create a UrlCreator that simply returns as-is the URL encapsulated
 *                         by a ReferencesUrlCreatorBean
 */
public abstract class UrlCreator
{
    /**
     * Codes compared with UrlCreatorInfoBean.getType in getCreator.
     */
    public static final int
            METADATA_TYPE = 1001,
            REFERENCE_DATA_TYPE = 3003,
            ISSUE_DATA_TYPE = 4001,
            TOPICAL_COLLECTION_TYPE = 5001;

    /**
     * Holds the journal clause after construction; subclass constructors may replace it after
     * super returns.
     */
    protected String sJournalName = "";

    protected String sJournalIssn = "";

    public UrlCreator()
    {
        JournalMatadataBean journalMatadataBean = SpringerApplication.getInstance().getCurrentJournal();
        // With no current journal, the clauses for all app journals are joined with %20OR%20, e.g.
        // journal:%22A%22%20OR%20journal:%22B%22. An empty list leaves the field empty.
        if (journalMatadataBean == null) {
            List<JournalMatadataBean> journalMatadata =
                    SpringerApplication.getInstance().getAppMatadataBean().getJournalMatadata();

            int count = 0;
            for (JournalMatadataBean j : journalMatadata) {
                if (count++ != 0) {
                    sJournalName += "%20OR%20";
                }
                sJournalName += composeJournalQuery(j.getJournalName());
            }
        }
        else {
            sJournalName += composeJournalQuery(journalMatadataBean.getJournalName());
        }
    }

    public static UrlCreator getCreator(UrlCreatorInfoBean bean)
    {
        UrlCreator creator = null;
        switch (bean.getType()) {
            case METADATA_TYPE:
                creator = new MetaDataUrlCreator(bean);
                break;

            case REFERENCE_DATA_TYPE:
                creator = new ReferenceDataUrlCreator(bean);
                break;

            case ISSUE_DATA_TYPE:
                creator = new IssueArticleUrlCreator(bean);
                break;

            case TOPICAL_COLLECTION_TYPE:
                creator = new TopicalCollectionUrlCreater(bean);
                break;

            // An unknown type yields null, which callers must check before calling generateURL.
            default:
                break;
        } //end of switch
        return creator;
    }

    public abstract String generateURL();

    /**
     * Escapes ampersands, then spaces, so "C & D" becomes journal:%22C%20%26%20D%22. Both steps
     * print to standard output.
     */
    private String composeJournalQuery(String sJName)
    {

        sJName = sJName.replace("&", "%26");
        System.out.println("QUERY:::::::" + sJName);
        String journalNameQuery = "";
        journalNameQuery += ParameterNames.Q_JOURNAL;
        journalNameQuery += ParameterNames.COLONS;
        journalNameQuery += ParameterNames.DOUBLE_QUOTES + sJName.replace(" ", "%20") + ParameterNames.DOUBLE_QUOTES;
        System.out.println("QUERY:::::::" + journalNameQuery);
        return journalNameQuery;
    }
}
