/*
 * Holds one saved search so it can pass between Android components inside a Parcel. The Parcel
 * constructor and writeToParcel mirror each other, two ints and four strings in matching sequence,
 * so a new field must be added to both at the same place. CREATOR rebuilds instances for the
 * framework. Setters and getters only store and return values, with no checks.
 */
package springer.journal.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved search as stored in SaveSearchTable: its name, the keyword text shown for it, the
 * generated query q, the result count and the date it was saved. Every field is parcelled, in
 * declaration order.
 */
public class SaveSearchMetabean implements MainBean, Parcelable {
    /**
     * Stays 0 on a bean made with the no-argument constructor until setId is called.
     */
    private int id;

    private String savedSearchName;

    private String searchKeyword;

    private String searchQuery;

    private int resultCount;

    /**
     * Kept as text; nothing here parses or checks the date.
     */
    private String date;

    public SaveSearchMetabean() {

    }

    /**
     * Reads id, name, keyword, query, count and date in that sequence; reading in any other order
     * would shift values into the wrong fields, because a Parcel carries no field names.
     */
    public SaveSearchMetabean(Parcel source) {
        this.id = source.readInt();
        this.savedSearchName = source.readString();
        this.searchKeyword = source.readString();
        this.searchQuery = source.readString();
        this.resultCount = source.readInt();
        this.date = source.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSavedSearchName() {
        return savedSearchName;
    }

    public void setSavedSearchName(String savedSearchName) {
        this.savedSearchName = savedSearchName;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public int getResultCount() {
        return resultCount;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the parcelled values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.savedSearchName);
        dest.writeString(this.searchKeyword);
        dest.writeString(this.searchQuery);
        dest.writeInt(this.resultCount);
        dest.writeString(this.date);
    }

    /**
     * Android looks up a static field with exactly this name to unparcel the bean; newArray
     * supplies typed arrays for parcelled lists.
     */
    public static final Parcelable.Creator<SaveSearchMetabean> CREATOR = new Parcelable.Creator<SaveSearchMetabean>() {
        public SaveSearchMetabean[] newArray(int size) {
            return new SaveSearchMetabean[size];
        }

        @Override
        public SaveSearchMetabean createFromParcel(Parcel source) {
            return new SaveSearchMetabean(source);
        }
    };
}
