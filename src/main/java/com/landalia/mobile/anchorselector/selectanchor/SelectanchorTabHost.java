/*
 * Hosts the anchor selection flow as a tab activity with location, plates, loads, other and
 * results tabs. It holds the static state those tabs share: the result-load counter and the maps
 * of filtering criteria and selected results. On creation it resets that state and clears the
 * private preference file, unless an earlier selection is kept or the launch came from a results
 * screen, and then runs ResultsCalculator. Each resume starts an AsyncResultCalculation, and
 * returning from settings recalculates. On destroy it closes the shared database instance and
 * reports the collected state as tracking events.
 */
package com.landalia.mobile.anchorselector.selectanchor;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TabHost;
import android.widget.TextView;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.application.AppState;
import com.landalia.mobile.anchorselector.application.AsyncResultCalculation;
import com.landalia.mobile.anchorselector.home.Home;
import com.landalia.mobile.anchorselector.settings.Preferences;
import com.landalia.mobile.trackingservice.TrackingService;

import java.util.HashMap;
import java.util.TreeSet;

public class SelectanchorTabHost extends TabActivity {
	/**
	 * Next load number handed out by ResultsTab.onResume, which reads it and then increments it.
	 */
	public static int count = 1;
	public static final int PREFRENCES_ACTIVITY = 100;
	/**
	 * Keys are reported as module names in onDestroy, each with its value sent as the event label.
	 */
	public static HashMap<String, String> filteringCriteria;
	/**
	 * Keyed by "_" plus a ResultsTab load number; each value holds the names picked during that
	 * load.
	 */
	public static HashMap<String, String> ResultSelected;
	Resources res;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	SharedPreferences prefsp;
	SharedPreferences.Editor editorsp;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectanchortabhost);

		res = getResources();

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		editor = prefs.edit();
		prefsp = getSharedPreferences(res.getString(R.string.PREF_FILE), Activity.MODE_PRIVATE);
		editorsp = prefsp.edit();
		
		// Static fields outlive the activity, so each new instance restarts numbering at 1 and
		// starts with empty maps.
		count = 1;
		filteringCriteria = new HashMap<String, String>();
		ResultSelected = new HashMap<String, String>();

		TextView resultText = (TextView) findViewById(R.id.resultText);
		((AppState) this.getApplicationContext()).setResText(resultText);
		TabHost tabHost = getTabHost(); // The activity TabHost
		TabHost.TabSpec spec; // Resusable TabSpec for each tab
		Intent intent; // Reusable Intent for each tab

		// Create an Intent to launch an Activity for the tab (to be reused)

		intent = new Intent().setClass(this, LocationTab.class);
		spec = tabHost
				.newTabSpec("LocationTab")
				.setIndicator(res.getString(R.string.Label_tab_location),
						getResources().getDrawable(R.drawable.ic_tab_location))
				.setContent(intent);
		tabHost.addTab(spec);

		// Do the same for the other tabs
		intent = new Intent().setClass(this, PlatesTab.class);
		spec = tabHost
				.newTabSpec("PlatesTab")
				.setIndicator(res.getString(R.string.Label_tab_plates),
						getResources().getDrawable(R.drawable.ic_tab_plate))
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, LoadsTab.class);
		spec = tabHost
				.newTabSpec("LoadsTab")
				.setIndicator(res.getString(R.string.Label_tab_loads),
						getResources().getDrawable(R.drawable.ic_tab_loads))
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, OthersTab.class);
		spec = tabHost
				.newTabSpec("OthersTab")
				.setIndicator(res.getString(R.string.Label_tab_other),
						getResources().getDrawable(R.drawable.ic_tab_other))
				.setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, ResultsTab.class);
		spec = tabHost
				.newTabSpec("ResultsTab")
				.setIndicator(res.getString(R.string.Label_tab_Results),
						getResources().getDrawable(R.drawable.ic_tab_results))
				.setContent(intent);
		tabHost.addTab(spec);
		
		String modules = getIntent().getStringExtra(res.getString(R.string.intent_params_modules));
		boolean isFromResultsScreens = false;
		// A missing extra counts as not coming from the results screens; the comparison ignores
		// case.
		if(modules != null){
			if(modules.equalsIgnoreCase("com.landalia.mobile.anchorselector.details") 
					|| modules.equalsIgnoreCase("com.landalia.mobile.anchorselector.resultslist")){
				isFromResultsScreens = true;
			}
		}

		// The private preference file is wiped only when the oldSelection flag is unset and the
		// launch did not come from a results screen.
		if (!prefs.getBoolean(res.getString(R.string.oldSelection), false) && !isFromResultsScreens) {
			
			editorsp.clear();
			editorsp.commit();
			
		}
		
		ResultsCalculator resultsCalculator = new ResultsCalculator(this);
		// First calculation for this launch; onResume and returning from settings start further
		// ones.
		resultsCalculator.calculate();  
		

		// Records that a selection now exists, committed synchronously before onCreate returns.
		editor.putBoolean(res.getString(R.string.isSelectionExists), true);
		editor.commit();
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			// Runs on every resume, including the one right after onCreate.
			new AsyncResultCalculation().setContext(this).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.selectanchor_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case R.id.settings:
			Intent settings = new Intent(this, Preferences.class);

			startActivityForResult(settings, PREFRENCES_ACTIVITY);
			break;

		case R.id.home:
			Intent homeintent = new Intent(this, Home.class);
			homeintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeintent);
			break;

		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the settings request triggers a recalculation; any other request code is ignored.
		switch (requestCode) {
		case PREFRENCES_ACTIVITY:

			Log.d("SelectAnchorTabHost", "Cleared");
			ResultsCalculator resultsCalculator = new ResultsCalculator(this);
			resultsCalculator.calculate();

		}
	}

	@Override
	public void onDestroy() {
		((AppState) this.getApplicationContext()).getDBInstance().close();

		// Copying the keys into a TreeSet sends the events in sorted key order.
		TreeSet<String> set = new TreeSet<String>(filteringCriteria.keySet());
		for (String modules : set) {

			String value = filteringCriteria.get(modules);
			// Drops the first five characters of each value before sending it.
			value = value.substring(5);
			TrackingService.trackEvent("Session " + Home.sessionCount
					+ " - (" + modules + ")", value);

		}
		// Equals the number of loads ResultsTab started through onResume, because count starts at
		// 1.
		TrackingService.trackEvent("Session " + Home.sessionCount
				+ " - Number of Result Tab Clicked", String
				.valueOf(SelectanchorTabHost.count - 1));

		TreeSet<String> set1 = new TreeSet<String>(ResultSelected.keySet());
		for (String modules : set1) {

			String value = ResultSelected.get(modules);
			// For values built by ResultsTab.onItemClick, this strips the leading "null," (five
			// characters). For example, "null,A,B" is sent as "A,B".
			value = value.substring(5);
			TrackingService
					.trackEvent("Session " + Home.sessionCount
							+ " - Result Selected For Filtering" + modules,
							value);

		}

		super.onDestroy();
	}

}
