package springer.journal.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Bean holding the citations and videos of an article; both lists are created empty by the no-arg
 * constructor, so the add methods never see a null list.
 */
public class ReferencesBean implements MainBean, Parcelable {

	/**
	 * class member defs
	 */
	private List<Citation> citationList = null;
	private List<VideoInfo> videoInfoList = null;

	/**
	 * constructor
	 */
	public ReferencesBean() {
		// initiate citationId list
		citationList = new ArrayList<Citation>();
		// initiate video info list
		videoInfoList = new ArrayList<VideoInfo>();
	}

	/**
	 * constructor used by parcelable
	 * 
	 * @param in
	 */
	public ReferencesBean(Parcel in) {
		// get videoInfoList
		videoInfoList = in.readArrayList(VideoInfo.class.getClassLoader());
		// get citationList
		citationList = in.readArrayList(Citation.class.getClassLoader());
	}

	/**
	 * add video info to video list
	 * 
	 * @param videoInfo
	 */
	public void addVideo(VideoInfo videoInfo) {
		videoInfoList.add(videoInfo);
	}

	/**
	 * add citation to citation list
	 * 
	 * @param citation
	 */
	public void addCitation(Citation citation) {
		citationList.add(citation);
	}

	/**
	 * return citation list
	 * 
	 * @return citationList
	 */
	public List<Citation> getCitationIdList() {
		// Returns the live list, not a copy, so changes made by the caller show up in this bean
		// and in any later parcel written from it.
		return citationList;
	}

	/**
	 * return video info list
	 * 
	 * @return videoInfoList
	 */
	public List<VideoInfo> getVideoList() {
		return videoInfoList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Video list is written before the citation list, and the Parcel constructor reads them
		// back in that same order; swapping either side mixes up the two lists.
		dest.writeList(videoInfoList);
		dest.writeList(citationList);
	}

	// Method to recreate a Bean from a Parcel
	public static final Parcelable.Creator<ReferencesBean> CREATOR = new Creator<ReferencesBean>() {

		@Override
		public ReferencesBean[] newArray(int size) {
			return new ReferencesBean[size];
		}
		@Override
		public ReferencesBean createFromParcel(Parcel source) {
			return new ReferencesBean(source);
		}
	};
	
	/**
	 * citation class to contain citation and its doi and coi
	 *
	 */
	public static class Citation implements Parcelable {
		private String citation = null;
		private String occurenceDoi = null;
		private String occurenceCoi = null;
		private String bibUnStructured = null;
		
		/**
		 * constructor
		 */
		public Citation() {
			
		}
		
		/**
		 * constructor used by parcelable to recreate object
		 * @param in
		 */
		public Citation(Parcel in) {
			//get citation
			citation = in.readString();
			//get occurence Doi
			occurenceDoi = in.readString();
			//get Occurence coi
			occurenceCoi = in.readString();
			//get bibUnstructured
			bibUnStructured = in.readString();
		}

		/**
		 * @return the citation
		 */
		public String getCitation() {
			return citation;
		}

		/**
		 * @param citation the citation to set
		 */
		public void setCitation(String citation) {
			this.citation = citation;
		}

		/**
		 * @return the occurenceDoi
		 */
		public String getOccurenceDoi() {
			return occurenceDoi;
		}

		/**
		 * @param occurenceDoi the occurenceDoi to set
		 */
		public void setOccurenceDoi(String occurenceDoi) {
			this.occurenceDoi = occurenceDoi;
		}

		/**
		 * @return the occurenceCoi
		 */
		public String getOccurenceCoi() {
			return occurenceCoi;
		}

		/**
		 * @param occurenceCoi the occurenceCoi to set
		 */
		public void setOccurenceCoi(String occurenceCoi) {
			this.occurenceCoi = occurenceCoi;
		}

		/**
		 * @return the bibUnStructured
		 */
		public String getBibUnStructured() {
			return bibUnStructured;
		}

		/**
		 * @param bibUnStructured the bibUnStructured to set
		 */
		public void setBibUnStructured(String bibUnStructured) {
			this.bibUnStructured = bibUnStructured;
		}
		
		@Override
		public String toString() {
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("Citation ")
						.append(citation)
						.append(" occurenceDoi ")
						.append(occurenceDoi)
						.append(" occurenceCoi ")
						.append(occurenceCoi)
						.append(" bibUnStructured ")
						.append(bibUnStructured);
			return strBuilder.toString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			//write citation to parcel
			dest.writeString(citation);
			//write occurenceDoi to parcel
			dest.writeString(occurenceDoi);
			// write occurenceCoi to parcel
			dest.writeString(occurenceCoi);
			// write bibunstructured to parcel
			dest.writeString(bibUnStructured);
			
		}
		// Method to recreate a Bean from a Parcel
		public static final Parcelable.Creator<Citation> CREATOR = new Creator<Citation>() {
			
			@Override
			public Citation[] newArray(int size) {
				return new Citation[size];
			}
			@Override
			public Citation createFromParcel(Parcel source) {
				return new Citation(source);
			}
		};
		
	}

}
