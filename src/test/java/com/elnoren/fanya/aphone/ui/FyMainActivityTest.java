/*
 * Checks how FyMainActivity handles links handed to it, plus its menu drawer and its home list.
 * Share links built on SHARE carry a numeric shareMediaType that picks the target screen, which is
 * started for result with request code 1001. Links it cannot use show the can_not_open_share toast
 * and start nothing. The home list shows school courses to a guest and the user's classes once a
 * user is set. A tap fills Global.curCourse and Global.curClazz before CourseKnowledgeActivity
 * starts.
 */
package com.elnoren.fanya.aphone.ui;

import static com.elnoren.fanya.hehai.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.course.CourseKnowledgeActivity;
import com.elnoren.fanya.common.Global;
import com.elnoren.fanya.common.MoocConfig;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.User;
import com.elnoren.standin.CourseEndpoints;
import com.elnoren.standin.StandInServer;

import com.gartetor.bookstore.ui.OpdsBookDetailActivity;
import com.gartetor.ui.rss.ShareCallBackRssActivity;

import java.net.URLEncoder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FyMainActivityTest {

	/**
	 * Each test appends a media type number and that type's own query parameters to this prefix.
	 */
	private static final String SHARE = "http://share.school.example/s?shareMediaType=";

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	/**
	 * setup() runs the activity through create and resume, and callers assert right after it, so
	 * the link must have been handled by the time it returns.
	 */
	private static FyMainActivity open(String link) {
		return Robolectric.buildActivity(FyMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
	}

	private static IntentForResult shared(String link) {
		// getNextStartedActivityForResult gives null when nothing was started, so shared() is only
		// for links expected to open a screen; open() is used for the others.
		IntentForResult started = shadowOf(open(link)).getNextStartedActivityForResult();
		assertEquals(1001, started.requestCode);
		return started;
	}

	@Test
	public void rssLinksOpenTheSharedItem() {
		// Types 1 and 4 both lead to ShareCallBackRssActivity but fill its extras differently:
		// type 1 sends siteID as chnlUuid with type 5, and type 4 sends dxid as chnlUuid with type
		// 2.
		Intent rss = shared(SHARE + "1&id=7&siteID=s1&cataId=c2").intent;
		assertEquals(ShareCallBackRssActivity.class.getName(), rss.getComponent().getClassName());
		assertEquals("7", rss.getStringExtra("id"));
		assertEquals(5, rss.getIntExtra("type", 0));
		assertEquals("s1", rss.getStringExtra("chnlUuid"));
		assertEquals("c2", rss.getStringExtra("cataId"));

		Intent channel = shared(SHARE + "4&id=8&dxid=d9").intent;
		assertEquals(2, channel.getIntExtra("type", 0));
		assertEquals("d9", channel.getStringExtra("chnlUuid"));
	}

	@Test
	public void bookLinkOpensTheBookFromItsJson() throws Exception {
		// The JSON is URL-encoded twice before going into the link; the bookInfo assertion below
		// shows that it still arrives as the original title and author.
		String json = URLEncoder.encode(URLEncoder.encode("{\"title\":\"书名\",\"author\":\"作者\"}", "utf-8"), "utf-8");
		Intent book = shared(SHARE + "3&json=" + json).intent;
		assertEquals(OpdsBookDetailActivity.class.getName(), book.getComponent().getClassName());
		assertEquals(2, book.getIntExtra("type", 0));
		// bookInfo is a Serializable whose string form lists the parsed fields in this order.
		assertEquals("title=书名, author=作者", String.valueOf(book.getSerializableExtra("bookInfo")));
		// the target is a plain screen: its title and what it was handed
		OpdsBookDetailActivity detail = Robolectric.buildActivity(OpdsBookDetailActivity.class, book).setup().get();
		assertEquals("图书详情", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("bookInfo: title=书名, author=作者\ntype: 2", ((TextView) detail.findViewById(R.id.tvContent)).getText().toString());

		// a book link without its JSON, or with a broken escape in it, opens nothing
		assertNull(shadowOf(open(SHARE + "3")).getNextStartedActivityForResult());
		assertNull(shadowOf(open(SHARE + "3&json=%2525zz")).getNextStartedActivityForResult());
	}

	@Test
	public void menuButtonOpensTheDrawerAndBackClosesIt() {
		FyMainActivity activity = Robolectric.buildActivity(FyMainActivity.class).setup().get();
		View menu = activity.findViewById(R.id.flMenu);
		// The drawer starts hidden; a first back closes the open drawer without finishing, and
		// only a second back finishes the activity.
		assertEquals(View.GONE, menu.getVisibility());
		activity.findViewById(R.id.btnMenu).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		activity.onBackPressed();
		assertEquals(View.GONE, menu.getVisibility());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unknownLinkShowsToast() {
		// an unknown type, no type, a type that is no number, and no link at all
		for (Intent intent : new Intent[] { new Intent(Intent.ACTION_VIEW, Uri.parse(SHARE + "6&id=1")),
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://share.school.example/s?id=1")),
				new Intent(Intent.ACTION_VIEW, Uri.parse(SHARE + "x")), new Intent(Intent.ACTION_VIEW) }) {
			// The toast count is cumulative over the loop, so each case checks that it rose by
			// exactly one.
			int shown = ShadowToast.shownToastCount();
			FyMainActivity activity = Robolectric.buildActivity(FyMainActivity.class, intent).setup().get();
			assertNull(shadowOf(activity).getNextStartedActivity());
			assertEquals(shown + 1, ShadowToast.shownToastCount());
			assertEquals(activity.getString(R.string.can_not_open_share), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void homeListsSchoolCoursesForGuestAndClassesOnceLoggedIn() throws Exception {
		// Resets CourseEndpoints so that course data changed by other tests does not affect this
		// list.
		CourseEndpoints.reset();
		ActivityController<FyMainActivity> controller = Robolectric.buildActivity(FyMainActivity.class).setup();
		FyMainActivity activity = controller.get();
		ListView list = (ListView) activity.findViewById(R.id.lvContent);
		// The courses load in the background, so the list is polled until it has rows.
		waitFor(() -> list.getCount() > 0);
		assertEquals("高等数学", ((Course) list.getItemAtPosition(0)).name);
		assertEquals("大学英语", ((Course) list.getItemAtPosition(1)).name);
		// A guest sees exactly the two school courses, and the position past them yields null.
		assertNull(list.getItemAtPosition(2));

		// The click handler gets a null view, so it has to work from the position alone.
		list.performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent course = shadowOf(activity).getNextStartedActivity();
		assertEquals(CourseKnowledgeActivity.class.getName(), course.getComponent().getClassName());
		assertEquals(CourseKnowledgeActivity.FROM_SCHOOL_COURSES, course.getIntExtra(CourseKnowledgeActivity.EXTRA_FROM, 0));
		assertEquals("101", Global.curCourse.id);
		assertEquals("201", Global.curClazz.id);
		// The tap loads the course's chapters before the chapter screen starts, as the non-empty
		// chapterList shows.
		assertTrue(Global.curCourse.chapterList.size() > 0);

		User student = new User();
		student.userid = "1001";
		// Setting a user and then pausing and resuming makes the home list reload as the user's
		// classes (Clazz rows) instead of courses.
		MoocConfig.setUser(activity, student);
		controller.pause().resume();
		waitFor(() -> list.getItemAtPosition(0) instanceof Clazz);
		assertEquals("201", ((Clazz) list.getItemAtPosition(0)).id);
		list.performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// The same row now opens the chapter screen in class mode, and the globals point at class
		// 201 of the same course.
		assertEquals(CourseKnowledgeActivity.FROM_MY_CLAZZ,
				shadowOf(activity).getNextStartedActivity().getIntExtra(CourseKnowledgeActivity.EXTRA_FROM, 0));
		assertEquals("201", Global.curClazz.id);
		assertEquals("高等数学", Global.curCourse.name);
	}
}
