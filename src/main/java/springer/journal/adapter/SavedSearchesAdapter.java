/*
 * Lists saved searches and runs one again when tapped. getView shows each search's name, result
 * count and date in a reusable row. onItemClick wraps the stored query in a MetaDataUrlCreatorBean
 * and starts SearchResultActivity with it.
 */
package springer.journal.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brironix.JARO.R;
import com.brironix.ui.SearchResultActivity;

import java.util.List;

import springer.journal.beans.SaveSearchMetabean;
import springer.journal.url_generator.beans.MetaDataUrlCreatorBean;

public class SavedSearchesAdapter extends BaseAdapter {

	private List<SaveSearchMetabean> mSearchesList = null;
	private Activity mContext = null;
	private LayoutInflater mInflater = null;
	public static int currentIndex;

	public SavedSearchesAdapter(List<SaveSearchMetabean> mSavedItemList,
			Activity context) {
		super();
		mSearchesList = mSavedItemList;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {

		return mSearchesList.size();
	}

	@Override
	public SaveSearchMetabean getItem(int position) {

		return mSearchesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Nothing is redrawn until the caller calls notifyDataSetChanged.
	 */
	public void addSaveSearchMetabeanInList(SaveSearchMetabean bean){
		mSearchesList.add(bean);
	}
	
	/**
	 * Replaces the backing list reference with beans; the list view redraws only after
	 * notifyDataSetChanged.
	 */
	public void setArticlesList(List<SaveSearchMetabean> beans) {
		mSearchesList = beans;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SaveSearchMetabean searchMetabean = mSearchesList.get(position);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_saved_item_layout,
					null);
		}

		TextView txtName = (TextView) convertView.findViewById(R.id.txtTitle);
		TextView txtResultCount = (TextView) convertView
				.findViewById(R.id.txtResults);
		TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);

		txtName.setText(searchMetabean.getSavedSearchName());
		// A count of 42 shows as "42 Results".
		txtResultCount.setText(searchMetabean.getResultCount() + " Results");
		txtDate.setText(searchMetabean.getDate());

		return convertView;
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		
		// The item is taken from the list by position, because getView sets no tag on the row.
		SaveSearchMetabean saveSearchMetabean = mSearchesList.get(position);
		
		// Only the query string is copied; the request bean's other fields keep their defaults.
		MetaDataUrlCreatorBean queryBean = new MetaDataUrlCreatorBean();
		queryBean.setQ(saveSearchMetabean.getSearchQuery());
		// The request bean travels as a Parcelable under "search_info" inside a Bundle sent as the
		// "bundle" extra, next to a "search_type" string, and the receiving screen has to read
		// these same keys.
		Bundle bundle = new Bundle();
		bundle.putParcelable("search_info", queryBean);
		Intent intent = new Intent(mContext, SearchResultActivity.class);
		intent.putExtra("bundle", bundle);
		intent.putExtra("search_type", "advance_non_basic_search");
		// mContext is an Activity, so starting the activity needs no new-task flag.
		mContext.startActivity(intent);
	}

	
}
