package com.gartetor.cloud.search;

import android.support.v4.app.Fragment;

import com.gartetor.cloud.CloudFragmentActivity;

/**
 * Shows the results for the extras "keyword" and "searchType" in a CloudSearchResultFragment.
 */
public class CloudSearchResultActivity extends CloudFragmentActivity {

	@Override
	protected Fragment newFragment() {
		return new CloudSearchResultFragment();
	}
}
