/*
 * Shows a list of journals with name, editor in chief and a cover image. Rows are recycled through
 * a ViewHolder kept in the row tag, so child views are looked up only when a row is first
 * inflated. Each call rebinds the text and requests the cover from the shared Universal Image
 * Loader instance, using the display options passed in.
 */
package springer.journal.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brironix.JARO.R;

import java.util.List;

import springer.journal.beans.JournalMatadataBean;

public class MultijournalListAdapter extends BaseAdapter {
	private List<JournalMatadataBean> mMultijournalList = null;
	private Activity mContext = null;
	private LayoutInflater mInflater = null;
	/**
	 * This is the process-wide loader, and it must be configured with init before the first
	 * displayImage call, or that call throws IllegalStateException.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public MultijournalListAdapter(
			List<JournalMatadataBean> mMultijournalList,
			Activity context, DisplayImageOptions options) {
		super();
		this.mMultijournalList = mMultijournalList;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.options = options;
	}

	@Override
	public int getCount() {
		return mMultijournalList.size();
	}

	@Override
	public JournalMatadataBean getItem(int position) {
		return mMultijournalList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		JournalMatadataBean multijournalBean = mMultijournalList.get(position);
		ViewHolder holder = null;

		if (convertView == null) {

			convertView = mInflater.inflate(
					R.layout.adapter_multijournal_list_layout, null);
			holder = new ViewHolder();

			holder.journalName = (TextView) convertView
					.findViewById(R.id.journalName);
			holder.editorName = (TextView) convertView
					.findViewById(R.id.journalEditor);
			holder.view = (ImageView) convertView
					.findViewById(R.id.image_multijournal);

			convertView.setTag(holder);
		} else {
			// A recycled row already holds the ViewHolder that the branch above stored in its tag.
			holder = (ViewHolder) convertView.getTag();
		}

		holder.journalName.setText(multijournalBean.getJournalName());
		holder.editorName.setText("Editor in Chief: "
				+ multijournalBean.getEditerInChiefName());
		// The cover address ends in the journal ID plus .jpg, so ID 1234 gives a path ending
		// "/1234.jpg".
		String url = "http://coverimages.sample.example/journal/" + multijournalBean.getJournalID()
				+ ".jpg";
		imageLoader.displayImage(url, holder.view, options);

		return convertView;
	}

	/**
	 * Holds one row's child views so recycled rows skip findViewById.
	 */
	public static class ViewHolder {

		TextView journalName;
		TextView editorName;
		ImageView view;

	}

}
