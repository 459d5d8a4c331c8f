package springer.journal.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brironix.ui.SpringerApplication;

import java.util.ArrayList;

import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.JournalMatadataBean;
import springer.journal.db.SpringerDALAdapter;

/**
 * Keeps the recently read articles twice: DOIs of all journals oldest first in recentArticleList, and
 * the current journal's beans newest first in articleMetadataBeanList.
 */
public class RecentArticleListManager {
	private static RecentArticleListManager manager = null;
	private ArrayList<String> recentArticleList = null;
	private ArrayList<ArticleMetadataBean> articleMetadataBeanList = null;
	
	/**
	 * Lazily creates the single instance; the check is not synchronized, so it assumes callers on
	 * one thread.
	 */
	public static RecentArticleListManager getInstance()
	{
		if(manager == null)
		{
			manager = new RecentArticleListManager();
		}
		return manager;
	}
	
	public void updateList(ArticleMetadataBean articleMetadataBean, Context objContext)
	{
		boolean isExistingEntry = false;
		
		if(recentArticleList == null)
		{
			// Loads the stored DOIs from preferences; an empty list only when none are stored.
			readRecentDoiFromPref(objContext);
			if(recentArticleList == null)
				recentArticleList = new ArrayList<String>();
		}
		
		if(articleMetadataBeanList == null)
		{
			// Fills the bean list from preferences and the database, newest first, when it was not
			// loaded yet.
			getRecentArticleList(objContext);
		}
		

		if(recentArticleList.contains(articleMetadataBean.getDoi()))
		{
			// an article read again is moved to the most recent position instead of being added twice
			isExistingEntry = recentArticleList.remove(articleMetadataBean.getDoi());
			articleMetadataBeanList.remove(articleMetadataBean);
		}
		
		SpringerDALAdapter.init(objContext);
		// Caps the list at 10 entries: the oldest DOI is at index 0; its bean is listed only if it
		// is of the current journal.
		if(recentArticleList.size() >= 10)
		{
		    //remove least recent article from database
			String oldDoi = recentArticleList.remove(0);
			SpringerDALAdapter.deleteRecentArticle(oldDoi);
			ArticleMetadataBean oldBean = new ArticleMetadataBean();
			oldBean.setDoi(oldDoi);
			articleMetadataBeanList.remove(oldBean);
		}
		recentArticleList.add(articleMetadataBean.getDoi());
		// Inserted at the front so the bean list stays newest first while the DOI list gains the
		// entry at its end.
		articleMetadataBeanList.add(0, articleMetadataBean);
	    
		//add most recently read article information into database 
		if(!isExistingEntry)
		{
			JournalMatadataBean journalMatadataBean = SpringerApplication.getInstance().getCurrentJournal(); // current journal
		    SpringerDALAdapter.insertRecentArticle(articleMetadataBean, journalMatadataBean.getJournalID());
		}
			
		// Persists the new order so the list survives a restart.
		writeRecentDoiPref(objContext);
	}
	
	public ArrayList<ArticleMetadataBean> getRecentArticleList(Context context)
	{
		if(articleMetadataBeanList != null)
		{
			return articleMetadataBeanList;
		}
		else
		{
			if(recentArticleList == null)
			{
				readRecentDoiFromPref(context);
			}
			
			articleMetadataBeanList = new ArrayList<ArticleMetadataBean>();
			
			if(recentArticleList != null && recentArticleList.size() > 0)
			{
				SpringerDALAdapter.init(context);
				// Walks the DOIs from newest to oldest so the bean list comes out newest first;
				// DOIs without a row for the current journal are skipped.
				for(int i = recentArticleList.size() - 1; i >=0; i--)
				{
					String doi = recentArticleList.get(i);
					JournalMatadataBean journalMatadataBean = SpringerApplication.getInstance().getCurrentJournal(); // current journal
					ArticleMetadataBean articleMetadataBean = SpringerDALAdapter.getRecentArticleByDoi(doi, journalMatadataBean.getJournalID());
					if(articleMetadataBean != null)
					{
					    articleMetadataBeanList.add(articleMetadataBean);
					}
				}
			}
	    	return articleMetadataBeanList;
		}
	}
	
	private void readRecentDoiFromPref(Context objContext)
	{
		SharedPreferences pref = objContext.getSharedPreferences("RecentArticlesDOI", 0);
		String value = pref.getString("DOI_Recent", null);
		
		if(value != null && value.length() > 0)
		{
			// Values are stored as "a, b, c, " so splitting on commas, trimming each part and
			// dropping empty or repeated parts yields the DOIs in stored order.
			String[] tmpVal = value.trim().split(",");
			recentArticleList = new ArrayList<String>();
			
			for(int i = 0; i < tmpVal.length; i++)
			{
				tmpVal[i] = tmpVal[i].trim();
				if(tmpVal[i] != null && tmpVal[i].length() > 0 && !recentArticleList.contains(tmpVal[i]))
				{
					recentArticleList.add(tmpVal[i]);
				}
			}
		}
	}
	
	private void writeRecentDoiPref(Context context)
	{
		StringBuffer sb = null;
		if(recentArticleList != null)
		{
			sb = new StringBuffer();
			for(int i = 0; i < recentArticleList.size(); i++)
			{
				sb.append(recentArticleList.get(i)).append(", ");
			}
		}
		
		if(sb != null)
		{
			SharedPreferences pref = context.getSharedPreferences("RecentArticlesDOI", 0);
			SharedPreferences.Editor editor = pref.edit();
			// Trimming removes the trailing space but keeps the last comma, which the reader
			// ignores as an empty part.
			editor.putString("DOI_Recent", sb.toString().trim());
			editor.commit();
		}
		
	}
	
	/**
	 * Drops both lists so the next call reloads them from preferences and the database.
	 */
	public void resetManager()
	{
		if(recentArticleList != null){
			recentArticleList.clear();
			recentArticleList = null;
		}
			
		if(articleMetadataBeanList != null){
			articleMetadataBeanList.clear();
			articleMetadataBeanList = null;
		}
			
	}
	
}
