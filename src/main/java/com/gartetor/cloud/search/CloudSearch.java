/*
 * Opens the cloud search input screen when the given button is tapped and, once that screen
 * returns successfully, opens the result screen with every extra it returned. The host must
 * forward its onActivityResult here, since the result comes back to the activity under
 * REQUEST_SEARCH.
 */
package com.gartetor.cloud.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class CloudSearch implements View.OnClickListener {

	public static final int REQUEST_SEARCH = 1;
	/**
	 * Static, so the last keyword and type are shared by all instances and prefill the next search
	 * screen.
	 */
	private static int searchType;
	private static String keyword;
	private Activity activity;
	private ImageView btnSearch;

	public CloudSearch(Activity activity, ImageView btnSearch) {
		this.activity = activity;
		this.btnSearch = btnSearch;
		this.btnSearch.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(btnSearch)) {
			toSearch();
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_SEARCH && resultCode == Activity.RESULT_OK && data != null) {
			keyword = data.getStringExtra("keyword");
			// The type falls back to 1 when the result does not carry one.
			searchType = data.getIntExtra("searchType", 1);
			doSearch(data.getExtras());
		}
	}

	protected void toSearch() {
		Intent intent = new Intent(activity, CloudSearchActivity.class);
		intent.putExtra("hint", "请输入关键词");
		intent.putExtra("isSearchOut", true);
		intent.putExtra("keyword", keyword);
		intent.putExtra("searchType", searchType);
		activity.startActivityForResult(intent, REQUEST_SEARCH);
	}

	protected void doSearch(Bundle bundle) {
		Intent intent = new Intent(activity, CloudSearchResultActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

}
