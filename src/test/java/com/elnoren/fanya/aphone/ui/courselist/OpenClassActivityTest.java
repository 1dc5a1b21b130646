/*
 * Opens the open-course list after resetting the test server's course data and waits for its
 * background load. It checks the order of the recommended courses. Tapping the second row must
 * start the course knowledge screen in open-course mode and must leave that row's course and class
 * in Global.
 */
package com.elnoren.fanya.aphone.ui.courselist;

import static com.elnoren.fanya.hehai.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.course.CourseKnowledgeActivity;
import com.elnoren.fanya.common.Global;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.standin.CourseEndpoints;
import com.elnoren.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenClassActivityTest {

	/**
	 * The test server starts once for the whole class, before any test runs.
	 */
	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	@Test
	public void listsRecommendedCoursesAndOpensOneAsOpenCourse() throws Exception {
		// The course data is reset first, so the list always shows the same two leading courses in
		// the same order.
		CourseEndpoints.reset();
		OpenClassActivity activity = Robolectric.buildActivity(OpenClassActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lvContent);
		// The list fills from a background request, so the test polls until it has rows instead of
		// reading it right after setup.
		waitFor(() -> list.getCount() > 0);
		assertEquals("数据结构", ((Course) list.getItemAtPosition(0)).name);
		assertEquals("中国历史", ((Course) list.getItemAtPosition(1)).name);

		// Position 1 is the second course, so the ids checked below must be that row's ids and not
		// the first row's.
		list.performItemClick(null, 1, 0);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseKnowledgeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(CourseKnowledgeActivity.FROM_OPEN_COURSE, intent.getIntExtra(CourseKnowledgeActivity.EXTRA_FROM, 0));
		// The click stores the chosen course and its class in Global before the screen starts, so
		// the next screen reads them from there.
		assertEquals("104", Global.curCourse.id);
		assertEquals("204", Global.curClazz.id);
	}
}
