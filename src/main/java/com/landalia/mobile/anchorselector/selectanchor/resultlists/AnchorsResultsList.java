/*
 * Lists the anchors of one sub family and opens the details screen for a tapped row. onCreate
 * builds the SQL text from resource strings and adds a base material condition only when one is
 * stored in the search preferences file. It binds three positional parameters: the sub family id
 * extra, a name id from the default preferences and the language. The resulting cursor backs the
 * list for the activity's whole life and is closed in onDestroy. The options menu and the
 * preferences result send the user back to the home or selection screens.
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
import android.widget.ListView;
import android.widget.TextView;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.adapters.AnchorsAdapter;
import com.landalia.mobile.anchorselector.application.AppState;
import com.landalia.mobile.anchorselector.details.DetailsTabHost;
import com.landalia.mobile.anchorselector.home.Home;
import com.landalia.mobile.anchorselector.selectanchor.SelectanchorTabHost;
import com.landalia.mobile.anchorselector.utils.Helper;

public class AnchorsResultsList extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Request code checked in onActivityResult; any result arriving under 100 reopens the
	 * selection screen.
	 */
	public static final int PREFRENCES_ACTIVITY = 100;
	AnchorsAdapter anchorsAdapter;
	Cursor anchors_cursor;
	ListView anchor_list;
	Resources res;
	SharedPreferences prefs;
	SharedPreferences prefsp;
	SharedPreferences.Editor editorsp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_results);
		res = getResources();

		// reference preferences
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		anchor_list = (ListView) findViewById(R.id.listresults);
		// reference search preferences
		prefsp = getSharedPreferences(res.getString(R.string.PREF_FILE), MODE_PRIVATE);

		StringBuilder query = new StringBuilder();
		query.append(res.getString(R.string.QUERY_ANCHOR_SIZES));
		// The order must match the placeholders in QUERY_ANCHOR_SIZES: sub family id from the
		// intent, name id from the default preferences ("" if unset), then the language.
		String[] param = { getIntent().getStringExtra(res.getString(R.string.intent_params_sub_id)), prefs.getString(res.getString(R.string.name_id_anchors_results), ""), Helper.findLanguage(res) };

		// Check if Base material criteria was selected if not then ignore in
		// real search criteria
		String base_material = prefsp.getString(res.getString(R.string.SP_ANCHORS_BASE_MAT_CRIT), "");
		// A stored criterion that differs, ignoring case, from the Empty resource is appended as
		// raw SQL text after QUERY_AND; both branches end with the group-by clause so the order-by
		// below always follows it.
		if (!base_material.equalsIgnoreCase(res.getString(R.string.Empty))) {
			query.append(res.getString(R.string.QUERY_AND));
			query.append(base_material);
			query.append(res.getString(R.string.QUERY_GROUP_BY_NAME_ID));
		} else {
			query.append(res.getString(R.string.QUERY_GROUP_BY_NAME_ID));
		}
		
		// Order by anchor sizes name
		query.append(res.getString(R.string.QUERY_ORDER_BY_ANCHORS_SIZES));

		// The cursor is not closed here because the adapter reads from it while the list is shown;
		// onDestroy releases it.
		anchors_cursor = ((AppState) getApplicationContext()).getDBInstance().rawQueryParams(query.toString(), param);

		anchorsAdapter = new AnchorsAdapter(this, anchors_cursor, false);

		// Bind adapter with anchor entries
		anchor_list.setAdapter(anchorsAdapter);
		// set click listener for rows
		anchor_list.setOnItemClickListener(this);

		// add version info text
		TextView version_txt = (TextView) findViewById(R.id.version_txt);
		// get version name and set version
		try {
			// Shows the package's own version name prefixed with "v"; if the lookup fails, only
			// the stack trace is printed and the text view keeps its layout text.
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
		// Every item, matched or not, returns true, so the menu event is always reported as
		// handled.
		switch (item.getItemId()) {
		case R.id.home:
			// Go to home screen
			Intent homeIntent = new Intent(this, Home.class);
			// CLEAR_TOP finishes the activities stacked above an existing Home instead of adding a
			// second copy.
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			return true;

		case R.id.selectanchor:
			// Go to select anchor screen
			Intent setupIntent = new Intent(this, SelectanchorTabHost.class);
			setupIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Only this menu route tags the selection screen with a module string; the preferences
			// result path below sends no such extra.
			setupIntent.putExtra(res.getString(R.string.intent_params_modules), "com.landalia.mobile.anchorselector.resultslist");
			startActivity(setupIntent);
			return true;
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked; resultCode and data are ignored, so a cancelled
		// preferences screen also reopens the selection screen.
		switch (requestCode) {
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
		anchors_cursor.close();
		// The cursor is closed before the superclass teardown, so any later use of the adapter
		// would hit a closed cursor.
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// pass the name_id of selected item
		Intent detailsIntent = new Intent(AnchorsResultsList.this, DetailsTabHost.class);

		// The name id comes from the hidden rowid text view in the tapped row, not from position
		// or id, so the row layout must keep that view filled.
		TextView rowid = (TextView) view.findViewById(R.id.rowid);

		detailsIntent.putExtra(res.getString(R.string.intent_params_name_id), rowid.getText());
		detailsIntent.putExtra(res.getString(R.string.intent_params_modules), res.getString(R.string.module_selectanchor));
		startActivity(detailsIntent);

	}
}
