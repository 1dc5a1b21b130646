/*
 * Logs in with loginAs after resetting the course data, then opens the message center, which loads
 * its notices from the local test server. It waits until all three notices are listed, then builds
 * the first row and checks its title, sender, formatted time and content.
 */
package com.elnoren.fanya.aphone.ui.notice;

import static com.elnoren.fanya.hehai.Waits.loginAs;
import static com.elnoren.fanya.hehai.Waits.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.common.utils.DateUtils;
import com.elnoren.fanya.aphone.R;
import com.elnoren.standin.CourseEndpoints;
import com.elnoren.standin.StandInServer;
import com.gartetor.messagecenter.MessageCenterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoticeAdapterTest {

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	private static String text(View row, int id) {
		// Row texts are trimmed before comparing, so any spacing around the text in the layout
		// doesn't matter.
		return ((TextView) row.findViewById(id)).getText().toString().trim();
	}

	@Test
	public void messageCenterListsNoticesWithSenderAndTime() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CourseEndpoints.reset();
		loginAs(app, "zhangsan");
		MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lvContent);
		// The test waits for the exact count of three, because the notices arrive from a
		// background request.
		waitFor(() -> list.getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("作业提醒", text(row, R.id.tv_title));
		assertEquals("王老师", text(row, R.id.tv_creator));
		// The expected time goes through the same DateUtils formatting the rows use, so the check
		// doesn't depend on the format or time zone of the machine.
		assertEquals(DateUtils.getDateStr(1420329600000L), text(row, R.id.tv_time));
		assertEquals("请按时完成第一章作业", text(row, R.id.tv_content));
	}
}
