/*
 * Home list of the user's classes, falling back to the school's courses. onResume reloads through
 * the inherited load() when the signed-in user differs from the one last loaded, or when
 * Global.updateClazz is set. doInBackground picks the data set, loadSuccess tells the two kinds
 * apart by their first element, and a tap opens the course through CourseOpenTask with the
 * matching origin.
 */
package com.elnoren.fanya.aphone.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.course.CourseAdapter;
import com.elnoren.fanya.aphone.ui.course.CourseKnowledgeActivity;
import com.elnoren.fanya.aphone.ui.courselist.CourseOpenTask;
import com.elnoren.fanya.common.Global;
import com.elnoren.fanya.common.MoocConfig;
import com.elnoren.fanya.common.http.Api;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.gartetor.ui.SubscriptionFragment;

import java.util.ArrayList;

/**
 * 首页课程列表：有班级时为我的班级，否则为本校课程。
 */
public class FySubscriptionFragment extends SubscriptionFragment<ArrayList<?>> {

	private CourseAdapter adapter;
	/** 列表所属的用户，登录状态变化后重新加载 */
	private String loadedUserid;

	public static SubscriptionFragment getInstance() {
		return new FySubscriptionFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTvTitle.setText(R.string.app_name);
		// The adapter exists from here on; loadSuccess relies on it.
		adapter = new CourseAdapter(getActivity());
		mListView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		String userid = MoocConfig.getUserid(getActivity());
		// loadedUserid starts null, so the first resume loads unless the user id is also null and
		// the flag is clear.
		if (!TextUtils.equals(userid, loadedUserid) || Global.updateClazz) {
			loadedUserid = userid;
			// The flag is cleared before loading, so one change triggers one request.
			Global.updateClazz = false;
			load();
		}
	}

	@Override
	protected ArrayList<?> doInBackground() {
		// A null or empty class list falls back to the school courses; loadedUserid was set on the
		// main thread before load started.
		if (MoocConfig.isLogin(getActivity())) {
			ArrayList<Clazz> clazzList = Api.myClazz(getActivity(), loadedUserid);
			if (clazzList != null && !clazzList.isEmpty()) {
				return clazzList;
			}
		}
		return Api.getSchoolCourse(getActivity());
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void loadSuccess(ArrayList<?> result) {
		// An empty list counts as courses, so the class list is cleared and the course list set to
		// the empty result.
		boolean clazz = !result.isEmpty() && result.get(0) instanceof Clazz;
		adapter.setListClazz(clazz ? (ArrayList<Clazz>) result : null);
		adapter.setListCourse(clazz ? null : (ArrayList<Course>) result);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// A class opens its own course id together with the class; a plain course opens without
		// one, and other items are ignored.
		if (item instanceof Clazz) {
			Clazz clazz = (Clazz) item;
			new CourseOpenTask(getActivity(), clazz.course.id, clazz, CourseKnowledgeActivity.FROM_MY_CLAZZ).execute();
		} else if (item instanceof Course) {
			new CourseOpenTask(getActivity(), ((Course) item).id, null, CourseKnowledgeActivity.FROM_SCHOOL_COURSES).execute();
		}
	}
}
