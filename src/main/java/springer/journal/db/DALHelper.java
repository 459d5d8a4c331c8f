/*
 * Wraps one SQLiteOpenHelper for the app database and offers insert, update, select and delete
 * calls keyed by the DALConstants.Tables enum. Each call opens the database through the helper,
 * stores it in the shared db field and runs one statement. Every public method is synchronized on
 * the instance, so calls on one DALHelper run one at a time. Failures are caught and printed and
 * show only in the return value: -1, 0, false or a null cursor, depending on the method. Changing
 * DATABASE_VERSION makes the next open drop and rebuild every table, which discards stored data.
 */
package springer.journal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.List;

public class DALHelper implements DALConstants {

	private final static String TAG = "DALHelper";
	private static final String DATABASE_NAME = "springer.db";
	private static final int DATABASE_VERSION = 27;

	private DALOpenHelper openHelper;
	/**
	 * Reassigned by every call instead of being opened once and kept.
	 */
	private SQLiteDatabase db = null;

	/**
	 * Protected, so instances come from subclasses or this package; nothing is opened until the
	 * first call.
	 */
	protected DALHelper(Context p_context) {
		this.openHelper = new DALOpenHelper(p_context);
	}

	private static class DALOpenHelper extends SQLiteOpenHelper {

		DALOpenHelper(Context p_context) {
			super(p_context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs only when the database file does not exist yet. It creates the seven tables, then
		 * seeds the default categories, which needs the category table to exist first.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.v(TAG, "creating database");
			db.execSQL(CREATE_RECENT_ARTICLE_TABLE);
			db.execSQL(CREATE_DOWNLOAD_ARTICLE_TABLE);
			db.execSQL(CREATE_PDF_TABLE);
			db.execSQL(CREATE_KEYWORDS_TABLE);
			db.execSQL(CREATE_VIDEO_TABLE);
			db.execSQL(CREATE_SAVE_SEARCH_TABLE);
			db.execSQL(CREATE_ITEM_CATEGORY_TABLE);
			insertMyItemsDefaultCategory(db);

			Log.v(TAG, "database succesfully created");
		}

		/**
		 * Inserts _itemId 0, 1 and 2 with categoryType 0, 1 and 2, the three CATEGORY_ labels and
		 * DEFAULT_JOURNAL_ID, in the column order of CREATE_ITEM_CATEGORY_TABLE. Because
		 * itemCatName is unique, a second run on the same table fails.
		 */
		private void insertMyItemsDefaultCategory(SQLiteDatabase db) {
			db.execSQL("insert into " + Tables.ITEM_CATEGORY_TABLE.getTableName() + " values (0, '" + CATEGORY_DOWNLOADED_ARTICLES + "',0," + DEFAULT_JOURNAL_ID + ")");
            db.execSQL("insert into " + Tables.ITEM_CATEGORY_TABLE.getTableName() + " values (1, '" + CATEGORY_DOWNLOADED_VIDEOS + "',1," + DEFAULT_JOURNAL_ID + ")");
            db.execSQL("insert into " + Tables.ITEM_CATEGORY_TABLE.getTableName() + " values (2, '" + CATEGORY_SAVED_SEARCHES + "',2," + DEFAULT_JOURNAL_ID + ")");

		}

		/**
		 * Ignores both version numbers. It drops every table listed in Tables and calls onCreate,
		 * so any version change loses all saved articles, videos and searches.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			for (Tables l_table : Tables.values()) {
				db.execSQL("DROP TABLE IF EXISTS " + l_table.getTableName());
			}
			onCreate(db);
		}

	}

	/**
	 * --------- inserts a row into db --------
	 * 
	 * @param p_table
	 * @param p_row
	 *            Content Values of the row
	 * @return row id of the inserted row, or -1 on failure
	 */
	public synchronized long insert(Tables p_table, ContentValues p_row) {
		// Stays -1 if opening the database throws, and SQLiteDatabase.insert also returns -1 on a
		// constraint failure. The key column serves as the null-column hack, so an empty
		// ContentValues inserts a row with only that column set to NULL.
		long l_return = -1;
		try {
			db = openHelper.getWritableDatabase();
			l_return = db.insert(p_table.getTableName(), p_table.getPrimaryKey(), p_row);
		} catch (SQLException sqlex) {
			sqlex.printStackTrace();
		} catch (Exception gex) {
			gex.printStackTrace();
		}
		return l_return;
	}

	/**
	 * --------- inserts rows into db in one transaction --------
	 * @param p_table
	 * @param p_rows
	 *            list of ContentValues
	 */
	public synchronized void insertAll(Tables p_table, List<ContentValues> p_rows) {
		try {
			db = openHelper.getWritableDatabase();
			// All rows share one transaction and commit together. SQLiteDatabase.insert catches
			// its own SQL errors and returns -1, so a row that breaks a constraint is skipped
			// while the others still commit. Only an exception escaping the loop leaves the
			// transaction unmarked, and ending it then rolls every row back.
			db.beginTransaction();
			for (ContentValues l_row : p_rows) {

				db.insert(p_table.getTableName(), p_table.getPrimaryKey(), l_row);

			}
			db.setTransactionSuccessful();
		} catch (SQLException sqlex) {
			sqlex.printStackTrace();
		} catch (Exception gex) {
			gex.printStackTrace();
		} finally {
			// db may still be null if the first open failed, and the transaction may never have
			// begun.
			if (db != null && db.inTransaction()) {
				db.endTransaction();
			}
		}
	}

	/**
	 * ------- Update a row.----------
	 *
	 */
	public synchronized long update(Tables p_table, ContentValues p_row) {
		// Matches on the key value taken from the row itself. For example, a VIDEO_TABLE row with
		// _videoId "v1" becomes the where clause "_videoId=?" with args ["v1"]. If the row has no
		// key, String.valueOf yields "null", and only a key stored as that text matches.
		return update(p_table, p_row, p_table.getPrimaryKey() + "=?", String.valueOf(p_row.get(p_table.getPrimaryKey())));
	}

	/**
	 * --------- inserts a row into db --------and if the row already exists it
	 * updates the row as per id.
	 */
	public synchronized long insertOrUpdate(Tables p_table, ContentValues p_row) {
		long l_return = -1;
		Cursor l_Cursor = null;
		try {
			db = openHelper.getReadableDatabase();
			String l_pkValue = String.valueOf(p_row.get(p_table.getPrimaryKey()));
			String l_selection = p_table.getPrimaryKey() + "=?";
			// Looks up the key first. On a match it updates and returns the number of rows
			// changed; otherwise it returns the new row id from insert. If select fails and
			// returns null, getCount throws, which is caught and gives -1.
			l_Cursor = select(p_table, new String[] { p_table.getPrimaryKey() }, l_selection, new String[] { l_pkValue });
			if (l_Cursor.getCount() > 0) {
				Log.v(TAG, "row exists updating at " + l_pkValue);
				l_return = db.update(p_table.getTableName(), p_row, l_selection, new String[] { l_pkValue });
			}
			else {
				Log.v(TAG, "inserting ..." + l_pkValue);
				// insert is synchronized too, but this thread already holds the lock and Java
				// locks are reentrant, so the call does not block.
				l_return = insert(p_table, p_row);
			}
		} catch (SQLException sqlex) {
			sqlex.printStackTrace();
		} catch (Exception gex) {
			gex.printStackTrace();
		}
		finally {
			if (null != l_Cursor) {
				l_Cursor.close();
			}
		}
		return l_return;
	}

	/**
	 * ------------- run any select query ------------
	 * 
	 * @param p_select_query
	 *            sql query
	 * @param p_selection_clause_args
	 * @return Cursor Object
	 */
	public synchronized Cursor select(String p_select_query, String[] p_selection_clause_args) {
		// Returns null on failure; the caller must check for that and close any cursor it gets.
		Cursor l_cursor = null;
		try {
			db = openHelper.getReadableDatabase();
			l_cursor = db.rawQuery(p_select_query, p_selection_clause_args);
		} catch (SQLException sqlex) {
			sqlex.printStackTrace();
		} catch (Exception gex) {
			gex.printStackTrace();
		}
		return l_cursor;
	}

	/**
	 * ------------ Select statment for databse policies ----------
	 *
	 * @param p_table
	 * @param p_cols_to_select
	 * @param p_select_clause
	 * @param p_selection_clause_args
	 * @return Cursor Object
	 */
	public synchronized Cursor select(DALConstants.Tables p_table, String[] p_cols_to_select, String p_select_clause, String[] p_selection_clause_args) {
		return select(p_table, p_cols_to_select, p_select_clause, p_selection_clause_args, null, null, null, null);
	}

	/**
	 * ------------ Select statment for databse policies ----------
	 *
	 * @return Cursor Object
	 */
	public synchronized Cursor select(DALConstants.Tables p_table, String[] p_cols_to_select, String p_select_clause, String[] p_selection_clause_args, String p_group_by,
									  String p_having, String p_order_by, String p_limit) {
		// Null group-by, having, order and limit arguments leave those clauses out. Returns null
		// on failure, and the caller owns closing the cursor.
		Cursor l_cursor = null;
		try {
			db = openHelper.getReadableDatabase();
			l_cursor = db.query(p_table.getTableName(), p_cols_to_select, p_select_clause, p_selection_clause_args, p_group_by, p_having, p_order_by, p_limit);
		} catch (SQLException sqlex) {
			sqlex.printStackTrace();
		} catch (Exception gex) {
			gex.printStackTrace();
		}
		return l_cursor;
	}

	/**
	 * ------------ run any update query----------
	 *
	 * @param p_update_query
	 *            sql query
	 * @return true if success otherwise false
	 */
	public synchronized boolean update(String p_update_query) {
		// true only means execSQL did not throw; no row count is available.
		boolean l_return = false;
		try {
			db = openHelper.getWritableDatabase();
			db.execSQL(p_update_query);
			l_return = true;
		} catch (SQLException sqlex) {
			sqlex.printStackTrace();
		} catch (Exception gex) {
			gex.printStackTrace();
		}
		return l_return;
	}

	/**
	 * ------------ update to databse ----------
	 *
	 * 
	 */
	public synchronized long update(Tables p_table, ContentValues p_row, String p_where_clause, String... p_where_args) {
		// Returns the number of rows changed, 0 if none matched and -1 on failure; a null where
		// clause updates every row.
		long l_return = -1;
		try {
			db = openHelper.getWritableDatabase();
			l_return = db.update(p_table.getTableName(), p_row, p_where_clause, p_where_args);
		} catch (SQLException sqlex) {
			sqlex.printStackTrace();
		} catch (Exception gex) {
			gex.printStackTrace();
		}
		return l_return;
	}

	/**
	 * ----------- delete all from db ----------
	 *
	 * @param p_table
	 * @return int value Deleted records of denotes the number of rows deleted
	 */
	public synchronized int deleteAll(Tables p_table) {
		int l_deleted_rows = 0;
		try {
			db = openHelper.getWritableDatabase();
			// The where clause "1" is true for every row, so all rows are removed and their count
			// is returned; a failure returns 0.
			l_deleted_rows = db.delete(p_table.getTableName(), "1", null);
		} catch (SQLException sqlex) {
			sqlex.printStackTrace();
		} catch (Exception gex) {
			gex.printStackTrace();
		}
		return l_deleted_rows;
	}

	/**
	 * @param p_table
	 * @param p_where_clause
	 * @param p_where_args
	 * @return number of rows affected
	 */
	public synchronized int delete(Tables p_table, String p_where_clause, String[] p_where_args) {
		// Returns 0 both on failure and when nothing matched, so the caller cannot tell the two
		// apart.
		int l_deleted_rows = 0;
		try {
			db = openHelper.getWritableDatabase();
			l_deleted_rows = db.delete(p_table.getTableName(), p_where_clause, p_where_args);
		} catch (SQLException sqlex) {
			sqlex.printStackTrace();
		} catch (Exception gex) {
			gex.printStackTrace();
		}
		return l_deleted_rows;
	}

}
