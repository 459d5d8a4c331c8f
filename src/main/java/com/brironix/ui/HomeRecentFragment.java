/*
 * Shows up to five recently read articles and keeps each row's download control in step with
 * download events. onCreate registers one receiver with mManager for four actions.
 * onActivityCreated starts a DBRecentArticleLoader, whose result setRecentList turns into rows.
 * Each row view carries its article bean as its tag, and its download label carries the DOI. The
 * receiver and onClick find the label by that DOI, or reach the row three parents up, and update
 * both the widgets and the bean's status. Because the bean is updated too, later clicks and
 * redraws see the new state.
 */
package com.brironix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brironix.JARO.R;
import com.brironix.ui.phone.ArticalDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import springer.journal.async.PdfDownloader;
import springer.journal.beans.ArticleMetadataBean;
import springer.journal.beans.ArticleMetadataBean.ArticleStatus;
import springer.journal.beans.JournalMatadataBean;
import springer.journal.beans.SearchResultMetaBean;
import springer.journal.db.SpringerDALAdapter;
import springer.journal.url_generator.beans.MetaDataUrlCreatorBean;
import springer.journal.utils.ActionConstants;
import springer.journal.utils.FileUtils;
import springer.journal.utils.RecentArticleListManager;
import springer.journal.utils.UIUtils;
import springer.journal.utils.UtilsFunctions;

/**
 * mSearchResultBean holds the list behind the rows. It is passed whole, together with a selected
 * index, to the detail and recent-article screens.
 */
public class HomeRecentFragment extends BaseFragment implements View.OnClickListener,ActionConstants {
	private static final String TAG = "HomeRecentFragment";

	/**
	 * At most one load is live at a time: getRecentArticles cancels a pending or running one
	 * before replacing it.
	 */
	private DBRecentArticleLoader mRecentArticleLoader = null;
	/**
	 * Assigned only when a load returns a non-empty list. An empty result clears the rows but
	 * leaves the previous list here, so row and show-more clicks still pass the earlier list.
	 */
	private SearchResultMetaBean mSearchResultBean = null;
	/**
	 * Looked up in onActivityCreated, which runs before the first load is started, so it is set by
	 * the time a result arrives.
	 */
	private TextView mTxtNoResult = null;

	/**
	 * The refresh action reloads the whole list. The other three actions change only the row whose
	 * download label is tagged with the intent's "doi" extra.
	 */
	private BroadcastReceiver reciever = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();
			if (intentAction
					.equalsIgnoreCase("com.brironix.recent_article_update_notifier")) {
				getRecentArticles();
			} else {
				// Rows exist only for the first five articles, so a DOI beyond them matches no
				// label and the broadcast changes nothing.
				String doi = intent.getStringExtra("doi");
				ViewGroup vg = null;
				LinearLayout llInProgress = null;
				if (getView() != null) {
					LinearLayout articleContainer = (LinearLayout) getView().findViewById(
							R.id.recent_artical_container);
					if (articleContainer != null) {
						TextView txtDownload = (TextView) articleContainer
								.findViewWithTag(doi);

						if (txtDownload != null) {
							// Three parents up is the inflated row that setRecentList tagged with
							// the bean. The progress view is found inside the label's own parent.
							vg = (ViewGroup) txtDownload.getParent().getParent()
									.getParent();
							llInProgress = (LinearLayout) ((ViewGroup) txtDownload
									.getParent()).findViewById(R.id.in_progress);
						}
						if (vg != null) {
							ArticleMetadataBean articleMetadataBean = (ArticleMetadataBean) vg
									.getTag();
							if (intentAction
									.equalsIgnoreCase("com.brironix.download_start_notifier")) {
								if (txtDownload != null && llInProgress != null) {
									txtDownload.setVisibility(View.GONE);
									llInProgress.setVisibility(View.VISIBLE);
								}
								if (articleMetadataBean != null) {
									articleMetadataBean
											.setArticleStatus(ArticleStatus.DOWNLOADING);
								}
							} else if (intentAction
									.equalsIgnoreCase("com.brironix.pdf_delete_notifier")) {
								if (txtDownload != null && llInProgress != null) {
									llInProgress.setVisibility(View.GONE);
									txtDownload.setVisibility(View.VISIBLE);
									txtDownload.setText(R.string.btn_download_stage_1);
								}
								if (articleMetadataBean != null) {
									articleMetadataBean
											.setArticleStatus(ArticleStatus.DOWNLOAD);
								}
							} else if (intentAction
									.equalsIgnoreCase("com.brironix.download_complete_notifier")) {
								// A missing "isSuccess" extra counts as failure, so the row
								// returns to the first-stage download label and DOWNLOAD status.
								if (intent.getBooleanExtra("isSuccess", false)) {
									if (txtDownload != null && llInProgress != null) {
										llInProgress.setVisibility(View.GONE);
										txtDownload.setVisibility(View.VISIBLE);
										txtDownload.setText(R.string.btn_download_stage_3);
									}
									if (articleMetadataBean != null) {
										articleMetadataBean
												.setArticleStatus(ArticleStatus.VIEW_ARTICLE);
									}
								} else {
									if (txtDownload != null) {
										llInProgress.setVisibility(View.GONE);
										txtDownload.setVisibility(View.VISIBLE);
										txtDownload.setText(R.string.btn_download_stage_1);
									}
									if (articleMetadataBean != null) {
										articleMetadataBean
												.setArticleStatus(ArticleStatus.DOWNLOAD);
									}
								}
							}
						}
					}
				}

			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same receiver is registered once per action. The single unregisterReceiver in
		// onDestroy removes all four registrations. Events that arrive before the view exists are
		// dropped by the getView check, except refresh, which just starts a load.
		IntentFilter i = new IntentFilter("com.brironix.download_complete_notifier");
		mManager.registerReceiver(reciever, i);
		i = new IntentFilter("com.brironix.download_start_notifier");
		mManager.registerReceiver(reciever, i);
		i = new IntentFilter("com.brironix.pdf_delete_notifier");
		mManager.registerReceiver(reciever, i);
		i = new IntentFilter("com.brironix.recent_article_update_notifier");
		mManager.registerReceiver(reciever, i);
		
	}

	/**
	 * AsyncTask does not call onPostExecute for a cancelled task, so an older load can no longer
	 * overwrite the rows of this newer one.
	 */
	protected void getRecentArticles() {
		if (mRecentArticleLoader != null) {
			Status status = mRecentArticleLoader.getStatus();
			if (status.equals(Status.PENDING) || status.equals(Status.RUNNING)) {
				mRecentArticleLoader.cancel(true);
			}
		}
		mRecentArticleLoader = new DBRecentArticleLoader();
		mRecentArticleLoader.execute();
	}

	private void showNoResultText(boolean visibility) {
		if (getView() != null) {
			mTxtNoResult.setVisibility(visibility ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Clears the container and rebuilds it from the list, at most five rows. With 8 articles, rows
	 * 0 to 4 are built and "show more" appears. With 5 articles, all five show and the link is
	 * hidden. With none, the container is left empty.
	 */
	private void setRecentList(SearchResultMetaBean searchResultMetaBean) {
		Log.v(TAG, "setRecentList called ");
		List<ArticleMetadataBean> articleList = searchResultMetaBean
				.getArticleMetaBeanList();

		if (getView() != null) {
			LinearLayout articleContainer = (LinearLayout) getView().findViewById(
					R.id.recent_artical_container);
			articleContainer.removeAllViews();
			TextView tvShowMore = (TextView) getView().findViewById(
					R.id.show_more_text_view);

			int length;
			if (articleList.size() > 5) {
				length = 5;
			} else {
				length = articleList.size();
			}
			for (int i = 0; i < length; i++) {
				ArticleMetadataBean articleMetadataBean = articleList.get(i);
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.layout_home_recent_adapter, null);
				// The position is stored under R.id.index and the bean as the default tag. onClick
				// reads the first, while the receiver and onClick read the second.
				view.setTag(R.id.index, i);
				view.setTag(articleMetadataBean);
				view.setOnClickListener(this);

				TextView title = (TextView) view.findViewById(R.id.txtTitle);
				TextView creators = (TextView) view.findViewById(R.id.txtCreator);
				TextView pubDate = (TextView) view.findViewById(R.id.txtPubDate);
				TextView txtDownload = (TextView) view.findViewById(R.id.txt_download);

				title.setText(articleMetadataBean.getTitle());
				creators.setText(articleMetadataBean.getCreators());
				pubDate.setText("(" + UtilsFunctions.getArticalDateformat(articleMetadataBean.getPubDate()) + ")");
				articleContainer.addView(view);
				// The status is applied after the row is added, using the row's own progress view
				// and label.
				setArticleStatus(articleMetadataBean, view);
				// This DOI tag is the key the receiver passes to findViewWithTag to locate this
				// row.
				txtDownload.setTag(articleMetadataBean.getDoi());
				txtDownload.setOnClickListener(this);
			}
			if (articleList.size() > 5) {
				tvShowMore.setVisibility(View.VISIBLE);
				tvShowMore.setOnClickListener(this);
			} else {
				tvShowMore.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Maps status to widgets. DOWNLOAD shows the stage-1 label and DOWNLOADING shows the progress
	 * view. VIEW_ARTICLE and VIEWED_ARTICLE show the stage-3 label. Any other status leaves the
	 * inflated layout unchanged.
	 */
	private void setArticleStatus(ArticleMetadataBean bean, View view) {
		TextView txtDownload = (TextView) view.findViewById(R.id.txt_download);
		switch (bean.getArticleStatus()) {
		case DOWNLOAD:
			view.findViewById(R.id.in_progress).setVisibility(View.GONE);
			txtDownload.setVisibility(View.VISIBLE);
			txtDownload.setText(R.string.btn_download_stage_1);
			break;

		case DOWNLOADING:
			txtDownload.setVisibility(View.GONE);
			view.findViewById(R.id.in_progress).setVisibility(View.VISIBLE);
			break;

		case VIEW_ARTICLE:
		case VIEWED_ARTICLE:
			view.findViewById(R.id.in_progress).setVisibility(View.GONE);
			txtDownload.setVisibility(View.VISIBLE);
			txtDownload.setText(R.string.btn_download_stage_3);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.v(TAG, "onActivity created");
		mTxtNoResult = (TextView) getView().findViewById(android.R.id.empty);
		getRecentArticles();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG, "on create view called ");
		return inflater.inflate(R.layout.fragment_home_recent_layout, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "on destroy called ");
		// The loader is cancelled and dropped only while pending or running. A finished task is
		// simply kept.
		if (mRecentArticleLoader != null) {
			Status status = mRecentArticleLoader.getStatus();
			if (status.equals(Status.RUNNING) || status.equals(Status.PENDING)) {
				mRecentArticleLoader.cancel(true);
				mRecentArticleLoader = null;
			}
		}
		mManager.unregisterReceiver(reciever);
	}

	@Override
	public void onClick(View v) {
		// Stays 0 when "show more" is clicked directly, so the recent screen opens at the first
		// article.
		int index = 0;
		Intent intent = null;
		switch (v.getId()) {
		case R.id.search_adapter_view:
			index = (Integer) v.getTag(R.id.index);
			//open article details
			if(!UIUtils.isHoneycombLargeTablet(sActivityInstance)){	
				intent = new Intent(sActivityInstance, ArticalDetailActivity.class);
				intent.putExtra("search_result", mSearchResultBean);
				intent.putExtra("selected_index", index);
				break;
			}
			// on large tablets, falls through to open the recent article screen at the selected index

		case R.id.show_more_text_view:
			Map<String, String> qAttributes = new HashMap<String, String>();
			qAttributes.put("sort", "date");
			MetaDataUrlCreatorBean bean = new MetaDataUrlCreatorBean();
			bean.setqConstants(qAttributes);
			// Unlike the detail path, the list and index travel inside a nested bundle under
			// "data".
			intent = new Intent(sActivityInstance, RecentArticleActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("selected_index", index);
			bundle.putParcelable("search_result", mSearchResultBean);
			intent.putExtra("data", bundle);
			break;

		case R.id.txt_download:
			// Three parents up from the label is the row view, whose tag is the article bean.
			View parentView = (View) v.getParent().getParent().getParent();
			final ArticleMetadataBean articleMtdBean = (ArticleMetadataBean) parentView
					.getTag();
			ArticleStatus articleStatus = articleMtdBean.getArticleStatus();
			// Only DOWNLOAD starts a download. Clicks while the status is DOWNLOADING fall through
			// both branches and do nothing.
			if (articleStatus.equals(ArticleStatus.DOWNLOAD)) {
				final String doi = (String) v.getTag();
				// The progress view is shown at once, before the database write or the download
				// submission finishes.
				v.setVisibility(View.GONE);
				LinearLayout llInProgress = (LinearLayout) parentView
						.findViewById(R.id.in_progress);
				llInProgress.setVisibility(View.VISIBLE);

				// The database record is written off the main thread. It is inserted with the
				// current journal's id, or null if there is no current journal, then marked
				// DOWNLOADING. This thread and the download submission below run with no ordering
				// between them.
				new Thread() {
					@Override
					public void run() {
						SpringerApplication app = SpringerApplication.getInstance();
						JournalMatadataBean journalMatadataBean = app.getCurrentJournal();
						String journalId = null;
						if (journalMatadataBean != null) {
							journalId = journalMatadataBean.getJournalID();
						}
						SpringerDALAdapter.init(sActivityInstance.getApplicationContext());
						SpringerDALAdapter.insertDownloadArticle(articleMtdBean, journalId);
						SpringerDALAdapter.updateArticleStatus(doi,
								ArticleStatus.DOWNLOADING);
					}
				}.start();
				try {
					PdfDownloader.getInstance(0,
							sActivityInstance.getApplicationContext()).submitFileForDownload(
							FileUtils.getApplicationDir(), doi, doi);
					// The bean moves to DOWNLOADING only if the submission returns without
					// throwing.
					articleMtdBean.setArticleStatus(ArticleStatus.DOWNLOADING);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (articleStatus.equals(ArticleStatus.VIEW_ARTICLE)
					|| articleStatus.equals(ArticleStatus.VIEWED_ARTICLE)) {
				// Opens the stored PDF by DOI. Any failure is shown to the user as a short toast
				// carrying the exception message.
				try {
					UtilsFunctions.openPdfFile(sActivityInstance, articleMtdBean.getDoi());
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(sActivityInstance, e.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;

		default:
			break;
		}
		// Only the row and show-more paths set an intent. Download clicks never navigate.
		if (intent != null) {
			startActivity(intent);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Reads the recent list from the RecentArticleListManager singleton on a background thread. A
	 * progress dialog is shown for the duration of the load.
	 */
	class DBRecentArticleLoader extends
			AsyncTask<Void, Void, List<ArticleMetadataBean>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected List<ArticleMetadataBean> doInBackground(Void... params) {
			RecentArticleListManager manager = RecentArticleListManager.getInstance();
			return manager.getRecentArticleList(sActivityInstance
					.getApplicationContext());
		}

		@Override
		protected void onPostExecute(List<ArticleMetadataBean> result) {
			super.onPostExecute(result);
			hideProgressDialog();
			// A null or empty result takes the else branch: the rows are cleared and the
			// empty-list text is shown.
			if (result != null && result.size() > 0) {
				mSearchResultBean = new SearchResultMetaBean();
				mSearchResultBean.setArticalMetaBeanList(result);
				hideProgressDialog();
				setRecentList(mSearchResultBean);
				showNoResultText(false);
			} else {
				// The rows of an earlier list go.
				setRecentList(new SearchResultMetaBean());
				showNoResultText(true);
			}
		}
	}
}
