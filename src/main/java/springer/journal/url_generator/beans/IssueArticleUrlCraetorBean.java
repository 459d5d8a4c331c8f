/*
 * Metadata bean that differs only in the type code it reports, which makes getCreator build an
 * IssueArticleUrlCreator. Its fields, URL assembly and parcel layout come from
 * MetaDataUrlCreatorBean.
 */
package springer.journal.url_generator.beans;

import android.os.Parcel;
import android.os.Parcelable;

import springer.journal.url_generator.UrlCreator;

/**
 * This class encapsulates all information required to generate
 * URLCreator for a Metadata API Request
 */
public class IssueArticleUrlCraetorBean
        extends MetaDataUrlCreatorBean
{
    public IssueArticleUrlCraetorBean()
    {

    }

    public IssueArticleUrlCraetorBean(Parcel in)
    {
        super(in);
    }

    /* (non-Javadoc)
    * @see springer.journal.url_generator.beans.MetaDataUrlCreatorBean#getType()
    */
    @Override
    public int getType() {
        return UrlCreator.ISSUE_DATA_TYPE;
    }

    /**
     * Parcelable types are restored through their own CREATOR. This one is needed to get an
     * IssueArticleUrlCraetorBean, and with it the issue type code, back after a parcel round trip.
     */
    public static final Parcelable.Creator<IssueArticleUrlCraetorBean> CREATOR
            = new Parcelable.Creator<IssueArticleUrlCraetorBean>()
    {
        @Override
        public IssueArticleUrlCraetorBean createFromParcel(Parcel in)
        {
            return new IssueArticleUrlCraetorBean(in);
        }

        @Override
        public IssueArticleUrlCraetorBean[] newArray(int size)
        {
            return new IssueArticleUrlCraetorBean[size];
        }
    };
}
