/*
 * Holds one volume's start id, end id and year with its issues, and passes between Android
 * components as a Parcelable. Issues are added through addToIssueList and read back from the same
 * list. writeToParcel and the Parcel constructor share one order, three strings then the list,
 * which a round trip needs to restore each field.
 */
package springer.journal.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VolumeBean implements MainBean, Parcelable {

	private String startId;
	private String endId;
	private String year;
	
	private List<IssueBean> issueBeansList;

	public VolumeBean(String startId, String endId, String year) {
		this.startId = startId;
		this.endId = endId;
		this.year = year;
		issueBeansList = new ArrayList<IssueBean>();
	}

	/**
	 * Reads in the exact order writeToParcel writes; changing either side alone shifts values into
	 * the wrong fields.
	 */
	public VolumeBean(Parcel in) {
		this.startId = in.readString();
		this.endId = in.readString();
		this.year = in.readString();
		this.issueBeansList = in.readArrayList(IssueBean.class	.getClassLoader());
	}
	
	/**
	 * Ids and year stay null, but the list is still created so addToIssueList works at once.
	 */
	public VolumeBean() {
		issueBeansList = new ArrayList<IssueBean>();
	}

	public void addToIssueList(IssueBean issueBean) {
		issueBeansList.add(issueBean);
	}

	/**
	 * Returns the bean's own list, so a caller's changes to it change this bean.
	 */
	public List<IssueBean> getIssueBeansList() {
		return issueBeansList;
	}

	public String getStartId() {
		return startId;
	}

	public void setStartId(String startId) {
		this.startId = startId;
	}

	public String getEndId() {
		return endId;
	}

	public void setEndId(String endId) {
		this.endId = endId;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("startId:-").append(startId).append("EndId:-")
				.append(endId).append("Year:-").append(year)
				.append("     Issues list is :- ");
		// Issue strings are appended back to back with no separator.
		for (IssueBean issueBean : issueBeansList) {
			strBuilder.append(issueBean.toString());
		}

		return strBuilder.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		//write starting id
		dest.writeString(startId);
		//write end id
		dest.writeString(endId);
		//write year
		dest.writeString(year);
		//write issue list
		dest.writeList(issueBeansList);
	}
	
	// Method to recreate a Bean from a Parcel
	public static final Parcelable.Creator<VolumeBean> CREATOR = new Creator<VolumeBean>() {
		
		@Override
		public VolumeBean[] newArray(int size) {
			return new VolumeBean[size];
		}
		@Override
		public VolumeBean createFromParcel(Parcel source) {
			return new VolumeBean(source);
		}
	};

}
