/*
 * Resolves where the app keeps files on external storage and derives file paths inside it.
 * getApplicationDir builds the base folder once and caches it in mAppDir; the PDF, video and
 * cover-image helpers all build on that folder, so each fails or returns nothing when storage
 * reports itself unmounted. PDF files are named from a DOI through makeFileNameFromDoi, so lookup
 * and deletion of the same DOI reach the same file.
 */
package springer.journal.utils;

import android.content.Context;
import android.os.Environment;

import com.brironix.ui.SpringerApplication;

import java.io.File;

public class FileUtils 
{
	/** This is the base data path */
	public static final String DATA_FOLDER_BASE_PATH = "/Android/data/";
	
	public static final String APP_FOLDER_NAME = "springer" ;
	
	public static final String VIDEO_FOLDER_NAME = "videos" ;

	public static final String COVER_IMG_FOLDER_PATH = "cover_image_folder";

	public static final String TABLET_COVER_IMG_FILE = "_tablet.ttf";

	public static final String PHONE_COVER_IMG_FILE = "_phone.jpg";

	/**
	 * Cached base folder; null until the first successful getApplicationDir call, then reused by
	 * every later call.
	 */
	public static File mAppDir	=	null;

	public static File getApplicationDir() throws Exception
	{
		// Only the exact "unmounted" state is refused here; other states pass through to path
		// building.
		if("unmounted".equals(Environment.getExternalStorageState()))
			throw new Exception("Sdcard not available");
		
		
		if(mAppDir	==	null)
		{
			StringBuilder	l_Path	=	new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
			l_Path.append(File.separator);
			l_Path.append(DATA_FOLDER_BASE_PATH);
			l_Path.append(SpringerApplication.getInstance().getPackageName());
			mAppDir  =	new File(l_Path.toString(), APP_FOLDER_NAME);
			// Creates the base folder and any missing parents before it is cached.
			mAppDir.mkdirs(); // create the folder
		}
		
		return mAppDir;
	}
	
	/**
	 * Returns true only when the file existed and delete was called; a missing file or a storage
	 * exception gives false.
	 */
	public static boolean deletePdfFileFromSDcard(String doi)
	{
		boolean delete		=	false;
		try
		{
			File pdfFile = new File(getApplicationDir(), makeFileNameFromDoi(doi));
			 
			if(pdfFile.exists())
			{
				pdfFile.delete();
				delete	=	true;
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return delete;
	}
	
	
	public static boolean deleteVideoFileFromSDcard(String videoName)
	{
		boolean delete		=	false;
		try
		{

			File videoFile = new File(getVideoStorageDir(), videoName);
			
			if(videoFile.exists())
			{
				videoFile.delete();
				delete	=	true;
				
			}
		} catch(Exception ex){
			ex.printStackTrace();
		}
		return delete;
	}

	public static File getPdfFileFromSdcard(String doi) throws Exception
	{	
		File pdfFile	=	new File(getApplicationDir(), makeFileNameFromDoi(doi));
		
		return pdfFile;
	}
	
	/**
	 * Unlike the cover folder, this uses mkdirs and runs on every call, so the videos folder is
	 * recreated if it was removed.
	 */
	public static File getVideoStorageDir() throws Exception
	{	
		File videoDir	=	new File(getApplicationDir(), VIDEO_FOLDER_NAME);
		videoDir.mkdirs();
		return videoDir;
	}

	/**
	 * Builds the PDF file name for a DOI by replacing '.', '/' and ':' with '-'.
	 */
	public static String  makeFileNameFromDoi(String doi)
	{
		// For example, "10.1007/abc:1" becomes "10-1007-abc-1" and then "10-1007-abc-1.pdf".
		String pdfFileName	=	doi.replace(".", "-");

		pdfFileName			=	pdfFileName
									.replace("/", "-")
				 					.replace(":", "-");
		pdfFileName	+=	".pdf";

		return pdfFileName;
	}

	/**
	 * Get the folder where cover images are located, creating it if needed
	 * @return
	 * @throws Exception
	 */
	public static File getCoverImageDir() throws Exception
	{
		// mkdir creates only the last level; the parent already exists because getApplicationDir
		// creates it.
		File file =getApplicationDir();
		File imgDir = new File(file, FileUtils.COVER_IMG_FOLDER_PATH);
		imgDir.mkdir();

		return imgDir;
	}

	/**
	 * Returns the cover file for a journal ID, choosing the tablet or phone suffix by device, or
	 * null when the cover folder is absent, the file is missing or empty, or storage fails.
	 */
	public static File getHomeCoverImage(Context context, String jpurnalId)
	{
		File coverImage = null;
		try
		{
			final File coverImageDir =
							new File(FileUtils.getApplicationDir(), FileUtils.COVER_IMG_FOLDER_PATH);
			if(coverImageDir.exists())
			{
				if (UIUtils.isHoneycombLargeTablet(context))
					coverImage = new File(coverImageDir, jpurnalId + FileUtils.TABLET_COVER_IMG_FILE);
				else
					coverImage =
							 new File(coverImageDir, jpurnalId + FileUtils.PHONE_COVER_IMG_FILE);
			}
			if(coverImage == null || !coverImage.exists() || coverImage.length() <=0)
				coverImage = null;
		}catch (Exception e) {
			coverImage = null;
			e.printStackTrace();
		}
		return coverImage;
	}


}
