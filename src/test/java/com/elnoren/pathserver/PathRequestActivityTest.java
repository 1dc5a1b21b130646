/*
 * Drives PathRequestActivity, which reads a book URL from "bookProtocal", shows a loading text,
 * asks StandInServer for the book and finishes with a result. With usestyle 1 it also starts a
 * reader through the given readerAction, using an optional readerIntent as the base. The open
 * helper blocks until the activity finishes, so each test checks its result intent, started intent
 * and the requests StandInServer recorded.
 */
package com.elnoren.pathserver;

import static com.elnoren.fanya.hehai.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elnoren.core.Res;
import com.elnoren.fanya.aphone.ui.FyLogo;
import com.elnoren.other.dao.IBookDao;
import com.elnoren.other.document.Book;
import com.elnoren.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class PathRequestActivityTest {

	/**
	 * Each test appends the ssid and usestyle query parameters to this prefix.
	 */
	private static final String PATH = "http://path.school.example/book?ssid=";
	/**
	 * Passed as readerAction, so a reader intent built from it carries this action.
	 */
	private static final String READ = "com.example.action.READ_BOOK";

	/**
	 * Started once for the class; every test here talks to the same server.
	 */
	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	@Test
	public void useStyle1StoresBookOnceAndStartsReader() throws Exception {
		String protocol = PATH + "10001001&usestyle=1";
		// The space in extra_user_name is expected to reach the reader as %20.
		Intent in = request(protocol).putExtra("userName", "s01").putExtra("title", "高数").putExtra("extra_user_name", "a b");
		ShadowActivity first = open(in);
		assertEquals(Activity.RESULT_OK, first.getResultCode());
		Intent result = first.getResultIntent();
		assertEquals(1, result.getIntExtra("usestyle", 0));
		assertEquals(protocol, result.getStringExtra("bookProtocal"));
		assertEquals("高等数学", ((PathResponse) result.getSerializableExtra("response")).getBookName());
		// The userName extra is expected to be sent to the server as a request parameter.
		assertEquals("s01", last().param("userName"));
		Intent reader = first.getNextStartedActivity();
		assertEquals(READ, reader.getAction());
		// The ssid is taken from the protocol's query, and the title comes from the incoming
		// extra.
		assertEquals("10001001", reader.getStringExtra("ssid"));
		assertEquals("高数", reader.getStringExtra("title"));
		assertEquals("a%20b", reader.getStringExtra("extra_user_name"));
		Book book = (Book) reader.getSerializableExtra("bookInfo");
		assertEquals("同济大学数学系", book.author);
		assertEquals(386, book.pageNum);
		assertEquals(protocol, book.bookProtocol);
		// The book is expected to be stored under its ssid in the injected IBookDao.
		IBookDao dao = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(IBookDao.class);
		assertTrue(dao.exist("10001001"));
		// a stored book is not written again, so its metadata is not set again
		Book again = (Book) open(in).getNextStartedActivity().getSerializableExtra("bookInfo");
		assertNull(again.title);
	}

	@Test
	public void useStyle2OnlyReturnsResponse() throws Exception {
		// usestyle 2 starts no reader and only returns the usestyle and the parsed response.
		ShadowActivity activity = open(request(PATH + "10001002&usestyle=2"));
		assertNull(activity.getNextStartedActivity());
		assertEquals(Activity.RESULT_OK, activity.getResultCode());
		assertEquals(2, activity.getResultIntent().getIntExtra("usestyle", 0));
		assertEquals("科学出版社", ((PathResponse) activity.getResultIntent().getSerializableExtra("response")).getPublisher());
	}

	@Test
	public void readChapterOpensPagesAroundPageNo() throws Exception {
		// With readChapter, the range is expected five pages either side of page_no: 12 gives
		// start page 7 and pages 17, while page_no is passed on unchanged.
		Intent in = request(PATH + "10001002&usestyle=1").putExtra("readChapter", true).putExtra("page_no", 12);
		Intent reader = open(in).getNextStartedActivity();
		PathResponse response = (PathResponse) reader.getSerializableExtra("resdata");
		assertEquals(7, response.getStartPage());
		assertEquals(17, response.getPages());
		assertEquals(12, reader.getIntExtra("page_no", 0));
	}

	@Test
	public void unknownSsidToastsServerErrorAndNoSsidSendsNothing() throws Exception {
		// An unknown ssid shows the server's message as a toast, sets result code 500 and starts
		// no reader.
		ShadowActivity unknown = open(request(PATH + "999&usestyle=1"));
		assertEquals("没有找到图书 999", ShadowToast.getTextOfLatestToast());
		assertEquals(500, unknown.getResultCode());
		assertNull(unknown.getNextStartedActivity());

		// Request counts before and after show that a protocol with no ssid sends nothing; its
		// result carries no response.
		int sent = StandInServer.requests("path.school.example/").size();
		ShadowActivity none = open(request("http://path.school.example/book?usestyle=1"));
		assertEquals(sent, StandInServer.requests("path.school.example/").size());
		assertNull(none.getResultIntent().getSerializableExtra("response"));
	}

	@Test
	public void readerIntentUsedOnlyWhenExported() throws Exception {
		// A readerIntent aimed at PathRequestActivity itself is expected to be dropped, leaving a
		// reader intent with only the action.
		Intent own = new Intent().setClassName(RuntimeEnvironment.getApplication(), PathRequestActivity.class.getName());
		Intent reader = open(request(PATH + "10001001&usestyle=1").putExtra("readerIntent", own)).getNextStartedActivity();
		assertNull(reader.getComponent());
		assertEquals(READ, reader.getAction());

		// FyLogo is used as the target, and the read-URI grant flag added here is expected to be
		// stripped from the reader intent.
		Intent exported = new Intent(RuntimeEnvironment.getApplication(), FyLogo.class)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		reader = open(request(PATH + "10001001&usestyle=1").putExtra("readerIntent", exported)).getNextStartedActivity();
		assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), FyLogo.class), reader.getComponent());
		assertFalse((reader.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertEquals("10001001", reader.getStringExtra("ssid"));

		// An activity of another package, registered with the package manager so it resolves, is
		// expected to be used as given.
		ComponentName other = new ComponentName("com.example.reader", "com.example.reader.Reader");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(other);
		reader = open(request(PATH + "10001001&usestyle=1").putExtra("readerIntent", new Intent().setComponent(other))).getNextStartedActivity();
		assertEquals(other, reader.getComponent());
	}

	private static Intent request(String protocol) {
		return new Intent(RuntimeEnvironment.getApplication(), PathRequestActivity.class)
				.putExtra("bookProtocal", protocol).putExtra("readerAction", READ);
	}

	/**
	 * Returns the newest recorded request to the path host; it throws when none was sent.
	 */
	private static StandInServer.Request last() {
		java.util.List<StandInServer.Request> all = StandInServer.requests("path.school.example/");
		return all.get(all.size() - 1);
	}

	private static ShadowActivity open(Intent intent) throws InterruptedException {
		PathRequestActivity activity = Robolectric.buildActivity(PathRequestActivity.class, intent).setup().get();
		// The loading text must already show right after setup, before any server reply.
		TextView loading = activity.findViewById(Res.getId(activity, "tvLoading"));
		assertEquals(activity.getString(Res.getStringId(activity, "loading_book")), loading.getText().toString());
		// waitFor runs the main looper until the activity finishes and fails after 15 s.
		waitFor(activity::isFinishing);
		// One more idle runs anything posted during finishing, such as a toast or a reader start,
		// before the shadow is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		return shadowOf(activity);
	}
}
