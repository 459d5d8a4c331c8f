package springer.journal.beans;

import android.os.Parcel;
import android.os.Parcelable;

import springer.journal.utils.UtilsFunctions;

/**
 * 
 * A bean that contain user video
 * info
 * 
 * 
 */
public class VideoInfo implements Parcelable, MainBean {
	/**
	 * defs :-
	 * 1/ videoName : is video name that hold in the captionContent
	 * 2/ videoUrl : is video path used to retrive video
	 * 3/ videoFileRef : is the actual name of stored video in the local device
	 * 4/ captionNo : is used for caption that hold videoName and videoUrl
	 */

	/**
	 * videoDoi hold doi of article the video related to
	 */
	private String videoDoi = null;
	/**
	 * videoVolume hold the volume of article the video related to
	 */
	private String videoVolume = null;
	/**
	 * videoIssue hold the issue of article the video related to
	 */
	private String videoIssue = null;
	
	/**
	 * hold video name in its split token
	 */
	private String videoName = null;
	
	/**
	 * video url used to allow user
	 * to make http request to get vedio
	 */
	private String videoUrl = null;
	
	/**
	 * hold video file reference
	 */
	private String videoFileRef = null;

	// caption of video
	private String captionNo = null;

	// sentence bellow video
	private String captionContent = null;
	
	//videoSize
	private String videoSize = null;
	
	/**
	 * Each status maps to a fixed int for parceling, DOWNLOAD 0 through VIEWED_VIDEO 3; reordering
	 * or adding values needs both switch methods updated.
	 */
	public enum VideoStatus {DOWNLOAD, DOWNLOADING, VIEW_VIDEO, VIEWED_VIDEO};
	
	/**
	 * New videos start in DOWNLOAD, which is also what a parcel keeps when its int matches no
	 * case.
	 */
	private VideoStatus videoStatus = VideoStatus.DOWNLOAD;
	/**
	 * constructor
	 */
	public VideoInfo() {
		
	}
	
	/**
	 * formal con for parcelable
	 * @param in
	 */
	public VideoInfo(Parcel in){
		//get videoDoi
		videoDoi = in.readString();
		//get videoVolume
		videoVolume = in.readString();
		//get videoIssue
		videoIssue = in.readString();
		//get videoName
		videoName = in.readString();
		//get videoUrl
		videoUrl = in.readString();
		//get videoFileRef
		videoFileRef = in.readString();
		//get captionNo
		captionNo = in.readString();
		//get captionContent
		captionContent = in.readString();
		//get VideoSize
		videoSize = in.readString();
		//get VideoStatus
		setVideoStatus(in.readInt());
	}
	
	/**
	 * videoDoi getter
	 * @return videoDoi
	 */
	public String getVideoDoi() {
		return videoDoi;
	}

	/**
	 * videoDoi setter
	 * @param videoDoi
	 */
	public void setVideoDoi(String videoDoi) {
		this.videoDoi = videoDoi;
	}


	/**
	 * videoVolume getter
	 * @return videoVolume
	 */
	public String getVideoVolume() {
		return videoVolume;
	}


	/**
	 * videoVolume setter
	 * @param videoVolume
	 */
	public void setVideoVolume(String videoVolume) {
		this.videoVolume = videoVolume;
	}

	/**
	 * videoIssue getter
	 * @return videoIssue
	 */
	public String getVideoIssue() {
		return videoIssue;
	}


	/**
	 * videoIssue setter
	 * @param videoIssue
	 */
	public void setVideoIssue(String videoIssue) {
		this.videoIssue = videoIssue;
	}

	/**
	 * videoFileRef getter
	 * @return videoFileRef
	 */
	public String getVideoFileRef() {
		return videoFileRef;
	}

	/**
	 * videoFileRef setter
	 * @param videoFileRef
	 */
	public void setVideoFileRef(String videoFileRef) {
		this.videoFileRef = videoFileRef;
	}

	/**
	 * captionNo getter 
	 * @return captionNo
	 */
	public String getCaptionNo() {
		return captionNo;
	}

	/**
	 * captionNo setter
	 * @param captionNo
	 */
	public void setCaptionNo(String captionNo) {
		this.captionNo = captionNo;
	}

	/**
	 * captionContent get
	 * @return captionContent
	 */
	public String getCaptionContent() {
		return captionContent;
	}

	/**
	 * captionContent setter
	 * @param captionContent
	 */
	public void setCaptionContent(String captionContent) {
		this.captionContent = captionContent;
	}	

	/**
	 * videoName getter
	 * @return videoName
	 */
	public String getVideoName() {
		return videoName;
	}

	/**
	 * videoName setter, stores the name token taken from the given file reference
	 * @param videoFileRef
	 */
	public void setVideoName(String videoFileRef) {
		// The value stored is the token that UtilsFunctions.getVideoNameToken returns for the
		// argument, not the argument itself, so get does not hand back what was passed in.
		this.videoName = UtilsFunctions.getVideoNameToken(videoFileRef);
	}

	/**
	 * videoUrl getter
	 * @return videoUrl
	 */
	public String getVideoUrl() {
		return videoUrl;
	}

	/**
	 * videoUrl setter
	 * @param videoUrl
	 */
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	
	/**
	 * videoStatus getter
	 * @return videoStatus
	 */
	public VideoStatus getVideoStatus() {
		return videoStatus;
	}
	
	/**
	 * video status in int form used in parcelable
	 * @return videoStatusInIntForm
	 */
	public int getVideoStatusInIntForm(){
		// Starts at 0, so a null status would throw in the switch while any missing case gives
		// DOWNLOAD's code.
		int videoStatusInIntForm = 0;
		switch (videoStatus) {
		case DOWNLOAD: videoStatusInIntForm = 0; break;
		case DOWNLOADING : videoStatusInIntForm = 1; break;
		case VIEW_VIDEO : videoStatusInIntForm = 2; break;
		case VIEWED_VIDEO : videoStatusInIntForm = 3; break;
		}
		return videoStatusInIntForm;
	}

	/**
	 * videoStatus setter
	 * @param videoStatus
	 */
	public void setVideoStatus(VideoStatus videoStatus) {
		this.videoStatus = videoStatus;
	}
	
	/**
	 * used by parcelable
	 * @param videoStatusInIntForm
	 */
	public void setVideoStatus(int videoStatusInIntForm){
		// An int outside 0 to 3 matches no case and leaves the current status unchanged; for a
		// fresh object from a parcel that is DOWNLOAD.
		switch (videoStatusInIntForm) {
		case 0: setVideoStatus(VideoStatus.DOWNLOAD); break;
		case 1: setVideoStatus(VideoStatus.DOWNLOADING); break;
		case 2: setVideoStatus(VideoStatus.VIEW_VIDEO); break;
		case 3 : setVideoStatus(VideoStatus.VIEWED_VIDEO); break;
		}
	}
	
	/**
	 * videoSize getter
	 * @return videoSize
	 */
	public String getVideoSize() {
		return videoSize;
	}
	
	/**
	 * videoSize setter
	 * @param videoSize
	 */
	public void setVideoSize(String videoSize) {
		this.videoSize = videoSize;
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("videoName : ").append(videoName)
		.append("videoUrl : ").append(videoUrl)
		.append("videoFileRef : ").append(videoFileRef)
		.append("captionNo : ").append(captionNo)
		.append("captionContent : ").append(captionContent)
		.append("videoSize : ").append(videoSize)
		.append("videoStatus : ").append(videoStatus);

		return strBuilder.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		//write videoDoi to parcel
		dest.writeString(videoDoi);
		//write videoVolume to parcel
		dest.writeString(videoVolume);
		//write videoIssue to parcel
		dest.writeString(videoIssue);
		//write videoName to parcel
		dest.writeString(videoName);
		//write videoUrl to parcel
		dest.writeString(videoUrl);
		//write videoFileRef to parcel
		dest.writeString(videoFileRef);
		//write captionNo to parcel
		dest.writeString(captionNo);
		//write captionContent to parcel
		dest.writeString(captionContent);
		//write videoSize to parcel
		dest.writeString(videoSize);
		//write videoStatus to parcel
		dest.writeInt(getVideoStatusInIntForm());
	}
	
	// Method to recreate a VideoInfo from a parcel
	public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
		
		@Override
		public VideoInfo[] newArray(int size) {
			return new VideoInfo[size];
		}
		@Override
		public VideoInfo createFromParcel(Parcel in) {
			return new VideoInfo(in);
		}
	};
}
