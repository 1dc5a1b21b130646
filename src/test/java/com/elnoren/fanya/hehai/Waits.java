package com.elnoren.fanya.hehai;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elnoren.fanya.common.MoocConfig;
import com.elnoren.fanya.common.http.Api;
import com.elnoren.fanya.common.model.User;

import java.util.function.BooleanSupplier;

/** Helpers the tests share: waiting for work on other threads, a login, a text lookup. */
public final class Waits {

	private Waits() {
	}

	/** Runs the main looper until done holds; fails after 15 s. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The text of a shown TextView, null when it is hidden. */
	public static String text(Activity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	/** A logged-in student as LoginActivity leaves one. */
	public static User loginAs(Application app, String name) {
		User user = Api.login(app, name, "123456", "374");
		MoocConfig.setUser(app, user);
		MoocConfig.setUsernameAndPassword(app, name, "123456");
		return user;
	}
}
