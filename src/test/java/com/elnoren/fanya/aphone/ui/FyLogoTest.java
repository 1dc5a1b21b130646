/*
 * Drives the launch screen FyLogo under Robolectric and checks where it leads. On a first start it
 * imports one default book as a guest and opens FyMainActivity. With a saved login plus a link and
 * push extras, it starts the push screen over the main screen. Both tests go through start(),
 * which waits until FyLogo has queued its next screen, so the assertions run only after startup
 * has handed off. The second start in the first test shares the application state left by the
 * first, which is how it checks that the book is not imported twice.
 */
package com.elnoren.fanya.aphone.ui;

import static com.elnoren.fanya.hehai.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.elnoren.other.dao.IShelfDao;
import com.elnoren.other.document.Book;
import com.elnoren.standin.StandInServer;
import com.elnoren.video.document.AudioActionModule;
import com.gartetor.push.PushNotificationActivity;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.school.UpdateSchoolManager;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import roboguice.RoboGuice;

@RunWith(RobolectricTestRunner.class)
public class FyLogoTest {

	@BeforeClass
	public static void server() {
		StandInServer.start();
	}

	@Test
	public void firstStartImportsDefaultBookOnceAsGuestAndOpensMain() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// PAUSE_ACTION's package is cleared first, so the assertion after the start proves that
		// FyLogo itself set it to the app's package.
		AudioActionModule.PAUSE_ACTION.setPackage(null);
		FyLogo first = start(new Intent());
		assertEquals(app.getPackageName(), AudioActionModule.PAUSE_ACTION.getPackage());
		// Startup must log a device_info record on the Stat tag; only the text up to screenWidth=
		// is matched.
		assertTrue(ShadowLog.getLogsForTag("Stat").stream().anyMatch(l -> l.msg.contains("device_info version=2.3&screenWidth=")));
		assertEquals(FyMainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());
		assertEquals(SaveLoginInfo.UNLOGIN, SaveLoginInfo.getMode(app));
		assertEquals("guest", SaveLoginInfo.getUsername(app));
		final IShelfDao shelf = RoboGuice.getInjector(app).getInstance(IShelfDao.class);
		final List<Book> books = shelf.getAllshelfbooks();
		assertEquals(1, books.size());
		assertEquals("99000384", books.get(0).ssid);
		assertEquals("使用指南", books.get(0).title);
		assertEquals(5, books.get(0).bookType);
		// The school list is written to preferences in the background, so the test polls until it
		// contains the asserted school.
		waitFor(() -> app.getSharedPreferences(UpdateSchoolManager.SP_NAME, 0).getString("schools", "").contains("示例学院"));

		// the next start neither imports the book again nor misses its MD5
		FyLogo second = start(new Intent());
		assertEquals(FyMainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, shelf.getAllshelfbooks().size());
		byte[] file = Files.readAllBytes(new File(books.get(0).bookPath).toPath());
		// The signum 1 keeps BigInteger from reading a digest with a high first bit as negative,
		// and %032x keeps leading zeros, so a digest starting with byte 0x0a gives "0a…" rather
		// than "a…".
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file)));
		// The book's MD5 may be recorded after the start returns, so it is polled until it matches
		// the file's digest.
		waitFor(() -> md5.equals(shelf.getAllshelfbooks().get(0).md5));
	}

	@Test
	public void savedLoginStartsOfflineWithLinkAndPushMessage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Saving login info before the start is what sends FyLogo into the offline login mode
		// asserted below rather than down the guest path.
		SaveLoginInfo.saveUserInfo(app, "s01", "pw1", 0, 374);
		// The link's host is what reaches the main screen as the CaptureIsbn extra.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("goethe://9787040396638"));
		intent.putExtra("isFromPush", true).putExtra("title", "通知").putExtra("message", "明天停课");
		ShadowActivity logo = shadowOf(start(intent));
		assertEquals(SaveLoginInfo.LOGIN_OFFLINE, SaveLoginInfo.getMode(app));
		// the push screen, started last, is on top of the main screen
		Intent push = logo.getNextStartedActivity();
		assertEquals(PushNotificationActivity.class.getName(), push.getComponent().getClassName());
		assertEquals("明天停课", push.getStringExtra("message"));
		Intent main = logo.getNextStartedActivity();
		assertEquals(FyMainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("9787040396638", main.getStringExtra("CaptureIsbn"));
	}

	// Starts FyLogo and runs the main looper until it has started its next screen.
	private static FyLogo start(Intent intent) throws Exception {
		// setClass is applied to the caller's intent, so the test's action, data and extras reach
		// FyLogo as given.
		intent.setClass(RuntimeEnvironment.getApplication(), FyLogo.class);
		FyLogo logo = Robolectric.buildActivity(FyLogo.class, intent).setup().get();
		// peek leaves the started intent queued, so callers can still take it with
		// getNextStartedActivity.
		waitFor(() -> shadowOf(logo).peekNextStartedActivity() != null);
		return logo;
	}
}
