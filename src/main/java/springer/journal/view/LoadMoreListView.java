package springer.journal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A ListView that asks its OnLoadMoreListener for the next page when its last row, a footer with a
 * progress bar, comes into view. The footer is added here, before any adapter is set, so it is the
 * row at the position just past the callers' items. One request is asked for at a time, until the
 * caller reports it with onLoadMoreComplete. disableLoading stops asking and hides the footer's
 * progress; enableLoading starts again, for a new search.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener
{
	public static interface OnLoadMoreListener
	{
		public void onLoadMore();
	}

	private OnLoadMoreListener mOnLoadMoreListener = null;
	private ProgressBar mFooterProgress = null;
	private boolean mIsLoading = false;
	private boolean mIsLoadingEnabled = true;

	public LoadMoreListView(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LinearLayout footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		mFooterProgress = new ProgressBar(context);
		footer.addView(mFooterProgress);
		// The footer row is not selectable, so a tap on the progress row is no item click.
		addFooterView(footer, null, false);
		// The list listens to itself. A caller's setOnScrollListener would replace this and stop
		// the paging.
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener)
	{
		mOnLoadMoreListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Only a list that holds items asks for more; the first page is the caller's own request.
		if (mOnLoadMoreListener != null && mIsLoadingEnabled && !mIsLoading
				&& totalItemCount > getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// The footer is counted in totalItemCount, so reaching the total means the footer row
			// is in view.
			mOnLoadMoreListener.onLoadMore();
			// Set after the call, since a caller may re-arm the list with enableLoading as it
			// starts the request.
			mIsLoading = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	public void onLoadMoreComplete()
	{
		// Does not touch the enabled state, so after disableLoading no more requests are made
		// until enableLoading.
		mIsLoading = false;
	}

	public void disableLoading()
	{
		mIsLoadingEnabled = false;
		// Only the progress bar is hidden; the footer row stays in the list.
		mFooterProgress.setVisibility(GONE);
	}

	/**
	 * Also drops a request that was cancelled without a reply, as a new search does.
	 */
	public void enableLoading()
	{
		mIsLoadingEnabled = true;
		mIsLoading = false;
		mFooterProgress.setVisibility(VISIBLE);
	}
}
