/*
 * Drives the Home activity and the screens it leads to under Robolectric: the disclaimer dialog
 * that gates use, the four home buttons, country detection from the SIM, the keep-or-clear choice
 * for an old anchor selection, the Contact screen and the Preferences screen. Robolectric gives
 * each test fresh stores, so each test starts only from what its own lines write before launching.
 * Tests then read back dialogs, started intents and stored values through the helpers of Screens.
 * Within a test the order matters, because a dialog must be answered before the next screen is
 * followed.
 */
package com.landalia.mobile.anchorselector.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.telephony.TelephonyManager;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.Screens;
import com.landalia.mobile.anchorselector.favourites.Favourites;
import com.landalia.mobile.anchorselector.findanchor.SubFamilyAnchorSearchList;
import com.landalia.mobile.anchorselector.selectanchor.SelectanchorTabHost;
import com.landalia.mobile.anchorselector.settings.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The disclaimer, Home, Contact and Settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends Screens {

	/**
	 * Launches Home with an empty intent, so any stored state a test needs must be written before
	 * this call.
	 */
	private Home home() {
		return start(Home.class, new Intent());
	}

	@Test
	public void disclaimerIsAskedUntilAcceptedAndShownAgainFromTheMenu() {
		Home home = home();
		AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(disclaimer.isShowing());
		assertEquals("Anchor Selector v3.1", shadowOf(disclaimer).getTitle().toString());
		// Accepting stores "eula_" as true, which is what keeps the dialog away on the second
		// launch below.
		press(disclaimer, AlertDialog.BUTTON_POSITIVE);
		assertTrue(prefs().getBoolean("eula_", false));

		// Clearing Robolectric's record of the latest dialog makes the null check after the
		// relaunch prove that no new dialog appeared, instead of finding the first one.
		ShadowAlertDialog.reset();
		home = home();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The menu entry shows the disclaimer text again in a dialog whose neutral button just
		// closes it.
		shadowOf(home).clickMenuItem(R.id.disclaimer);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again.isShowing());
		assertEquals(res.getString(R.string.disclaimer), shadowOf(again).getMessage().toString());
		press(again, AlertDialog.BUTTON_NEUTRAL);
		assertFalse(again.isShowing());
	}

	@Test
	public void decliningTheDisclaimerClosesHome() {
		Home home = home();
		// Declining finishes Home and leaves "eula_" unset, so the disclaimer would be asked again
		// on the next start.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(home.isFinishing());
		assertFalse(prefs().getBoolean("eula_", false));
	}

	@Test
	public void homeButtonsOpenTheirScreensAndTheCountryIsDetectedOnce() {
		Home home = home();
		// With no SIM country set, the detected country is stored as "9", the value the settings
		// test shows as France.
		assertEquals("9", prefs().getString(key(R.string.PREF_COUNTRY), null));
		// Each click queues one started activity and getNextStartedActivity takes them in order,
		// so every assertion must follow its own click.
		click(home, R.id.button_select_anchor);
		assertEquals(SelectanchorTabHost.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		click(home, R.id.button_setting);
		assertEquals(Preferences.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		click(home, R.id.button_search);
		assertEquals(SubFamilyAnchorSearchList.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		click(home, R.id.button_favourite);
		assertEquals(Favourites.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSimCountryIsTakenWhenListed() {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A SIM country of "de" is stored as "4", which the settings test shows as Germany.
		shadowOf(phone).setSimCountryIso("de");
		home();
		assertEquals("4", prefs().getString(key(R.string.PREF_COUNTRY), null));
	}

	@Test
	public void anOldSelectionAsksForANewOneAndBackClearsIt() {
		// Seeds a stored selection plus the flag saying one exists; in that state the select
		// button asks whether to keep it instead of opening the tabs at once.
		selection().edit().putInt(key(R.string.SP_INPUT_ENV), 2).commit();
		prefs().edit().putBoolean(key(R.string.isSelectionExists), true).commit();
		ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
		Home home = controller.get();
		click(home, R.id.button_select_anchor);
		AlertDialog ask = (AlertDialog) dialog();
		assertTrue(ask.isShowing());
		// The negative answer keeps the old selection: oldSelection becomes true and the stored 2
		// survives into the tab host.
		press(ask, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(prefs().getBoolean(key(R.string.oldSelection), false));
		follow(home, SelectanchorTabHost.class);
		assertEquals(2, selection().getInt(key(R.string.SP_INPUT_ENV), 0));

		click(home, R.id.button_select_anchor);
		// The positive answer starts afresh: oldSelection becomes false and SP_INPUT_ENV is gone
		// when the tab host opens.
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertFalse(prefs().getBoolean(key(R.string.oldSelection), true));
		follow(home, SelectanchorTabHost.class);
		assertFalse(selection().contains(key(R.string.SP_INPUT_ENV)));

		selection().edit().putInt(key(R.string.SP_INPUT_ENV), 1).commit();
		// Back from Home empties the whole selection store and clears the exists flag, including a
		// value written after the last dialog.
		home.onBackPressed();
		assertTrue(selection().getAll().isEmpty());
		assertFalse(prefs().getBoolean(key(R.string.isSelectionExists), true));
	}

	@Test
	public void contactDialsAndOpensTheCountrysPages() {
		// Country "9" makes Contact use the French number and pages checked below.
		prefs().edit().putString(key(R.string.PREF_COUNTRY), "9").commit();
		Home home = home();
		shadowOf(home).clickMenuItem(R.id.contact);
		Contact contact = follow(home, Contact.class);
		// The call button is enabled while the telephony shadow keeps its default phone type; the
		// next test sets PHONE_TYPE_NONE and sees it disabled.
		assertTrue(contact.findViewById(R.id.btnContact).isEnabled());
		click(contact, R.id.btnContact);
		Intent dial = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+33 1 55501090", dial.getData().toString());
		click(contact, R.id.btnLandaliaStore);
		assertEquals("https://stores.anchors.example/fr", shadowOf(contact).getNextStartedActivity().getData().toString());
		click(contact, R.id.btnLandaliaOnline);
		assertEquals("https://shop.anchors.example/fr", shadowOf(contact).getNextStartedActivity().getData().toString());
	}

	@Test
	public void contactOpensNothingForAnEmptyEntryAndCannotCallWithoutAPhone() {
		// Country "3" has an empty store-page entry, so pressing that button starts no activity at
		// all.
		prefs().edit().putString(key(R.string.PREF_COUNTRY), "3").commit();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		Contact contact = start(Contact.class, new Intent());
		assertFalse(contact.findViewById(R.id.btnContact).isEnabled());
		click(contact, R.id.btnLandaliaStore);
		assertNull(shadowOf(contact).getNextStartedActivity());
	}

	@Test
	public void settingsShowSummariesAndFranceSetsTheUnitToDaN() {
		// Starting from "4" lets the summaries show the stored values before any change.
		prefs().edit().putString(key(R.string.PREF_COUNTRY), "4").commit();
		Preferences settings = start(Preferences.class, new Intent());
		ListPreference country = (ListPreference) settings.findPreference(key(R.string.PREF_COUNTRY));
		ListPreference unit = (ListPreference) settings.findPreference(key(R.string.PREF_UNIT));
		assertEquals("Germany", country.getSummary().toString());
		assertEquals("Metric (kN)", unit.getSummary().toString());
		assertEquals(12, country.getEntries().length);

		// Choosing France also rewrites the unit to "1", shown as daN, and sets the
		// country-changed flag.
		country.setValue("9");
		assertEquals("France", country.getSummary().toString());
		assertEquals("1", prefs().getString(key(R.string.PREF_UNIT), null));
		assertEquals("Metric (daN)", unit.getSummary().toString());
		assertTrue(prefs().getBoolean(key(R.string.is_country_change), false));

		// Moving on to "8" puts the unit back to "0", shown as kN.
		country.setValue("8");
		assertEquals("0", prefs().getString(key(R.string.PREF_UNIT), null));
		assertEquals("Metric (kN)", unit.getSummary().toString());
	}
}
