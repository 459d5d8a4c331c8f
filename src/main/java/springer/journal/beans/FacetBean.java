/*
 * Holds the facets of a search, meaning a list of keywords plus start and end years kept as
 * strings. The no-argument constructor creates an empty keyword list so that addKeyword works at
 * once. The parcel form writes the two years and then the list, and the Parcel constructor reads
 * them back in that order.
 */
package springer.journal.beans;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * Keywords and the year range of a search's facets; parcelled through CREATOR.
 */
public class FacetBean implements MainBean, android.os.Parcelable {
    private List<String> mKeywordList = null;

    private String mStartYear = null;

    private String mEndYear = null;

    public FacetBean() {
        mKeywordList = new ArrayList<String>();
    }

    /**
     * The read order (start year, end year, keyword list) must match writeToParcel. The list is
     * rebuilt as an ArrayList of strings.
     */
    public FacetBean(Parcel source) {
        mStartYear = source.readString();
        mEndYear = source.readString();
        mKeywordList = source.readArrayList(String.class.getClassLoader());
    }

    public void addKeyword(String keyword) {
        this.mKeywordList.add(keyword);
    }

    /**
     * Replaces the list reference outright, so any keywords added earlier through addKeyword are
     * dropped.
     */
    public void setmKeywordList(List<String> keywordList) {
        this.mKeywordList = keywordList;
    }

    public List<String> getmKeywordList() {
        return mKeywordList;
    }

    public String getStartYear() {
        return mStartYear;
    }

    public void setStartYear(String mStartYear) {
        this.mStartYear = mStartYear;
    }

    public String getEndYear() {
        return mEndYear;
    }

    public void setEndYear(String mEndYear) {
        this.mEndYear = mEndYear;
    }

    @Override
    public String toString() {
        StringBuilder facetStringBuilder = new StringBuilder();

        // The labels have no separators between them. For example, start "2001", end "2010" and
        // keywords a and b give "start year 2001End year 2010,a,b".
        facetStringBuilder.append("start year ").append(mStartYear).append("End year ")
                .append(mEndYear);

        for (String keyword : mKeywordList) {
            facetStringBuilder.append(",").append(keyword);

        }

        return facetStringBuilder.toString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mStartYear);
        dest.writeString(this.mEndYear);
        dest.writeList(this.mKeywordList);
    }

    public static final android.os.Parcelable.Creator<FacetBean> CREATOR = new android.os.Parcelable.Creator<FacetBean>() {
        public FacetBean[] newArray(int size) {
            return new FacetBean[size];
        }

        @Override
        public FacetBean createFromParcel(Parcel source) {
            return new FacetBean(source);
        }
    };

}
