/*
 * Default creator for metadata requests. It casts the info bean, builds q from the bean's
 * attribute map plus the journal clause the base constructor composed, stores q back into the bean
 * and returns the bean's assembled URL. Subclasses replace only generateQ, so the sequence in
 * generateURL (build q if absent, then read getFinalURL) is shared by all three metadata creators.
 */
package springer.journal.url_generator;

import android.util.Log;

import java.util.Map;

import springer.journal.url_generator.beans.MetaDataUrlCreatorBean;
import springer.journal.url_generator.beans.UrlCreatorInfoBean;

public class MetaDataUrlCreator
        extends UrlCreator
{
    private static final String TAG = "MetaDataUrlCreator";

    protected MetaDataUrlCreatorBean metaDataBean;

    public MetaDataUrlCreator(UrlCreatorInfoBean readerBean)
    {
        // Throws ClassCastException unless the bean is a MetaDataUrlCreatorBean or one of its
        // subclasses.
        metaDataBean = (MetaDataUrlCreatorBean) readerBean;
    }

    @Override
    public String generateURL()
    {

        String sResult = null;

        Map<String, String> qAttrsMap = metaDataBean.getqConstants();
        // A q already set on the bean is used as is, so a caller can supply its own query. A
        // second call neither rebuilds q nor appends to it twice.
        if (metaDataBean.getQ() == null) {
            generateQ(qAttrsMap);
        }

        if (metaDataBean != null) {
            // the full URL carries the api key, so only the query is logged
            Log.i(TAG, "URL q : " + metaDataBean.getQ());
            sResult = metaDataBean.getFinalURL();
        }

        return sResult;
    }

    protected void generateQ(Map<String, String> qAttrsMap)
    {
        StringBuffer qString = new StringBuffer();

        String journalIssn = "";

        if (qAttrsMap != null && qAttrsMap.size() > 0) {
            // The issn clause is taken out before the loop and kept for the very end, after the
            // journal clause. Removing it edits the bean's own map, so later builds from that map
            // lack it.
            if (qAttrsMap.containsKey(ParameterNames.Q_ISSN)) {
                StringBuffer Qissn = new StringBuffer();
                Qissn.append(ParameterNames.SPACE).append(ParameterNames.OR).append(ParameterNames.SPACE)
                     .append(ParameterNames.Q_ISSN).append(ParameterNames.COLONS)
                     .append(ParameterNames.DOUBLE_QUOTES).append(qAttrsMap.get(ParameterNames.Q_ISSN))
                     .append(ParameterNames.DOUBLE_QUOTES);
                journalIssn = Qissn.toString();
                qAttrsMap.remove(ParameterNames.Q_ISSN);
            }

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

                qString.append(ParameterNames.SPACE).append(paramName).append(ParameterNames.COLONS)
                       .append(ParameterNames.DOUBLE_QUOTES).append(paramValue)
                       .append(ParameterNames.DOUBLE_QUOTES);
            }

        }

        // With map {empty: cancer, issn: 1234} and journal A, q becomes
        // %20%22cancer%22%20journal:%22A%22%20OR%20issn:%221234%22.
        qString.append(ParameterNames.SPACE).append(sJournalName).append(journalIssn);

        metaDataBean.setQ(qString.toString());
    }
}
