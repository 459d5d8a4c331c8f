/*
 * Defines the local SQLite schema that DALHelper works with. An enum pairs each table name with
 * the column DALHelper treats as its key, the CREATE TABLE statements are built from those names,
 * and shared ids and category labels sit alongside. The saved-items tables default their
 * CategoryName column to the same text as the CATEGORY_ constants, so a label change has to be
 * made in both places. Every field of an interface is implicitly public, static and final.
 */
package springer.journal.db;

public interface DALConstants {
    /**
     * Each created table needs an entry here, because DALHelper's upgrade drops exactly these
     * tables. A table left out would survive the drop, and the CREATE TABLE that follows would
     * then fail because the table already exists.
     */
    enum Tables {

        DOWNLOAD_ARTICLE_TABLE("DownloadArticleTable", "art_Doi"), RECENT_ARTICLE_TABLE("RecentArticleTable", "art_Doi"), PDF_TABLE("PDFTable", "art_Doi"), KEYWORDS_TABLE("KeywordTable", "_id"),
        SAVE_SEARCH_TABLE("SaveSearchTable", "_id"), VIDEO_TABLE("VideoTable", "_videoId"), ITEM_CATEGORY_TABLE("ItemCategoryTable", "_itemId");
        private String tableName = null;
        /**
         * DALHelper passes this column as the insert null-column hack and matches on it in update
         * and insertOrUpdate.
         */
        private String primaryKey = null;


        Tables(String p_table_name, String p_primary_key) {
            this.tableName = p_table_name;
            this.primaryKey = p_primary_key;
        }

        public String getTableName() {
            return tableName;
        }

        public String getPrimaryKey() {
            return primaryKey;
        }


    }

    /**
     * art_Doi is the primary key, so the table holds one row per article; insertOrUpdate rewrites
     * an existing row instead of adding a second.
     */
    String CREATE_RECENT_ARTICLE_TABLE = "CREATE TABLE "
            + Tables.RECENT_ARTICLE_TABLE.getTableName()
            + " (art_Doi TEXT PRIMARY KEY, "
            + "journal_id TEXT, "
            + "art_Title TEXT, "
            + "art_Type TEXT,  "
            + "Art_Authors TEXT , "
            + "art_Date TEXT, "
            + "abstract TEXT ,"
            + "issn TEXT, "
            + "publicationName TEXT, "
            + "publisherName TEXT, "
            + "art_Journal_No TEXT, "
            + "volumeNo TEXT, "
            + "issueNo TEXT, "
            + "startingPage TEXT, "
            + "downloadUrl TEXT);";

    //CategoryName(My saved articles)
    String CREATE_DOWNLOAD_ARTICLE_TABLE = "CREATE TABLE "
            + Tables.DOWNLOAD_ARTICLE_TABLE.getTableName()
            + " (art_Doi TEXT PRIMARY KEY, "
            + "journal_id TEXT, "
            + "art_Title TEXT, "
            + "art_Type TEXT, "
            + "art_Journal_No TEXT, "
            + "art_Volume TEXT, "
            + "art_Issue TEXT, "
            + "Art_Authors TEXT, "
            + "art_Date TEXT, "
            + "CategoryName TEXT DEFAULT 'My Saved Articles');";


    String CREATE_PDF_TABLE = "CREATE TABLE " + Tables.PDF_TABLE.getTableName() + " (art_Doi TEXT PRIMARY KEY,"
            + " pdf_Status Integer);";

    /**
     * Unlike the other tables, this one declares no primary key or unique column, so the same _id
     * can appear in several rows.
     */
    String CREATE_KEYWORDS_TABLE = "CREATE TABLE " + Tables.KEYWORDS_TABLE.getTableName() + "(_id INTEGER , keyword TEXT);";

	/*
	 * CategoryName(My saved video)
	 * */
    String CREATE_VIDEO_TABLE = "CREATE TABLE " + Tables.VIDEO_TABLE.getTableName() + "(_videoId TEXT PRIMARY KEY, "
            + "journal_id TEXT, "
            + "doi TEXT, "
            + "captionNumber TEXT, "
            + "video_Volume TEXT, "
            + "video_Issue TEXT, "
            + "videoContent TEXT, "
            + "videoName TEXT, "
            + "videoUrl TEXT, "
            + "videoStatus Integer, "
            + "size TEXT, CategoryName TEXT DEFAULT 'My Saved Videos');";

	/*
	 * CategoryName(My saved searches)
	 * */
    String CREATE_SAVE_SEARCH_TABLE = "CREATE TABLE " + Tables.SAVE_SEARCH_TABLE.getTableName() + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "journal_id TEXT, "
            + "searchKeyword TEXT, "
            + "serachQuery TEXT, "
            + "savedSearchName TEXT UNIQUE, "
            + "Date TEXT, "
            + "ResultCount INTEGER, CategoryName TEXT DEFAULT 'My Saved Searches');";

    /**
     * itemCatName is unique, so inserting a second category with an existing name fails. _itemId
     * autoincrements when it is left out, although DALHelper seeds ids 0 to 2 explicitly.
     */
    String CREATE_ITEM_CATEGORY_TABLE = "CREATE TABLE " + Tables.ITEM_CATEGORY_TABLE.getTableName() + "(_itemId INTEGER PRIMARY KEY AUTOINCREMENT, "
            + " itemCatName TEXT unique, categoryType INTEGER,journal_id TEXT);";

    public int JOURNAL_INFO_TABLE_PK = 1101;

    /**
     * Ordinals run from 0 to 3; the default categories that DALHelper seeds store categoryType 0,
     * 1 and 2.
     */
    public enum MyItemCatTypes {
        CAT_ARTICLES, CAT_VIDEOS, CAT_SEARCHES,CAT_FOLDER
    }

    public static final String DEFAULT_JOURNAL_ID = "-999999";
    public static final String MULTIJOURNAL_ID = "-100222";

    /**
     * These are the same strings as the CategoryName defaults in the download, video and
     * saved-search tables, and the names DALHelper seeds into the category table.
     */
    public String CATEGORY_DOWNLOADED_ARTICLES = "My Saved Articles";
    public String CATEGORY_DOWNLOADED_VIDEOS = "My Saved Videos";
    public String CATEGORY_SAVED_SEARCHES = "My Saved Searches";
}
