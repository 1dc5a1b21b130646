/*
 * Shows the list of notices. doInBackground fetches all notifications through Api, and loadSuccess
 * gives the list to the adapter and redraws it. The adapter is set on the list before load() is
 * called.
 */
package com.gartetor.messagecenter;

import android.os.Bundle;
import android.widget.ListView;

import com.android.common.BaseHttpLoadActivity;
import com.elnoren.fanya.aphone.ui.notice.NoticeAdapter;
import com.elnoren.fanya.common.http.Api;
import com.elnoren.fanya.common.model.Notice;
import com.gartetor.R;

import java.util.ArrayList;

/**
 * 消息中心：消息列表
 */
public class MessageCenterActivity extends BaseHttpLoadActivity<Void, ArrayList<Notice>> {

	private NoticeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center);
		adapter = new NoticeAdapter(this);
		((ListView) findViewById(R.id.lvContent)).setAdapter(adapter);
		// Called only after the adapter exists, because loadSuccess writes into it.
		load();
	}

	@Override
	protected ArrayList<Notice> doInBackground(int what) {
		return Api.getAllNotification(this);
	}

	@Override
	protected void loadSuccess(int what, ArrayList<Notice> result) {
		// The fetched list replaces the adapter's notices before the redraw is requested.
		adapter.setListNotice(result);
		adapter.notifyDataSetChanged();
	}
}
