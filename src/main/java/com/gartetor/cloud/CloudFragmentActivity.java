package com.gartetor.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.core.DefaultActivity;
import com.gartetor.R;

/**
 * A screen that shows one fragment, handed the intent's extras as its arguments. Results of screens
 * this activity started go on to the fragment.
 */
public abstract class CloudFragmentActivity extends DefaultActivity {

	private Fragment fragment;

	protected abstract Fragment newFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_fragment_activity);
		fragment = getSupportFragmentManager().findFragmentById(R.id.flContent);
		if (fragment == null) {
			fragment = newFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.flContent, fragment).commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		fragment.onActivityResult(requestCode, resultCode, data);
	}
}
