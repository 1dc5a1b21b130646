/*
 * Lists the notes of the current course. onCreate titles the screen with the course name, attaches
 * the inline adapter and starts load. The background step fetches one page of notes, and
 * loadSuccess swaps that list in and refreshes. The adapter reads the list field directly and
 * counts zero rows until a result arrives.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.common.BaseHttpLoadActivity;
import com.android.common.utils.DateUtils;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.Global;
import com.elnoren.fanya.common.http.Api;
import com.elnoren.fanya.common.model.Note;

import java.util.ArrayList;

/**
 * 当前课程的笔记
 */
public class CourseNoteActivity extends BaseHttpLoadActivity<Void, ArrayList<Note>> {

	/**
	 * Page size of the only request made; notes after the first 100 are never fetched.
	 */
	private static final int LIMIT = 100;
	private ArrayList<Note> list;

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated with no parent, so the layout parameters on the row layout's root are
				// not applied.
				convertView = LayoutInflater.from(CourseNoteActivity.this).inflate(R.layout.item_course_note, null);
			}
			// Each row shows the chapter name, the note body rendered from html (a null body shows
			// nothing) and the formatted modification time.
			Note note = list.get(position);
			((TextView) convertView.findViewById(R.id.tv_title)).setText(note.knowledgename);
			((TextView) convertView.findViewById(R.id.tv_content)).setText(Html.fromHtml(note.content == null ? "" : note.content));
			((TextView) convertView.findViewById(R.id.tv_time)).setText(DateUtils.getDateForNoteStr(note.lastmodifytime));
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
			// Zero rows while list is null, whether before loading or after a null result.
			return list != null ? list.size() : 0;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_note);
		((TextView) findViewById(R.id.tv_title)).setText(Global.curCourse.name);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
		load();
	}

	@Override
	protected ArrayList<Note> doInBackground(int what) {
		// Asks for at most LIMIT notes starting at offset 0.
		return Api.courseNotes(this, Global.curCourse.id, 0, LIMIT);
	}

	@Override
	protected void loadSuccess(int what, ArrayList<Note> result) {
		// The result is kept as it is; getView and getItem index straight into it.
		list = result;
		adapter.notifyDataSetChanged();
	}
}
