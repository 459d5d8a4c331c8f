/*
 * Builds the q query for topical collection requests from the attribute map alone. No journal
 * clause or OR prefix is added, so q holds only the map's clauses, each led by an encoded space.
 * Construction and the generateURL sequence come from MetaDataUrlCreator.
 */
package springer.journal.url_generator;

import com.brironix.ui.SpringerApplication;

import java.util.Map;

import springer.journal.beans.JournalMatadataBean;
import springer.journal.url_generator.beans.UrlCreatorInfoBean;

public class TopicalCollectionUrlCreater
        extends MetaDataUrlCreator
{

    public TopicalCollectionUrlCreater(UrlCreatorInfoBean readerBean)
    {
        super(readerBean);
        JournalMatadataBean journalMatadataBean = SpringerApplication.getInstance().getCurrentJournal();
        // Unlike the issue creator, this leaves "&" unescaped. sJournalName is not read by
        // generateQ here; with no current journal it keeps the base constructor's value.
        if (journalMatadataBean != null)
            sJournalName = journalMatadataBean.getJournalName().replace(" ", "%20");
    }

    @Override
    protected void generateQ(Map<String, String> qAttrsMap)
    {
        StringBuffer qString = new StringBuffer();

        if (qAttrsMap != null && qAttrsMap.size() > 0) {

            // Keys match case-insensitively, and clauses follow the map's iteration order. For
            // example, {topicalcollection: x, sort: date} yields %20topicalcollection:%22x%22 and
            // %20sort:date, in either order.
            for (String paramName : qAttrsMap.keySet()) {
                String paramValue = qAttrsMap.get(paramName);

                if (paramName.equalsIgnoreCase(ParameterNames.Q_EMPTY)) {
                    qString.append(ParameterNames.SPACE).append(ParameterNames.DOUBLE_QUOTES).append(paramValue)
                           .append(ParameterNames.DOUBLE_QUOTES);
                    continue;
                }

                // The date value goes in bare, without a key, so it must already be a complete
                // clause.
                if (paramName.equalsIgnoreCase(ParameterNames.Q_DATE)) {
                    qString.append(ParameterNames.SPACE).append(paramValue);
                    continue;
                }

                if (paramName.equalsIgnoreCase(ParameterNames.Q_SORT)) {
                    qString.append(ParameterNames.SPACE).append(paramName).append(ParameterNames.COLONS)
                           .append(paramValue);
                    continue;
                }

                if (paramName.equalsIgnoreCase(ParameterNames.JOURNAL_ONLINE_FIRST_KEY)) {
                    qString.append(ParameterNames.SPACE).append(ParameterNames.JOURNAL_ONLINE_FIRST)
                           .append(ParameterNames.COLONS).append(paramValue);
                    continue;
                }

                // Unlike in the issue creator, issn always gets a leading space and stays
                // unquoted, e.g. %20issn:1234.
                if (paramName.equalsIgnoreCase(ParameterNames.Q_ISSN)) {
                    qString.append(ParameterNames.SPACE).append(paramName).append(ParameterNames.COLONS).append(paramValue);
                    continue;
                }

                qString.append(ParameterNames.SPACE).append(paramName).append(ParameterNames.COLONS)
                       .append(ParameterNames.DOUBLE_QUOTES).append(paramValue)
                       .append(ParameterNames.DOUBLE_QUOTES);
            }
        }

        // A null or empty map stores an empty q, which the final URL then carries as q= with no
        // value.
        metaDataBean.setQ(qString.toString());
    }
}
