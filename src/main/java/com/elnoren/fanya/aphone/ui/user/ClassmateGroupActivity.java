/*
 * Lists classmates grouped by the user's classes. A background Loader fetches the user's classes,
 * then the classmates of each class with one request per class, and keeps them in a map keyed by
 * class. On the UI thread addGroup writes a header and then the classmate rows straight into a
 * LinearLayout. Because rows come from the adapter and no ListView is used, every row is built at
 * once.
 */
package com.elnoren.fanya.aphone.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.BaseActivity;
import com.android.common.content.AsyncLoader;
import com.android.common.utils.NetworkUtils;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.MoocConfig;
import com.elnoren.fanya.common.http.Api;
import com.elnoren.fanya.common.model.Classmate;
import com.elnoren.fanya.common.model.Clazz;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 同学：按用户所在的班级分组列出同学（不含自己）
 */
public class ClassmateGroupActivity extends BaseActivity {

	private LinearLayout groupsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classmate_group);
		groupsLayout = (LinearLayout) findViewById(R.id.vg_groups);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new Loader().execute();
	}

	/**
	 * Builds the header text from the class's course name and the class name, so clazz.course must
	 * be set.
	 */
	private void addGroup(Clazz clazz, ArrayList<Classmate> classmates) {
		View header = LayoutInflater.from(this).inflate(R.layout.item_classmate_group, groupsLayout, false);
		((TextView) header.findViewById(R.id.title)).setText(clazz.course.name + " " + clazz.name);
		groupsLayout.addView(header);
		ClassmateAdapter adapter = new ClassmateAdapter(this);
		adapter.setListClassmate(classmates);
		// Each row comes from the adapter's getView with no recycled view and is added after its
		// header, so the groups appear in class order.
		for (int i = 0; i < adapter.getCount(); i++) {
			groupsLayout.addView(adapter.getView(i, null, groupsLayout));
		}
	}

	private class Loader extends AsyncLoader<Void, Void, ArrayList<Clazz>> {

		/**
		 * Filled on the background thread and read in onPostExecute, keyed by the same Clazz
		 * objects that doInBackground returns.
		 */
		private HashMap<Clazz, ArrayList<Classmate>> classmates = new HashMap<Clazz, ArrayList<Classmate>>();

		@Override
		protected ArrayList<Clazz> doInBackground(Void... params) {
			// When nobody is logged in, getUserid gives an empty string, and that is what is sent.
			ArrayList<Clazz> clazzList = Api.myClazz(ClassmateGroupActivity.this, MoocConfig.getUserid(ClassmateGroupActivity.this));
			if (clazzList != null) {
				for (Clazz clazz : clazzList) {
					// A null classmate result is stored as it is, and that class is then left out
					// of the screen.
					classmates.put(clazz, Api.getClassmate(ClassmateGroupActivity.this, clazz.course.id, clazz.id));
				}
			}
			return clazzList;
		}

		@Override
		protected void onPostExecute(ArrayList<Clazz> result) {
			// No views are built once the screen is closing.
			if (isFinishing()) {
				return;
			}
			if (result == null) {
				// The message depends on whether a network is available when the failure is shown.
				Toast.makeText(ClassmateGroupActivity.this,
						NetworkUtils.isNetworkAvailable(ClassmateGroupActivity.this) ? getString(R.string.error_data)
								: getString(R.string.error_network), Toast.LENGTH_LONG).show();
				return;
			}
			for (Clazz clazz : result) {
				if (classmates.get(clazz) != null) {
					addGroup(clazz, classmates.get(clazz));
				}
			}
		}
	}
}
