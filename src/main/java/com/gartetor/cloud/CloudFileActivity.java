package com.gartetor.cloud;

import android.support.v4.app.Fragment;

/**
 * Shows one disk's root or one folder (extras "disk", "isDisk", "diskId") in a CloudFileFragment.
 */
public class CloudFileActivity extends CloudFragmentActivity {

	@Override
	protected Fragment newFragment() {
		return new CloudFileFragment();
	}
}
