package springer.journal.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of search results: the query, total hits, start index, page length and the articles on
 * that page.
 */
public class SearchResultMetaBean implements MainBean, Parcelable {

	/**
	 * query holds each query with its filters
	 */
	private String query;
	private int totalResult;
	private int start;
	private int pageLength;
	//hold articles
	private List<ArticleMetadataBean> articalMetaBeanList;

	public SearchResultMetaBean() {
		articalMetaBeanList = new ArrayList<ArticleMetadataBean>();
	}
	
	/**
	 * parcelable constructor
	 * @param in
	 */
	public SearchResultMetaBean(Parcel in) {
		// this() runs first so the list is never null, but the readArrayList result below replaces
		// it with the list read from the parcel.
		this();
		//get query
		query = in.readString();
		//get totalResults
		totalResult = in.readInt();
		//get starting article index
		start = in.readInt();
		//get page length
		pageLength = in.readInt();
		//get articleList
		articalMetaBeanList = in.readArrayList(ArticleMetadataBean.class.getClassLoader());
	}
	
	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public List<ArticleMetadataBean> getArticleMetaBeanList() {
		return articalMetaBeanList;
	}

	/**
	 * Stores the given list itself, so a null argument leaves addArticalToList failing on the next
	 * call.
	 */
	public void setArticalMetaBeanList(List<ArticleMetadataBean> articalMetaBeanList) {
		this.articalMetaBeanList = articalMetaBeanList;
	}

	/**
	 * @return the totalResult
	 */
	public int getTotalResult() {
		return totalResult;
	}

	/**
	 * @param totalResult the totalResult to set
	 */
	public void setTotalResult(int totalResult) {
		this.totalResult = totalResult;
	}

	/**
	 * @return the start
	 */
	public int getStart() {
		return start;
	}

	/**
	 * @param start the start to set
	 */
	public void setStart(int start) {
		this.start = start;
	}

	/**
	 * @return the pageLength
	 */
	public int getPageLength() {
		return pageLength;
	}

	/**
	 * @param resultCount the pageLength to set
	 */
	public void setPageLength(int resultCount) {
		this.pageLength = resultCount;
	}

	public void addArticalToList(ArticleMetadataBean articleMetadataBean) {
		articalMetaBeanList.add(articleMetadataBean);
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		// Pieces are joined with the literal text "/t", not a tab character.
		strBuilder.append("Query ::").append(query).append("/t Total Result : ").append(totalResult).append
				("/t start index : ").append(start).append("/t Page Length :").append(pageLength);
		return strBuilder.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		//write query
		dest.writeString(query);
		//write total Results
		dest.writeInt(totalResult);
		//write starting index
		dest.writeInt(start);
		//write page length
		dest.writeInt(pageLength);
		//write articles list
		dest.writeList(articalMetaBeanList);
	}
	
	public static final Parcelable.Creator<SearchResultMetaBean> CREATOR= new Parcelable.Creator<SearchResultMetaBean>() {

		@Override
		public SearchResultMetaBean createFromParcel(Parcel source) {
			return new SearchResultMetaBean(source);
		}
		@Override
		public SearchResultMetaBean[] newArray(int size) {
			return new SearchResultMetaBean[size];
		}
	};


}
