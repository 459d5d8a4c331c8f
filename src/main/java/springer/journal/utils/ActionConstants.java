/*
 * Gathers the string action names that other parts of the app share for download start,
 * completion, cancel and error, PDF viewing and deletion, video deletion, recent-article refresh,
 * saved searches, folder changes and content parsing. Fields in an interface are implicitly
 * public, static and final, so callers read them as ActionConstants.X without an instance.
 */
package springer.journal.utils;

public interface ActionConstants
{
	/**
	 * Each value in this interface is distinct, so a listener matching on one action never catches
	 * another.
	 */
	public static final String PDF_STATUS_NOTIFIER_ACTION 			    = "com.brironix.download_complete_notifier";

	public static final String DOWNLOAD_CANCEL_ACTION 					= "com.brironix.download_cancel_notifier";

	public static final String PDF_VIEWED_NOTIFIER_ACTION 				= "com.brironix.pdf_viewed_notifier";

	public static final String PDF_DOWNLOAD_START_NOTIFIER_ACTION 		= "com.brironix.download_start_notifier";

	public static final String PDF_DELETE_NOTIFIER_ACTION 				= "com.brironix.pdf_delete_notifier";

	public static final String VIDEO_DELETE_NOTIFIER_ACTION 			= "com.brironix.video_delete_notifier";

	public static final String RECENT_ARTICLE_REFRESH_ACTION 			= "com.brironix.recent_article_update_notifier";

	// Action for SaveSearch notifications

	public static final String	ACTION_SAVE_SEARCH_COMPLETE				= "com.brironix.searchSaved";

	public static final String	ACTION_DOWNLOAD_RECEIVER					= "com.brironix.fileDownloader";

	public static final String	ACTION_FOLDER_MANIPULATION					= "com.brironix.foldermanipulated.notifier";

	public static final String	ACTION_ITEM_ADDED_TO_FOLDER					= "com.brironix.itemadd.notifier";

	public static final String 	ACTION_JCONTENT_PARSE 						= "com.brironix.action_jContent";

	public static final String	ACTION_SAVED_SEARCH_DELETE					= "com.brironix.savedsearch.delete.notifier";

	public static final String PDF_DOWNLOAD_ERROR_ACTION = "com.brironix.download_error_notifier";




}
