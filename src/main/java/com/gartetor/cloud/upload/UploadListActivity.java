/*
 * Shows the upload records from SqliteUploadDao, each with its title and state. The records list
 * is handed to the adapter once and then refilled in place by reload, which also tells the adapter
 * to redraw. reload runs in onResume and on every broadcast with
 * BookUploadListenerDefault.UploadBroadcastAction. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.gartetor.cloud.upload;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.R;
import com.gartetor.cloud.dao.SqliteUploadDao;
import com.gartetor.ui.AbsListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The upload records, newest first, each with its state; reread when shown and when an upload
 * succeeds.
 */
public class UploadListActivity extends Activity {

	/**
	 * This list is given to the adapter at creation, and reload clears and refills it instead of
	 * assigning a new one.
	 */
	private final List<UploadFileInfo> records = new ArrayList<UploadFileInfo>();
	private RecordAdapter adapter;

	/**
	 * Every broadcast rereads the whole table rather than patching a single row.
	 */
	private final BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			reload();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_upload_list);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.cloud_upload_list);
		View btnBack = findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new RecordAdapter(this, records);
		((ListView) findViewById(R.id.lvContent)).setAdapter(adapter);
		// Because it is paired with unregisterReceiver in onDestroy, broadcasts keep refreshing
		// the list for the activity's whole life, even while it is in the background.
		registerReceiver(uploadReceiver, new IntentFilter(BookUploadListenerDefault.UploadBroadcastAction));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rereads so that records changed while another screen was in front show up on return.
		reload();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(uploadReceiver);
	}

	private void reload() {
		// Clearing before addAll keeps rows from appearing twice after repeated reloads.
		records.clear();
		records.addAll(SqliteUploadDao.getInstance(this).getAll());
		adapter.notifyDataSetChanged();
	}

	private static class RecordAdapter extends AbsListAdapter<UploadFileInfo> {

		/**
		 * These are indexed by the stored completed value: 0 is uploading, 1 is done and 2 is
		 * failed, so the order must match the states SqliteUploadDao stores.
		 */
		private static final int[] STATES = { R.string.cloud_upload_state_uploading, R.string.cloud_upload_state_done,
				R.string.cloud_upload_state_failed };

		RecordAdapter(Context context, List<UploadFileInfo> dataList) {
			super(context, dataList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when no recycled view is passed in; recycled rows are
				// simply rebound below.
				convertView = inflater.inflate(R.layout.cloud_upload_list_item, null);
			}
			UploadFileInfo record = dataList.get(position);
			((TextView) convertView.findViewById(R.id.tvTitle)).setText(record.getTitle());
			((TextView) convertView.findViewById(R.id.tvState)).setText(STATES[record.getCompleted()]);
			return convertView;
		}
	}
}
