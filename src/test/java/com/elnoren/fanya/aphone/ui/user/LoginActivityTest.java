/*
 * Covers login against the local test server. The first test goes from the home screen header as a
 * guest, through login, the profile and logout. Another test checks the refusal cases, and a third
 * picks a school by city. After a login, the tests check the stored user, the saved login mode and
 * name, and the cookie the WebView cookie store holds for the school host. submit fills the name
 * and password and taps login. toastAfterSubmit also waits for a new toast and returns its text,
 * and row reads a value from the profile's key and value rows.
 */
package com.elnoren.fanya.aphone.ui.user;

import static com.elnoren.fanya.hehai.Waits.text;
import static com.elnoren.fanya.hehai.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.FyMainActivity;
import com.elnoren.fanya.common.FyConstantModule;
import com.elnoren.fanya.common.MoocConfig;
import com.elnoren.fanya.common.model.Area;
import com.elnoren.fanya.common.model.User;
import com.elnoren.standin.CourseEndpoints;
import com.elnoren.standin.StandInServer;
import com.gartetor.school.SaveLoginInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private Application app;

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		CourseEndpoints.reset();
	}

	private static void submit(LoginActivity activity, String name, String password) {
		((EditText) activity.findViewById(R.id.username)).setText(name);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.login).performClick();
	}

	private static String toastAfterSubmit(LoginActivity activity, String name, String password) throws InterruptedException {
		// The toast count is taken before submitting, so a toast from an earlier step isn't taken
		// as this submit's answer.
		int shown = ShadowToast.shownToastCount();
		submit(activity, name, password);
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The value of a BaseUserInfoActivity row, found by its key. */
	private static String row(Activity activity, int key) {
		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.user_info);
		// Walks each child of the user_info group and compares its key label with the string for
		// the given resource; the method returns null if no row matches.
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (activity.getString(key).equals(((TextView) row.findViewById(R.id.user_key)).getText().toString())) {
				return ((TextView) row.findViewById(R.id.user_value)).getText().toString();
			}
		}
		return null;
	}

	@Test
	public void guestLogsInFromMenuSeesProfileAndLogsOut() throws Exception {
		ActivityController<FyMainActivity> main = Robolectric.buildActivity(FyMainActivity.class).setup();
		FyMainActivity home = main.get();
		home.findViewById(R.id.vHeader).performClick();
		Intent toLogin = shadowOf(home).getNextStartedActivity();
		// Resolving through the package manager checks which activity the intent would open,
		// whether or not it names a class.
		assertEquals(LoginActivity.class.getName(), app.getPackageManager().resolveActivity(toLogin, 0).activityInfo.name);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		assertEquals("示例学院", text(login, R.id.school_name));
		assertNull(text(login, R.id.login_select));
		login.findViewById(R.id.school_bg).performClick();
		// With a school already set, tapping the school area starts no other screen.
		assertNull(shadowOf(login).getNextStartedActivity());
		submit(login, "zhangsan", "123456");
		waitFor(login::isFinishing);
		// A successful login closes the screen with RESULT_OK, so the home screen can tell that
		// the user logged in.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("张三", MoocConfig.getUser(app).name);
		assertEquals(SaveLoginInfo.LOGIN_OFFLINE, SaveLoginInfo.getMode(app));
		assertEquals("zhangsan", SaveLoginInfo.getUsername(app));
		// Login also writes the user name into the cookie for the school host, so web pages see
		// who is logged in.
		assertTrue(CookieManager.getInstance().getCookie("http://school.example/").contains("username=zhangsan"));

		// Pausing and then resuming the home screen makes it read the stored user again.
		main.pause().resume();
		assertEquals("张三", text(home, R.id.tvUserName));
		assertEquals("zhangsan@school.example", text(home, R.id.tvEmail));

		// a stale saved department: the profile refreshes the user by logging in again
		User saved = MoocConfig.getUser(app);
		saved.department = "";
		MoocConfig.setUser(app, saved);
		home.findViewById(R.id.vHeader).performClick();
		BaseUserInfoActivity profile = Robolectric.buildActivity(BaseUserInfoActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("示例学院", row(profile, R.string.school));
		assertEquals("计算机1班", row(profile, R.string.clazz));
		// The refresh is a request, so the test waits for it; the new department is also saved
		// back into the stored user.
		waitFor(() -> "计算机学院".equals(row(profile, R.string.departments)));
		assertEquals("计算机学院", MoocConfig.getUser(app).department);

		profile.findViewById(R.id.edit).performClick();
		assertEquals(UserEditActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		profile.findViewById(R.id.logout).performClick();
		// Logout closes the profile, clears the user and switches the saved mode and name, and the
		// cookie, back to guest.
		assertTrue(profile.isFinishing());
		assertFalse(MoocConfig.isLogin(app));
		assertEquals(SaveLoginInfo.UNLOGIN, SaveLoginInfo.getMode(app));
		assertEquals("guest", SaveLoginInfo.getUsername(app));
		assertTrue(CookieManager.getInstance().getCookie("http://school.example/").contains("username=guest"));
		main.pause().resume();
		assertNull(text(home, R.id.tvUserName));
		// After logout the header shows a hint instead of a user name.
		assertNotNull(text(home, R.id.tvHint));
	}

	@Test
	public void refusesEmptyFieldsWrongPasswordTeachersAndServerDown() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText username = (EditText) login.findViewById(R.id.username);
		EditText password = (EditText) login.findViewById(R.id.password);
		// An empty field gets an error at once, before any request is made.
		submit(login, "", "123456");
		assertNotNull(username.getError());
		submit(login, "zhangsan", "");
		assertNotNull(password.getError());

		assertEquals(login.getString(R.string.login_error), toastAfterSubmit(login, "zhangsan", "654321"));
		assertEquals(SaveLoginInfo.UNLOGIN, SaveLoginInfo.getMode(app));
		// The server accepts a teacher's password, but the app refuses the login because it admits
		// only students.
		assertEquals(login.getString(R.string.login_only_stu), toastAfterSubmit(login, "wanglaoshi", "123456"));
		// Stopping the server makes the request fail. The finally block restarts the server even
		// if the check fails, so later tests still have one.
		StandInServer.stop();
		try {
			assertEquals(login.getString(R.string.error_data), toastAfterSubmit(login, "zhangsan", "123456"));
		} finally {
			StandInServer.start();
		}
		assertFalse(login.isFinishing());
		assertFalse(MoocConfig.isLogin(app));
	}

	@Test
	public void schoolChosenByCityIsUsedForLogin() throws Exception {
		// Clearing the configured school makes tapping the school area open the city list.
		FyConstantModule.SCHOOL = null;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.school_bg).performClick();
		IntentForResult toArea = shadowOf(login).getNextStartedActivityForResult();
		// Each screen in the chain is built from the intent its parent started for a result. Each
		// result is handed back with receiveResult.
		AreaActivity area = Robolectric.buildActivity(AreaActivity.class, toArea.intent).setup().get();
		ListView cities = (ListView) area.findViewById(R.id.listView);
		waitFor(() -> cities.getAdapter().getCount() == 2);
		// Position 1 is the second city; the check below confirms that it is the one passed on to
		// the school list.
		cities.performItemClick(null, 1, 0);

		IntentForResult toSchool = shadowOf(area).getNextStartedActivityForResult();
		assertEquals("苏州", ((Area) toSchool.intent.getSerializableExtra("city")).name);
		SchoolActivity school = Robolectric.buildActivity(SchoolActivity.class, toSchool.intent).setup().get();
		ListView schools = (ListView) school.findViewById(R.id.listView);
		waitFor(() -> schools.getAdapter().getCount() == 1);
		schools.performItemClick(null, 0, 0);
		assertTrue(school.isFinishing());

		// The school's result goes to the city screen, which then finishes and passes its own
		// result on to login.
		shadowOf(area).receiveResult(toSchool.intent, Activity.RESULT_OK, shadowOf(school).getResultIntent());
		assertTrue(area.isFinishing());
		shadowOf(login).receiveResult(toArea.intent, Activity.RESULT_OK, shadowOf(area).getResultIntent());
		assertEquals("苏州示例学院", text(login, R.id.school_name));
		// a password with characters that a query string gives meaning to
		submit(login, "zhaoliu", "zl&6+%=#");
		waitFor(login::isFinishing);
		// The login succeeds, so the query-string characters reached the server unchanged.
		assertEquals("赵六", MoocConfig.getUser(app).name);
		// The id of the chosen school is stored along with the user.
		assertEquals("376", MoocConfig.getSchool(app).id);
	}
}
