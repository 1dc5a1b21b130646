package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A paging list whose rows slide sideways to bare a menu. In MOD_RIGHT a row (a ViewGroup with the
 * menu as its first child, on the right, and the row's face as its last child) slides left by the
 * menu's width; sliding it half way or more leaves it open, and touching another row closes it.
 */
public class SwipeListView extends PullToRefreshAndLoadListView {

	public static final int MOD_RIGHT = 2;

	private int slideMode;
	private final int touchSlop;
	private float downX, downY;
	private boolean swiping;
	private ViewGroup swipeRow;
	private ViewGroup openRow;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void initSlideMode(int slideMode) {
		this.slideMode = slideMode;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return startsSwipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swiping) {
			if (!startsSwipe(ev)) {
				return super.onTouchEvent(ev);
			}
			// The list itself lets go of the gesture (no tap, no scroll) once a row slides.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		int menuWidth = swipeRow.getChildAt(0).getWidth();
		View face = swipeRow.getChildAt(swipeRow.getChildCount() - 1);
		float start = swipeRow == openRow ? -menuWidth : 0;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			face.setTranslationX(Math.max(-menuWidth, Math.min(0, start + ev.getX() - downX)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			slide(swipeRow, face.getTranslationX() <= -menuWidth / 2f);
			break;
		}
		return true;
	}

	/** Notes where a touch starts; true once it has moved sideways far enough to slide the row under it. */
	private boolean startsSwipe(MotionEvent ev) {
		if (slideMode != MOD_RIGHT) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			int position = pointToPosition((int) downX, (int) downY);
			View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			if (openRow != null && openRow != row) {
				slide(openRow, false);
			}
			swipeRow = row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1 ? (ViewGroup) row : null;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && swipeRow != null && !swiping) {
			float dx = Math.abs(ev.getX() - downX);
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				swiping = true;
				swipeRow.getChildAt(0).setVisibility(View.VISIBLE);
			}
		}
		return swiping;
	}

	@Override
	protected void handleDataChanged() {
		super.handleDataChanged();
		// Rows are rebound to other items, so none stays open.
		if (openRow != null) {
			slide(openRow, false);
		}
	}

	private void slide(ViewGroup row, boolean open) {
		View menu = row.getChildAt(0);
		row.getChildAt(row.getChildCount() - 1).setTranslationX(open ? -menu.getWidth() : 0);
		menu.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
		openRow = open ? row : null;
	}
}
