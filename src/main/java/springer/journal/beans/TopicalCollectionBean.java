/*
 * Carries a journal's topical collection between Android components inside a Parcel. The two
 * strings are written by writeToParcel and read back by the Parcel constructor, and CREATOR lets
 * the framework rebuild instances.
 */
package springer.journal.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A topical collection of a journal: its query name and its display title, parcelled in that
 * order.
 */
public class TopicalCollectionBean implements MainBean, Parcelable {
    private String name;

    private String title;

    public TopicalCollectionBean() {

    }

    /**
     * Must read name before title, the order writeToParcel writes them; swapped reads would
     * silently exchange the two values.
     */
    public TopicalCollectionBean(Parcel source) {
        this.name = source.readString();
        this.title = source.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.title);
    }

    /**
     * The framework finds this field by its exact name when unparcelling.
     */
    public static final Parcelable.Creator<TopicalCollectionBean> CREATOR = new Parcelable.Creator<TopicalCollectionBean>() {
        public TopicalCollectionBean[] newArray(int size) {
            return new TopicalCollectionBean[size];
        }

        @Override
        public TopicalCollectionBean createFromParcel(Parcel source) {
            return new TopicalCollectionBean(source);
        }
    };
}
