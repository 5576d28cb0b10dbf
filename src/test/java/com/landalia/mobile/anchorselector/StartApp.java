/*
 * Runs the app's start-up under Robolectric and reports what Home shows. The splash from
 * StartTest.runSplash leads to a Home built from the intent the splash started. The tracking
 * service the app asked for is run by hand. Home's visible texts and the title of any dialog left
 * over it are printed, and the window is drawn into target/home.png.
 */
package com.landalia.mobile.anchorselector;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landalia.mobile.anchorselector.home.Home;
import com.landalia.mobile.trackingservice.TrackingScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;

/**
 * The README's start command, not a test: starts the launcher activity under Robolectric, lets
 * the splash pass, opens the Home it starts, prints Home's texts and saves target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity splash = StartTest.runSplash();
		Home home = Robolectric.buildActivity(Home.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		// Robolectric only records startService calls, so the recorded TrackingScheduler intent is
		// built into a service here and given one start command with startId 1.
		Robolectric.buildService(TrackingScheduler.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		View root = home.getWindow().getDecorView().getRootView();
		printTexts(root);
		AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
		if (disclaimer != null && disclaimer.isShowing()) {
			System.out.println("Dialog over Home: " + shadowOf(disclaimer).getTitle());
		}
		// The bitmap takes the size the decor view got when setup laid it out; the class's native
		// graphics mode makes draw fill it with real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/home.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved target/home.png (" + root.getWidth() + "x" + root.getHeight() + ")");
	}

	private static void printTexts(View view) {
		// isShown leaves out texts whose view, or any of its parents, is not visible.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("Home: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
