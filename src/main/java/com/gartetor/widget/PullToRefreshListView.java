/*
 * The header exists only after addRefreshHeaderView; until then the touch logic is skipped and
 * showHeader does nothing. onTouchEvent follows one pull at a time: it takes the start point while
 * the first row is at the top, and on each downward move it checks the distance against the
 * threshold to pick the header text. Lifting or cancelling either starts a refresh or hides the
 * header. Every event still reaches ListView, so scrolling keeps working.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.R;

/**
 * A list that refreshes when pulled down from its top: pulled past the threshold and let go, it shows
 * "refreshing" and calls onRefresh until onRefreshComplete.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener onRefreshListener;
	private TextView tvRefresh;
	private boolean refreshing;
	private boolean readyToRefresh;
	/**
	 * -1 means no pull start is recorded; a move can set it late when the list reaches its top
	 * during the gesture.
	 */
	private float downY = -1;
	private final int pullDistance;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The threshold is 80 dp in pixels, for example 160 px at density 2.0.
		pullDistance = (int) (80 * context.getResources().getDisplayMetrics().density);
	}

	public void addRefreshHeaderView() {
		View header = inflate(getContext(), R.layout.widget_refresh_header, null);
		tvRefresh = (TextView) header.findViewById(R.id.tvRefresh);
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void onRefreshComplete() {
		refreshing = false;
		showHeader(0);
	}

	/**
	 * textId 0 hides the header; any other id shows it with that text.
	 */
	private void showHeader(int textId) {
		if (tvRefresh != null) {
			tvRefresh.setVisibility(textId == 0 ? View.GONE : View.VISIBLE);
			if (textId != 0) {
				tvRefresh.setText(textId);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, touches skip the pull logic until onRefreshComplete clears the flag.
		if (tvRefresh != null && !refreshing) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY < 0 && getFirstVisiblePosition() == 0) {
					downY = ev.getY();
				}
				if (downY >= 0 && ev.getY() > downY) {
					readyToRefresh = ev.getY() - downY >= pullDistance;
					showHeader(readyToRefresh ? R.string.widget_release_to_refresh : R.string.widget_pull_to_refresh);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				// readyToRefresh is updated only on moves below the start point, so pulling past
				// the threshold and then going back up to the start still refreshes on release.
				if (readyToRefresh) {
					readyToRefresh = false;
					refreshing = true;
					showHeader(R.string.widget_refreshing);
					if (onRefreshListener != null) {
						onRefreshListener.onRefresh();
					}
				} else {
					showHeader(0);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
