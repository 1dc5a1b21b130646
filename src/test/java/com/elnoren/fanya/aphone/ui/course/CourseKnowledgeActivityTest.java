/*
 * Tests CourseKnowledgeActivity, the chapter list of a course, as reached from a home-list row
 * through CourseOpenTask. For a class member it checks the chapter tree with part headers, status
 * icons and counts, and that only open chapters start KnowledgePagerActivity. It also checks that
 * visiting a chapter turns it green, covers the discuss and note buttons, and shows how
 * Api.updateStatus treats chapters missing from the server's job map. For school courses opened
 * without a class it checks course selection, which succeeds for course 101 and is refused for
 * course 102. The Global class list and CourseEndpoints are reset before each test because the
 * screens read and write them.
 */
package com.elnoren.fanya.aphone.ui.course;

import static com.elnoren.fanya.hehai.Waits.loginAs;
import static com.elnoren.fanya.hehai.Waits.text;
import static com.elnoren.fanya.hehai.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.chapter.KnowledgePagerActivity;
import com.elnoren.fanya.aphone.ui.courselist.CourseOpenTask;
import com.elnoren.fanya.aphone.ui.discuss.MyClassDiscussActivity;
import com.elnoren.fanya.common.Global;
import com.elnoren.fanya.common.http.Api;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.standin.CourseEndpoints;
import com.elnoren.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseKnowledgeActivityTest {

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

	/** Opens the course as a home-list row does, then the chapter screen it starts. */
	private static ActivityController<CourseKnowledgeActivity> open(String courseId, Clazz clazz, int from) throws Exception {
		// A plain Activity hosts the task, so the intent CourseOpenTask starts can be captured and
		// replayed into the real screen.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new CourseOpenTask(host, courseId, clazz, from).execute();
		waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
		ActivityController<CourseKnowledgeActivity> controller = Robolectric.buildActivity(CourseKnowledgeActivity.class,
				shadowOf(host).getNextStartedActivity()).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.listView);
		// The chapters load after setup, so the test waits until the adapter exists and the
		// loading view is gone.
		waitFor(() -> list.getAdapter() != null && controller.get().findViewById(R.id.loading_view).getVisibility() == View.GONE);
		return controller;
	}

	private static View row(ListView list, int position) {
		// getView with no convertView inflates a fresh row, so each call reflects the adapter's
		// data at that moment; the icon poll after resume depends on this.
		return list.getAdapter().getView(position, null, list);
	}

	private static int icon(ListView list, int position) {
		// Reads which drawable resource the icon background was created from, so chapter statuses
		// compare as resource ids.
		return shadowOf(row(list, position).findViewById(R.id.tv_icon).getBackground()).getCreatedFromResId();
	}

	@Test
	public void classShowsChapterTreeWithStatusesAndOpensOnlyOpenChapters() throws Exception {
		loginAs(app, "zhangsan");
		ActivityController<CourseKnowledgeActivity> controller = open("101", Api.myClazz(app, "1001").get(0),
				CourseKnowledgeActivity.FROM_MY_CLAZZ);
		CourseKnowledgeActivity activity = controller.get();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		assertEquals("高等数学", text(activity, R.id.class_title));
		assertEquals("2", text(activity, R.id.tv_job_unfinish_count));
		// Seven rows: row 1 is the part header and rows 2 to 6 are the chapters checked in the
		// loop; tapping row 0 starts nothing.
		assertEquals(7, list.getCount());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.part_node).getVisibility());
		assertEquals("第一部分", ((TextView) row(list, 1).findViewById(R.id.tv_part_title)).getText().toString());
		String[] titles = { "函数与极限", "函数", "极限", "导数", "导数的概念" };
		int[] icons = { R.drawable.whitenode, R.drawable.yellownode, R.drawable.locknode, R.drawable.locknode, R.drawable.locknode };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) row(list, i + 2).findViewById(R.id.tv_title)).getText().toString());
			// The title is the assertion message, so a failing icon names its chapter.
			assertEquals(titles[i], icons[i], icon(list, i + 2));
		}
		assertEquals("1", ((TextView) row(list, 3).findViewById(R.id.tv_icon)).getText().toString());
		// CourseEndpoints must record an online report for course 101 and user 1001; it arrives in
		// the background, hence the wait.
		waitFor(() -> CourseEndpoints.onlineReports("101", "1001") > 0);

		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Row 4 carries the lock icon: tapping it shows a dialog and starts nothing, while row 2
		// opens the chapter.
		list.performItemClick(null, 4, 0);
		assertEquals("老师暂时未开放该章节", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		list.performItemClick(null, 2, 0);
		Intent toChapter = shadowOf(activity).getNextStartedActivity();
		assertEquals(KnowledgePagerActivity.class.getName(), toChapter.getComponent().getClassName());
		// The chapter id is handed over in the static KnowledgePagerActivity.chapterId.
		assertEquals("302", KnowledgePagerActivity.chapterId);
		// Visiting the chapter counts as study: back on the list it shows as read.
		ActivityController<KnowledgePagerActivity> page = Robolectric.buildActivity(KnowledgePagerActivity.class, toChapter).setup();
		waitFor(() -> text(page.get(), R.id.tv_title).length() > 0);
		page.pause().stop().destroy();
		// After the page is destroyed the list is resumed, and the row's icon is polled until it
		// turns green.
		controller.pause().resume();
		waitFor(() -> icon(list, 2) == R.drawable.greennode);

		activity.findViewById(R.id.btn_discuss).performClick();
		assertEquals(MyClassDiscussActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.btn_note).performClick();
		Intent toNotes = shadowOf(activity).getNextStartedActivity();
		CourseNoteActivity notes = Robolectric.buildActivity(CourseNoteActivity.class, toNotes).setup().get();
		ListView noteList = (ListView) notes.findViewById(R.id.listView);
		// The notes load in the background, so the test waits until the list holds the single
		// note.
		waitFor(() -> noteList.getCount() == 1);
		assertEquals("极限", ((TextView) row(noteList, 0).findViewById(R.id.tv_title)).getText().toString());
		assertEquals("极限是微积分的基础", ((TextView) row(noteList, 0).findViewById(R.id.tv_content)).getText().toString().trim());

		// a chapter that the server's job map leaves out keeps its counts; the others still get theirs
		Knowledge gone = new Knowledge();
		gone.id = "399";
		gone.jobUnfinishedCount = 5;
		Global.curCourse.chapterList.add(gone);
		// Called on the test thread, so the counts are already applied when the assertions below
		// read them.
		Api.updateStatus(app, Global.curCourse, "201");
		assertEquals(5, gone.jobUnfinishedCount);
		assertEquals(1, Global.curCourse.getKnowledgeById("303").jobUnfinishedCount);
		controller.pause().stop().destroy();
	}

	@Test
	public void schoolCourseSelectAddsStudentOrShowsServerRefusal() throws Exception {
		loginAs(app, "wangwu");
		// A null class with FROM_SCHOOL_COURSES opens the course as a non-member, with the select
		// button shown and the bottom bar hidden.
		CourseKnowledgeActivity activity = open("101", null, CourseKnowledgeActivity.FROM_SCHOOL_COURSES).get();
		View select = activity.findViewById(R.id.btn_select_course);
		assertEquals(View.VISIBLE, select.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.ll_bottom).getVisibility());
		select.performClick();
		// Selection runs in the background; after the toast, the button hides, the bottom bar
		// shows and CourseEndpoints lists user 1003 as a student of class 201.
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(activity.getString(R.string.select_course_success), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, select.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom).getVisibility());
		assertTrue(CourseEndpoints.isStudent("201", "1003"));
		// The test waits for loading_view to hide again before opening the next course.
		waitFor(() -> activity.findViewById(R.id.loading_view).getVisibility() == View.GONE);

		CourseKnowledgeActivity full = open("102", null, CourseKnowledgeActivity.FROM_SCHOOL_COURSES).get();
		full.findViewById(R.id.btn_select_course).performClick();
		// The count already includes the success toast, so the refusal is the second toast.
		waitFor(() -> ShadowToast.shownToastCount() > 1);
		// The refusal text is select_course_fail followed by a comma and the reason text, and the
		// select button stays visible for another try.
		assertEquals(full.getString(R.string.select_course_fail) + ",班级人数已满", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, full.findViewById(R.id.btn_select_course).getVisibility());
	}
}
