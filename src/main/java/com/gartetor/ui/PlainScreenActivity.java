/*
 * Each subclass passes only its title string id. onCreate shows that title and one "key: value"
 * line per intent extra, with surrounding whitespace trimmed.
 */
package com.gartetor.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.core.DefaultActivity;
import com.gartetor.R;

import java.util.TreeSet;

/**
 * 只被打开的目标界面：显示自己的标题和打开时传入的数据。
 */
public abstract class PlainScreenActivity extends DefaultActivity {

	private final int titleId;

	protected PlainScreenActivity(int titleId) {
		this.titleId = titleId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_screen);
		((TextView) findViewById(R.id.tvTitle)).setText(titleId);
		StringBuilder handed = new StringBuilder();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The TreeSet sorts the keys, so extras {b=2, a=1} show as "a: 1" then "b: 2". With no
			// extras the body stays empty.
			for (String key : new TreeSet<String>(extras.keySet())) {
				handed.append(key).append(": ").append(extras.get(key)).append('\n');
			}
		}
		((TextView) findViewById(R.id.tvContent)).setText(handed.toString().trim());
	}
}
