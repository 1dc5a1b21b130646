/*
 * Copies every extra of its own intent into a new intent for the book detail screen, then finishes
 * at once, so it never stays on the back stack.
 */
package com.gartetor.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.core.DefaultActivity;
import com.gartetor.scholarship.ui.BookDetailActivity;

/**
 * 微信分享的图书：把收到的数据原样交给图书详情。
 */
public class WeiXinLoadingActivity extends DefaultActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, BookDetailActivity.class);
		intent.putExtras(getIntent());
		startActivity(intent);
		finish();
	}
}
