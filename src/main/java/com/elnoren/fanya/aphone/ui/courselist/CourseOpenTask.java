/*
 * Fetches a course profile in the background. On success it makes that course the shared current
 * course, picks the current class and opens the chapter screen. A null profile only shows an error
 * toast and leaves the shared state as it was.
 */
package com.elnoren.fanya.aphone.ui.courselist;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.android.common.content.AsyncLoader;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.course.CourseKnowledgeActivity;
import com.elnoren.fanya.common.Global;
import com.elnoren.fanya.common.http.Api;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;

/**
 * 加载课程（含章节），设为当前课程和班级后打开章节界面。未给出班级时取课程的第一个班级。
 */
public class CourseOpenTask extends AsyncLoader<Void, Void, Course> {

	private final Activity activity;
	private final String courseId;
	private final Clazz clazz;
	/**
	 * Origin code passed through to the chapter screen, for example FROM_OPEN_COURSE.
	 */
	private final int from;

	public CourseOpenTask(Activity activity, String courseId, Clazz clazz, int from) {
		this.activity = activity;
		this.courseId = courseId;
		this.clazz = clazz;
		this.from = from;
	}

	@Override
	protected Course doInBackground(Void... params) {
		return Api.courseProfile(activity, courseId);
	}

	@Override
	protected void onPostExecute(Course course) {
		if (course == null) {
			Toast.makeText(activity, R.string.error_data, Toast.LENGTH_SHORT).show();
			return;
		}
		// Set before the intent is sent, because the chapter screen receives only the origin code
		// as an extra.
		Global.curCourse = course;
		// An explicit class is used first; otherwise the course's first class is used, and an
		// empty class list leaves no current class. clazzList must be non-null here.
		Global.curClazz = clazz != null ? clazz : course.clazzList.isEmpty() ? null : course.clazzList.get(0);
		Intent intent = new Intent(activity, CourseKnowledgeActivity.class);
		intent.putExtra(CourseKnowledgeActivity.EXTRA_FROM, from);
		activity.startActivity(intent);
	}
}
