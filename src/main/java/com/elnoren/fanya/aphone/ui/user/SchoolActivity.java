/*
 * Lets the user pick a school in a city passed in as the Serializable "city" extra. onCreate
 * starts a Loader with the city id. The Loader shows a progress dialog while the schools request
 * runs, and its result fills the list behind the inline adapter. A tap returns the chosen Site
 * under "school" with RESULT_OK and closes the screen. Without a network the Loader skips the
 * request and reports the failure straight away.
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
import com.elnoren.fanya.common.model.Site;

import java.util.List;

/**
 * 某城市的学校列表，选中的学校以"school"返回
 */
public class SchoolActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Created in onCreate and dismissed on every result path and again in onDestroy.
	 */
	private ProgressDialog dialog;
	private Area city;
	/**
	 * Null until the Loader delivers a result; the adapter and onItemClick both index into it.
	 */
	private List<Site> list;

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated with no parent, so the row root's layout parameters are not applied.
				convertView = LayoutInflater.from(SchoolActivity.this).inflate(R.layout.city_item, null);
			}
			((TextView) convertView.findViewById(R.id.title)).setText(list.get(position).name);
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			// Zero rows until a result arrives, so no tap can reach onItemClick before then.
			return list != null ? list.size() : 0;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_activity);
		// The extra is required; without it the next line fails when it reads the name.
		city = (Area) getIntent().getSerializableExtra("city");
		((TextView) findViewById(R.id.tv_title)).setText(city.name);
		dialog = new ProgressDialog(this);
		// Removes the dialog's title area, which has to be done before the dialog is first shown.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		new Loader().execute(city.id);
	}

	private class Loader extends AsyncLoader<String, Void, List<Site>> {

		@Override
		protected List<Site> doInBackground(String... params) {
			return Api.getSchools(params[0]);
		}

		@Override
		protected boolean onPreExecute() {
			// With no network the failure path runs directly here, so the user sees the network
			// error without any request, and the dialog is never shown.
			if (!NetworkUtils.isNetworkAvailable(SchoolActivity.this)) {
				onPostExecute(null);
				return false;
			}
			dialog.show();
			return true;
		}

		@Override
		protected void onPostExecute(List<Site> result) {
			// Dismissed first on both the success and the failure path.
			dialog.dismiss();
			// A null result keeps any earlier list, and no toast is shown once the screen is
			// closing.
			if (result != null) {
				list = result;
				adapter.notifyDataSetChanged();
			} else if (!isFinishing()) {
				LogUtils.d("失败");
				Toast.makeText(SchoolActivity.this,
						NetworkUtils.isNetworkAvailable(SchoolActivity.this) ? getString(R.string.error_data)
								: getString(R.string.error_network), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// The Site goes into the intent as a Serializable extra; rows exist only for entries in
		// list, so the position is in range.
		data.putExtra("school", list.get(position));
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		// The loading dialog closes with the screen, even while the list is still loading.
		dialog.dismiss();
		super.onDestroy();
	}
}
