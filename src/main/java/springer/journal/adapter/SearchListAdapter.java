/*
 * Binds a list of article metadata beans to search-result rows and handles taps on each row's
 * download control. getView fills a recycled row from the bean at that position, chooses between a
 * progress indicator and a labelled button from the bean's status, and stores the position and DOI
 * as tags on the button. onClick reads those tags back. For an article still to download, it swaps
 * the button for the progress indicator, records the download in the database on a worker thread
 * and queues the PDF download. For a downloaded article, it opens the stored PDF.
 */
package springer.journal.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brironix.JARO.R;
import com.brironix.ui.SpringerApplication;

import java.util.List;

import springer.journal.async.PdfDownloader;
import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.ArticleMetadataBean.ArticleStatus;
import springer.journal.beans.JournalMatadataBean;
import springer.journal.db.SpringerDALAdapter;
import springer.journal.utils.FileUtils;
import springer.journal.utils.UtilsFunctions;

/**
 * Search result ListView Adapter
 */
public class SearchListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Backing list read by position in getCount, getItem, getView and onClick; it is assigned, not
     * copied, so the caller's list and this adapter share the same beans.
     */
    private List<ArticleMetadataBean> mArticleList = null;

    private Activity mContext = null;

    private LayoutInflater mInflater = null;

    /**
     * Index of the row whose download control was tapped last; onClick writes it before acting,
     * and being static it is shared by every instance of this adapter.
     */
    public static int currentIndex = 0;

    /**
     * View Holder reference
     */
    private static class ViewHolder {
        /**
         * Views of one row, looked up once when the row is inflated and stored as the row's tag,
         * so recycled rows skip the findViewById lookups for these four views.
         */
        TextView title;

        TextView creators;

        TextView pubDate;

        TextView download;
    }

    /**
     * SearchListAdapter Constructor
     * 
     * @param pArticleMetadataBeanList
     * @param pContext
     */
    public SearchListAdapter(List<ArticleMetadataBean> pArticleMetadataBeanList, Activity pContext) {
        // The activity is kept for the inflater, for the application context used by the database
        // and the downloader, and for opening files and showing toasts.
        mArticleList = pArticleMetadataBeanList;
        mContext = pContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The list given to the constructor or setter must not be null, since its size is read
        // directly.
        return (mArticleList.size());
    }

    @Override
    public ArticleMetadataBean getItem(int position) {
        return (mArticleList.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an id names a row only until the list changes.
        return (position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        ArticleMetadataBean articleMetadataBean = mArticleList.get(position);

        // A new row is inflated only when there is no view to recycle; otherwise the holder stored
        // in the view's tag gives the same four views.
        if (view == null) {

            view = mInflater.inflate(R.layout.adapter_search_layout, null);

            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.txtTitle);
            viewHolder.creators = (TextView) view.findViewById(R.id.txtCreator);
            viewHolder.pubDate = (TextView) view.findViewById(R.id.txtPubDate);
            viewHolder.download = (TextView) view.findViewById(R.id.txt_download);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The progress indicator is not kept in the holder and is found by id on each call. Each
        // listed status sets both the button and the indicator, because a recycled row may still
        // show the state of the article it held before. VIEW_ARTICLE and VIEWED_ARTICLE both show
        // the stage-3 label.
        switch (articleMetadataBean.getArticleStatus()) {
            case DOWNLOADING:
                viewHolder.download.setVisibility(View.GONE);
                view.findViewById(R.id.in_progress).setVisibility(View.VISIBLE);
                break;
            case DOWNLOAD:
                view.findViewById(R.id.in_progress).setVisibility(View.GONE);
                viewHolder.download.setVisibility(View.VISIBLE);
                viewHolder.download.setText(R.string.btn_download_stage_1);
                break;
            case VIEW_ARTICLE:
                view.findViewById(R.id.in_progress).setVisibility(View.GONE);
                viewHolder.download.setVisibility(View.VISIBLE);
                viewHolder.download.setText(R.string.btn_download_stage_3);
                break;
            case VIEWED_ARTICLE:
                view.findViewById(R.id.in_progress).setVisibility(View.GONE);
                viewHolder.download.setVisibility(View.VISIBLE);
                viewHolder.download.setText(R.string.btn_download_stage_3);
                break;

        }
        // The position and the DOI travel with the button as tags, so the one shared click
        // listener knows which bean and which file a tap is for.
        viewHolder.download.setTag(position);

        viewHolder.download.setTag(R.id.doi, articleMetadataBean.getDoi());

        viewHolder.download.setOnClickListener(this);

        viewHolder.title.setText(articleMetadataBean.getTitle());
        viewHolder.creators.setText(articleMetadataBean.getCreators());
        // The publication date is formatted by UtilsFunctions and shown inside parentheses.
        viewHolder.pubDate.setText("(" + UtilsFunctions.getArticalDateformat(articleMetadataBean.getPubDate()) + ")");

        return (view);
    }

    /**
     * Replaces the backing list only; the list view redraws after the caller notifies the adapter
     * of the change.
     */
    public void setArticleMetadataBeanList(List<ArticleMetadataBean> articleList) {
        this.mArticleList = articleList;
    }

    @Override
    public void onClick(View v) {
        // Only taps on the download control are handled; any other id falls to the default case
        // and does nothing.
        switch (v.getId()) {
            case R.id.txt_download:
                Integer index = (Integer) v.getTag();
                currentIndex = index;
                final ArticleMetadataBean articleMtdBean = mArticleList.get(index);
                ArticleStatus status = articleMtdBean.getArticleStatus();
                if (status.equals(ArticleStatus.DOWNLOAD)) {
                    final String doi = (String) v.getTag(R.id.doi);
                    // The button is hidden and the progress layout is shown at once, before any
                    // work starts. The progress layout is reached through the button's parent's
                    // parent, so this depends on that nesting in the row layout.
                    v.setVisibility(View.GONE);
                    final LinearLayout llInProgress = ((LinearLayout) ((View) v.getParent().getParent())
                            .findViewById(R.id.in_progress));
                    llInProgress.setVisibility(View.VISIBLE);

                    // Database work runs on a plain thread: the download is recorded for the
                    // current journal, whose id stays null when no journal is selected, and the
                    // stored status becomes DOWNLOADING. The thread is not joined, so these writes
                    // can finish after the download below has been queued.
                    new Thread() {                  
                        
                        public void run() {
                            SpringerApplication app = SpringerApplication.getInstance();
                            JournalMatadataBean journalMatadataBean = app.getCurrentJournal();
                            String journalId = null;
                            if(journalMatadataBean != null){
                                journalId = journalMatadataBean.getJournalID();
                            }
                            
                            SpringerDALAdapter.init(mContext.getApplicationContext());
                            SpringerDALAdapter.insertDownloadArticle(articleMtdBean,journalId);
                            SpringerDALAdapter.updateArticleStatus(doi, ArticleStatus.DOWNLOADING);
                                
                        };
                        
                    }.start();
                    
                    try {
                        // The DOI is passed both as the download key and as the file name, under
                        // the application directory. Only when submitting succeeds is the bean
                        // marked DOWNLOADING, which keeps the progress indicator on this row when
                        // getView redraws it.
                        PdfDownloader.getInstance(0, mContext.getApplicationContext()).submitFileForDownload(
                                FileUtils.getApplicationDir(), doi, doi);
                        articleMtdBean.setArticleStatus(ArticleStatus.DOWNLOADING);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (status.equals(ArticleStatus.VIEW_ARTICLE)
                        || status.equals(ArticleStatus.VIEWED_ARTICLE)) {
                    try {
                        // Viewed and not-yet-viewed downloads open the same way, by the DOI that
                        // names the stored PDF; any failure is shown as a short toast carrying the
                        // exception message.
                        UtilsFunctions.openPdfFile(mContext, articleMtdBean.getDoi());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                        
                    }
                }
                break;

            default:
                break;
        }

    }

}
