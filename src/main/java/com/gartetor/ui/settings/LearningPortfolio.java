/*
 * All the work happens in onCreate, which reads both strings from the opening intent once; nothing
 * is reloaded afterwards.
 */
package com.gartetor.ui.settings;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elnoren.core.DefaultActivity;
import com.gartetor.R;

/**
 * 在标题"title"下用WebView打开"url"。
 */
public class LearningPortfolio extends DefaultActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learning_portfolio);
		((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes followed links load inside this WebView instead of going to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
