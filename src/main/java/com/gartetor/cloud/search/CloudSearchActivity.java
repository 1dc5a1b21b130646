package com.gartetor.cloud.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.gartetor.R;

/**
 * Takes a keyword (typed, or tapped in the history of the search type), records it in the history and
 * returns it with the search type as the result ("keyword", "searchType"). An empty keyword is not
 * searched.
 */
public class CloudSearchActivity extends FragmentActivity implements DoSearchCallback, View.OnClickListener {

	private EditText etKeyword;
	private SearchHistoryFragment historyFragment;
	private int searchType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_search);
		searchType = getIntent().getIntExtra("searchType", 1);
		etKeyword = (EditText) findViewById(R.id.etKeyword);
		etKeyword.setHint(getIntent().getStringExtra("hint"));
		etKeyword.setText(getIntent().getStringExtra("keyword"));
		findViewById(R.id.btnSearch).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
		historyFragment = (SearchHistoryFragment) SearchHistoryFragment.newInstance(searchType);
		getSupportFragmentManager().beginTransaction().add(R.id.flHistory, historyFragment).commit();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSearch) {
			doSearch(etKeyword.getText().toString().trim());
		} else {
			finish();
		}
	}

	@Override
	public void doSearch(String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		historyFragment.updateSearchHistory(keyword);
		Intent data = new Intent();
		data.putExtra("keyword", keyword);
		data.putExtra("searchType", searchType);
		setResult(RESULT_OK, data);
		finish();
	}
}
