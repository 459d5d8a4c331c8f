/*
 * Renders one list that mixes downloaded articles, saved searches and videos, all held as MainBean
 * items. getView checks each item's runtime type, inflates the matching row layout and hands it to
 * one of three private binders, which fill the text fields and show read or unread state. Article
 * and video rows also carry their bean in a view tag under R.id.download_bean, and article rows
 * their DOI under R.id.doi, so a click handler can get the item from the tapped view alone. The
 * two typefaces are loaded once in the constructor and shared by every article row.
 */
package springer.journal.adapter;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brironix.JARO.R;

import java.util.List;

import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.MainBean;
import springer.journal.beans.SaveSearchMetabean;
import springer.journal.beans.VideoInfo;
import springer.journal.utils.UtilsFunctions;

public class AllCatItemAdapter extends BaseAdapter {
	private List<MainBean> mMainList = null;
	private Activity mContext = null;
	private LayoutInflater mInflater = null;
	private Typeface mHelvMedTypeface = null; 
	private Typeface mBoldHelvTF = null;
	public AllCatItemAdapter(List<MainBean> mAllItemMainList, Activity context) {
		super();
		mMainList = mAllItemMainList;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// The fonts are read from assets once here instead of on every getView call;
		// Typeface.createFromAsset throws if either file is not in the assets.
		AssetManager mgr = mContext.getAssets();
		mHelvMedTypeface = Typeface.createFromAsset(mgr,
				"HelveticaNeue-Medium.ttf");
		mBoldHelvTF = Typeface.createFromAsset(mgr,
				"HelveticaNeue-Bold.ttf");
	}

	@Override
	public int getCount() {
		return mMainList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMainList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated on each call and convertView is not reused, so a row never keeps a
		// layout built for another item type.
		View view = null;
		MainBean mainBean = mMainList.get(position);
		if(mainBean instanceof ArticleMetadataBean){
			
			ArticleMetadataBean article = (ArticleMetadataBean) mainBean;
			
			view = mInflater.inflate(R.layout.adapter_download_pdf_layout, null);
			initArticleView(view, article);
			
		}else if(mainBean instanceof SaveSearchMetabean){
			SaveSearchMetabean savedSearch = (SaveSearchMetabean) mainBean;
			view = mInflater.inflate(R.layout.adapter_saved_item_layout, null);
			initSaveSearch(view, savedSearch);
		}else {
			VideoInfo videoInfo = (VideoInfo) mainBean;
			view = mInflater.inflate(R.layout.adapter_download_videos_layout, null);
			initVedio(view, videoInfo);
		}
			
		return view;
	}
	
	private void initArticleView(View convertView,
			final ArticleMetadataBean bean) {
	
		TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
		TextView txtCreator = (TextView) convertView.findViewById(R.id.txtCreator);
		TextView txtPubDate = (TextView) convertView.findViewById(R.id.txtPubDate);
		
		// Unread articles get the unread background and a bold title, read ones the read
		// background and the medium title; any other status keeps the layout's defaults.
		switch (bean.getArticleStatus()) {
		case VIEW_ARTICLE:
			convertView.setBackgroundResource(R.drawable.bg_unread_pdf_downloaded);
			txtTitle.setTypeface(mBoldHelvTF);
			break;
		case VIEWED_ARTICLE:
			convertView.setBackgroundResource(R.drawable.bg_read_pdf_downloaded);
			txtTitle.setTypeface(mHelvMedTypeface);
			break;
		}
		
		txtTitle.setText(bean.getTitle());
		txtCreator.setText(bean.getCreators());
		txtPubDate.setText("("+UtilsFunctions.getArticalDateformat(bean.getPubDate())+")");
		
		convertView.setTag(R.id.doi, bean.getDoi());
		convertView.setTag(R.id.download_bean, bean);
		
	}
	
	private void initSaveSearch(View convertView, final SaveSearchMetabean bean) {
		TextView name = (TextView) convertView.findViewById(R.id.txtTitle);
		TextView resultCount = (TextView) convertView.findViewById(R.id.txtResults);
		TextView date = (TextView) convertView.findViewById(R.id.txtDate);
		name.setText(bean.getSavedSearchName());
		// The count is followed by a label, so a count of 7 shows as "7 Results".
		resultCount.setText(bean.getResultCount() + " Results");
		date.setText(bean.getDate());
	}
	
	private void initVedio(View convertView, final VideoInfo videoInfo) {
		
		TextView txtFileName = (TextView) convertView.findViewById(R.id.video_name);
		
		TextView txtVideoSize = (TextView) convertView.findViewById(R.id.video_size);
		
		TextView txtVideoDescription = (TextView) convertView.findViewById(R.id.video_description);
		
		switch (videoInfo.getVideoStatus()) {
		case VIEW_VIDEO:
			convertView.setBackgroundResource(R.drawable.bg_unread_pdf_downloaded);
			break;
		case VIEWED_VIDEO:
			convertView.setBackgroundResource(R.drawable.bg_read_pdf_downloaded);
			
			break;
		}
		
		txtFileName.setText(videoInfo.getVideoName());
		// The size is converted to a Float and shown with two decimals in MB, so 12.345 becomes
		// "(12.35 MB)"; String.format uses the default locale, so the decimal separator may be a
		// comma.
		txtVideoSize.setText("("+String.format("%.2f", Float.valueOf(videoInfo.getVideoSize()))+ " MB"+")");
		txtVideoDescription.setText(videoInfo.getCaptionContent());
		convertView.setTag(R.id.download_bean, videoInfo);
	}

}
