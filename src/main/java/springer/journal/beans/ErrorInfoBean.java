/*
 * Carries one integer error code, either NETWORK_FAILED, SPRINGER_API_FAILED or any other code
 * passed in, and sends it as a single int through a Parcel.
 */
package springer.journal.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ErrorInfoBean implements MainBean {
    public static final int NETWORK_FAILED = 101;
    public static final int SPRINGER_API_FAILED = 102;

    /**
     * Both constructors overwrite this default: one with the code given and one with the int read
     * from the parcel.
     */
    public int ERROR = NETWORK_FAILED;

    public ErrorInfoBean(int errorCode) {
        ERROR = errorCode;
    }

    public ErrorInfoBean(Parcel source) {
        ERROR = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(ERROR);

    }

    public static final Parcelable.Creator<ErrorInfoBean> CREATOR = new Parcelable.Creator<ErrorInfoBean>() {
        public ErrorInfoBean[] newArray(int size) {
            return new ErrorInfoBean[size];
        }

        @Override
        public ErrorInfoBean createFromParcel(Parcel parcel) {
            return new ErrorInfoBean(parcel);
        }
    };

}
