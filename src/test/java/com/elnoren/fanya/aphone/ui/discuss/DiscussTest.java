/*
 * Exercises the class discussion list, the reply box, the topic detail with praise and reply, and
 * the new-topic form against the local test server. Before each test, setUp rebuilds the server
 * data: class c1 has one member u1 and one topic by u1. It also saves u1 as the current user and
 * points Global's class and course at c1, so every test starts from the same state. openList opens
 * the list and waits for its first row, and row builds a fresh row view from the adapter. Counting
 * requests to the reply and publish URLs before and after an action shows whether a click sent
 * anything.
 */
package com.elnoren.fanya.aphone.ui.discuss;

import static com.elnoren.fanya.hehai.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.view.DiscussReplyView;
import com.elnoren.fanya.common.Global;
import com.elnoren.fanya.common.MoocConfig;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.User;
import com.elnoren.standin.DiscussEndpoints;
import com.elnoren.standin.StandInServer;

import org.json.JSONObject;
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
public class DiscussTest {

	/**
	 * The tests only count requests sent to these paths, so the paths must match the ones the
	 * screens post to.
	 */
	private static final String REPLY = DiscussEndpoints.HOST + "/bbsapi/addClassDiscussReply";
	private static final String PUBLISH = DiscussEndpoints.HOST + "/bbsapi/addDiscuss";

	/**
	 * Server JSON of the topic made in setUp; its id is used to look up replies and the praise
	 * count on the server.
	 */
	private JSONObject topic;

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	@Before
	public void setUp() {
		// Reset comes first so that the member and topic added next are the only data, whatever an
		// earlier test created.
		DiscussEndpoints.reset();
		DiscussEndpoints.addMember("c1", "u1", "张三");
		topic = DiscussEndpoints.addTopic("c1", "u1", "第一章怎么学", "<b>大家说说</b>");
		User user = new User();
		user.userid = "u1";
		// The saved user must be the member u1, or the server would treat the replies and praises
		// as coming from someone outside the class.
		MoocConfig.setUser(RuntimeEnvironment.getApplication(), user);
		Global.curClazz = clazz("c1");
		// The course is taken from the class itself, so the two globals always describe the same
		// class.
		Global.curCourse = Global.curClazz.course;
	}

	private static Clazz clazz(String id) {
		Clazz clazz = new Clazz();
		clazz.id = id;
		// The new Clazz already holds a course object; only its id is set here.
		clazz.course.id = "k1";
		return clazz;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int position) {
		// A list that was never measured or laid out has no size; giving it 480 by 2000 lets the
		// adapter build a row for the position.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		// No recycled view is passed, so the row always reflects the adapter's current data, such
		// as a reply count that has just risen.
		return list.getAdapter().getView(position, null, list);
	}

	private static ActivityController<MyClassDiscussActivity> openList() throws InterruptedException {
		ActivityController<MyClassDiscussActivity> controller = Robolectric.buildActivity(MyClassDiscussActivity.class).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.lv_discuss);
		// The topics load in the background; the test waits until at least one row is there before
		// returning the controller.
		waitFor(() -> list.getAdapter().getCount() > 0);
		return controller;
	}

	@Test
	public void listRepliesFromARowAndCountRises() throws Exception {
		MyClassDiscussActivity activity = openList().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_discuss);
		assertEquals(1, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("第一章怎么学", text(row, R.id.tv_title));
		assertEquals("张三", text(row, R.id.tv_creator));
		// The reply button's text is the reply count: "0" before anyone has replied.
		assertEquals("0", text(row, R.id.btn_reply));

		DiscussReplyView box = (DiscussReplyView) activity.findViewById(R.id.drv_reply);
		// Back first closes an open reply box and stays on the page.
		row.findViewById(R.id.btn_reply).performClick();
		assertEquals(View.VISIBLE, box.getVisibility());
		activity.onBackPressed();
		assertEquals(View.GONE, box.getVisibility());
		assertFalse(activity.isFinishing());

		row.findViewById(R.id.btn_reply).performClick();
		// An empty reply shows the field error and sends nothing.
		int sent = StandInServer.requests(REPLY).size();
		box.et_reply.setText("   ");
		box.findViewById(R.id.btn_send).performClick();
		assertNotNull(box.et_reply.getError());
		// Nothing signals that no request was sent, so the test waits a short while before it
		// compares the counts.
		Thread.sleep(200);
		assertEquals(sent, StandInServer.requests(REPLY).size());

		box.et_reply.setText("先看视频");
		box.findViewById(R.id.btn_send).performClick();
		// The reply box hides only after the reply succeeds, so its hiding is the signal to check
		// the server.
		waitFor(() -> box.getVisibility() == View.GONE);
		assertEquals("先看视频", DiscussEndpoints.replies(topic.getString("id")).get(0).getString("content"));
		// A newly built row shows the count rising from 0 to 1.
		assertEquals("1", text(row(list, 0), R.id.btn_reply));
	}

	@Test
	public void detailShowsRepliesPraisesOnceAndReplies() throws Exception {
		MyClassDiscussActivity listActivity = openList().get();
		// Clicking the row view itself opens the detail screen with this topic.
		row((ListView) listActivity.findViewById(R.id.lv_discuss), 0).performClick();
		Intent intent = shadowOf(listActivity).getNextStartedActivity();
		assertEquals(DiscussDetailActivity.class.getName(), intent.getComponent().getClassName());

		// The detail screen is built from the exact intent the list started, so it carries the
		// topic.
		DiscussDetailActivity activity = Robolectric.buildActivity(DiscussDetailActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		View loading = activity.findViewById(R.id.loading_view);
		waitFor(() -> loading.getVisibility() == View.GONE);
		assertEquals(1, list.getAdapter().getCount());	// the header, no replies yet
		View header = row(list, 0);
		// The topic's HTML content shows as plain text, without the bold tags.
		assertEquals("大家说说", text(header, R.id.tv_content));

		TextView support = (TextView) header.findViewById(R.id.btn_support);
		support.performClick();
		waitFor(() -> "1".equals(support.getText().toString()));
		// After a praise, the button's left drawable switches to the green praise image.
		assertEquals(R.drawable.praise_big_green, shadowOf(support.getCompoundDrawables()[0]).getCreatedFromResId());
		assertEquals(1, DiscussEndpoints.topic(topic.getString("id")).getInt("praisecount"));
		// The server takes one praise per user: a second one is refused and the count stays.
		support.performClick();
		// The refusal shows a toast and leaves both the label and the server count at 1.
		waitFor(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", support.getText().toString());
		assertEquals(1, DiscussEndpoints.topic(topic.getString("id")).getInt("praisecount"));

		DiscussReplyView box = (DiscussReplyView) activity.findViewById(R.id.drv_reply);
		box.et_reply.setText("同问");
		box.findViewById(R.id.btn_send).performClick();
		// The header's reply count turns "1" once the reply has arrived, and the list then holds
		// the header plus one reply row.
		waitFor(() -> "1".equals(text(header, R.id.btn_reply)));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("同问", text(row(list, 1), R.id.tv_content));
		// The input is cleared after a successful send, ready for the next reply.
		assertEquals("", box.et_reply.getText().toString());
	}

	@Test
	public void newTopicChecksFieldsAndIsListedOnReturn() throws Exception {
		ActivityController<MyClassDiscussActivity> listController = openList();
		listController.get().findViewById(R.id.discuss_new).performClick();
		Intent intent = shadowOf(listController.get()).getNextStartedActivity();
		// The list is paused while the form is on top, as it would be on a device; resuming it
		// later makes it load again.
		listController.pause();
		DiscussNewActivity activity = Robolectric.buildActivity(DiscussNewActivity.class, intent).setup().get();
		EditText subject = (EditText) activity.findViewById(R.id.subject);
		EditText content = (EditText) activity.findViewById(R.id.content);
		int sent = StandInServer.requests(PUBLISH).size();

		// With both fields empty, only the subject is flagged: the check stops at the first empty
		// field.
		activity.findViewById(R.id.publish).performClick();
		assertNotNull(subject.getError());
		assertNull(content.getError());
		subject.setText("作业几时交");
		activity.findViewById(R.id.publish).performClick();
		assertNotNull(content.getError());
		Thread.sleep(200);
		assertEquals(sent, StandInServer.requests(PUBLISH).size());

		content.setText("第二章作业");
		activity.findViewById(R.id.publish).performClick();
		// The form closes itself only after the server accepts the topic.
		waitFor(activity::isFinishing);

		listController.resume();
		ListView list = (ListView) listController.get().findViewById(R.id.lv_discuss);
		// After it resumes, the list holds two topics: the one from setUp and the new one.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("第二章作业", DiscussEndpoints.topicsTitled("c1", "作业几时交").get(0).getString("content"));
	}

	@Test
	public void refusedTopicShowsErrorAndKeepsText() throws Exception {
		Global.curClazz = clazz("c2");	// the user is no member of this class
		DiscussNewActivity activity = Robolectric.buildActivity(DiscussNewActivity.class).setup().get();
		EditText subject = (EditText) activity.findViewById(R.id.subject);
		int sent = StandInServer.requests(PUBLISH).size();
		subject.setText("旁听可以吗");
		((EditText) activity.findViewById(R.id.content)).setText("想旁听");
		activity.findViewById(R.id.publish).performClick();
		String error = activity.getString(R.string.publish_error);
		waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertEquals("旁听可以吗", subject.getText().toString());
		// Exactly one publish request went out and was refused; the form stays open and keeps what
		// the user typed.
		assertEquals(sent + 1, StandInServer.requests(PUBLISH).size());
	}
}
