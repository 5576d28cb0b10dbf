package com.landalia.mobile.anchorselector.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.utils.Helper;

/**
 * Settings screen that keeps the country and unit summaries current and records which of them
 * changed.
 */
public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private ListPreference mListPreferenceCountry;
	private ListPreference mListPreferenceUnit;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	Resources res;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		// get reference to preference object
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = prefs.edit();

		mListPreferenceCountry = (ListPreference) getPreferenceScreen().findPreference(getResources().getString(R.string.PREF_COUNTRY));
		mListPreferenceUnit = (ListPreference) getPreferenceScreen().findPreference(getResources().getString(R.string.PREF_UNIT));
		res = getResources();

		// Call back result activity to activity where it calls on activity
		// result method
		Intent resultIntent = new Intent();
		resultIntent.putExtra(res.getString(R.string.intent_params_modules), "com.landalia.mobile.anchorselector.settings");
		// The result is set once in onCreate, so RESULT_OK reaches the caller however the screen
		// is left. Request code 100 then reopens the selection screen.
		Preferences.this.setResult(RESULT_OK, resultIntent);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Set summary for listPreferences
		CharSequence country_summary;
		CharSequence unit_summary;

		// if country setting is -1 means it is first time app run so get right
		// setting code from phone setting.
		int selectedCountry = Integer.parseInt(prefs.getString(getResources().getString(R.string.PREF_COUNTRY), "-1"));

		// -1 is the default for an unset country, so the phone setting is used instead.
		if (selectedCountry == -1) {
			selectedCountry = Helper.getCountryCode(res, prefs, this);
		}

		country_summary = res.getStringArray(R.array.countries)[selectedCountry];
		mListPreferenceCountry.setSummary(country_summary);

		// Set unit summary
		int selectedUnit = 0;
		try {
			// A non-numeric stored unit falls back to 0. A number outside the units array would
			// throw on the lookup below.
			selectedUnit = Integer.parseInt(prefs.getString(getResources().getString(R.string.PREF_UNIT), "0"));
		} catch (NumberFormatException e) {
			selectedUnit = 0;
		}

		unit_summary = res.getStringArray(R.array.units)[selectedUnit];
		mListPreferenceUnit.setSummary(unit_summary);

		// Listen for changes to preferences (so we can change
		// summary)
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		// Unregistering here pairs with the registration in onResume, so only a visible screen
		// updates its summaries.
		super.onPause();

		// Stop listening for changes to preferences
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		CharSequence country_summary;
		CharSequence unit_summary;

		// If Country changed then set summary accordingly
		if (key.equals(getResources().getString(R.string.PREF_COUNTRY))) {

			// if country setting is -1 means it is first time app run so get
			// right code from phone setting.
			int selected_country = Integer.parseInt(prefs.getString(getResources().getString(R.string.PREF_COUNTRY), "-1"));

			if (selected_country == -1) {
				selected_country = Helper.getCountryCode(res, prefs, this);
			}

			country_summary = res.getStringArray(R.array.countries)[selected_country];
			mListPreferenceCountry.setSummary(country_summary);

			// Country index 9 defaults to unit "1", all other countries to
			// unit "0"
			if (selected_country == 9) {
				editor.putString(res.getString(R.string.PREF_UNIT), "1");
			} else {
				editor.putString(res.getString(R.string.PREF_UNIT), "0");
			}
			// A changed unit value also notifies listeners with the unit key, which sets
			// is_unit_change as well.
			editor.commit();

			Log.d("Preferences", country_summary + " " + selected_country);

			// The country flag is written after the unit, so readers that see the flag also see
			// the matching unit.
			editor.putBoolean(res.getString(R.string.is_country_change), true);
			editor.commit();

		} else if (key.equals(getResources().getString(R.string.PREF_UNIT))) {
			// Set change value for unit
			editor.putBoolean(res.getString(R.string.is_unit_change), true);
			editor.commit();
		}

		// Set unit summary
		int selectedUnit = 0;
		try {
			selectedUnit = Integer.parseInt(prefs.getString(getResources().getString(R.string.PREF_UNIT), "0"));
		} catch (NumberFormatException e) {
			selectedUnit = 0;
		}

		// Refreshed for either key, because a country change may just have rewritten the unit.
		unit_summary = res.getStringArray(R.array.units)[selectedUnit];
		mListPreferenceUnit.setSummary(unit_summary);
	}

}
