/*
 * Checks that WxDataGetActivity reads a share URL from the "extInfo" extra, picks a target screen
 * from shareMediaType and starts it with extras taken from the query. It also covers the
 * toast-and-finish path for bad input and the main screen opened on return. WXEntryActivity is
 * covered as the entry that hands extInfo on. Each test inspects the intent that the activity
 * started.
 */
package com.elnoren.fanya.hehai.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.elnoren.fanya.aphone.ui.FyMainActivity;
import com.elnoren.share.Constants;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.scholarship.ui.JournalDetailActivity;
import com.gartetor.ui.WeiXinLoadingActivity;
import com.gartetor.ui.rss.ShareCallBackRssActivity;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WxDataGetActivityTest {

	/**
	 * Ends at "shareMediaType=", so each test appends the type followed by that type's own query
	 * parameters.
	 */
	private static final String SHARE = "http://share.school.example/s?shareMediaType=";

	/**
	 * setup() runs create, start and resume, which is where the routing happens, so a started
	 * intent is ready on return.
	 */
	private static ActivityController<WxDataGetActivity> open(String extInfo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WxDataGetActivity.class);
		intent.putExtra("extInfo", extInfo);
		return Robolectric.buildActivity(WxDataGetActivity.class, intent).setup();
	}

	/**
	 * Each call takes the next started intent off the shadow's queue and returns null when none is
	 * left, so repeated calls see later starts.
	 */
	private static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Resolves an implicit intent through the package manager; an activity alias reports its
	 * targetActivity, otherwise the activity's own name is used.
	 */
	private static String target(Intent intent) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		return info.activityInfo.targetActivity != null ? info.activityInfo.targetActivity : info.activityInfo.name;
	}

	@Test
	public void bookGoesThroughLoadingToBookDetail() {
		// Type 0 goes first to the loading screen and is marked with loading type 1 there.
		Intent toLoading = started(open(SHARE + "0&d=d1&dxNumber=900&languageType=0").get());
		assertEquals(WeiXinLoadingActivity.class.getName(), toLoading.getComponent().getClassName());
		assertEquals(1, toLoading.getIntExtra("_key_WeiXinLoading_type", 0));

		// The loading screen forwards to book detail, copying d and dxNumber as CharSequence
		// extras; languageType 0 is expected to become LANGUAGE true.
		WeiXinLoadingActivity loading = Robolectric.buildActivity(WeiXinLoadingActivity.class, toLoading).setup().get();
		Intent toDetail = started(loading);
		assertEquals(BookDetailActivity.class.getName(), toDetail.getComponent().getClassName());
		assertEquals("d1", toDetail.getCharSequenceExtra(BookDetailActivity.D).toString());
		assertEquals("900", toDetail.getCharSequenceExtra(BookDetailActivity.DX_NUMBER).toString());
		assertTrue(toDetail.getBooleanExtra(BookDetailActivity.LANGUAGE, false));
		assertTrue(loading.isFinishing());
	}

	@Test
	public void rssTypesUseTheRssActionWithTheirId() {
		// Types 1 and 4 share one implicit action and differ only in the id passed as RSS_UUID.
		for (String type : new String[] { "1", "4" }) {
			Intent intent = started(open(SHARE + type + "&id=r" + type).get());
			assertEquals(Constants.WxAction.WxGoRssAction, intent.getAction());
			assertEquals("r" + type, intent.getStringExtra(WxDataGetActivity.RSS_UUID));
			assertEquals(ShareCallBackRssActivity.class.getName(), target(intent));
		}
	}

	@Test
	public void journalAndOpdsBook() throws Exception {
		// Type 2 opens journal detail with KEY_FROM_WHERE 3; languageType 1 is expected to clear
		// the Chinese-language flag.
		Intent journal = started(open(SHARE + "2&d=j1&dxNumber=77&languageType=1").get());
		assertEquals(JournalDetailActivity.class.getName(), journal.getComponent().getClassName());
		assertEquals("j1", journal.getCharSequenceExtra(JournalDetailActivity.D).toString());
		assertEquals(3, journal.getIntExtra(JournalDetailActivity.KEY_FROM_WHERE, 0));
		assertFalse(journal.getBooleanExtra("JournalDetailActivity_lanuage_chinese", true));

		// The json value is URL-encoded twice, and the book info built from it is expected to
		// print as "title=书名".
		String json = URLEncoder.encode(URLEncoder.encode("{\"title\":\"书名\"}", "utf-8"), "utf-8");
		Intent book = started(open(SHARE + "3&json=" + json).get());
		assertEquals(OpdsBookDetailActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("title=书名", String.valueOf(book.getSerializableExtra("bookInfo")));
	}

	@Test
	public void badShareShowsToastAndCloses() throws Exception {
		// Covers an unknown type (9) and a json value that does not parse; both start nothing,
		// show the failure toast and finish.
		for (String bad : new String[] { "9", "3&json=" + URLEncoder.encode("not json", "utf-8") }) {
			WxDataGetActivity activity = open(SHARE + bad).get();
			assertNull(started(activity));
			assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void returningOpensTheMainScreen() {
		ActivityController<WxDataGetActivity> controller = open(SHARE + "1&id=r1");
		// Takes the RSS start off the queue first, so the next intent read is the one sent on
		// return.
		started(controller.get());
		// Going through stop and restart simulates the user coming back to this activity, which
		// should open the main screen and finish.
		controller.pause().stop().restart().start();
		Intent main = started(controller.get());
		assertEquals(FyMainActivity.class.getName(), target(main));
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void weixinEntryHandsExtInfoOn() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
		// WXEntryActivity is expected to hand this exact string on unchanged and finish itself.
		intent.putExtra("extInfo", SHARE + "1&id=r1");
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
		Intent handed = started(entry);
		assertEquals(WxDataGetActivity.class.getName(), handed.getComponent().getClassName());
		assertEquals(SHARE + "1&id=r1", handed.getStringExtra("extInfo"));
		assertTrue(entry.isFinishing());
	}
}
