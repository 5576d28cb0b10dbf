/*
 * Checks the splash screen. runSplash advances the main looper past the splash's three seconds,
 * then polls until the activity finishes. The tests then look at the activity it started, at the
 * database it filled, and at what happens when it is paused and resumed while loading.
 */
package com.landalia.mobile.anchorselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.landalia.mobile.anchorselector.application.AppState;
import com.landalia.mobile.anchorselector.home.Home;
import com.landalia.mobile.anchorselector.home.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Starts the launcher activity as the app starts it and lets its three seconds pass.
	 */
	static SplashScreen runSplash() throws InterruptedException {
		return runSplash(Robolectric.buildActivity(SplashScreen.class).setup());
	}

	private static SplashScreen runSplash(ActivityController<SplashScreen> splash) throws InterruptedException {
		// idleFor moves the looper's clock three seconds on, running the tasks posted for that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Work done on other threads reaches the main looper only when it is idled, so this polls
		// up to 100 times at 50 ms, about five seconds. It returns the splash whether it finished
		// or not, and callers assert.
		for (int i = 0; i < 100 && !splash.get().isFinishing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return splash.get();
	}

	@Test
	public void splashBuildsTheDatabaseAndOpensHomeWithTheVersion() throws Exception {
		SplashScreen splash = runSplash();
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Home.class.getName(), next.getComponent().getClassName());

		Cursor anchors = ((AppState) RuntimeEnvironment.getApplication()).getDBInstance().RawQuery("SELECT COUNT(*) FROM Anchors");
		anchors.moveToFirst();
		// More than ten rows shows that the catalogue was loaded, not just that the tables were
		// made.
		assertTrue(anchors.getInt(0) > 10);
		anchors.close();

		Home home = Robolectric.buildActivity(Home.class, next).setup().get();
		assertEquals("v3.1", ((TextView) home.findViewById(R.id.version_txt)).getText().toString());
	}

	@Test
	public void aSplashLeftAndResumedWhileLoadingOpensHomeOnce() throws Exception {
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		SplashScreen screen = runSplash(splash.pause().resume());
		// Extra rounds give a second, unwanted start of Home time to show up before the queue is
		// checked.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(screen.isFinishing());
		assertEquals(Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// getNextStartedActivity takes intents off the queue one at a time, so null here means
		// Home was started exactly once.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
