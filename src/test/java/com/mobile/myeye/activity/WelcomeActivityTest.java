/*
 * Robolectric tests of the splash screen opened by a launcher intent. One test checks that it
 * hands over to the login page and shows the login controls. One checks that a pause and resume on
 * the way does not stop the handover. One gives App.network an advert fragment and checks the
 * advert picture, its countdown label and the skip tap. App.network(null) runs after each test,
 * including the test that set an advert.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.goodeye.R;
import com.mobile.myeye.App;
import com.mobile.myeye.StartApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeActivityTest {
	@After
	public void network() {
		App.network(null);
	}

	@Test
	public void splashFromTheLauncherOpensTheLoginPage() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() runs the whole create, start, postCreate, resume and visible sequence, so the
		// logo is checked as a user would first see it.
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_logo).getVisibility());

		// StartApp.next returns the activity the splash starts next, with 10000 as its wait limit;
		// the splash must also be finishing, so Back cannot return to it.
		Activity login = StartApp.next(splash, 10000);
		assertTrue(login instanceof LoginPageActivity);
		assertTrue(splash.isFinishing());
		// Each of these seven login controls must be shown, not only present in the layout.
		for (int id : new int[] { R.id.login_username, R.id.login_password, R.id.btnLogin, R.id.register_user,
				R.id.forget_password, R.id.Local_login, R.id.direct_login }) {
			assertTrue(login.findViewById(id).isShown());
		}
	}

	@Test
	public void aSplashPausedByADialogStillOpensTheLoginPage() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// The lifecycle is driven by hand instead of through setup(), so that a pause and a second
		// resume can come between the first resume and the handover, as when a dialog covers the
		// splash.
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).create().start()
				.postCreate(null).resume().pause().resume().get();
		assertTrue(StartApp.next(splash, 5000) instanceof LoginPageActivity);
	}

	@Test
	public void theCloudsAdvertIsShownUntilSkipped() throws Exception {
		App.network("\"advert\": {\"url\": \"http://localhost/offer\", \"text\": \"Spring offer\"}");
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		// App.idle runs pending work so the advert can be fetched and drawn into the logo view
		// before it is inspected.
		App.idle(600);
		ImageView ad = (ImageView) splash.findViewById(R.id.iv_logo);
		assertEquals(352, ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth());
		TextView skip = (TextView) splash.findViewById(R.id.skip_ad);
		assertTrue(skip.isShown());
		// The skip label carries a countdown whose text ends in 5 right after the advert appears.
		assertTrue(skip.getText().toString().endsWith("5"));

		// Skipping must start the login page at once, without waiting out the countdown.
		skip.performClick();
		assertEquals(LoginPageActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
