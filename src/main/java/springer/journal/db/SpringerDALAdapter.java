package springer.journal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.MySaveItemsCategory;
import springer.journal.beans.SaveSearchMetabean;
import springer.journal.beans.VideoInfo;

/**
 * This is the class which acts as the adapter class to
 * bridge the gap between DALHelper and several views in
 * the application
 *
 */
public class SpringerDALAdapter implements DALConstants {

    /**
     * Every method below goes through this shared helper, so init must run before any of them.
     * Otherwise the methods with a try block catch the failure and return their default, while
     * insertDownloadArticle, updateArticleStatus, insertDownloadedVideo and updateVideoStatus
     * throw to the caller.
     */
    private static String TAG = "SpringerDALAdapter";
    private static DALHelper dalHelper = null;

    /**
     * This methods is responsible for initializing
     * the database Helper class i.e DALHelper
     *
     * @param p_context
     */
    public static void init(Context p_context) {
        // Only the first call creates the helper. Later calls keep it and ignore the Context they
        // pass in.
        if (dalHelper == null) {
            dalHelper = new DALHelper(p_context);
            Log.v(TAG, "DB initialized");
        }
    }

    /**
     * downloaded article table methods implementation starts here
     */

    /**
     * This method is responsible for inserting a new downloaded
     * article into the database.
     *
     * @param articleMetadataBean
     * @param journalId
     * @return
     */
    public static boolean insertDownloadArticle(ArticleMetadataBean articleMetadataBean, String journalId) {
        ContentValues content = new ContentValues();
        content.put("art_Doi", articleMetadataBean.getDoi());
        content.put("journal_id", journalId);
        content.put("art_Title", articleMetadataBean.getTitle());
        content.put("art_Type", "Article");
        content.put("art_Journal_No", articleMetadataBean.getJournalId());
        content.put("art_Volume", articleMetadataBean.getVolume());
        content.put("art_Issue", articleMetadataBean.getIssueNumber());
        content.put("Art_Authors", articleMetadataBean.getCreators());
        content.put("art_Date", articleMetadataBean.getPubDate());
        long result = dalHelper.insertOrUpdate(Tables.DOWNLOAD_ARTICLE_TABLE, content);
        // A result of -1 from insertOrUpdate signals failure. Any other row id counts as success.
        return !(result == -1);
    }


    /**
     * This method is responsible for inserting recent article
     * viewed by user in whole application into the database.
     *
     * @param articleMetadataBean
     * @param journalId
     */
    public static void insertRecentArticle(ArticleMetadataBean articleMetadataBean, String journalId) {
        try {
            ContentValues content = new ContentValues();
            content.put("journal_id", journalId);
            content.put("art_Doi", articleMetadataBean.getDoi());
            content.put("art_Title", articleMetadataBean.getTitle());
            content.put("art_Type", "Article");
            content.put("Art_Authors", articleMetadataBean.getCreators());
            content.put("issn", articleMetadataBean.getIssn());
            content.put("art_Date", articleMetadataBean.getPubDate());
            content.put("abstract", articleMetadataBean.getAbstractContent());
            content.put("art_Journal_No", articleMetadataBean.getJournalId());
            content.put("publicationName", articleMetadataBean.getPublicationName());
            content.put("publisherName", articleMetadataBean.getPublisherName());
            content.put("volumeNo", articleMetadataBean.getVolume());
            content.put("issueNo", articleMetadataBean.getIssueNumber());
            content.put("startingPage", articleMetadataBean.getStartingPage());
            content.put("downloadUrl", articleMetadataBean.getUrl());
            dalHelper.insert(Tables.RECENT_ARTICLE_TABLE, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is responsible for returning a single ArticleMetadata object, whose
     * DOI and JournalID matches to the argument supplied for the DOI
     * and JournalID.
     * It looks up for the doi and journalID in DALConstants.Tables.RECENT_ARTICLE_TABLE
     * and returns the ArticleMetadataBean object if found.
     * It fills the ArticleMetadataBean object from the values retrieved using the
     * DBCursor
     *
     * @param doi
     * @param journalId
     * @return
     */
    public static ArticleMetadataBean getRecentArticleByDoi(String doi, String journalId) {
        Cursor cursor = null;
        ArticleMetadataBean articleMetadataBean = null;
        // The order must match the placeholders: doi first, then journal id.
        String[] selection_arg = {doi, journalId};
        try {
            cursor = dalHelper.select(Tables.RECENT_ARTICLE_TABLE, null, "art_Doi = ? and journal_id=?", selection_arg);
            if (cursor != null) {
                // If several rows match, each one overwrites the bean and the last row wins.
                while (cursor.moveToNext()) {
                    articleMetadataBean = new ArticleMetadataBean();
                    articleMetadataBean.setDoi(cursor.getString(cursor.getColumnIndex("art_Doi")));
                    articleMetadataBean.setTitle(cursor.getString(cursor.getColumnIndex("art_Title")));
                    articleMetadataBean.setJournalId(cursor.getString(cursor.getColumnIndex("art_Journal_No")));
                    articleMetadataBean.addCreatorToList(cursor.getString(cursor.getColumnIndex("Art_Authors")));
                    articleMetadataBean.setPubDate(cursor.getString(cursor.getColumnIndex("art_Date")));
                    articleMetadataBean.setVolume(cursor.getString(cursor.getColumnIndex("volumeNo")));
                    articleMetadataBean.setIssueNumber(cursor.getString(cursor.getColumnIndex("issueNo")));
                    articleMetadataBean.setUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
                    articleMetadataBean.setIssn(cursor.getString(cursor.getColumnIndex("issn")));
                    articleMetadataBean.setPublicationName(cursor.getString(cursor.getColumnIndex("publicationName")));
                    articleMetadataBean.setPublisherName(cursor.getString(cursor.getColumnIndex("publisherName")));
                    articleMetadataBean.setStartingPage(cursor.getString(cursor.getColumnIndex("startingPage")));
                    articleMetadataBean.setAbstractContent(cursor.getString(cursor.getColumnIndex("abstract")));

                    // The status lives in PDF_TABLE, so it needs a second query. It falls back to
                    // DOWNLOAD when that table has no row for the doi.
                    ArticleMetadataBean.ArticleStatus status = getArticleStatus(articleMetadataBean.getDoi());
                    articleMetadataBean.setArticleStatus(status);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returns null when nothing matches or when the query throws.
        return articleMetadataBean;
    }

    /**
     * This method deletes the recent articles having the given doi
     *
     * @param doi
     */
    public static void deleteRecentArticle(String... doi) {
        try {
            // Each vararg binds one placeholder, and the clause has only one, so exactly one doi
            // is expected per call.
            dalHelper.delete(Tables.RECENT_ARTICLE_TABLE, "art_doi = ?", doi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This methods return the count of downloaded PDFs.
     *
     * @return
     */
    public static int countDownloadedPdf() {
        Cursor cursor = null;
        int count = 0;
        try {
            // This is a raw query, so the table name is written out literally rather than taken
            // from Tables.
            cursor = dalHelper.select("select count(*) from DownloadArticleTable", null);
            // A null cursor throws here, which is caught, and the count stays 0.
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return count;
    }

    /**
     * This method returns the list of the articles metadata, which are
     * downloaded and present against the journal and category provided.
     * For e.g. it would return all articles downloaded against Journal_2
     *
     * @param mCategory
     * @param journalId
     * @return
     */
    public static List<ArticleMetadataBean> getDownloadedArticleList(String mCategory, String journalId) {
        List<ArticleMetadataBean> articleList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // When journalId is null, the query lists the category across all journals.
            String query = "";
            // quotes are doubled so the values stay inside the SQL string literals
            if (journalId != null) {
                // String.valueOf turns a null category or journal id into the text "null", so a
                // null category matches rows whose CategoryName is the string 'null'.
                query = "select * from DownloadArticleTable l_table INNER JOIN PDFTable r_table ON " +
                        " l_table.art_Doi=r_table.art_Doi" +
                        " where pdf_status!=0 and pdf_status!=1 and " +
                        "CategoryName='" + String.valueOf(mCategory).replace("'", "''") + "'" + " and "
                        + "journal_id='" + String.valueOf(journalId).replace("'", "''") + "';";
            } else {
                query = "select * from DownloadArticleTable l_table INNER JOIN PDFTable r_table ON " +
                        " l_table.art_Doi=r_table.art_Doi" +
                        " where pdf_status!=0 and pdf_status!=1 and " +
                        "CategoryName='" + String.valueOf(mCategory).replace("'", "''") + "';";
            }
            cursor = dalHelper.select(query, null);
            ArticleMetadataBean articleMetadataBean;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    articleMetadataBean = new ArticleMetadataBean();
                    articleMetadataBean.setDoi(cursor.getString(cursor.getColumnIndex("art_Doi")));
                    // The table keeps no URL; the article's link is its DOI link, as the service gives it.
                    articleMetadataBean.setUrl("http://dx.doi.org/" + articleMetadataBean.getDoi());
                    articleMetadataBean.setTitle(cursor.getString(cursor.getColumnIndex("art_Title")));
                    articleMetadataBean.setJournalId(cursor.getString(cursor.getColumnIndex("art_Journal_No")));
                    articleMetadataBean.setVolume(cursor.getString(cursor.getColumnIndex("art_Volume")));
                    articleMetadataBean.setIssueNumber(cursor.getString(cursor.getColumnIndex("art_Issue")));
                    articleMetadataBean.addCreatorToList(cursor.getString(cursor.getColumnIndex("Art_Authors")));
                    articleMetadataBean.setPubDate(cursor.getString(cursor.getColumnIndex("art_Date")));
                    // get and set status of the downloaded articles  as the status will be present in the other table
                    // This passes the raw integer from the table, not an ArticleStatus value.
                    articleMetadataBean.setArticleStatus(cursor.getInt(cursor.getColumnIndex("pdf_Status")));
                    articleList.add(articleMetadataBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return articleList;
    }

    /**
     * This method is responsible for deleting a record from the
     * downloadArticle Table, which is present against the doi provided here
     *
     * @param doi
     * @return
     */
    public static boolean removeDownloadedArticle(String doi) {
        long rowCount = -1;
        try {
            rowCount = dalHelper.delete(Tables.DOWNLOAD_ARTICLE_TABLE, "art_Doi=?", new String[]{doi});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is false only when delete throws. Deleting zero rows still returns true.
        return rowCount != -1;
    }


    /**
     * This method returns a single ArticleMetadata object, which has the
     * DOI against the value of the doi provided
     *
     * @param doi
     * @return
     */
    public static ArticleMetadataBean getArticleByDOI(String... doi) {
        Cursor cursor = null;
        ArticleMetadataBean articleMetadataBean = null;
        try {
            cursor = dalHelper.select(Tables.DOWNLOAD_ARTICLE_TABLE, null, "art_doi=?", doi);
            if (cursor != null) {
                // Only the first matching row is read.
                if (cursor.moveToNext()) {
                    articleMetadataBean = new ArticleMetadataBean();
                    articleMetadataBean.setDoi(cursor.getString(cursor.getColumnIndex("art_Doi")));
                    articleMetadataBean.setTitle(cursor.getString(cursor.getColumnIndex("art_Title")));
                    articleMetadataBean.setJournalId(cursor.getString(cursor.getColumnIndex("art_Journal_No")));
                    articleMetadataBean.setVolume(cursor.getString(cursor.getColumnIndex("art_Volume")));
                    articleMetadataBean.setIssueNumber(cursor.getString(cursor.getColumnIndex("art_Issue")));
                    articleMetadataBean.addCreatorToList(cursor.getString(cursor.getColumnIndex("Art_Authors")));
                    articleMetadataBean.setPubDate(cursor.getString(cursor.getColumnIndex("art_Date")));
                    // The same varargs array is passed on, so the status lookup binds the same
                    // doi.
                    ArticleMetadataBean.ArticleStatus status = getArticleStatus(doi);
                    articleMetadataBean.setArticleStatus(status);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return articleMetadataBean;
    }
/**
 * downloaded article table methods implementation ends here
 * */

    /**
     * PDF_TABLE methods implementation starts here
     */

    /**
     * This method is responsible for updating the state of the article
     *
     * @param doi
     * @param status
     * @return
     */
    public static boolean updateArticleStatus(String doi, ArticleMetadataBean.ArticleStatus status) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("art_Doi", doi);
        // The status is stored as its enum ordinal, so reordering ArticleStatus changes how
        // existing rows read back. The readers map the integers with their own switch statements
        // rather than through values().
        contentValues.put("pdf_Status", status.ordinal());
        long rowId = dalHelper.insertOrUpdate(Tables.PDF_TABLE, contentValues);
        return rowId != -1;
    }

    /**
     * This method returns the status of the doc
     *
     * @param doi
     * @return
     */
    public static ArticleMetadataBean.ArticleStatus getArticleStatus(String... doi) {
        Cursor cursor = null;
        // Default status is download
        ArticleMetadataBean.ArticleStatus status = ArticleMetadataBean.ArticleStatus.DOWNLOAD;
        try {
            String[] columns = {"art_doi", "pdf_Status"};
            cursor = dalHelper.select(Tables.PDF_TABLE, columns, "art_doi=?", doi);
            if (cursor != null && cursor.moveToNext()) {
                int statusInteger = cursor.getInt(cursor.getColumnIndex("pdf_Status"));
                switch (statusInteger) {
                    case 0:
                        status = ArticleMetadataBean.ArticleStatus.DOWNLOAD;
                        break;

                    case 1:
                        status = ArticleMetadataBean.ArticleStatus.DOWNLOADING;
                        break;

                    case 2:
                        status = ArticleMetadataBean.ArticleStatus.VIEWED_ARTICLE;
                        break;

                    case 3:
                        status = ArticleMetadataBean.ArticleStatus.VIEW_ARTICLE;
                        break;

                    // Any integer not listed falls back to DOWNLOAD.
                    default:
                        status = ArticleMetadataBean.ArticleStatus.DOWNLOAD;
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return status;
    }

    /**
     * This method is responsible for retrieving all the data from PDF_TABLE
     * and update it into the static doi mapping of ArticleMetadataBean
     */
    public static void refreshArticleStatuses() {
        Cursor cursor = null;
        try {
            String[] columns = {"art_doi", "pdf_Status"};
            // With no selection, every row of PDF_TABLE is read.
            cursor = dalHelper.select(Tables.PDF_TABLE, columns, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String doi = cursor.getString(cursor.getColumnIndex("art_Doi"));
                    int statusInteger = cursor.getInt(cursor.getColumnIndex("pdf_Status"));
                    ArticleMetadataBean.ArticleStatus status = null;
                    switch (statusInteger) {
                        case 0:
                            status = ArticleMetadataBean.ArticleStatus.DOWNLOAD;
                            break;

                        case 1:
                            status = ArticleMetadataBean.ArticleStatus.DOWNLOADING;
                            break;

                        case 2:
                            status = ArticleMetadataBean.ArticleStatus.VIEWED_ARTICLE;
                            break;

                        case 3:
                            status = ArticleMetadataBean.ArticleStatus.VIEW_ARTICLE;
                            break;

                        default:
                            status = ArticleMetadataBean.ArticleStatus.DOWNLOAD;
                            break;
                    }
                    // Each row updates the static mapping. Entries for dois no longer in the table
                    // are not removed by this method.
                    ArticleMetadataBean.setDoiMapping(doi, status);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * This method is responsible for removing the record from PDF_TABLE
     *
     * @param doi
     * @return
     */
    public static boolean removeArticleStatus(String doi) {
        long rowCount = -1;
        try {
            rowCount = dalHelper.delete(Tables.PDF_TABLE, "art_Doi=?", new String[]{doi});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowCount != -1;
    }
/*
*  Article table methods implementation ends here.
*
*
* Video table methods implementation starts here.
* */

    /**
     * This method is responsible for inserting a new downloaded
     * video into the database.
     *
     * @param videoInfo
     * @param journalId
     * @return
     */

    public static boolean insertDownloadedVideo(VideoInfo videoInfo, String journalId) {
        ContentValues content = new ContentValues();
        content.put("doi", videoInfo.getVideoDoi());
        content.put("journal_id", journalId);
        content.put("video_Volume", videoInfo.getVideoVolume());
        content.put("video_Issue", videoInfo.getVideoIssue());
        content.put("_videoId", videoInfo.getVideoFileRef());
        content.put("videoContent", videoInfo.getCaptionContent());
        content.put("videoUrl", videoInfo.getVideoUrl());
        content.put("videoName", videoInfo.getVideoName());
        content.put("videoStatus", videoInfo.getVideoStatusInIntForm());
        content.put("captionNumber", videoInfo.getCaptionNo());
        // A result of -1 from insert signals failure.
        return dalHelper.insert(Tables.VIDEO_TABLE, content) != -1;
    }

    /**
     * This method returns the video list downloaded .
     *
     * @return
     */
    public static List<VideoInfo> getDownloadedVideos(String mCategory, String journalId) {
        Cursor cursor = null;
        // This stays null when the cursor is null or the query throws, so callers must handle null
        // as well as an empty list. The article and saved search lists return an empty list
        // instead.
        List<VideoInfo> videoList = null;
        try {
            if (journalId != null) {
                String[] arr = new String[4];
                // The excluded statuses are bound as strings, "0" and "1", because selection
                // arguments are text.
                arr[0] = Integer.toString(0);
                arr[1] = Integer.toString(1);
                arr[2] = mCategory;
                arr[3] = journalId;
                cursor = dalHelper.select(Tables.VIDEO_TABLE, null, "videoStatus!=? and videoStatus!=? and CategoryName=? and journal_id=?", arr);
            } else {
                String[] arr = new String[3];
                arr[0] = Integer.toString(0);
                arr[1] = Integer.toString(1);
                arr[2] = mCategory;
                cursor = dalHelper.select(Tables.VIDEO_TABLE, null, "videoStatus!=? and videoStatus!=? and CategoryName=?", arr);
            }
            VideoInfo videoBean;
            if (cursor != null) {
                videoList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    videoBean = new VideoInfo();
                    videoBean.setVideoDoi(cursor.getString(cursor.getColumnIndex("doi")));
                    videoBean.setVideoVolume(cursor.getString(cursor.getColumnIndex("video_Volume")));
                    videoBean.setVideoIssue(cursor.getString(cursor.getColumnIndex("video_Issue")));
                    videoBean.setVideoFileRef(cursor.getString(cursor.getColumnIndex("_videoId")));
                    videoBean.setCaptionContent(cursor.getString(cursor.getColumnIndex("videoContent")));
                    videoBean.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
                    videoBean.setVideoName(cursor.getString(cursor.getColumnIndex("videoName")));
                    videoBean.setVideoStatus(cursor.getInt(cursor.getColumnIndex("videoStatus")));
                    videoBean.setCaptionNo(cursor.getString(cursor.getColumnIndex("captionNumber")));
                    videoBean.setVideoSize(cursor.getString(cursor.getColumnIndex("size")));
                    videoList.add(videoBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return videoList;
    }

    /**
     * This method returns status of the Video whose file ref is _videoId
     *
     * @param _videoId
     * @return
     */
    public static VideoInfo.VideoStatus getVideoStatus(String _videoId) {
        Cursor cursor = null;
        // Default status is download
        VideoInfo.VideoStatus status = VideoInfo.VideoStatus.DOWNLOAD;
        try {
            String[] cols = {"videoStatus"};
            // Only the first row for this file ref is read. With no row, the status stays
            // DOWNLOAD.
            cursor = dalHelper.select(Tables.VIDEO_TABLE, cols, "_videoId=?", new String[]{_videoId});
            if (cursor != null && cursor.moveToNext()) {
                int statusInteger = cursor.getInt(cursor.getColumnIndex("videoStatus"));
                switch (statusInteger) {
                    case 0:
                        status = VideoInfo.VideoStatus.DOWNLOAD;
                        break;

                    case 1:
                        status = VideoInfo.VideoStatus.DOWNLOADING;
                        break;

                    case 2:
                        status = VideoInfo.VideoStatus.VIEW_VIDEO;
                        break;

                    case 3:
                        status = VideoInfo.VideoStatus.VIEWED_VIDEO;
                        break;

                    default:
                        status = VideoInfo.VideoStatus.DOWNLOAD;
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return status;
    }

    /**
     * This method is responsible for deleting a record from the
     * video Table, which is present against the file ref of the video provided here.
     *
     * @param videoInfo
     * @return
     */
    public static boolean deleteDownloadedVideoFromDb(VideoInfo videoInfo) {
        long rowCount = -1;
        try {
            rowCount = dalHelper.delete(Tables.VIDEO_TABLE, "_videoId=?", new String[]{videoInfo.getVideoFileRef()});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowCount != -1;
    }

    /**
     * This method updates the status of the video whose file ref is
     * the one of l_VideoInfo, in the database.
     *
     * @param l_VideoInfo
     * @param videoStatus
     * @return
     */
    public static boolean updateVideoStatus(VideoInfo l_VideoInfo, VideoInfo.VideoStatus videoStatus) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_videoId", l_VideoInfo.getVideoFileRef());
        // As with articles, the stored status is an ordinal, so VideoStatus order must stay fixed.
        contentValues.put("videoStatus", videoStatus.ordinal());
        long rowId = dalHelper.insertOrUpdate(Tables.VIDEO_TABLE, contentValues);
        return rowId != -1;
    }

    /**
     * This method gets the downloaded video whose name is videoName and
     * update its status as videoStatus and its size as size
     *
     * @param videoName
     * @param videoStatus
     * @param size
     * @return
     */
    public static boolean updateDownloadedVideo(String videoName, VideoInfo.VideoStatus videoStatus, float size) {
        Cursor cursor = null;
        long rowId = -1;
        try {
            String[] args = {videoName};
            cursor = dalHelper.select(Tables.VIDEO_TABLE, null, "videoName=?", args);
            if (cursor != null && cursor.getCount() > 0) {
                // The cursor was only needed to check that a row exists, so it is closed before
                // the update. The finally block closes it a second time.
                cursor.close();
                ContentValues contentValues = new ContentValues();
                contentValues.put("videoStatus", videoStatus.ordinal());
                // The size is stored as text, for example 12.5f is written as "12.5".
                contentValues.put("size", Float.toString(size));
                // Every row with this video name is updated, not just the first.
                rowId = dalHelper.update(Tables.VIDEO_TABLE, contentValues, "videoName=?", videoName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returns false when no row has this name, because the update is then skipped.
        return rowId != -1;
    }

    /**
     * This method returns a single Video Info object, whose name is videoName
     *
     * @param videoName
     * @return
     */
    public static VideoInfo getDownloadedVideoByName(String videoName) {
        Cursor cursor = null;
        VideoInfo videoBean = null;
        try {
            String[] args = {videoName};
            cursor = dalHelper.select(Tables.VIDEO_TABLE, null, "videoName=?", args);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    videoBean = new VideoInfo();
                    videoBean.setVideoDoi(cursor.getString(cursor.getColumnIndex("doi")));
                    videoBean.setVideoVolume(cursor.getString(cursor.getColumnIndex("video_Volume")));
                    videoBean.setVideoIssue(cursor.getString(cursor.getColumnIndex("video_Issue")));
                    videoBean.setVideoFileRef(cursor.getString(cursor.getColumnIndex("_videoId")));
                    videoBean.setCaptionContent(cursor.getString(cursor.getColumnIndex("videoContent")));
                    videoBean.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
                    videoBean.setVideoName(cursor.getString(cursor.getColumnIndex("videoName")));
                    videoBean.setVideoStatus(cursor.getInt(cursor.getColumnIndex("videoStatus")));
                    videoBean.setCaptionNo(cursor.getString(cursor.getColumnIndex("captionNumber")));
                    videoBean.setVideoSize(cursor.getString(cursor.getColumnIndex("size")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return videoBean;
    }

    /*
    * keyword methods implementation starts here.
    * */

    /**
     * This method is responsible for storing the list of keywords in database
     *
     * @param pKeywordsList
     */
    public static void insertKeywordsIntoDB(List<String> pKeywordsList) {
        try {
            // A null list throws, which is caught. If an insert fails partway, the keywords
            // inserted before it stay stored.
            for (String keyword : pKeywordsList) {
                ContentValues values = new ContentValues();
                values.put("keyword", keyword);
                dalHelper.insert(Tables.KEYWORDS_TABLE, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method retrieves list of keywords records from database
     *
     * @return
     */
    public static List<String> getKeywordsFromDB() {
        Cursor cursor = null;
        List<String> keywordsList = null;
        try {
            // The list is created before the query, so a failure returns an empty list rather than
            // null.
            keywordsList = new ArrayList<>();
            cursor = dalHelper.select(Tables.KEYWORDS_TABLE, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    keywordsList.add(cursor.getString(cursor.getColumnIndex("keyword")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return keywordsList;
    }
/**
     * keyword methods implementation ends here
     * */
/**
     * saved searches methods implementation starts here
     * */
    /**
     * This method is responsible for saving a search into database
     *
     * @param searchMetabean
     * @param journalId
     * @return
     */
    public static boolean saveSearch(SaveSearchMetabean searchMetabean, String journalId) {
        long returnedId = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("journal_id", journalId);
            values.put("searchKeyword", searchMetabean.getSearchKeyword());
            // The column name "serachQuery" must match the schema exactly. The reader uses the
            // same spelling.
            values.put("serachQuery", searchMetabean.getSearchQuery());
            values.put("savedSearchName", searchMetabean.getSavedSearchName());
            values.put("Date", searchMetabean.getDate());
            values.put("ResultCount", searchMetabean.getResultCount());
            returnedId = dalHelper.insert(Tables.SAVE_SEARCH_TABLE, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only -1 from insert counts as failure.
        return returnedId != -1;
    }

    /**
     * This method retrieves list of saved searches from database
     *
     * @return
     */
    public static List<SaveSearchMetabean> getSavedSearchesFromDB(String mCategory, String journalId) {
        Cursor cursor = null;
        List<SaveSearchMetabean> savedSearchesList = new ArrayList<>();
        try {
            if (journalId != null) {
                // The argument order must match the clause: journal id first, then category.
                cursor = dalHelper.select(Tables.SAVE_SEARCH_TABLE, null, "journal_id=? and CategoryName=?", new String[]{journalId, mCategory});
            } else {
                cursor = dalHelper.select(Tables.SAVE_SEARCH_TABLE, null, "CategoryName=?", new String[]{mCategory});
            }
            if (cursor != null) {
                SaveSearchMetabean saveSearchMetabean;
                while (cursor.moveToNext()) {
                    saveSearchMetabean = new SaveSearchMetabean();
                    saveSearchMetabean.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    saveSearchMetabean.setSavedSearchName(cursor.getString(cursor.getColumnIndex("savedSearchName")));
                    saveSearchMetabean.setSearchKeyword(cursor.getString(cursor.getColumnIndex("searchKeyword")));
                    saveSearchMetabean.setSearchQuery(cursor.getString(cursor.getColumnIndex("serachQuery")));
                    saveSearchMetabean.setResultCount(cursor.getInt(cursor.getColumnIndex("ResultCount")));
                    saveSearchMetabean.setDate(cursor.getString(cursor.getColumnIndex("Date")));
                    savedSearchesList.add(saveSearchMetabean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return savedSearchesList;
    }

    /**
     * This method is responsible for deleting a save search from database
     *
     * @param id
     * @return
     */
    public static boolean deleteSavedSearchItemFromDB(int id) {
        long rowCount = -1;
        try {
            rowCount = dalHelper.delete(Tables.SAVE_SEARCH_TABLE, "_id=?", new String[]{Integer.toString(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowCount != -1;
    }


    /**
     * saved searches methods implementation ends here
     * */

    /**
     * This method is responsible for deleting a saved item Folder  from table
     *
     * @param id
     * @return
     */
    public static boolean deleteFolderFromDB(int id) {
        long rowCount = -1;
        try {
            // Only the category row is removed. Items filed under it keep their CategoryName
            // unless the deleteByCategoryName methods are also called.
            rowCount = dalHelper.delete(Tables.ITEM_CATEGORY_TABLE, "_itemId=?", new String[]{Integer.toString(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowCount != -1;
    }
    /**
     Methods to delete Article Video and Save Search by Category name
     ***/
    public static boolean deleteArticleByCategoryName(String CategoryName) {
        long rowCount = -1;
        try {
            rowCount = dalHelper.delete(Tables.DOWNLOAD_ARTICLE_TABLE, "CategoryName=?", new String[]{CategoryName});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowCount != -1;
    }

    public static boolean deleteVideoByCategoryName(String CategoryName) {
        long rowCount = -1;
        try {
            rowCount = dalHelper.delete(Tables.VIDEO_TABLE, "CategoryName=?", new String[]{CategoryName});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowCount != -1;
    }
    public static boolean deleteSaveSearchByCategoryName(String CategoryName) {
        long rowCount = -1;
        try {
            rowCount = dalHelper.delete(Tables.SAVE_SEARCH_TABLE, "CategoryName=?", new String[]{CategoryName});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowCount != -1;
    }
    /**
     *methods to manage savedItems categories implementation starts here.
     * */

    /**
     * This method is responsible for adding a new Saved Items Category.
     *
     * @param catName
     * @param journalId
     * @return
     */
    public static boolean addNewSavedItemCategory(String catName, String journalId) {
        long returnedId = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("itemCatName", catName);
            values.put("journal_id", journalId);
            // Categories added here are always of folder type.
            values.put("categoryType", MyItemCatTypes.CAT_FOLDER.ordinal());
            returnedId = dalHelper.insert(Tables.ITEM_CATEGORY_TABLE, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnedId != -1;
    }

    /**
     * This method is responsible for retrieving all the
     * categories of an item.
     *
     * @return
     */
    public static List<MySaveItemsCategory> getAllMyItemsCategory(String journalId) {
        Cursor cursor = null;
        List<MySaveItemsCategory> catList = new ArrayList<>();
        try {
            if (journalId != null) {
                // categories stored with journal id "-999999" are listed for every journal
                cursor = dalHelper.select(Tables.ITEM_CATEGORY_TABLE, null, "journal_id=? or journal_id=?", new String[]{"-999999", journalId});
            } else {
                // With no journal id, categories for every journal are returned.
                cursor = dalHelper.select(Tables.ITEM_CATEGORY_TABLE, null, null, null);
            }
            MySaveItemsCategory category;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    category = new MySaveItemsCategory();
                    category.setCatName(cursor.getString(cursor.getColumnIndex("itemCatName")));
                    category.set_id(cursor.getInt(cursor.getColumnIndex("_itemId")));
                    // categoryType holds an ordinal of MyItemCatTypes, so reordering that enum
                    // changes the meaning of stored rows. A stored value outside the enum's range
                    // throws, which is caught, and the list returned holds only the rows read
                    // before that one.
                    category.setCatType(MyItemCatTypes.values()[cursor.getInt(cursor.getColumnIndex("categoryType"))]);
                    catList.add(category);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return catList;
    }
    /**
     * This method is responsible for adding a downloaded Article to a given Folder.
     *
     * @param folderName
     * @param id
     * @return
     */
    public static boolean addArticleToFolder(String folderName, String id) {
        long rowId = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("CategoryName", folderName);
            // The doi is bound through the varargs update. Every downloaded article row with this
            // doi gets the folder name.
            rowId = dalHelper.update(Tables.DOWNLOAD_ARTICLE_TABLE, values, "art_Doi=?", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId != -1;
    }
    /**
     * This method is responsible for adding a downloaded Video to a given Folder.
     *
     * @param folderName
     * @param id
     * @return
     */
    public static boolean addVideoToFolder(String folderName, String id) {
        long rowId = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("CategoryName", folderName);
            // The video is matched by its file ref, which is the _videoId column.
            rowId = dalHelper.update(Tables.VIDEO_TABLE, values, "_videoId=?", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId != -1;
    }
    /**
     * This method is responsible for adding a save search to a given Folder.
     *
     * @param folderName
     * @param id
     * @return
     */
    public static boolean addSaveSearchToFolder(String folderName, int id) {
        long rowId = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("CategoryName", folderName);
            // The integer id is converted to text, because selection arguments are strings.
            rowId = dalHelper.update(Tables.SAVE_SEARCH_TABLE, values, "_id=?", Integer.toString(id));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId != -1;
    }
}
