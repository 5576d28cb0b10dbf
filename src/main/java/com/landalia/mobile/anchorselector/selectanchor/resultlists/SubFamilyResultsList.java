/*
 * Lists the sub families matching the selected ids, filtered by language and country, and passes a
 * tapped sub family on to the anchors list. The country comes from the stored preference index or,
 * when that index is -1, from Helper.getCountryCode. That index then picks an entry of
 * countries_values. An empty view replaces the list when the query returns no rows. A row tap both
 * sends the sub family id as an intent extra and stores it in the static
 * DetailsTabHost.sub_family_id for the later details screen. Menu, result and teardown handling
 * match AnchorsResultsList.
 */
package com.landalia.mobile.anchorselector.selectanchor.resultlists;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.adapters.SubFamilyAdapter;
import com.landalia.mobile.anchorselector.application.AppState;
import com.landalia.mobile.anchorselector.details.DetailsTabHost;
import com.landalia.mobile.anchorselector.home.Home;
import com.landalia.mobile.anchorselector.selectanchor.SelectanchorTabHost;
import com.landalia.mobile.anchorselector.utils.Helper;

public class SubFamilyResultsList extends Activity implements AdapterView.OnItemClickListener {

	public static final int PREFRENCES_ACTIVITY = 100;
	SubFamilyAdapter anchorSubFamilyAdapter;
	Cursor subfamily_cursor;
	ListView subfamily_list;
	LinearLayout empty_list;
	Resources res;
	SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_results);
		res = getResources();

		// reference preferences
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// getStringExtra returns null when the extra is absent, and that null is then bound as the
		// first query parameter.
		String sub_family_ids = getIntent().getStringExtra(res.getString(R.string.intent_params_sub_ids_selected));

		subfamily_list = (ListView) findViewById(R.id.listresults);
		empty_list = (LinearLayout) findViewById(R.id.empty);

		// if country setting is -1 means it is first time app run so get right
		// setting code from phone setting.
		int selected_country = Integer.parseInt(prefs.getString(getResources().getString(R.string.PREF_COUNTRY), "-1"));

		if (selected_country == -1) {
			selected_country = Helper.getCountryCode(res, prefs, this);
		}

		// The index selects from countries_values, so a stored "3" yields the fourth entry; it
		// must lie inside the array or this line throws.
		String country = res.getStringArray(R.array.countries_values)[selected_country];

		
		// The order must match the placeholders in QUERY_SUB_FAMILY_ANCHOR.
		String[] param = { sub_family_ids, Helper.findLanguage(res), country };
		// The cursor stays open for the adapter and is closed in onDestroy.
		subfamily_cursor = ((AppState) getApplicationContext()).getDBInstance().rawQueryParams(res.getString(R.string.QUERY_SUB_FAMILY_ANCHOR), param);

		anchorSubFamilyAdapter = new SubFamilyAdapter(this, subfamily_cursor, false);

		// Bind adapter with sub family entries
		subfamily_list.setAdapter(anchorSubFamilyAdapter);

		// validate empty list
		if (subfamily_list.getCount() == 0) {
			// getCount reflects the rows of the adapter just set, so zero rows show the empty
			// layout and hide the list, and any rows do the reverse; exactly one of the two stays
			// visible.
			empty_list.setVisibility(View.VISIBLE);
			subfamily_list.setVisibility(View.GONE);
		} else {
			empty_list.setVisibility(View.GONE);
			subfamily_list.setVisibility(View.VISIBLE);
		}

		// set click listener for rows
		subfamily_list.setOnItemClickListener(this);

		// add version info text
		TextView version_txt = (TextView) findViewById(R.id.version_txt);
		// get version name and set version
		try {
			// Shows the version name with a "v" prefix; a failed lookup only prints the stack
			// trace.
			version_txt.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.resultslist_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Unmatched items also return true, so every menu event counts as handled.
		switch (item.getItemId()) {
		case R.id.home:
			// Go to home screen
			Intent homeIntent = new Intent(this, Home.class);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			return true;

		case R.id.selectanchor:
			// Go to select anchor screen
			Intent setupIntent = new Intent(this, SelectanchorTabHost.class);
			setupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			setupIntent.putExtra(res.getString(R.string.intent_params_modules), "com.landalia.mobile.anchorselector.resultslist");
			startActivity(setupIntent);
			return true;
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Any result under request code 100 reopens the selection screen with CLEAR_TOP, whatever
		// its result code.
		case PREFRENCES_ACTIVITY:
			// Load selection screen
			Intent setupIntent = new Intent(this, SelectanchorTabHost.class);
			setupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(setupIntent);
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Close cursor
		subfamily_cursor.close();
		// Closing the cursor first leaves the adapter unusable from here on.
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// pass the sub family id of selected item
		Intent anchorsIntent = new Intent(SubFamilyResultsList.this, AnchorsResultsList.class);

		// Pass the sub family id to result class of anchors
		TextView rowid = (TextView) view.findViewById(R.id.rowid);

		// The key must match the one AnchorsResultsList reads with getStringExtra to bind its
		// first query parameter.
		anchorsIntent.putExtra(res.getString(R.string.intent_params_sub_id), rowid.getText());

		// Set sub family id which will use to get anchor details
		DetailsTabHost.sub_family_id = rowid.getText().toString();
		// The static field outlives this activity and is overwritten on every tap; it is set
		// before startActivity so it already holds this row's id when the anchors list opens the
		// details screen.
		startActivity(anchorsIntent);
	}
}
