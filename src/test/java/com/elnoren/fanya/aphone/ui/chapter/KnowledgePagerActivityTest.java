/*
 * Opens KnowledgePagerActivity for chapters of class 201 in course 101 and follows what it sends
 * to the server. It must send one study submission for the chapter and save the class note only
 * when the note has changed. open() sets the static Global course and class and the static
 * chapterId before building the activity, then waits until the label is filled and the note
 * matches the expected text. Request counts on SAVE and STUDY are read before each step, so each
 * assertion measures only the requests that step added.
 */
package com.elnoren.fanya.aphone.ui.chapter;

import static com.elnoren.fanya.hehai.Waits.loginAs;
import static com.elnoren.fanya.hehai.Waits.text;
import static com.elnoren.fanya.hehai.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.Global;
import com.elnoren.fanya.common.http.Api;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KnowledgePagerActivityTest {

	/**
	 * Request paths counted on StandInServer to see how many note saves and study submissions the
	 * page made.
	 */
	private static final String SAVE = CourseEndpoints.MOOC + "/mobilenote/saveClazzNote";
	private static final String STUDY = CourseEndpoints.MOOC + "/job/submitstudy";

	private Application app;

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	@Before
	public void setUp() {
		// Resets CourseEndpoints and clears the cached class list, so that state left by earlier
		// tests does not carry over.
		app = RuntimeEnvironment.getApplication();
		CourseEndpoints.reset();
		Global.myClazzList = null;
	}

	/** The chapter page as the chapter list opens it, for the user's class 201 of course 101. */
	private ActivityController<KnowledgePagerActivity> open(String chapterId, String expectedNote) throws Exception {
		// The activity reads its course, class and chapter from these statics, so they must be set
		// before buildActivity.
		Global.curCourse = Api.courseProfile(app, "101");
		Global.curClazz = Global.curCourse.clazzList.get(0);
		KnowledgePagerActivity.chapterId = chapterId;
		ActivityController<KnowledgePagerActivity> controller = Robolectric.buildActivity(KnowledgePagerActivity.class).setup();
		// All three conditions matter: with expectedNote empty, checking only the note text could
		// pass before the note had loaded.
		waitFor(() -> controller.get().findViewById(R.id.et_note) != null && text(controller.get(), R.id.tv_label).length() > 0
				&& expectedNote.equals(((EditText) controller.get().findViewById(R.id.et_note)).getText().toString().trim()));
		return controller;
	}

	private static EditText note(ActivityController<KnowledgePagerActivity> controller) {
		return (EditText) controller.get().findViewById(R.id.et_note);
	}

	@Test
	public void chapterShowsCardsSubmitsStudyAndKeepsTheNote() throws Exception {
		loginAs(app, "zhangsan");
		int studies = StandInServer.requests(STUDY).size();
		ActivityController<KnowledgePagerActivity> page = open("304", "极限是微积分的基础");
		WebView web = (WebView) page.get().findViewById(R.id.webView);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("数列极限与函数极限"));
		// A card's video request starts the player for this chapter and class.
		((CardJsCall) shadowOf(web).getJavascriptInterface("CardJsCall")).playVideo("{objectid:'v1'}");
		Intent video = shadowOf(page.get()).getNextStartedActivity();
		assertEquals("304", video.getStringExtra("knowledgeId"));
		assertEquals("201", video.getStringExtra("clazzId"));
		assertSame(web, CardJsCall.getVideoBean("v1", "304").getWebView());
		assertEquals("1.2 极限", text(page.get(), R.id.tv_title));
		assertEquals(studies + 1, StandInServer.requests(STUDY).size());
		assertEquals("304", StandInServer.requests(STUDY).get(studies).param("node"));
		// a page that the system recreates keeps its note for the same chapter
		page.recreate();
		waitFor(() -> "极限是微积分的基础".equals(note(page).getText().toString().trim()));
		assertEquals(app.getString(R.string.chapter_label, "1.2"), text(page.get(), R.id.tv_label));

		int saves = StandInServer.requests(SAVE).size();
		page.pause();
		// Pausing with the note unchanged must send no save; the sleep and the looper idle give
		// any background save time to show up before the count is checked.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(saves, StandInServer.requests(SAVE).size());
		page.resume();
		note(page).setText("极限要多练习");
		// Editing the note and then destroying the page must save once and broadcast
		// com.mooc.savenotesuccess, which is awaited before the count is checked.
		page.pause().stop().destroy();
		waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.mooc.savenotesuccess".equals(i.getAction())));
		assertEquals(saves + 1, StandInServer.requests(SAVE).size());

		// Reopening the chapter shows the edited text, so the save was kept.
		open("304", "极限要多练习").pause();
	}

	@Test
	public void refusedSaveShowsError() throws Exception {
		loginAs(app, "wangwu");
		ActivityController<KnowledgePagerActivity> page = open("302", "");
		note(page).setText("我的笔记");
		// For this user, pausing with a new note ends in the error_save_note toast.
		page.pause();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(app.getString(R.string.error_save_note), ShadowToast.getTextOfLatestToast());
	}
}
