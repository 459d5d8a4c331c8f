/*
 * Carries the result of an authentication check: whether IP login succeeded, the IP authentication
 * URL and the societies that were offered. It travels as a Parcel: a boolean written as an int,
 * then the URL, then the list, and the Parcel constructor reads them back in that same order.
 */
package springer.journal.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationBean implements Parcelable {
    private boolean isIpLoginTrue = false;

    private String ipAuthUrl = null;

    private List<SocietyInfoBean> societyList = null;

    /**
     * Starts with an empty list so addSocietyToList can be called at once without a null check.
     */
    public AuthenticationBean() {
        societyList = new ArrayList<SocietyInfoBean>();
    }

    public AuthenticationBean(Parcel source) {
        // Parcel has no boolean here, so the flag is written as 1 or 0 and any non-zero value is
        // read as true.
        this.isIpLoginTrue = source.readInt() != 0;
        this.ipAuthUrl = source.readString();
        this.societyList = new ArrayList<SocietyInfoBean>();
        // Fills a fresh list, using SocietyInfoBean's class loader to rebuild its elements.
        source.readList(this.societyList,
                SocietyInfoBean.class.getClassLoader());
    }

    public String getIpAuthUrl() {
        return ipAuthUrl;
    }

    public void setIpAuthUrl(String ipAuthUrl) {
        this.ipAuthUrl = ipAuthUrl;
    }

    public List<SocietyInfoBean> getSocietyList() {
        return societyList;
    }

    public void addSocietyToList(SocietyInfoBean societyInfoBean) {
        societyList.add(societyInfoBean);
    }

    public boolean isLoginTrue() {
        return isIpLoginTrue;
    }

    public void setIpLoginTrue(boolean isLoginTrue) {
        this.isIpLoginTrue = isLoginTrue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isIpLoginTrue ? 1 : 0);
        dest.writeString(this.ipAuthUrl);
        dest.writeList(this.societyList);

    }

    public static final Parcelable.Creator<AuthenticationBean> CREATOR = new Parcelable.Creator<AuthenticationBean>() {
        public AuthenticationBean[] newArray(int size) {
            return new AuthenticationBean[size];
        }

        @Override
        public AuthenticationBean createFromParcel(Parcel source) {
            return new AuthenticationBean(source);
        }
    };

}
