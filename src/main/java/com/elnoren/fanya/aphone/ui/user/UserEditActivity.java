/*
 * Opens the edit profile layout and wires only the back button, which closes the screen.
 */
package com.elnoren.fanya.aphone.ui.user;

import android.os.Bundle;
import android.view.View;

import com.android.common.BaseActivity;
import com.elnoren.fanya.aphone.R;

/**
 * 编辑资料（仅显示标题）
 */
public class UserEditActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_edit);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
