/*
 * Reports user actions to Google Analytics through one shared Tracker. init must run first: it
 * fetches the tracker for a property ID and sets the app name and version, and every other method
 * calls mTracker directly, so a call before init throws a NullPointerException. Each event method
 * flattens its details into one label string and sends it with sendEvent as category, action,
 * label and a value of 1.
 */
package springer.journal.utils;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.brironix.JARO.R;
import com.brironix.ui.SpringerApplication;

import java.util.Date;

import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.JournalMatadataBean;
import springer.journal.beans.VideoInfo;

public class GA_EventPoster 
{
	/**
	 * Set only by init and shared by every static method; it stays null until init is called.
	 */
	private static Tracker mTracker;

	public static void init(Context context, String gaId, String appName, String appVersion)
	{
		mTracker = GoogleAnalytics.getInstance(context).getTracker(gaId);
		mTracker.setAppName(appName);
		mTracker.setAppVersion(appVersion);
	}

	/**
	 * Records a screen view under the given screen name.
	 */
	public static void sendView(String screeName){
		mTracker.sendView(screeName);
	}



	public static void articleAbstractViewed(Context context, ArticleMetadataBean mArticleBean){

		
		JournalMatadataBean journalInfo = SpringerApplication.getInstance().getCurrentJournal();

		// Same fallback as the Flurry poster: the app_name resource is used when no journal is
		// current.
		String journalName	=	journalInfo != null ? 
							journalInfo.getJournalName() :
							context.getString(R.string.app_name);

		String volume		= mArticleBean.getVolume();
		String issue		= mArticleBean.getIssueNumber();
		String doi			= mArticleBean.getDoi(); 
		String date			= new Date(System.currentTimeMillis()).toString();
		
		
		// Label example: "Journal Name : J, Volume : 5, Issue : 2, DOI of the article : d, Date :
		// <now>".
		mTracker.sendEvent("Article View", "Abstract Page View",
								"Journal Name : "+journalName
								+ ", Volume : "+volume
								+ ", Issue : "+issue
								+ ", DOI of the article : "+doi
								+ ", Date : "+date, 1L);

		
	}


	public static void pdfDownloaded(ArticleMetadataBean articleMetadataBean,
										String pdfName, boolean isDirectDownload){
		
		
		
		// The location text is concatenated into the append argument instead of chained, which
		// gives the same label text.
		StringBuilder gaLabel = new StringBuilder("PDF Name : ").append(pdfName)
									.append(", Volume : ").append(articleMetadataBean.getVolume())
									.append(", Issue : ").append(articleMetadataBean.getIssueNumber())
									.append(", DOI of the PDF : ").append(articleMetadataBean.getDoi())
									.append(", Download Location :"+UtilsFunctions.getCurrentLocation())
									.append(", Date : ").append(new Date(System.currentTimeMillis()).toString());
		
		// The access type is appended directly after the date text: true adds "IP-based
		// authentication", false adds "Free Access".
		gaLabel.append(isDirectDownload ? "IP-based authentication"
										 : "Free Access");
		
		mTracker.sendEvent("PDF Downloaded", "PDF Downloaded", gaLabel.toString() , 1L);
	}

	
	/**
	 * Builds its label with the same layout and access-type rule as pdfDownloaded, using VideoInfo
	 * fields.
	 */
	public static void videoDownloaded(VideoInfo videoInfo, boolean isDirectDownload){
		
		
		
		StringBuilder gaLabel = new StringBuilder("Video Name : ").append(videoInfo.getVideoName())
										.append(", Volume : ").append(videoInfo.getVideoVolume())
										.append(", Issue : ").append(videoInfo.getVideoIssue())
										.append(", DOI of the Video : ").append(videoInfo.getVideoDoi())
										.append(", Download Location :"+UtilsFunctions.getCurrentLocation())
										.append(", Date : ").append(new Date(System.currentTimeMillis()).toString());
		
		gaLabel.append(isDirectDownload ? "IP-based authentication" 
										 : "Free Access");
		
		mTracker.sendEvent("Video Downloaded", "Video Downloaded", gaLabel.toString(), 1L);
		
	}
	
	public static void PdfRead(ArticleMetadataBean articleMetadataBean,
								String pdfName, long timeSpent){
		
		String volume		= articleMetadataBean.getVolume();
		String issue		= articleMetadataBean.getIssueNumber();
		String doi			= articleMetadataBean.getDoi(); 
		String date			= new Date(System.currentTimeMillis()).toString();
		String timeSpentText	=	UtilsFunctions.convertToTimeString(timeSpent);
		
		
		// The time-spent part follows the date with no comma separator, as written in the label
		// text.
		mTracker.sendEvent("PDF Read", "PDF Read", "PDF Read : " +pdfName
													+ ", Volume : "+volume
													+ ", Issue : "+issue
													+ ", DOI of the PDF : "+doi
													+ ", Date : "+date
													+ "Time Spent in Reading:"+timeSpentText, 1L);
	}
	
	
	
	/**
	 * Builds a label shaped like PdfRead's under the "PDF Share" category and action.
	 */
	public static void PdfShare(ArticleMetadataBean articleMetadataBean, String pdfName, long timeSpent){

		String volume		= articleMetadataBean.getVolume();
		String issue		= articleMetadataBean.getIssueNumber();
		String date			= new Date(System.currentTimeMillis()).toString();
		String timeSpentText	=	UtilsFunctions.convertToTimeString(timeSpent);
		

		mTracker.sendEvent("PDF Share", "PDF Share", "PDF Share : " +pdfName
													+ ", Volume : "+volume
													+ ", Issue : "+issue
													+ ", DOI of the PDF : "+pdfName
													+ ", Date : "+date
													+ "Time Spent in Reading:"+timeSpentText, 1L);
		
		
	}	
	
	
	/**
	 * Mirrors PdfRead for videos, with "Video viewed" as category, action and label prefix.
	 */
	public static void videoSeen(VideoInfo videoInfo, long timeSpent){

		String videoName	= videoInfo.getVideoName();
		String volume		= videoInfo.getVideoVolume();
		String issue		= videoInfo.getVideoIssue();
		String doi			= videoInfo.getVideoDoi(); 
		String date			= new Date(System.currentTimeMillis()).toString();
		String timeSpentText	=	UtilsFunctions.convertToTimeString(timeSpent);
		
		
		mTracker.sendEvent("Video viewed", "Video viewed", "Video viewed : " +videoName
													+ ", Volume : "+volume
													+ ", Issue : "+issue
													+ ", DOI of the Video : "+doi
													+ ", Date : "+date
													+ "Time Spent in watching:"+timeSpentText, 1L);
		
	}
	
	/**
	 * The label holds the visit time and time spent, formatted by
	 * UtilsFunctions.convertToTimeString.
	 */
	public static void aboutVisited(long timeSpent){
		
		String date			= new Date(System.currentTimeMillis()).toString();
		String timeSpentText	=	UtilsFunctions.convertToTimeString(timeSpent);
		
		mTracker.sendEvent("About page viewed", "About page viewed", " Date Visited : " +date
													+ "Time Spent:"+timeSpentText, 1L);
		
	}
	
	
	public static void aboutUsLinkClick(String link){
		
		String date			= new Date(System.currentTimeMillis()).toString();
		// The location part carries its own leading comma so it can be appended after the link.
		String location		= ",Location :"+UtilsFunctions.getCurrentLocation();
		
		mTracker.sendEvent("Link followed", "link followed", " Date  : " +date
													+ "link followed: " +link
													+ location, 1L);
		
	}
	
	/*
	 * Posts an event when user uses search functionality
	 */
	public static void reportSearchEvent(String searchLabel)
	{
		// The caller builds the whole label; category and action are both "Search".
		mTracker.sendEvent("Search", "Search", searchLabel, 1L);
	}
	
	/*
	 * Posts an event when user logins into app
	 */
	public static void reportloginEvent(String societyName){
		//1. Append Society name with "Society"
		String societyLoginType = societyName + " Society";
		//2. Append Date with login and login type
		String date = new Date(System.currentTimeMillis()).toString();
		
		// For a society named "ABC", the label reads "Society Login : ABC Society, Institutional
		// Login : ABC, Date : <now>".
		mTracker.sendEvent("Login ", "Login", "Society Login : " +societyLoginType
										+ ", Institutional Login : "+societyName
										+ ", Date : "+date,1L);
	}
}
