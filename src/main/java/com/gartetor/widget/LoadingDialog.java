package com.gartetor.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.gartetor.R;

/**
 * A small wait dialog: a spinner and a line of text.
 */
public class LoadingDialog extends Dialog {

	private final TextView tvLoading;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.widget_loading_dialog);
		tvLoading = (TextView) findViewById(R.id.tvLoading);
	}

	public void setLoadingText(String text) {
		tvLoading.setText(text);
	}
}
