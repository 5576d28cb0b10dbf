/*
 * Tests the customer-feedback prompt that Home opens by counting its own starts in PopupChecker's
 * store under "openCount". startsBefore seeds that counter, each Home start raises it by one, and
 * at the tenth start Home opens FeedbackActivity. Its three answers and the up button each finish
 * the screen; only "Remind me later" resets the counter. The survey address carries ids for the
 * SIM country and the device language.
 */
package com.landalia.mobile.customerfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.landalia.mobile.anchorselector.Screens;
import com.landalia.mobile.anchorselector.home.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The customer feedback screen at the tenth start of Home. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends Screens {

	/**
	 * Seeds the counter as if Home had already started that many times.
	 */
	private void startsBefore(int count) {
		app.getSharedPreferences(PopupChecker.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("openCount", count).commit();
	}

	private int openCount() {
		// -1 means no count has been stored.
		return app.getSharedPreferences(PopupChecker.PREFS_NAME, Context.MODE_PRIVATE).getInt("openCount", -1);
	}

	/**
	 * Searches the view tree depth first for a Button with exactly this text and returns null if
	 * none is found.
	 */
	private static Button button(View view, String text) {
		if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private FeedbackActivity tenthStart() {
		// After nine seeded starts this launch is the tenth, the one that opens feedback.
		startsBefore(9);
		Home home = start(Home.class, new Intent());
		return follow(home, FeedbackActivity.class);
	}

	private static void press(Activity activity, String text) {
		// A missing label makes button return null and this line throw; idle then settles what the
		// click started.
		button(activity.getWindow().getDecorView(), text).performClick();
		idle();
	}

	@Test
	public void theTenthStartOpensTheSurveyWithCountryLanguageAndApp() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("fr");
		FeedbackActivity feedback = tenthStart();
		assertEquals(10, openCount());
		assertEquals("Customer feedback", feedback.getActionBar().getTitle().toString());
		press(feedback, "Start survey");
		Intent survey = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, survey.getAction());
		// A French SIM under the default locale gives a=2 and b=1; c and d are the same in every
		// case checked here.
		assertTrue(survey.getDataString(), survey.getDataString().endsWith("?a=2&b=1&c=2&d=2"));
		assertTrue(feedback.isFinishing());
	}

	/** The survey address sent at the tenth start with a SIM of the given country. */
	private String survey(String simCountry) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(simCountry);
		FeedbackActivity feedback = tenthStart();
		press(feedback, "Start survey");
		return shadowOf(feedback).getNextStartedActivity().getDataString();
	}

	@Test
	@Config(qualifiers = "ja")
	public void listedCountriesAndLanguagesAreSentAsTheirIdsAndOthersAsGlobalAndEnglish() {
		// Neither jp nor ja is listed, so both are sent as 1; the si SIM under pl gives a=25 and
		// b=11.
		assertTrue(survey("jp").endsWith("?a=1&b=1&c=2&d=2"));
		RuntimeEnvironment.setQualifiers("pl");
		assertTrue(survey("si").endsWith("?a=25&b=11&c=2&d=2"));
	}

	@Test
	public void otherStartsOpenNothingAndRemindLaterStartsTheCountAgain() {
		// Three earlier starts become four, and nothing is opened.
		startsBefore(3);
		Home home = start(Home.class, new Intent());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(4, openCount());

		FeedbackActivity feedback = tenthStart();
		// Remind me later resets the counter to 0, so the prompt returns only after ten more
		// starts.
		press(feedback, "Remind me later");
		assertEquals(0, openCount());
		assertTrue(feedback.isFinishing());

		feedback = tenthStart();
		// No, thanks finishes the screen but leaves the counter at 10.
		press(feedback, "No, thanks");
		assertTrue(feedback.isFinishing());
		assertEquals(10, openCount());
		feedback = tenthStart();
		// The up button in the action bar also finishes the screen.
		shadowOf(feedback).clickMenuItem(android.R.id.home);
		assertTrue(feedback.isFinishing());
	}
}
