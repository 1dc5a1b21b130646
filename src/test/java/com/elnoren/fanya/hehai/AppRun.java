/*
 * Starts StandInServer, launches the launcher activity, then idles the main looper until the
 * splash starts its next screen. It builds that screen from the splash's own intent and idles
 * again so loads can finish. Finally it prints every visible non-empty text and renders the decor
 * view into a PNG.
 */
package com.elnoren.fanya.hehai;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.fanya.aphone.ui.FyLogo;
import com.elnoren.fanya.aphone.ui.FyMainActivity;
import com.elnoren.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's run command (not part of the test suite): starts the stand-in server, launches the launcher activity as
 * a user does, follows the splash to the main screen, prints the texts shown and writes a PNG of the window to
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

	@Test
	public void run() throws Exception {
		StandInServer.start();
		// ACTION_MAIN matches how the launcher starts the splash, so it takes its normal start
		// path.
		FyLogo logo = Robolectric.buildActivity(FyLogo.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		Intent next = null;
		// Polls up to 200 times at about 50 ms each, roughly 10 s; the loop stops as soon as a
		// started intent appears.
		for (int i = 0; i < 200 && next == null; i++) {
			idle();
			next = shadowOf(logo).getNextStartedActivity();
		}
		assertNotNull("the splash started no screen", next);
		System.out.println("splash -> " + next.getComponent().getClassName());
		// visible() attaches the window so the decor view gets a real size; otherwise the bitmap
		// below would have zero width and height.
		Activity main = Robolectric.buildActivity(FyMainActivity.class, next).setup().visible().get();
		// A fixed 60 rounds, about 3 s, gives background loads time to post their results before
		// the screen is read.
		for (int i = 0; i < 60; i++) {
			idle();
		}
		View window = main.getWindow().getDecorView();
		System.out.println("texts shown on " + main.getClass().getName() + ":");
		print(window);
		// Drawing into this bitmap yields real pixels only because the class runs with native
		// graphics mode.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The system property "screenshot" overrides the output path, which is made absolute so
		// the printed path can be opened directly.
		File png = new File(System.getProperty("screenshot", "target/main-screen.png")).getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png);
	}

	private static void idle() throws InterruptedException {
		// Runs the tasks already queued on the main looper, then sleeps so work on other threads
		// can post more before the next round.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(50);
	}

	/**
	 * Walks the view tree depth-first; a view that is not VISIBLE is skipped together with its
	 * whole subtree, and buttons print too since they are TextViews.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
