/*
 * Carries everything a metadata request URL needs: API path, key, result format, start index s,
 * page size p, the query q and the attribute map that creators turn into q. Chained setters fill
 * it, a creator writes q through setQ, and getFinalURL joins the pieces. The bean is Parcelable,
 * so writeToParcel and the Parcel constructor must keep the same field order.
 */
package springer.journal.url_generator.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.brironix.JARO.R;
import com.brironix.ui.SpringerApplication;

import java.util.HashMap;
import java.util.Map;

import springer.journal.url_generator.ParameterNames;
import springer.journal.url_generator.UrlCreator;

/**
 * This class encapsulates all information required to generate
 * URLCreator for a Metadata API Request
 */
public class MetaDataUrlCreatorBean
        implements UrlCreatorInfoBean, Parcelable
{
    /**
     * api_key is read from the application singleton when the bean is created, so construction
     * needs the app's metadata loaded.
     */
    private String apiDataType = "meta/v1", // the meta/v1/pam portion
            api_key = SpringerApplication.getInstance().getAppMatadataBean().getMetadataApikey(),
            resultFormat = "pam",
            // parameters s and p, links to GET params
            // s and p respectively
            // default start index value
            s = "1",
            // default page size
            p = "15",
            q;

    private Map<String, String> qAttributes;

    /**
     * Leaves q and the attribute map null; a null q tells generateURL to build one.
     */
    public MetaDataUrlCreatorBean()
    {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every value.
     */
    public MetaDataUrlCreatorBean(Parcel in)
    {
        apiDataType = in.readString();
        api_key = in.readString();
        resultFormat = in.readString();
        s = in.readString();
        p = in.readString();
        q = in.readString();
        qAttributes = in.readHashMap(String.class.getClassLoader());
    }

    /**
     * Copies only p, q and a fresh copy of the attribute map. API path, key, format and s keep
     * their defaults, so s returns to 1. A null map in the source throws NullPointerException.
     */
    public MetaDataUrlCreatorBean(MetaDataUrlCreatorBean otherBean) {
        this.setP(otherBean.getP());
        this.setQ(otherBean.getQ());

        this.setqConstants(new HashMap<String, String>(otherBean.getqConstants()));
    }

    public MetaDataUrlCreatorBean setApiDataType(String apiDataType)
    {
        this.apiDataType = apiDataType;
        return this;
    }

    public MetaDataUrlCreatorBean setApi_key(String api_key)
    {
        this.api_key = api_key;
        return this;
    }

    public MetaDataUrlCreatorBean setResultFormat(String resultFormat)
    {
        this.resultFormat = resultFormat;
        return this;
    }

    public String getQ()
    {
        return q;
    }

    public MetaDataUrlCreatorBean setQ(String q)
    {
        this.q = q;
        return this;
    }

    public String getS()
    {
        return s;
    }

    public MetaDataUrlCreatorBean setS(String s)
    {
        this.s = s;
        return this;
    }

    public String getP()
    {
        return p;
    }

    public MetaDataUrlCreatorBean setP(String p)
    {
        this.p = p;
        return this;
    }

    /**
     * Returns the live map, not a copy, so MetaDataUrlCreator.generateQ removing issn changes the
     * bean.
     */
    public Map<String, String> getqConstants()
    {
        return qAttributes;
    }

    public MetaDataUrlCreatorBean setqConstants(Map<String, String> qConstants)
    {
        this.qAttributes = qConstants;
        return this;
    }

    /*
     * (non-Javadoc)
     *
     * @see springer.journal.url_generator.beans.UrlCreatorInfoBean#getType()
     */
    @Override
    public int getType() {
        // getCreator maps this code to MetaDataUrlCreator; subclasses override it to pick their
        // own creator.
        return UrlCreator.METADATA_TYPE;
    }

    /*
     * (non-Javadoc)
     *
     * @see springer.journal.url_generator.beans.UrlCreatorInfoBean#getFinalURL()
     */
    @Override
    public String getFinalURL()
    {
        final String seperator = "/", parameterEquals = "=";
        final String base_url = SpringerApplication.getInstance().getResources().getString(R.string.springer_base_url);
        // Example: base/meta/v1/pam?s=1&p=15&q=Q&api_key=K. The q and key are appended as stored,
        // with no encoding, and a null q appears as the text null.
        final StringBuilder builder = new StringBuilder(base_url).append(seperator).append(apiDataType)
                                                                 .append(seperator).append(resultFormat)
                                                                 .append(ParameterNames.QUESTION_MARK)
                                                                 .append(ParameterNames.INDEX)
                                                                 .append(parameterEquals).append(s)
                                                                 .append(ParameterNames.LOGICAL_AND)
                                                                 .append(ParameterNames.COUNT)
                                                                 .append(parameterEquals).append(p)
                                                                 .append(ParameterNames.LOGICAL_AND);

        builder.append(ParameterNames.QUERY).append(parameterEquals).append(q)
               .append(ParameterNames.LOGICAL_AND)
               .append(ParameterNames.API_KEY).append(parameterEquals)
               .append(api_key);
        return builder.toString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeString(apiDataType);
        out.writeString(api_key);
        out.writeString(resultFormat);
        out.writeString(s);
        out.writeString(p);
        out.writeString(q);
        // Pairs with readHashMap in the Parcel constructor, so the map comes back as a HashMap
        // whatever map type was stored.
        out.writeMap(qAttributes);
    }

    public static final Parcelable.Creator<MetaDataUrlCreatorBean> CREATOR
            = new Parcelable.Creator<MetaDataUrlCreatorBean>()
    {
        @Override
        public MetaDataUrlCreatorBean createFromParcel(Parcel in)
        {
            return new MetaDataUrlCreatorBean(in);
        }

        @Override
        public MetaDataUrlCreatorBean[] newArray(int size)
        {
            return new MetaDataUrlCreatorBean[size];
        }
    };

}
