/*
 * Builds the q query for issue article requests. The constructor swaps the inherited journal
 * clause for the current journal's bare name, with ampersands and spaces escaped. generateQ then
 * opens q with a journal clause followed by OR and appends one clause per map entry. The base
 * generateURL calls generateQ only while the bean's q is null, then asks the bean for the final
 * URL.
 */
package springer.journal.url_generator;

import com.brironix.ui.SpringerApplication;

import java.util.Map;

import springer.journal.beans.JournalMatadataBean;
import springer.journal.url_generator.beans.UrlCreatorInfoBean;

public class IssueArticleUrlCreator
        extends MetaDataUrlCreator
{
    public IssueArticleUrlCreator(UrlCreatorInfoBean readerBean)
    {
        super(readerBean);
        // Requires a current journal: when none is set, getJournalName is called on null and
        // throws NullPointerException. The escaped name replaces the clause the base constructor
        // composed.
        JournalMatadataBean journalMatadataBean = SpringerApplication.getInstance().getCurrentJournal();
        sJournalName = journalMatadataBean.getJournalName().replace("&", "%26").replace(" ", "%20");
    }

    @Override
    protected void generateQ(Map<String, String> qAttrsMap)
    {
        StringBuffer qString = new StringBuffer();
        // For a journal named "A & B" the prefix reads journal:%22A%20%26%20B%22%20OR%20. It ends
        // in an encoded space, which the issn branch below tests for.
        qString.append(ParameterNames.Q_JOURNAL).append(ParameterNames.COLONS).append(ParameterNames.DOUBLE_QUOTES)
                .append(sJournalName).append(ParameterNames.DOUBLE_QUOTES).append(ParameterNames.SPACE)
                .append(ParameterNames.OR)
                .append(ParameterNames.SPACE);

        if (qAttrsMap != null && qAttrsMap.size() > 0) {
            // Keys match case-insensitively, and clauses follow the map's key iteration order.
            // Each clause is led by %20. The empty key's value goes in quoted with no key, the
            // date value bare, sort and online-first values unquoted, and any other key as
            // key:%22value%22.
            for (String paramName : qAttrsMap.keySet()) {
                String paramValue = qAttrsMap.get(paramName);

                if (paramName.equalsIgnoreCase(ParameterNames.Q_EMPTY)) {
                    qString.append(ParameterNames.SPACE).append(ParameterNames.DOUBLE_QUOTES).append(paramValue)
                           .append(ParameterNames.DOUBLE_QUOTES);
                    continue;
                }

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

                if (paramName.equalsIgnoreCase(ParameterNames.Q_ISSN)) {
                    // Coming first, issn directly follows the trailing " OR "; after another
                    // clause it takes a space like the others.
                    if (!qString.toString().endsWith(ParameterNames.SPACE))
                        qString.append(ParameterNames.SPACE);
                    qString.append(paramName).append(ParameterNames.COLONS).append(paramValue);
                    continue;
                }

                qString.append(ParameterNames.SPACE).append(paramName).append(ParameterNames.COLONS)
                       .append(ParameterNames.DOUBLE_QUOTES).append(paramValue)
                       .append(ParameterNames.DOUBLE_QUOTES);
            }
        }

        metaDataBean.setQ(qString.toString());
    }
}
