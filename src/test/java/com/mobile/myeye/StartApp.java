package com.mobile.myeye;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.mobile.myeye.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -B -Pstart test): Robolectric is the phone. It creates MyEyeApplication and the
 * manifest's launcher activity, lets each screen run on, follows every screen it opens, and prints each
 * screen reached with a PNG of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
		// The loop runs until a screen opens nothing within 10 seconds; n numbers the PNGs in the
		// order the screens are reached.
		for (int n = 1; screen != null; n++) {
			show(screen, n);
			screen = next(screen, 10000);
		}
	}

	/**
	 * Lets the screen run on for up to the given time (the main looper's clock moving on with the
	 * wall clock) and builds the screen it opens, or null.
	 */
	public static Activity next(Activity screen, long millis) throws Exception {
		// Steps of 100 ms, so 10000 gives at most 100 checks. Each step moves the looper clock 100
		// ms and then sleeps 100 ms, so code reading either clock sees about the same time pass.
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Only the first activity started in a step is followed; any others stay queued on the
			// shadow.
			Intent started = shadowOf(screen).getNextStartedActivity();
			if (started != null) {
				// Needs an explicit component; the class named in the intent is loaded and built
				// as it stands.
				Class<? extends Activity> type = Class.forName(started.getComponent().getClassName())
						.asSubclass(Activity.class);
				return Robolectric.buildActivity(type, started).setup().get();
			}
			Thread.sleep(100);
		}
		return null;
	}

	public static void show(Activity screen, int n) throws Exception {
		// Idle first so posted layout work has run and the decor view has its size; a width or
		// height of 0 would make createBitmap throw.
		shadowOf(Looper.getMainLooper()).idle();
		View root = screen.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// For example target/screens/1-WelcomeActivity.png; n keeps names apart when the same
		// screen is reached twice.
		File file = new File("target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality 100 is ignored.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + n + ": " + screen.getClass().getName() + " -> " + file);
	}
}
