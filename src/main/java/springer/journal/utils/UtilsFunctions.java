package springer.journal.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.brironix.JARO.R;
import com.brironix.ui.BaseActivity;
import com.brironix.ui.MarketAppSearchDialogFragment;
import com.brironix.ui.SpringerApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.http.util.ByteArrayBuffer;

import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.VideoInfo;
import springer.journal.db.SpringerDALAdapter;

/**
 * This class contains all the utility methods for JARO app
 * 
 */
@SuppressLint("WorldWriteableFiles")
public class UtilsFunctions {

	/**
	 * Holds the doi of the last counted download so that back-to-back requests for the same file
	 * are counted once. It lives only for the lifetime of the process.
	 */
	private static String mLatestDownloadFile = null;

	/**
	 * These SimpleDateFormat instances are shared statics and SimpleDateFormat keeps mutable
	 * state, so using them from more than one thread at a time can give corrupted results.
	 * Locale.US keeps month names and digits fixed whatever the device locale is.
	 */
	private static SimpleDateFormat mVolumeDateFormatter = new SimpleDateFormat(
			"MM/yy", Locale.US);
	private static SimpleDateFormat mIsoDateFormatter = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.US);
	private static SimpleDateFormat mMonthYearFormatter = new SimpleDateFormat(
			"MMM yyyy", Locale.US);
	private static DateFormat mFormatter4 = new SimpleDateFormat(
			"MMMMM dd, yyyy", Locale.US);
	private static SimpleDateFormat mTimeFormatter = new SimpleDateFormat(
			"hh:mm a", Locale.US);

	private static String LOGIN_PREFERENCES = "login_prefrences";

	public static String getVolumeDateFormat(Date date) {

		return mVolumeDateFormatter.format(date);
	}

	public static String getArticalDateformat(String formatedDate) {
		Date date;
		try {
			date = mIsoDateFormatter.parse(formatedDate);
		} catch (ParseException e) {

			e.printStackTrace();
			// An unparseable input gives an empty string instead of an exception, so callers must
			// handle "".
			return "";
		}
		return mMonthYearFormatter.format(date);

	}

	/**
	 * Checks whether the given date lies before the free access expiry date
	 */
	public static boolean isCorrectDate(String AppDate) throws ParseException {
		Date mAppDate = mFormatter4.parse(AppDate);
		SpringerApplication.getInstance();
		// Both dates are parsed with the "MMMMM dd, yyyy" pattern, so the app date and the stored
		// expiry date must both be in that form, otherwise ParseException is thrown. The
		// comparison is strict, so a date equal to the expiry date returns false.
		return mAppDate.before(mFormatter4.parse(SpringerApplication
				.getInstance().getAppMatadataBean().getFreeAccessExpiryDate()));

	}

	/**
	 * Compare two dates in the "yyyy-MM-dd" format
	 */
	public static int compareDates(String AppDate, String chunkDate)
			throws ParseException {
		Date mAppDate = mIsoDateFormatter.parse(AppDate);
		return mAppDate.compareTo(mIsoDateFormatter.parse(chunkDate));

	}

	/**
	 * Checks whether the current date lies before the free access expiry date
	 */
	public static boolean isCorrectDate() throws ParseException {
		Calendar cal = Calendar.getInstance();
		Date currentDate = cal.getTime();

		SpringerApplication.getInstance();
		// This compares the current instant against midnight at the start of the expiry day, so
		// the expiry day itself already counts as expired.
		boolean isCorrectDate = currentDate.before(mFormatter4
				.parse(SpringerApplication.getInstance().getAppMatadataBean()
						.getFreeAccessExpiryDate()));
		return isCorrectDate;

	}

	public static String getSavedSearchDate(Long dateInMillis)
			throws ParseException {

		return mFormatter4.format(new Date(dateInMillis));

	}

	/*
	 * This will check whether the response is an html page
	 */
	public static boolean isHtmlFromPdfUrl(String mNetResponse) {
		// Only an exact, case-sensitive match of this doctype marks a response as HTML. A null
		// response throws.
		if (mNetResponse.contains("<!DOCTYPE html>")) {
			return true;
		}

		return false;

	}

	/*
	 * This will return the current time in "hh:mm a" format
	 */
	public static String getCurrenTime() {

		return mTimeFormatter.format(new Date(System.currentTimeMillis()));

	}

	/*
	 * This will return the time in "hh:mm a" format
	 */
	public static String convetMillisToTimeFormat(long time) {

		return mTimeFormatter.format(new Date(time));

	}

	/*
	 * This will return the login expiry date in "MMMMM dd, yyyy" format
	 */
	public static String formatExpireDate(Context mContext) {

		return mFormatter4.format(new Date(getLoginExpirDate(mContext)));

	}

	/*
	 * this will return time format as "00:00:00"
	 */
	public static String convertToTimeString(long millis) {
		int seconds = (int) (millis / 1000) % 60;
		int minutes = (int) ((millis / (1000 * 60)) % 60);
		// Hours are not wrapped at 24, so 90,061,000 ms (25 h, 1 min, 1 s) gives "25:01:01";
		// seconds and minutes are taken modulo 60.
		int hours = (int) ((millis / (1000 * 60 * 60)));
		return String.format("%02d", hours) + ":"
				+ String.format("%02d", minutes) + ":"
				+ String.format("%02d", seconds);
	}

	/*
	 * this will return file object after downloading file from given Url to
	 * storage dir
	 */
	public static File downloadAndSave(String FileURL, File storageDir,
			String fileName) {
		InputStream l_InputStream = null;
		FileOutputStream l_FileOutputStream = null;
		File file = null;
		try {
			// Only spaces are percent-encoded. Any other unsafe characters in the URL are passed
			// through unchanged.
			String newUrl = FileURL.replace(" ", "%20");
			URL l_Url = new URL(newUrl);
			l_InputStream = l_Url.openStream();
			BufferedInputStream l_BufferedInputStream = new BufferedInputStream(
					l_InputStream, 16 * 1024);
			ByteArrayBuffer l_ByteArrayBuffer = new ByteArrayBuffer(150);
			int current = 0;
			// The whole body is buffered in memory before anything is written, so no partial file
			// is created if the read fails.
			while ((current = l_BufferedInputStream.read()) != -1) {
				l_ByteArrayBuffer.append((byte) current);
			}

			if (storageDir == null) {
				// With a null storageDir the name is resolved against the process working
				// directory.
				file = new File(fileName);
			} else {
				file = new File(storageDir, fileName);
			}

			l_FileOutputStream = new FileOutputStream(file);
			l_FileOutputStream.write(l_ByteArrayBuffer.toByteArray());
			l_ByteArrayBuffer.clear();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			file = null;
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		} finally {
			try {
				if (l_InputStream != null) {
					l_InputStream.close();
				}
				if (l_FileOutputStream != null) {
					l_FileOutputStream.close();
				}
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

		// A null return means the download or the write failed.
		return file;
	}

	public static boolean isNetworkConnected(Context paramContext) {
		ConnectivityManager cm = (ConnectivityManager) paramContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// This only reflects the state of the active network interface. It does not confirm that
		// any host can actually be reached.
		return (netInfo != null && netInfo.isConnected());
	}

	public static String getVideoNameToken(String videoUrl) {

		StringTokenizer tok = new StringTokenizer(videoUrl, "/");
		String videoName = null;
		while (tok.hasMoreElements()) {
			// the last path segment is the video name
			videoName = (String) tok.nextElement();

		}
		// This returns null when the URL contains nothing but "/" characters or is empty.
		return videoName;

	}

	/**
	 * Increaments the download count for the unviewed downloaded files. The
	 * count is only increased when the request comes for a different file than
	 * the last one
	 * 
	 * @param context
	 * @return the new download count
	 */
	@SuppressLint("WorldReadableFiles")
	public static int incrementDownloadCount(Context context, String doi) {
		int downloadCount = 0;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"download_info", Context.MODE_PRIVATE);
		downloadCount = sharedPreferences.getInt("download_count", 0);
		// mLatestDownloadFile is static and not persisted, so after a process restart a repeat
		// request for the same doi counts again. A null doi throws here.
		if (!doi.equals(mLatestDownloadFile)) {
			// if the request increment is from another pdf/video
			++downloadCount;
			sharedPreferences.edit().putInt("download_count", downloadCount)
					.commit();
			// update the latest pdf/video download doi
			mLatestDownloadFile = doi;

		}

		return downloadCount;
	}

	/**
	 * return the downloads count that is not seen by user
	 * 
	 * @param context
	 * @return
	 */
	@SuppressLint("WorldReadableFiles")
	public static int getUnviewedDownloadCount(Context context) {
		int downloadCount = 0;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"download_info", Context.MODE_PRIVATE);
		downloadCount = sharedPreferences.getInt("download_count", 0);

		return downloadCount;
	}

	/**
	 * resets the downloads count for new pdf download initialization.
	 * 
	 * @param context
	 */
	@SuppressLint("WorldReadableFiles")
	public static void resetDownloadCount(Context context) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"download_info", Context.MODE_PRIVATE);
		int downloadCount = 0;
		sharedPreferences.edit().putInt("download_count", downloadCount)
				.commit();
		// Setting this to "" rather than null means a later call with an empty doi is treated as a
		// repeat and does not increment.
		mLatestDownloadFile = "";
	}

	/**
	 * Utility method for shared preferece that keeps check on the total number
	 * of downloaded files.
	 * 
	 * @param context
	 * @return sum of downloaded files in sdcard
	 */
	@SuppressLint("WorldReadableFiles")
	public static synchronized int getTotalDownloadedCount(Context context) {
		int downloadCount = 0;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"total_download_pref", Context.MODE_PRIVATE);
		Map<String, String> downloadList = null;
		// Every key in this preference file counts as one download, so nothing else may be stored
		// in "total_download_pref".
		downloadList = (Map<String, String>) sharedPreferences.getAll();

		// downloadList is dereferenced here before the null check on the next line is reached.
		Log.v("RANDOM", "returning total files  " + downloadList.size());
		return downloadList != null ? downloadList.size() : 0;

	}

	/**
	 * Utility method for shared preferece that keeps check on the total number
	 * of downloaded files.
	 * 
	 * @param context
	 * @param doi
	 *            key to be saved in preferences
	 */
	@SuppressLint("WorldReadableFiles")
	public static synchronized void addDownloadToPreference(Context context,
			String doi) {
		Log.v("RANDOM", "adding file to total  " + doi);
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"total_download_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The doi is used as both key and value, so adding the same doi twice leaves the count
		// unchanged.
		editor.putString(doi, doi).commit();

	}

	/**
	 * Utility method for shared preferece that keeps check on the total number
	 * of downloaded files.
	 * 
	 * @param context
	 * @param doi
	 *            key to be removed from preferences
	 */

	@SuppressLint("WorldReadableFiles")
	public static synchronized void removeDownloadFromPreference(
			Context context, String doi) {
		Log.v("RANDOM", "removing file from total " + doi);
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"total_download_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(doi).commit();

	}

	/**
	 * 
	 * @param context
	 * @return true is first time app is launched after install, false otherwise
	 */
	@SuppressLint("WorldReadableFiles")
	public static synchronized boolean doFirstTimeLogin(Context context) {
		boolean isFirstLaunch = false;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				LOGIN_PREFERENCES, Context.MODE_PRIVATE);

		// Reading the flag and clearing it happen in one call, so only the first caller ever sees
		// true. The method is synchronized so that two concurrent callers cannot both get true.
		isFirstLaunch = sharedPreferences.getBoolean("isFirstLaunch", true);

		sharedPreferences.edit().putBoolean("isFirstLaunch", false).commit();
		return isFirstLaunch;

	}

	/**
	 * Utility method to save parameters in preference related to login
	 * 
	 * @param context
	 * @param expDate
	 *            date time in millis when subscription will expires
	 * @param method
	 *            login method
	 */

	public static void saveLoginExpireDateAndMethod(Context context,
			long expDate, String method) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				LOGIN_PREFERENCES, Context.MODE_PRIVATE);

		sharedPreferences.edit().putLong("login_date", expDate)
				.putString("login_method", method).commit();
	}

	/**
	 * clear login date from the preference
	 * 
	 * @param context
	 */
	public static void deleteLoginExpirDate(Context context) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				LOGIN_PREFERENCES, Context.MODE_PRIVATE);

		// -1 is the sentinel for "no login"; isLoginExpired treats it as expired.
		sharedPreferences.edit().putLong("login_date", -1).commit();
	}

	/**
	 * 
	 * @param context
	 * @return long value representing millis for date set as last login
	 */
	public static long getLoginExpirDate(Context context) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				LOGIN_PREFERENCES, Context.MODE_PRIVATE);

		return sharedPreferences.getLong("login_date", -1);
	}

	/**
	 * 
	 * @param context
	 * @return string representing the method used for last login
	 */
	public static String getLoginMethod(Context context) {

		SharedPreferences sharedPreferences = context.getSharedPreferences(
				LOGIN_PREFERENCES, Context.MODE_PRIVATE);

		return sharedPreferences.getString("login_method", "");
	}

	public static boolean isLoginExpired(Context context)
			throws Resources.NotFoundException, ParseException {

		Calendar cal = Calendar.getInstance();
		long currentDate = cal.getTimeInMillis();

		// An expiry equal to the current millisecond still counts as valid.
		return getLoginExpirDate(context) == -1
				|| currentDate > getLoginExpirDate(context);

	}

	/**
	 * 
	 * @param activity
	 * @param DOI
	 *            doi of the pdf file to be opened
	 * @return boolean value representing success of operation
	 */
	public static boolean openPdfFile(Activity activity, String DOI)
			throws Exception {
		try {
			File newFile = FileUtils.getPdfFileFromSdcard(DOI);
			Uri path = Uri.fromFile(newFile);

			Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
			pdfIntent.setDataAndType(path, "application/pdf");
			// The request code 1330 and the stored DOI let the caller attribute the result when
			// the reader returns.
			pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			pdfIntent.putExtra("DOI", DOI);
			activity.startActivityForResult(pdfIntent, 1330);
			// remember the last opened Doi
			((BaseActivity) activity).setLastOpenedPdfDoi(DOI);

		} catch (ActivityNotFoundException e) {
			String title = activity
					.getString(R.string.title_pdf_reader_app_selection);
			String message = activity
					.getString(R.string.no_pdf_reader_installed);
			String btnSearchString = activity
					.getString(R.string.btn_search_on_google_play);
			// When no PDF viewer is installed, the user is offered a market search for one instead
			// of seeing a failure.
			String toMatch = "market://search?q=pdf+reader&c=apps";
			openAndroidMarket(activity, title, message, btnSearchString, toMatch);
			return false;

		} catch (Exception e) {

			e.printStackTrace();
			throw e;
		}
		return true;
	}

	/**
	 * 
	 * @param context
	 * @param title
	 *            of the open pdf reader apps dialog window
	 * @param message
	 *            of the open pdf reader apps dialog window
	 * @param btnText
	 *            of the open pdf reader apps dialog window
	 * @param market_search_query
	 *            url query string to make market search
	 */
	public static void openAndroidMarket(Context context, String title,
			String message, String btnText, String market_search_query) {
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putString("text_positive_button", btnText);
		args.putString("market_search_query", market_search_query);

		MarketAppSearchDialogFragment dialog = MarketAppSearchDialogFragment
				.getInstance(args);
		// The context must be a FragmentActivity, otherwise a ClassCastException is thrown.
		dialog.show(((FragmentActivity) context).getSupportFragmentManager(),
				"market_app_dialog_tag");

	}

	public static void startPdfReadEventReporterThread(final String doi,
			final long counterInMillis) {
		new Thread(new Runnable() {
			public void run() {

				try {
					// update status in db
					SpringerDALAdapter.updateArticleStatus(doi,
							ArticleMetadataBean.ArticleStatus.VIEWED_ARTICLE);

					// add ga event PdfRead
					SpringerDALAdapter
							.init(SpringerApplication.getInstance());
					ArticleMetadataBean articleMetadataBean = SpringerDALAdapter
							.getArticleByDOI(doi);

					GA_EventPoster.PdfRead(articleMetadataBean, doi,
							counterInMillis);

					// add flurry event PdfRead
					FlurryEventPoster.PdfRead(articleMetadataBean, doi,
							counterInMillis);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	public static void startVideoReadEventReporterThread(
			final VideoInfo mLastOpenedVideo, final long counterInMillis) {
		new Thread(new Runnable() {
			public void run() {

				try {
					// update status in db
					SpringerDALAdapter.updateVideoStatus(mLastOpenedVideo,
							VideoInfo.VideoStatus.VIEWED_VIDEO);

					// add ga event videoSeen
					GA_EventPoster.videoSeen(mLastOpenedVideo, counterInMillis);

					// add flurry event videoSeen
					FlurryEventPoster.videoSeen(mLastOpenedVideo,
							counterInMillis);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * 
	 * @param activity
	 * @param videoInfo
	 *            video information for video to be played
	 */
	public static void playLocalVideo(final Activity activity,
			final VideoInfo videoInfo) throws Exception {

		Intent playVideoIntent = new Intent(Intent.ACTION_VIEW);
		File videoFile = new File(FileUtils.getVideoStorageDir(),
				videoInfo.getVideoName());

		playVideoIntent.setDataAndType(Uri.parse("file://"
				+ videoFile.getAbsolutePath()), "video/*");

		// Request code 1334 is shared with streamVideo, so the result handler treats local and
		// streamed playback the same way.
		activity.startActivityForResult(playVideoIntent, 1334);
		((BaseActivity) activity).setLastOpenedVideo(videoInfo);

	}

	/**
	 * 
	 * @param activity
	 * @param videoInfo
	 *            video information for video to be streamed
	 */
	public static void streamVideo(final Activity activity,
			final VideoInfo videoInfo) {

		Intent playVideoIntent = new Intent(Intent.ACTION_VIEW);

		playVideoIntent.setDataAndType(Uri.parse(videoInfo.getVideoUrl()),
				"video/*");

		activity.startActivityForResult(playVideoIntent, 1334);
		((BaseActivity) activity).setLastOpenedVideo(videoInfo);

	}

	public static String createDownloadProgressString(long totalSize,
			long downloadedSize) {
		// divided by one mega byte to get received/downloaded size
		float downloadedRatio = downloadedSize / (1000 * 1024f);
		StringBuilder progressText = new StringBuilder();
		if (totalSize > 0) {
			// The total is shown in the same 1,024,000-byte units.
			float totalRatio = totalSize / (1000 * 1024f);
			progressText.append(Float.toString(downloadedRatio)).append(" MB")
					.append(File.separator)
					.append(Float.toString(totalRatio)).append(" MB");
		} else {
			progressText.append(Float.toString(downloadedRatio)).append(" MB")
					.append(File.separator).append("Unknown");
		}

		return progressText.toString();

	}

	public static String getLocalIpAddress() {

		String address = null;
		try {

			// On Android this usually yields a loopback address rather than the device's network
			// address. Null is returned on failure.
			InetAddress ownIP = InetAddress.getLocalHost();
			address = ownIP.getHostAddress();

		} catch (Exception e) {
			Log.v("UtilFunction", "Exception caught =" + e.getMessage());
		}
		return address;
	}

	public static String getCurrentLocation() {

		Context mContext = SpringerApplication.getInstance();
		StringBuilder LocationInfo = new StringBuilder();
		LocationManager locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		// Passing false allows a disabled provider to be chosen, so the last known location may be
		// null. That null then fails inside the try block and the result is an empty string.
		String provider = locationManager.getBestProvider(criteria, false);
		Location location = locationManager.getLastKnownLocation(provider);

		Geocoder geocoder = new Geocoder(mContext);
		List<Address> listAddresses = null;

		try {
			listAddresses = geocoder.getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
		} catch (Exception e) {

			e.printStackTrace();
		}

		if (listAddresses != null && listAddresses.size() > 0) {
			Address address = listAddresses.get(0);
			// No separator is added between the two parts, so the result looks like "CountryCode
			// :DECountryName:Germany".
			LocationInfo.append("CountryCode :" + address.getCountryCode())
					.append("CountryName:" + address.getCountryName());
		}
		return LocationInfo.toString();
	}

	/**
	 * The arrays are copied in argument order. A null array argument throws, while null elements
	 * are copied as they are.
	 */
	public static String[] concatArrays(String[]... arrays) {
		int count = 0;
		for (String[] array : arrays) {
			count += array.length;
		}

		// Create new array
		String[] mergedArray = new String[count];

		// Concatenate all arrays into the return array.
		int start = 0;
		for (String[] array : arrays) {
			for (String element : array) {
				mergedArray[start++] = element;
			}
		}
		return mergedArray;

	}
}
