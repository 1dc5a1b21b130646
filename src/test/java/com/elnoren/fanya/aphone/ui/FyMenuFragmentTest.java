/*
 * Exercises the side menu of FyMainActivity through its list lvMenu, finding rows by their label
 * text rather than by fixed position. For a guest, gated items fire the login action with a
 * please_login_first toast. A logged-in user reaches the borrowing and study-process screens and
 * has the server's avatar saved as the mini avatar file. The message center's unread badge must
 * clear once the center has been opened. Each test starts the activity through start(), which
 * keeps its controller in a field so the same activity can be paused and resumed later.
 */
package com.elnoren.fanya.aphone.ui;

import static com.elnoren.fanya.hehai.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.MoocConfig;
import com.elnoren.fanya.common.model.User;
import com.elnoren.standin.StandInServer;
import com.gartetor.ApplicationConfig;
import com.gartetor.messagecenter.MessageCenterActivity;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.ui.BorrowingInformationLoading;
import com.gartetor.ui.settings.LearningPortfolio;
import com.gartetor.ui.settings.RssFavoriteActivity;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FyMenuFragmentTest {

	/**
	 * Set by start(), so a test can pause and resume the same activity and make the menu reload
	 * its counts.
	 */
	private ActivityController<FyMainActivity> controller;

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	private FyMainActivity start() {
		controller = Robolectric.buildActivity(FyMainActivity.class).setup();
		return controller.get();
	}

	/**
	 * Matches rows whose item equals the label's text, so menu items must be plain strings; a
	 * missing label fails the test with its text instead of returning a bad index.
	 */
	private static int position(FyMainActivity activity, int label) {
		ListView list = list(activity);
		for (int i = 0; i < list.getCount(); i++) {
			if (activity.getString(label).equals(list.getItemAtPosition(i))) {
				return i;
			}
		}
		throw new AssertionError("no menu item " + activity.getString(label));
	}

	private static Intent click(FyMainActivity activity, int label) {
		// Clearing first makes the returned intent the one this click started rather than one
		// queued by setup or an earlier click; it is null when the click starts nothing.
		shadowOf(activity).clearNextStartedActivities();
		list(activity).performItemClick(null, position(activity, label), 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	// The header's texts and its click (login or profile) are asserted through a real login in LoginActivityTest.
	@Test
	public void guestGetsLoginForGatedItemsAndSettingsOpen() {
		FyMainActivity activity = start();
		for (int gated : new int[] { R.string.setting_study_process, R.string.setting_borrow_info }) {
			// The toast is checked after each gated item, so the second item's toast is not
			// mistaken for the first's.
			assertEquals(ApplicationConfig.LoginAction, click(activity, gated).getAction());
			assertEquals(activity.getString(R.string.please_login_first), ShadowToast.getTextOfLatestToast());
		}
		// Favorites is not gated and opens even for a guest.
		assertEquals(RssFavoriteActivity.class.getName(), click(activity, R.string.setting_my_favorites).getComponent().getClassName());

		activity.findViewById(R.id.btnSetting).performClick();
		assertEquals(FySettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggedInUserOpensGatedItemsAndKeepsTheLoadedAvatar() throws Exception {
		User user = new User();
		user.userid = "1001";
		user.imageurl = "http://mooc.school.example/u/28/1001";
		MoocConfig.setUser(RuntimeEnvironment.getApplication(), user);
		// External storage is set as mounted before the start, and this is the state under which
		// the test expects the mini avatar file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FyMainActivity activity = start();
		// no saved avatar yet: the user's image is loaded from the server and kept as the mini avatar
		File mini = new File(FyMenuFragment.getMiniAvatarPath(activity, user));
		ImageView avatar = (ImageView) activity.findViewById(R.id.ivAvatar);
		// The avatar is fetched in the background, so the test waits for the file to exist and
		// then checks that it is not empty.
		waitFor(mini::exists);
		assertTrue(mini.length() > 0);
		assertEquals(16, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth()); // the server's image, not default_head

		// The borrowing item is started for result with request code 500, so it is read with
		// getNextStartedActivityForResult rather than through click().
		list(activity).performItemClick(null, position(activity, R.string.setting_borrow_info), 0);
		ShadowActivity.IntentForResult borrow = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BorrowingInformationLoading.class.getName(), borrow.intent.getComponent().getClassName());
		assertEquals(500, borrow.requestCode);

		Intent portfolio = click(activity, R.string.setting_study_process);
		assertEquals(LearningPortfolio.class.getName(), portfolio.getComponent().getClassName());
		LearningPortfolio page = Robolectric.buildActivity(LearningPortfolio.class, portfolio).setup().get();
		assertEquals("学习历程", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
		// The portfolio page must load the url extra it was handed into its WebView.
		assertEquals(portfolio.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void messageCenterUnreadCountClearsOnceOpened() {
		SaveLoginInfo.saveMessageCenterUnReadCount(RuntimeEnvironment.getApplication(), 3);
		FyMainActivity activity = start();
		// The unread count of 3 saved before the start shows on the message center row.
		assertEquals("3", count(activity, R.string.setting_message_center));

		assertEquals(MessageCenterActivity.class.getName(),
				click(activity, R.string.setting_message_center).getComponent().getClassName());
		// Resuming makes the menu read the count again; opening the center set it to 0, so the
		// badge is hidden.
		controller.pause().resume();
		assertNull(count(activity, R.string.setting_message_center));
		assertEquals(0, SaveLoginInfo.getMessageCenterUnReadCount(activity));
	}

	private static ListView list(FyMainActivity activity) {
		return (ListView) activity.findViewById(R.id.lvMenu);
	}

	/**
	 * Builds a fresh row from the adapter instead of reading an on-screen child, so rows scrolled
	 * out of view still work; a hidden tvCount is returned as null.
	 */
	private static String count(FyMainActivity activity, int label) {
		ListView list = list(activity);
		View row = list.getAdapter().getView(position(activity, label), null, list);
		TextView tvCount = (TextView) row.findViewById(R.id.tvCount);
		return tvCount.getVisibility() == View.VISIBLE ? tvCount.getText().toString() : null;
	}
}
