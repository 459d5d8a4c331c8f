/*
 * Lists downloaded article PDFs and opens one when its row is tapped. getView binds title, authors
 * and publication date into a reusable row and styles it by read status. onItemClick takes the
 * bean back from the row tag and marks it viewed in the bean, in the row's look and in
 * ArticleMetadataBean's static DOI mapping. It then opens the PDF by its DOI.
 */
package springer.journal.adapter;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brironix.JARO.R;

import java.util.List;

import springer.journal.beans.ArticleMetadataBean;
import springer.journal.utils.UtilsFunctions;

public class DownloadedPdfAdapter extends BaseAdapter {

	private List<ArticleMetadataBean> mArticleList = null;
	private Activity mContext = null;
	private LayoutInflater mInflater = null;
	public static int currentIndex;
	
	private Typeface mHelvMedTypeface = null; 
	private Typeface mBoldHelvTF = null;
	
	public DownloadedPdfAdapter(List<ArticleMetadataBean> mDwnldList,
			Activity context) {
		super();
		mArticleList = mDwnldList;
		mContext = context;
		
		mInflater = LayoutInflater.from(mContext);
		AssetManager mgr = mContext.getAssets();
		mHelvMedTypeface = Typeface.createFromAsset(mgr,
				"HelveticaNeue-Medium.ttf");
		mBoldHelvTF = Typeface.createFromAsset(mgr,
				"HelveticaNeue-Bold.ttf");
	}

	@Override
	public int getCount() {

		return mArticleList.size();
	}

	@Override
	public ArticleMetadataBean getItem(int position) {

		return mArticleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Replaces the backing list reference; the caller still has to call notifyDataSetChanged for
	 * the list view to redraw.
	 */
	public void setArticlesList(List<ArticleMetadataBean> beans) {
		mArticleList = beans;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArticleMetadataBean article = mArticleList.get(position);

		// A recycled row keeps its earlier content, so the typeface, background and every field
		// are written again below for this article.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.adapter_download_pdf_layout, null);
		}
		
		TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
		TextView txtCreator = (TextView) convertView.findViewById(R.id.txtCreator);
		TextView txtPubDate = (TextView) convertView.findViewById(R.id.txtPubDate);
		
		switch (article.getArticleStatus()) {
		case VIEW_ARTICLE:
			convertView.setBackgroundResource(R.drawable.bg_unread_pdf_downloaded);
			txtTitle.setTypeface(mBoldHelvTF);
			break;
		case VIEWED_ARTICLE:
			convertView.setBackgroundResource(R.drawable.bg_read_pdf_downloaded);
			txtTitle.setTypeface(mHelvMedTypeface);
			break;
		}
		
		txtTitle.setText(article.getTitle());
		txtCreator.setText(article.getCreators());
		txtPubDate.setText("("+UtilsFunctions.getArticalDateformat(article.getPubDate())+")");
		
		// The DOI and the bean go into the row's tags so onItemClick can work from the tapped view
		// alone.
		convertView.setTag(R.id.doi, article.getDoi());
		convertView.setTag(R.id.download_bean, article);
		
		return convertView;
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		

		ArticleMetadataBean article = (ArticleMetadataBean) v.getTag(R.id.download_bean);

		// Only the first open of an unread article changes its look and status; a viewed one goes
		// straight to the PDF.
		if (article.getArticleStatus() != ArticleMetadataBean.ArticleStatus.VIEWED_ARTICLE) {
			TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
			v.setBackgroundResource(R.drawable.bg_read_pdf_downloaded);
			txtTitle.setTypeface(mHelvMedTypeface);
			article.setArticleStatus(ArticleMetadataBean.ArticleStatus.VIEWED_ARTICLE);
			
			//save the status in map 
			ArticleMetadataBean.setDoiMapping(article.getDoi(), ArticleMetadataBean.ArticleStatus.VIEWED_ARTICLE);
		}
		
		// The PDF is looked up by DOI alone, and any exception from opening it shows its message
		// in a short toast.
		try {
			String doi = article.getDoi();
			UtilsFunctions.openPdfFile(mContext, doi);
		} catch (Exception e) {
			Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
