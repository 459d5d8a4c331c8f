/*
 * Lists the categories of saved items, with each row showing the category name and an icon chosen
 * by its type (articles, videos, searches or folder). Rows are recycled through a ViewHolder kept
 * in the row tag, so child views are looked up only when a row is first inflated.
 */
package springer.journal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brironix.JARO.R;

import java.util.List;

import springer.journal.beans.MySaveItemsCategory;

public class MyItemCatAdapter extends BaseAdapter {
	
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<MySaveItemsCategory> mCatList = null;
	
	public MyItemCatAdapter(Context context, List<MySaveItemsCategory> catList) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mCatList = catList;
	}

	@Override
	public int getCount() {

		return mCatList.size();
	}

	@Override
	public MySaveItemsCategory getItem(int position) {

		return mCatList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MySaveItemsCategory category = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_my_item_cat_layout, null);
			holder = new ViewHolder();
			holder.myItemCatName = (TextView) convertView.findViewById(R.id.my_item_name);
			holder.myItemCatImage = (ImageView) convertView.findViewById(R.id.my_item_cat_image);
			convertView.setTag(holder);
		} else {
			// A recycled row brings back the holder stored when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.myItemCatName.setText(category.getCatName());
		
		// Each of the four category types maps to its own icon, which is set on every call so a
		// recycled row shows its new category.
		switch (category.getCatType()) {
		case CAT_ARTICLES:
			holder.myItemCatImage.setImageResource(R.drawable.icon_cat_pdf);
			break;
		case CAT_VIDEOS:
			holder.myItemCatImage.setImageResource(R.drawable.icon_cat_video);
			break;
		case CAT_SEARCHES:
			holder.myItemCatImage.setImageResource(R.drawable.icon_cat_search);
			break;
		case CAT_FOLDER:
			holder.myItemCatImage.setImageResource(R.drawable.icon_cat_item_folder);
			break;
		}
		return convertView;
	}
	
	/**
	 * Caches one row's name and icon views.
	 */
	public static class ViewHolder {
		TextView myItemCatName;
		ImageView myItemCatImage;
	}
}
