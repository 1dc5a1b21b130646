package com.elnoren.fanya.aphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.user.BaseUserInfoActivity;
import com.elnoren.fanya.common.MoocConfig;
import com.elnoren.fanya.common.model.User;
import com.gartetor.ApplicationConfig;
import com.gartetor.messagecenter.MessageCenterActivity;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.ui.BorrowingInformationLoading;
import com.gartetor.ui.settings.LearningPortfolio;
import com.gartetor.ui.settings.RssFavoriteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FyMenuFragmentTest {

	private ActivityController<FyMainActivity> controller;

	private FyMainActivity start() {
		controller = Robolectric.buildActivity(FyMainActivity.class).setup();
		return controller.get();
	}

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
		shadowOf(activity).clearNextStartedActivities();
		list(activity).performItemClick(null, position(activity, label), 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String text(FyMainActivity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	@Test
	public void guestGetsLoginForGatedItemsAndHeader() {
		FyMainActivity activity = start();
		assertEquals(activity.getString(R.string.menu_login_hint), text(activity, R.id.tvHint));
		assertNull(text(activity, R.id.tvUserName));

		for (int gated : new int[] { R.string.setting_study_process, R.string.setting_borrow_info }) {
			assertEquals(ApplicationConfig.LoginAction, click(activity, gated).getAction());
			assertEquals(activity.getString(R.string.please_login_first), ShadowToast.getTextOfLatestToast());
		}
		assertEquals(RssFavoriteActivity.class.getName(), click(activity, R.string.setting_my_favorites).getComponent().getClassName());

		shadowOf(activity).clearNextStartedActivities();
		activity.findViewById(R.id.vHeader).performClick();
		assertEquals(ApplicationConfig.LoginAction, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void loggedInUserOpensGatedItemsAndProfile() {
		User user = new User();
		user.userid = "1001";
		user.name = "张三";
		user.email = "zs@school.example";
		MoocConfig.setUser(RuntimeEnvironment.getApplication(), user);
		FyMainActivity activity = start();
		assertEquals("张三", text(activity, R.id.tvUserName));
		assertEquals("zs@school.example", text(activity, R.id.tvEmail));
		assertNull(text(activity, R.id.tvHint));

		list(activity).performItemClick(null, position(activity, R.string.setting_borrow_info), 0);
		ShadowActivity.IntentForResult borrow = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BorrowingInformationLoading.class.getName(), borrow.intent.getComponent().getClassName());
		assertEquals(500, borrow.requestCode);

		Intent portfolio = click(activity, R.string.setting_study_process);
		assertEquals(LearningPortfolio.class.getName(), portfolio.getComponent().getClassName());
		assertEquals("学习历程", portfolio.getStringExtra("title"));

		shadowOf(activity).clearNextStartedActivities();
		activity.findViewById(R.id.vHeader).performClick();
		Intent profile = shadowOf(activity).getNextStartedActivity();
		assertEquals(BaseUserInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("1001", ((User) profile.getSerializableExtra("user")).userid);
	}

	@Test
	public void messageCenterUnreadCountClearsOnceOpened() {
		SaveLoginInfo.saveMessageCenterUnReadCount(RuntimeEnvironment.getApplication(), 3);
		FyMainActivity activity = start();
		assertEquals("3", count(activity, R.string.setting_message_center));

		assertEquals(MessageCenterActivity.class.getName(),
				click(activity, R.string.setting_message_center).getComponent().getClassName());
		controller.pause().resume();
		assertNull(count(activity, R.string.setting_message_center));
		assertEquals(0, SaveLoginInfo.getMessageCenterUnReadCount(activity));
	}

	private static ListView list(FyMainActivity activity) {
		return (ListView) activity.findViewById(R.id.lvMenu);
	}

	private static String count(FyMainActivity activity, int label) {
		ListView list = list(activity);
		View row = list.getAdapter().getView(position(activity, label), null, list);
		TextView tvCount = (TextView) row.findViewById(R.id.tvCount);
		return tvCount.getVisibility() == View.VISIBLE ? tvCount.getText().toString() : null;
	}
}
