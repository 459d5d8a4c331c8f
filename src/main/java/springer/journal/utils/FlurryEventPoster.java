/*
 * Reports user actions to Flurry analytics as named events with string parameters. Each method
 * builds a fresh HashMap of labelled values, usually adding the current time as Date.toString, and
 * passes it to FlurryAgent.logEvent in one call; no state is kept between calls. Several methods
 * share the same key texts, and the keys include their trailing colons and spaces, so reports must
 * match them exactly.
 */
package springer.journal.utils;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.brironix.JARO.R;
import com.brironix.ui.SpringerApplication;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.JournalMatadataBean;
import springer.journal.beans.VideoInfo;

public class FlurryEventPoster
{
	public static void articleAbstractViewed(Context context, ArticleMetadataBean mArticleBean){

		// Falls back to the app_name string resource as the journal name when no current journal
		// is set on the application.
		JournalMatadataBean journalInfo = SpringerApplication.getInstance().getCurrentJournal();

		String journalName	=	journalInfo != null ? 
							journalInfo.getJournalName() :
							context.getString(R.string.app_name);


		Map<String, String>	flurryParams = new HashMap<String, String>();
				flurryParams.put("Journal Name : ", journalName);
				flurryParams.put("Volume : ", mArticleBean.getVolume());
				flurryParams.put("Issue : ", mArticleBean.getIssueNumber());
				flurryParams.put("DOI of the article : ", mArticleBean.getDoi());
				flurryParams.put("Date : ", new Date(System.currentTimeMillis()).toString());

		FlurryAgent.logEvent("Abstract Page View",	flurryParams);
	}
		
	/**
	 * Logs the About page visit with the visit time and the time spent, as converted by
	 * UtilsFunctions.convertToTimeString.
	 */
	public static void aboutUsVisited(long timeSpent){
		
		Map<String, String>	flurryParams = new HashMap<String, String>();
				flurryParams.put("Date Visited: ", new Date(System.currentTimeMillis()).toString());
				flurryParams.put("Time Spent:", UtilsFunctions.convertToTimeString(timeSpent));

		FlurryAgent.logEvent("About Page Viewed", flurryParams);
				
	}
	
	/**
	 * Logs the followed link together with the device location text from
	 * UtilsFunctions.getCurrentLocation.
	 */
	public static void aboutUsLinkClick(String link){
		
		Map<String, String> flurryParams = new HashMap<String, String>();
				flurryParams.put("Date ", new Date(System.currentTimeMillis()).toString());
				flurryParams.put("link followed: ", link);
				flurryParams.put("Location ", UtilsFunctions.getCurrentLocation());
		
		FlurryAgent.logEvent("Link followed", flurryParams);
	}
		
	/**
	 * Records a PDF download; isDirectDownload picks the access label, true giving "IP-based
	 * authentication" and false giving "Free Access".
	 */
	public static void pdfDownloaded(ArticleMetadataBean articleMetadataBean,
										String pdfName, boolean isDirectDownload){
			
		Map<String, String> flurryParams = new HashMap<String, String>();
				flurryParams.put("PDF Name : ", pdfName);
				flurryParams.put("Volume : ", articleMetadataBean.getVolume());
				flurryParams.put("Issue : ", articleMetadataBean.getIssueNumber());
				flurryParams.put("DOI of the PDF : ", articleMetadataBean.getDoi());
				flurryParams.put("Date : ", new Date(System.currentTimeMillis()).toString());
				flurryParams.put("Download Location :", UtilsFunctions.getCurrentLocation());
				flurryParams.put("Download Used : ", 
										isDirectDownload ? "IP-based authentication"
														 : "Free Access");
				
	 
		FlurryAgent.logEvent("PDF Downloaded", flurryParams);
	}

	/**
	 * Same access-type rule as pdfDownloaded, with the video's name, volume, issue and DOI taken
	 * from VideoInfo.
	 */
	public static void videoDownloaded(VideoInfo videoInfo, boolean isDirectDownload){

		Map<String, String> flurryParams = new HashMap<String, String>();
				flurryParams.put("Video Name : ", videoInfo.getVideoName());
				flurryParams.put("Volume : ", videoInfo.getVideoVolume());
				flurryParams.put("Issue : ", videoInfo.getVideoIssue());
				flurryParams.put("DOI of the Video : ", videoInfo.getVideoDoi());
				flurryParams.put("Date : ", new Date(System.currentTimeMillis()).toString());
				flurryParams.put("Download Location :", UtilsFunctions.getCurrentLocation());
				flurryParams.put("Download Used : ", 
										isDirectDownload ? "IP-based authentication"
														 : "Free Access");

		FlurryAgent.logEvent("Video Downloaded", flurryParams);
		
	}
		
	/**
	 * Logs reading time for a PDF under the "PDF Read" event.
	 */
	public static void PdfRead(ArticleMetadataBean articleMetadataBean,
								String pdfName, long timeSpent){

		Map<String, String>	flurryParams = new HashMap<String, String>();
				flurryParams.put("PDF Name : ", pdfName);
				flurryParams.put("Volume : ", articleMetadataBean.getVolume());
				flurryParams.put("Issue : ", articleMetadataBean.getIssueNumber());
				flurryParams.put("DOI of the PDF : ", articleMetadataBean.getDoi());
				flurryParams.put("Date : ", new Date(System.currentTimeMillis()).toString());
				flurryParams.put("Time spent in Reading : ", UtilsFunctions.convertToTimeString(timeSpent));
		
		FlurryAgent.logEvent("PDF Read", flurryParams);
	}
		
	/**
	 * Sends the same parameter set and keys as PdfRead, including the reading-time key, but under
	 * the "PDF Share" event name.
	 */
	public static void PdfShare(ArticleMetadataBean articleMetadataBean, String pdfName, long timeSpent){

		Map<String, String>	flurryParams = new HashMap<String, String>();
				flurryParams.put("PDF Name : ", pdfName);
				flurryParams.put("Volume : ", articleMetadataBean.getVolume());
				flurryParams.put("Issue : ", articleMetadataBean.getIssueNumber());
				flurryParams.put("DOI of the PDF : ", articleMetadataBean.getDoi());
				flurryParams.put("Date : ", new Date(System.currentTimeMillis()).toString());
				flurryParams.put("Time spent in Reading : ", UtilsFunctions.convertToTimeString(timeSpent));
		FlurryAgent.logEvent("PDF Share", flurryParams);
	}
	
	/**
	 * The name key here is "Video viewed : " rather than a name label, and time spent is reported
	 * as watching time.
	 */
	public static void videoSeen(VideoInfo videoInfo, long timeSpent){

		Map<String, String>	flurryParams = new HashMap<String, String>();
				flurryParams.put("Video viewed : ", videoInfo.getVideoName());
				flurryParams.put("Volume : ", videoInfo.getVideoVolume());
				flurryParams.put("Issue : ", videoInfo.getVideoIssue());
				flurryParams.put("DOI of the Video : ", videoInfo.getVideoDoi());
				flurryParams.put("Date : ", new Date(System.currentTimeMillis()).toString());
				flurryParams.put("Time spent in watching : ", UtilsFunctions.convertToTimeString(timeSpent));

		FlurryAgent.logEvent("Video viewed",  flurryParams);
		
	}	
	
	/**
	 * Passes the caller's map through unchanged, so the caller picks every key; the event name has
	 * a trailing space.
	 */
	public static void reportSearchEvent(Map<String, String> params)
	{
		FlurryAgent.logEvent("Search ", params);
	}
	
	public static void reportloginEvent(String societyName){
		
		Map<String, String> 	flurryParams = new HashMap<String, String>();
		// A single parameter whose key is "Login" and whose value is the society name.
		flurryParams.put("Login", societyName);
				
		FlurryAgent.logEvent("Login ", flurryParams);
	}
}
