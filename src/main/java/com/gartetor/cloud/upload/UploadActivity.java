package com.gartetor.cloud.upload;

import android.support.v4.app.Fragment;

import com.gartetor.cloud.CloudFragmentActivity;

/**
 * Lets the user pick shelf books to upload, in an UploadFragment.
 */
public class UploadActivity extends CloudFragmentActivity {

	@Override
	protected Fragment newFragment() {
		return new UploadFragment();
	}
}
