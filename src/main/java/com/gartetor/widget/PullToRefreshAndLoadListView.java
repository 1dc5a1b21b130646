/*
 * The constructor adds a non-selectable footer and makes this view its own scroll listener, so a
 * later setOnScrollListener would replace the paging trigger. A load starts in onScroll, and the
 * caller ends it with loadNextPageComplete or setHasMoreData(false); until then no second load
 * fires.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.gartetor.R;

/**
 * A pull-to-refresh list that also asks for the next page when scrolled to its end while more data is
 * said to exist.
 */
public class PullToRefreshAndLoadListView extends PullToRefreshListView implements AbsListView.OnScrollListener {

	public interface LoadNextPageListener {
		void onLoad();
	}

	private LoadNextPageListener loadNextPageListener;
	/**
	 * Starts false, so nothing loads until setHasMoreData(true) is called.
	 */
	private boolean hasMoreData;
	private boolean loadingNextPage;
	private final TextView tvFooter;

	public PullToRefreshAndLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View footer = inflate(context, R.layout.widget_load_footer, null);
		tvFooter = (TextView) footer.findViewById(R.id.tvLoadMore);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setLoadNextPageListener(LoadNextPageListener loadNextPageListener) {
		this.loadNextPageListener = loadNextPageListener;
	}

	public boolean isLoadingNextPage() {
		return loadingNextPage;
	}

	public void loadNextPageComplete() {
		loadingNextPage = false;
		tvFooter.setVisibility(View.GONE);
	}

	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
		if (!hasMoreData) {
			loadNextPageComplete();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires once the last item, footer included, is on screen; for example, first 10 plus
		// visible 5 reaches a total of 15. visibleItemCount > 0 ignores reports from an empty or
		// not yet laid out list.
		if (hasMoreData && !loadingNextPage && loadNextPageListener != null && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Set before calling the listener, so a scroll during onLoad cannot start a second
			// load.
			loadingNextPage = true;
			tvFooter.setVisibility(View.VISIBLE);
			loadNextPageListener.onLoad();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
