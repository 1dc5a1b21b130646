/*
 * Builds its screen in code from the intent's "title" and "message" extras. The title becomes the
 * window title and a larger first line, and the message sits below it in a vertical layout.
 */
package com.gartetor.push;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.DefaultActivity;

/**
 * Shows a push notification's title and message.
 */
public class PushNotificationActivity extends DefaultActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		setTitle(title);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView tvTitle = new TextView(this);
		tvTitle.setText(title);
		// The size is in sp units, larger than the message's default, so the title stands out.
		tvTitle.setTextSize(20);
		TextView tvMessage = new TextView(this);
		tvMessage.setText(getIntent().getStringExtra("message"));
		root.addView(tvTitle);
		root.addView(tvMessage);
		setContentView(root);
	}
}
