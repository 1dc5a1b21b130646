/*
 * Shows recommended open courses and opens the one the user taps. load fetches up to LIMIT courses
 * into a CourseAdapter. A tap passes the course id to CourseOpenTask with no class, so the
 * course's first class becomes current.
 */
package com.elnoren.fanya.aphone.ui.courselist;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.common.BaseHttpLoadActivity;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.course.CourseAdapter;
import com.elnoren.fanya.aphone.ui.course.CourseKnowledgeActivity;
import com.elnoren.fanya.common.http.Api;
import com.elnoren.fanya.common.model.Course;

import java.util.ArrayList;

/**
 * 推荐的公开课
 */
public class OpenClassActivity extends BaseHttpLoadActivity<Void, ArrayList<Course>>
		implements AdapterView.OnItemClickListener {

	private static final int LIMIT = 20;
	private CourseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_class);
		ListView listView = (ListView) findViewById(R.id.lvContent);
		adapter = new CourseAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		load();
	}

	@Override
	protected ArrayList<Course> doInBackground(int what) {
		// The fixed LIMIT caps the list at 20 courses; there is no paging.
		return Api.getOpenCourse(LIMIT);
	}

	@Override
	protected void loadSuccess(int what, ArrayList<Course> result) {
		// The adapter gets the result as it is and is refreshed at once.
		adapter.setListCourse(result);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taken from the adapter view, so the item comes from the CourseAdapter; a null item is
		// ignored.
		Course course = (Course) parent.getItemAtPosition(position);
		if (course != null) {
			// A null class makes CourseOpenTask fall back to the first class, and FROM_OPEN_COURSE
			// tells the chapter screen where it was opened from.
			new CourseOpenTask(this, course.id, null, CourseKnowledgeActivity.FROM_OPEN_COURSE).execute();
		}
	}
}
