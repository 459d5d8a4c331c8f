/*
 * Holds one journal's content listing: its volumes, topical collections, publisher and identifier
 * strings, and running totals. It is passed between Android components as a Parcel. The add
 * methods append to the lists and keep the volume, issue and collection totals in step. The plain
 * setters overwrite fields without touching those totals. writeToParcel and the Parcel constructor
 * must keep the same field order, because a Parcel is read back purely by position, and CREATOR
 * rebuilds instances from that stream.
 */
package springer.journal.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VolumeContentBean implements MainBean {
	/**
	 * The no-arg constructor creates this empty, so addVolumeBeanToList can append at once. After
	 * unparcelling it is whatever readArrayList returned, which is null if a null list was
	 * written.
	 */
	private List<VolumeBean> mVolumeBeans = null;

	private List<TopicalCollectionBean> mTopicalCollectionBeanList = null;

	private String mJournalId = null;

	private String mPublisherName = null;
	private String mPublisherUrl = null;
	private String mEditorChief = null;
	private String mPrintIssn = null;
	private String mElectronicIssn = null;
	private String mJournalTitle = null;
	private String mJournalSubTitle = null;
	private String mJournalAbbTitle = null;
	/**
	 * The volume, issue and topical collection totals grow through the add methods; the article
	 * total changes only through its setter.
	 */
	private int mTotalVolumeCount = 0;
	private int mTotalTopicalCollectionCount = 0;
	private int mTotalIssuesCount = 0;
	private int mTotalArticlesCount = 0;
	private String mFirstVolumeId = null;
	private String mEndVolumeId = null;
	private String mStartYear = null;
	private String mEndYear = null;
	/**
	 * Unlike the other counts this is a String, and it is written fourth in the Parcel even though
	 * it is declared last.
	 */
	private String mOnlineFirstArticleCount = null;

	public VolumeContentBean() {
		mVolumeBeans = new ArrayList<VolumeBean>();
		mTopicalCollectionBeanList = new ArrayList<TopicalCollectionBean>();
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Moving, adding or removing one
	 * read without the matching write shifts every later field onto the wrong value. The class
	 * loaders let readArrayList rebuild the list elements.
	 */
	public VolumeContentBean(Parcel source) {
		mVolumeBeans = source.readArrayList(VolumeBean.class.getClassLoader());
		mTopicalCollectionBeanList = source
				.readArrayList(TopicalCollectionBean.class.getClassLoader());
		mJournalId = source.readString();

		mPublisherName = source.readString();
		mPublisherUrl = source.readString();
		mOnlineFirstArticleCount = source.readString();
		mEditorChief = source.readString();
		mPrintIssn = source.readString();
		mElectronicIssn = source.readString();
		mJournalTitle = source.readString();
		mJournalSubTitle = source.readString();
		mJournalAbbTitle = source.readString();
		mTotalVolumeCount = source.readInt();
		mTotalTopicalCollectionCount = source.readInt();
		mTotalIssuesCount = source.readInt();
		mTotalArticlesCount = source.readInt();
		mFirstVolumeId = source.readString();
		mEndVolumeId = source.readString();
		mStartYear = source.readString();
		mEndYear = source.readString();

	}

	/**
	 * Appends a volume, raises the volume count by one and raises the issue count by the size of
	 * that volume's issue list. For example, from 0 volumes and 0 issues, adding a volume with 3
	 * issues and then one with 2 leaves 2 volumes and 5 issues. The issue list must be non-null,
	 * and issues added to the volume after this call are not counted.
	 */
	public void addVolumeBeanToList(VolumeBean volumeBean) {
		mVolumeBeans.add(volumeBean);
		mTotalVolumeCount++;
		mTotalIssuesCount = mTotalIssuesCount
				+ volumeBean.getIssueBeansList().size();
	}

	/**
	 * The collection total tracks the list size only while this method is the sole way entries are
	 * added.
	 */
	public void addTopicalCollectionBeanToList(
			TopicalCollectionBean topicalCollectionBean) {
		mTopicalCollectionBeanList.add(topicalCollectionBean);
		mTotalTopicalCollectionCount++;
	}

	public List<VolumeBean> getmVolumeBeans() {
		return mVolumeBeans;
	}

	public List<TopicalCollectionBean> getmTopicalCollectionBean() {
		return mTopicalCollectionBeanList;
	}

	/**
	 * Replaces the list outright and leaves mTotalTopicalCollectionCount as it was, so set that
	 * count separately if the size differs.
	 */
	public void setmTopicalCollectionBean(
			List<TopicalCollectionBean> mTopicalCollectionBean) {
		this.mTopicalCollectionBeanList = mTopicalCollectionBean;
	}

	public String getmJournalId() {
		return mJournalId;
	}

	public void setmJournalId(String mJournalId) {
		this.mJournalId = mJournalId;
	}

	public String getmPublisherName() {
		return mPublisherName;
	}

	public void setmPublisherName(String mPublisherName) {
		this.mPublisherName = mPublisherName;
	}

	public String getmEditorChief() {
		return mEditorChief;
	}

	public void setmEditorChief(String mEditorChief) {
		this.mEditorChief = mEditorChief;
	}

	public String getmPrintIssn() {
		return mPrintIssn;
	}

	public void setmPrintIssn(String mPrintIssn) {
		this.mPrintIssn = mPrintIssn;
	}

	public String getElectronicIssn() {
		return mElectronicIssn;
	}

	public void setmElectronicIssn(String mElectronicIssn) {
		this.mElectronicIssn = mElectronicIssn;
	}

	public String getmJournalTitle() {
		return mJournalTitle;
	}

	public void setmJournalTitle(String mJournalTitle) {
		this.mJournalTitle = mJournalTitle;
	}

	public String getmJournalSubTitle() {
		return mJournalSubTitle;
	}

	public void setmJournalSubTitle(String mJournalSubTitle) {
		this.mJournalSubTitle = mJournalSubTitle;
	}

	public String getmJournalAbbTitle() {
		return mJournalAbbTitle;
	}

	public void setmJournalAbbTitle(String mJournalAbbTitle) {
		this.mJournalAbbTitle = mJournalAbbTitle;
	}

	public static Parcelable.Creator<VolumeContentBean> getCreator() {
		return CREATOR;
	}

	/**
	 * Swaps in a new list without recomputing mTotalVolumeCount or mTotalIssuesCount, which keep
	 * the values from earlier adds or setters.
	 */
	public void setmVolumeBeans(List<VolumeBean> mVolumeBeans) {
		this.mVolumeBeans = mVolumeBeans;
	}

	public int getmTotalVolumeCount() {
		return mTotalVolumeCount;
	}

	public int getmTotalIssuesCount() {
		return mTotalIssuesCount;
	}

	public void setmTotalVolumeCount(int mTotalVolumeCount) {
		this.mTotalVolumeCount = mTotalVolumeCount;
	}

	public int getmTotalTopicalCollectionCount() {
		return mTotalTopicalCollectionCount;
	}

	public void setmTotalTopicalCollectionCount(
			int mTotalTopicalCollectionCount) {
		this.mTotalTopicalCollectionCount = mTotalTopicalCollectionCount;
	}

	public void setmTotalIssuesCount(int mTotalIssuesCount) {
		this.mTotalIssuesCount = mTotalIssuesCount;
	}

	public int getmTotalArticlesCount() {
		return mTotalArticlesCount;
	}

	public void setmTotalArticlesCount(int mTotalArticlesCount) {
		this.mTotalArticlesCount = mTotalArticlesCount;
	}

	public String getmFirstVolumeId() {
		return mFirstVolumeId;
	}

	public void setmFirstVolumeId(String mFirstVolumeId) {
		this.mFirstVolumeId = mFirstVolumeId;
	}

	public String getmEndVolumeId() {
		return mEndVolumeId;
	}

	public void setmEndVolumeId(String mEndVolumeId) {
		this.mEndVolumeId = mEndVolumeId;
	}

	public String getmStartYear() {
		return mStartYear;
	}

	public void setmStartYear(String mStartYear) {
		this.mStartYear = mStartYear;
	}

	public String getmEndYear() {
		return mEndYear;
	}

	public void setmEndYear(String mEndYear) {
		this.mEndYear = mEndYear;
	}

	public String getmOnlineFirstArticleCount() {
		return mOnlineFirstArticleCount;
	}

	public void setmOnlineFirstArticleCount(String mOnlineFirstArticleCount) {
		this.mOnlineFirstArticleCount = mOnlineFirstArticleCount;
	}

	@Override
	public String toString() {
		// Joins the labelled journal fields, then appends each volume's own text; mVolumeBeans
		// must be non-null, and collections and totals are not included.
		StringBuilder builer = new StringBuilder();
		builer.append("Journal Id: ").append(mJournalId).append("Editor chief : ")
				.append(mEditorChief).append("Print Issn  : ")
				.append(mPrintIssn).append("electronic issn :")
				.append(mElectronicIssn).append("Journal Title : ")
				.append(mJournalTitle).append("journal subtitle : ")
				.append(mJournalSubTitle).append("journal abb subtitle : ")
				.append(mJournalAbbTitle);

		for (VolumeBean volumeBean : mVolumeBeans) {
			builer.append(volumeBean.toString());

		}
		return builer.toString();
	}

	/**
	 * Android calls this to turn a Parcel back into an instance; createFromParcel delegates to the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<VolumeContentBean> CREATOR = new Parcelable.Creator<VolumeContentBean>() {

		@Override
		public VolumeContentBean[] newArray(int size) {
			return new VolumeContentBean[size];
		}

		@Override
		public VolumeContentBean createFromParcel(Parcel source) {
			return new VolumeContentBean(source);
		}
	};

	/**
	 * Zero means the Parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the two lists first, then the strings and ints in the order the Parcel constructor
	 * reads them. Every list element must be a type a Parcel can write. flags is unused.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(mVolumeBeans);
		dest.writeList(mTopicalCollectionBeanList);
		dest.writeString(mJournalId);
		dest.writeString(mPublisherName);
		dest.writeString(mPublisherUrl);
		dest.writeString(mOnlineFirstArticleCount);
		dest.writeString(mEditorChief);
		dest.writeString(mPrintIssn);
		dest.writeString(mElectronicIssn);
		dest.writeString(mJournalTitle);
		dest.writeString(mJournalSubTitle);
		dest.writeString(mJournalAbbTitle);
		dest.writeInt(mTotalVolumeCount);
		dest.writeInt(mTotalTopicalCollectionCount);
		dest.writeInt(mTotalIssuesCount);
		dest.writeInt(mTotalArticlesCount);
		dest.writeString(mFirstVolumeId);
		dest.writeString(mEndVolumeId);
		dest.writeString(mStartYear);
		dest.writeString(mEndYear);

	}
}
