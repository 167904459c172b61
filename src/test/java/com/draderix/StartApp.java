/*
 * Follows the app's own start-up chain under Robolectric. show builds each activity and lets its
 * posted work and the stub server's answers run. It then prints the visible texts and writes a PNG
 * of the window. start polls that activity for the next one it launches and shows that one in
 * turn, ending when a screen starts nothing within 5 s or starts an intent with no component.
 */
package com.draderix;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app (README): the stub server, then the manifest's launcher activity in Robolectric, on to the
 * screen it opens; prints what each screen shows and saves a screenshot of it under target/screenshots/.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.server();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity screen = show(launch);
		while (true) {
			Activity current = screen;
			long end = System.currentTimeMillis() + 5000;
			Intent next = null;
			// Each pass runs the main looper once, because the condition is always true, then
			// sleeps 100 ms, so late replies still get their callbacks run before the 5 s
			// deadline.
			while (next == null && System.currentTimeMillis() < end) {
				TestSupport.idleUntil(() -> true);
				next = shadowOf(current).getNextStartedActivity();
				Thread.sleep(100);
			}
			// show needs a component to find the class, so an intent without one ends the walk.
			if (next == null || next.getComponent() == null) {
				return;
			}
			screen = show(next);
		}
	}

	private Activity show(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Waits before idling so that background work started during setup has time to post its
		// results.
		Thread.sleep(1500);
		TestSupport.idleUntil(() -> true);
		View root = activity.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		collect(root, text);
		System.out.println("== " + type.getSimpleName() + " shows:" + text);
		File dir = new File("target/screenshots");
		dir.mkdirs();
		// createBitmap rejects zero sizes, so a window that was never laid out still yields a 1 by
		// 1 image.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File(dir, type.getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot: " + png);
		return activity;
	}

	private static void collect(View view, StringBuilder text) {
		// A view that is not visible hides its whole subtree, so no text inside a GONE container
		// is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
