/*
 * Shows a list of areas fetched in the background and opens SchoolActivity for whichever one is
 * tapped. onCreate wires an inline adapter to the list and starts the Loader. The Loader shows a
 * progress dialog, calls Api.areas off the main thread, then stores the result in the shared list
 * field and refreshes the adapter. When SchoolActivity returns RESULT_OK, its result data is
 * passed straight back to whoever opened this screen, and this screen closes.
 */
package com.elnoren.fanya.aphone.ui.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.BaseActivity;
import com.android.common.content.AsyncLoader;
import com.android.common.utils.LogUtils;
import com.android.common.utils.NetworkUtils;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.http.Api;
import com.elnoren.fanya.common.model.Area;

import java.util.List;

public class AreaActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private Loader loader;
	private ListView listView;
	private ProgressDialog dialog;
	
	private List<Area> list;
	
	/**
	 * Reads the activity's list field directly, so it only shows new data after onPostExecute
	 * replaces that field and calls notifyDataSetChanged. getItem returns null and getItemId
	 * returns 0, so the click handler reads the list field by position instead.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(AreaActivity.this).inflate(R.layout.city_item, null);
				holder = new ViewHolder();
				holder.titleTextView = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			Area area = list.get(position);
			holder.titleTextView.setText(area.name);
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}
		
		class ViewHolder{
			TextView titleTextView;
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_activity);
		dialog = new ProgressDialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		load();
	}
	
	/**
	 * Starts a load only when none is in flight; onPostExecute clears loader, so a later call can
	 * start again.
	 */
	private void load(){
		if (loader == null) {
			loader = new Loader();
			loader.execute();
		}
	}
	
	private class Loader extends AsyncLoader<String, Void, List<Area>> {

		@Override
		protected List<Area> doInBackground(String... params) {
			// Any exception from Api.areas is logged and turned into a null result, which
			// onPostExecute treats as a failure.
			List<Area> list = null;
			try {
				list =  Api.areas();
			} catch (Exception e) {
				LogUtils.e(e.toString(), e);
			}
			return list;
		}

		@Override
		protected boolean onPreExecute() {
			// Shows the progress dialog and returns true only when the activity is alive, this
			// loader isn't already running and the network is up. With no network it calls
			// onPostExecute(null) directly, so the error toast appears without a request.
			if (isFinishing()) {
				LogUtils.d("isFinishing()");
			} else if (isRunning()) {
				LogUtils.d("isRunning");
			} else if (!NetworkUtils.isNetworkAvailable(AreaActivity.this)) {
				LogUtils.d("无网络");
				onPostExecute(null);
			} else {
				dialog.show();
				return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(List<Area> result) {
			dialog.dismiss();
			// Cleared before the result is handled so load can start a fresh loader later.
			loader = null;
			if (result != null) {
				AreaActivity.this.list = result;
				adapter.notifyDataSetChanged();
			} else {
				LogUtils.d("失败");
				if (isFinishing()) {
					LogUtils.d("isFinishing()");
				} else {
					// Chooses the message by checking the network again now: with the network
					// available the failure is reported as a data error, otherwise as a network
					// error.
					Toast.makeText(
							AreaActivity.this,
							NetworkUtils.isNetworkAvailable(AreaActivity.this) ? getString(R.string.error_data)
									: getString(R.string.error_network),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Area city = list.get(position);
		Intent cityIntent = new Intent(this, SchoolActivity.class);
		cityIntent.putExtra("city", city);
		// Request code 0 is what onActivityResult matches on; the area is attached under the key
		// city.
		startActivityForResult(cityIntent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// Forwards SchoolActivity's result data unchanged, so the caller of this screen
			// receives whatever that screen put in it.
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The loading dialog closes with the screen, even while the list is still loading.
		dialog.dismiss();
		super.onDestroy();
	}

}
