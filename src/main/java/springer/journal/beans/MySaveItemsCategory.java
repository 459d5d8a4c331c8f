/*
 * Describes one saved-items category: its name, its type as a DALConstants.MyItemCatTypes value
 * and an integer id. When parcelled, the name is written first, then the id, then the type as its
 * enum ordinal. Reading takes them back in that order and looks the ordinal up in values().
 */
package springer.journal.beans;

import android.os.Parcel;
import android.os.Parcelable;

import springer.journal.db.DALConstants;

public class MySaveItemsCategory implements Parcelable, MainBean {

    private String catName;

    private DALConstants.MyItemCatTypes catType;

    /**
     * A numeric id stored and parcelled as given. This class does not assign or check it.
     */
    private int _id;

    public MySaveItemsCategory(String catName, DALConstants.MyItemCatTypes catType, int _id) {
        this.catName = catName;
        this.catType = catType;
        this._id = _id;

    }

    public MySaveItemsCategory() {
    }

    public MySaveItemsCategory(Parcel parcellable) {
        this.catName = parcellable.readString();
        this._id = parcellable.readInt();
        // Turns the ordinal back into a constant. An ordinal outside values() would throw
        // ArrayIndexOutOfBoundsException.
        catType = DALConstants.MyItemCatTypes.values()[parcellable.readInt()];
    }

    /**
     * @return the _id
     */
    public int get_id() {
        return _id;
    }

    /**
     * @param _id the _id to set
     */
    public void set_id(int _id) {
        this._id = _id;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public DALConstants.MyItemCatTypes getCatType() {
        return catType;
    }

    public void setCatType(DALConstants.MyItemCatTypes catType) {
        this.catType = catType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        parcel.writeString(this.catName);
        parcel.writeInt(this._id);
        // Calls ordinal() on catType, so a category made with the no-argument constructor and no
        // catType set throws NullPointerException here.
        parcel.writeInt(this.catType.ordinal());

    }

    public static final Parcelable.Creator<MySaveItemsCategory> CREATOR = new Parcelable.Creator<MySaveItemsCategory>() {
        public MySaveItemsCategory[] newArray(int size) {
            return new MySaveItemsCategory[size];
        }

        @Override
        public MySaveItemsCategory createFromParcel(Parcel source) {
            return new MySaveItemsCategory(source);
        }
    };
}
