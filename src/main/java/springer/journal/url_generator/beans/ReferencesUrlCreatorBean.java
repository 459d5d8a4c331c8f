/*
 * Assembles the xmldata request URL for references. It joins the base URL, the API path, the fixed
 * app segment, a q built from the attribute map, and the xmldata key read from the application
 * singleton at creation. Unlike the metadata bean, it is not Parcelable and its setters return
 * nothing.
 */
package springer.journal.url_generator.beans;

import com.brironix.JARO.R;
import com.brironix.ui.SpringerApplication;

import java.util.Map;

import springer.journal.url_generator.ParameterNames;
import springer.journal.url_generator.UrlCreator;

/**
 * This class encapsulates all information required to generate
 * URLCreator for an xmldata API Request
 */
public class ReferencesUrlCreatorBean   implements UrlCreatorInfoBean
{
    /**
     * Fixed path segment placed after the API data type.
     */
    public static final String APP_STR = "app";
    private String apiDataType = "xmldata",
            api_key = SpringerApplication.getInstance().getAppMatadataBean().getXmldataApikey();

    private Map<String, String> qAttrsMap = null;

    public void setApiDataType(String apiDataType)
    {
        this.apiDataType = apiDataType;
    }

    public void setApi_key(String api_key)
    {
        this.api_key = api_key;
    }

    /**
     * Stores the caller's map itself, so later changes to it show up in the next getFinalURL.
     */
    public void setqAttrs(Map<String, String> qAttrsMap)
    {
        this.qAttrsMap = qAttrsMap;
    }

    /* (non-Javadoc)
     * @see springer.journal.url_generator.beans.UrlCreatorInfoBean#getType()
     */
    @Override
    public int getType() {
        return UrlCreator.REFERENCE_DATA_TYPE;
    }

    /* (non-Javadoc)
     * @see springer.journal.url_generator.beans.UrlCreatorInfoBean#getFinalURL()
     */
    @Override
    public String getFinalURL()
    {
        final String parameterEquals = "=";
        final String base_url = SpringerApplication.getInstance().getResources().getString(R.string.springer_base_url);
        // Example with {doi: X}: base/xmldata/app?q=doi:X&api_key=K. Values are unquoted and
        // appended as given.
        final StringBuilder builder = new StringBuilder(base_url)
                .append(ParameterNames.SEPARATOR).append(apiDataType)
                .append(ParameterNames.SEPARATOR).append(APP_STR)
                .append(ParameterNames.QUESTION_MARK).append(ParameterNames.QUERY)
                .append(parameterEquals);

        // Pairs are joined with an encoded space, and the map must have been set with setqAttrs,
        // or a NullPointerException is thrown.
        String separator = "";
        // Pairs follow the map's iteration order; an empty map leaves q= with no value.
        for (String key : qAttrsMap.keySet()) {
            builder.append(separator).append(key).append(ParameterNames.COLONS).append(qAttrsMap.get(key));
            separator = ParameterNames.SPACE;
        }

        builder.append(ParameterNames.LOGICAL_AND).append(ParameterNames.API_KEY).append(parameterEquals)
                .append(api_key);
        return builder.toString();
    }

}
