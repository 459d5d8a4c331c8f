/*
 * Article metadata on top of MetadataBean, adding issue and page fields, an abstract, references
 * and a download/view status. The status lives in two places: a field on each instance and a
 * static map keyed by DOI that every instance shares. Setting a status writes to both, and reading
 * it prefers the map, so every bean with the same DOI reports the same latest status. Parcelling
 * writes the superclass part first and then this class's fields in a fixed order, which the Parcel
 * constructor reads back in the same order.
 */
package springer.journal.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Locale;

public class ArticleMetadataBean extends MetadataBean implements Parcelable,
        MainBean {
    /**
     * The declaration order of these constants matches the integer codes accepted by
     * setArticleStatus(int): 0 is DOWNLOAD, 1 DOWNLOADING, 2 VIEWED_ARTICLE and 3 VIEW_ARTICLE.
     */
    public enum ArticleStatus {
        DOWNLOAD,
        DOWNLOADING,
        VIEWED_ARTICLE,
        VIEW_ARTICLE
    }

    // Status shared across all instances, keyed by DOI
    private static HashMap<String, ArticleMetadataBean.ArticleStatus> statusMapping = new HashMap<String, ArticleMetadataBean.ArticleStatus>();
    private String issn;

    private String journalId;

    private String volume;

    private String issueNumber;

    private String startingPage;

    private String abstractContent;

    private ReferencesBean referencesBean;

    /**
     * The fallback used by getArticleStatus when the shared map has no entry for this DOI.
     */
    private ArticleStatus articleStatus = ArticleStatus.DOWNLOAD;

    public ArticleMetadataBean() {

    }

    /**
     * super(source) must run first because the superclass wrote its own part of the parcel first.
     * The reads that follow must keep the same order as the writes in writeToParcel.
     */
    public ArticleMetadataBean(Parcel source) {
        super(source);
        this.issn = source.readString();
        this.journalId = source.readString();
        this.volume = source.readString();
        this.issueNumber = source.readString();
        this.startingPage = source.readString();
        this.abstractContent = source.readString();
        this.referencesBean = source.readParcelable(ReferencesBean.class
                .getClassLoader());
    }

    /**
     * Records a status for a DOI without needing an instance. Any bean with that DOI then reports
     * this status from getArticleStatus.
     */
    public static void setDoiMapping(String doi, ArticleStatus status) {
        statusMapping.put(doi, status);
    }

    public String getIssn() {
        return issn;
    }

    public void setIssn(String issn) {
        this.issn = issn;
    }

    public String getJournalId() {
        return journalId;
    }

    public void setJournalId(String journalId) {
        this.journalId = journalId;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getIssueNumber() {
        return issueNumber;
    }

    public void setIssueNumber(String number) {
        this.issueNumber = number;
    }

    public String getStartingPage() {
        return startingPage;
    }

    public void setStartingPage(String startingPage) {
        this.startingPage = startingPage;
    }

    public String getAbstractContent() {
        return abstractContent;
    }

    public void setAbstractContent(String abstractContent) {
        this.abstractContent = abstractContent;
    }

    public ArticleStatus getArticleStatus() {
        // The shared map takes priority over the field and is copied into it. If the map has no
        // entry, the last value held by the field is returned.
        ArticleStatus status = statusMapping.get(getDoi());
        if (status != null) {
            articleStatus = status;
        }
        return articleStatus;
    }

    /**
     * Maps the integer code to a constant and then delegates, so the status also reaches the
     * shared map. For example, 2 sets VIEWED_ARTICLE and stores it under this bean's DOI. A code
     * outside 0 to 3 leaves the field unchanged but still writes the current value to the map.
     */
    public void setArticleStatus(int articleStatus) {
        switch (articleStatus) {
            case 0:
                this.articleStatus = ArticleStatus.DOWNLOAD;
                break;
            case 1:
                this.articleStatus = ArticleStatus.DOWNLOADING;
                break;
            case 2:
                this.articleStatus = ArticleStatus.VIEWED_ARTICLE;
                break;
            case 3:
                this.articleStatus = ArticleStatus.VIEW_ARTICLE;
                break;
            default:
                break;

        }
        setArticleStatus(this.articleStatus);
    }

    public void setArticleStatus(ArticleStatus articleStatus) {
        this.articleStatus = articleStatus;
        // HashMap accepts a null key, so all beans whose getDoi() returns null share a single map
        // entry.
        statusMapping.put(getDoi(), articleStatus);
    }

    public ReferencesBean getReferencesBean() {
        return referencesBean;
    }

    public void setReferencesBean(ReferencesBean referencesBean) {
        this.referencesBean = referencesBean;
    }

    @Override
    public boolean equals(Object o) {
        // Compares by DOI only, ignoring case; hashCode matches. Two beans without a DOI are equal.
        if (!(o instanceof ArticleMetadataBean))
            return false;
        ArticleMetadataBean bean = (ArticleMetadataBean) o;

        // When either DOI is null, the beans are equal only if both are null, which avoids calling
        // equalsIgnoreCase on null.
        if (bean.getDoi() == null || this.getDoi() == null)
            return bean.getDoi() == this.getDoi();
        if (((bean.getDoi()).equalsIgnoreCase(this.getDoi())))
            return true;
        else
            return false;

    }

    @Override
    public int hashCode() {
        // Uses Locale.ROOT so the lowercase form, and therefore the hash, does not depend on the
        // device's default locale.
        return getDoi() == null ? 0 : getDoi().toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        super.toString();

        StringBuilder builder = new StringBuilder();

        // Joins this class's fields with "::". Null fields appear as "null". Superclass fields are
        // not included in the result.
        builder.append(issn).append("::").append(journalId).append("::")
                .append(volume).append("::").append(issueNumber).append("::")
                .append(startingPage).append("::").append(abstractContent);

        return builder.toString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(this.issn);
        dest.writeString(this.journalId);
        dest.writeString(this.volume);
        dest.writeString(this.issueNumber);
        dest.writeString(this.startingPage);
        dest.writeString(this.abstractContent);
        // Writes referencesBean with flags 0. The constructor reads it back using ReferencesBean's
        // class loader.
        dest.writeParcelable(this.referencesBean, 0);

    }

    /**
     * Android uses this to rebuild beans from a parcel. newArray supplies typed arrays of the
     * requested size.
     */
    public static final Parcelable.Creator<ArticleMetadataBean> CREATOR = new Parcelable.Creator<ArticleMetadataBean>() {
        public ArticleMetadataBean[] newArray(int size) {
            return new ArticleMetadataBean[size];
        }

        @Override
        public ArticleMetadataBean createFromParcel(Parcel source) {
            return new ArticleMetadataBean(source);
        }
    };
}
