/*
 * A vertical spinner and message that screens show while a request runs. loadStart shows it, and
 * loadEnd either hides it or leaves the message visible.
 */
package com.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.fanya.aphone.R;

/**
 * 加载状态视图：加载中显示进度和提示，成功后隐藏，失败时显示错误信息
 */
public class LoadingView extends LinearLayout {

	private ProgressBar progressBar;
	private TextView messageView;
	/**
	 * True from loadStart until the next loadEnd, whether that load succeeded or failed.
	 */
	private boolean loading;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		messageView = new TextView(context);
		addView(progressBar);
		addView(messageView);
		// Hidden until the first loadStart.
		setVisibility(GONE);
	}

	public boolean isLoading() {
		return loading;
	}

	public void loadStart() {
		loading = true;
		progressBar.setVisibility(VISIBLE);
		messageView.setText(R.string.loading);
		setVisibility(VISIBLE);
	}

	/**
	 * @param success 成功时隐藏视图，否则显示message
	 */
	public void loadEnd(boolean success, CharSequence message) {
		loading = false;
		progressBar.setVisibility(GONE);
		// A null message clears the text; on success it is hidden anyway.
		messageView.setText(message);
		setVisibility(success ? GONE : VISIBLE);
	}
}
