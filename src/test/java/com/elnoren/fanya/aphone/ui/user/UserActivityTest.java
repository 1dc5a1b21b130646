/*
 * Checks the user screen of a logged-in student against the local test server. It shows the
 * account, replaces a stale saved name with the server's, and opens the base-info screen with the
 * user. It also lists the classmate groups and logs out to the open-course list. setUp resets the
 * course data and clears Global.myClazzList, so class lists from an earlier test aren't reused.
 * texts reads each child's tv_name, or the child itself when it is a TextView without one.
 */
package com.elnoren.fanya.aphone.ui.user;

import static com.elnoren.fanya.hehai.Waits.loginAs;
import static com.elnoren.fanya.hehai.Waits.text;
import static com.elnoren.fanya.hehai.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.courselist.OpenClassActivity;
import com.elnoren.fanya.common.Global;
import com.elnoren.fanya.common.MoocConfig;
import com.elnoren.fanya.common.http.Api;
import com.elnoren.fanya.common.model.User;
import com.elnoren.standin.CourseEndpoints;
import com.elnoren.standin.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

	private Application app;

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		CourseEndpoints.reset();
		Global.myClazzList = null;
	}

	private static List<String> texts(ViewGroup group) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			TextView name = (TextView) child.findViewById(R.id.tv_name);
			// Group headers are plain TextViews with no tv_name, so a list can mix headers and
			// classmates, e.g. a "course class" header, then a name.
			list.add((name != null ? name : (TextView) child).getText().toString());
		}
		return list;
	}

	@Test
	public void showsUserOpensBaseInfoListsClassmatesWithoutUserAndLogsOutToOpenCourses() throws Exception {
		User user = loginAs(app, "zhangsan");
		// An old name is saved first, so the screen must fetch the current one from the server to
		// show the expected name.
		user.name = "旧名";
		MoocConfig.setUser(app, user);
		UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
		assertEquals("zhangsan", text(activity, R.id.tv_account));
		// The name comes from a background request, so the test waits for it rather than checking
		// right away.
		waitFor(() -> "张三".equals(text(activity, R.id.tv_name)));
		activity.findViewById(R.id.vg_base_info).performClick();
		Intent info = shadowOf(activity).getNextStartedActivity();
		assertEquals(BaseUserInfoActivity.class.getName(), info.getComponent().getClassName());
		// The base-info screen gets the refreshed user, with the new name, as an extra.
		assertEquals("张三", ((User) info.getSerializableExtra("user")).name);

		activity.findViewById(R.id.vg_classmate).performClick();
		ClassmateGroupActivity classmates = Robolectric.buildActivity(ClassmateGroupActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		ViewGroup groups = (ViewGroup) classmates.findViewById(R.id.vg_groups);
		waitFor(() -> groups.getChildCount() > 0);
		// The logged-in student is not among the classmates: each group lists only the other
		// members.
		assertEquals(Arrays.asList("高等数学 高数1班", "李四", "大学英语 英语1班"), texts(groups));

		// Before logout, course 101 counts as selected for the student; the last check shows it
		// isn't for the guest.
		assertTrue(Api.courseProfile(app, "101").isSelected());
		activity.findViewById(R.id.logout).performClick();
		// Logout always leads to the open-course list and closes this screen.
		assertEquals(OpenClassActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertNull(MoocConfig.getUser(app));
		// The student's classes leave with the student: for the guest the course is not selected.
		assertFalse(Api.courseProfile(app, "101").isSelected());
	}
}
