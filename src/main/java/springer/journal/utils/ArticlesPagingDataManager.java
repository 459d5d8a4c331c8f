/*
 * Keeps one shared in-memory cache that maps a DOI to its article metadata, created lazily on the
 * first getInstance call and emptied only by clear.
 */
package springer.journal.utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import springer.journal.beans.ArticleMetadataBean;

public class ArticlesPagingDataManager 
{
	/**
	 * Values are weak references, so the garbage collector may drop an entry's bean once nothing
	 * else holds it.
	 */
	private Map<String, WeakReference<ArticleMetadataBean>> mArticleHtmlMap	=	new HashMap<String, WeakReference<ArticleMetadataBean>>();

	private static ArticlesPagingDataManager mInstance ;

	public static ArticlesPagingDataManager getInstance()
	{
		if(mInstance == null)
			mInstance	=	new ArticlesPagingDataManager();

		return mInstance ;
	}

	public ArticleMetadataBean getRefrencesForDoi(String doi)
	{
		// Returns null both when the DOI was never added and when its bean has been collected.
		return mArticleHtmlMap.get(doi) != null ? 
				mArticleHtmlMap.get(doi).get() : null;
	}

	public void addReferencesToMap(String doi, ArticleMetadataBean articleMetadataBean)
	{
		mArticleHtmlMap.put(doi, new WeakReference<ArticleMetadataBean>(articleMetadataBean));
	}

	public void clear()
	{
		mArticleHtmlMap.clear();
	}

	
}
