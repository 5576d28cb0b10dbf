/*
 * Shows the anchor sub families for the current language and the chosen country, and narrows them
 * as the user types in a search box. Every onResume rebuilds the list through populateListView,
 * which fills the shared params field and creates a new adapter. It then clears the box and
 * attaches the text watcher and CursorFilter to that adapter. Typing runs the adapter's filter,
 * which calls CursorFilter.runQuery with the typed text and the same params. Tapping a row stores
 * its id in DetailsTabHost.sub_family_id and opens AnchorSizesSearchList for it; settings are
 * opened for a result.
 */
package com.landalia.mobile.anchorselector.findanchor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.TextView;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.adapters.SearchAnchorSubFamilyAdapter;
import com.landalia.mobile.anchorselector.application.AppState;
import com.landalia.mobile.anchorselector.details.DetailsTabHost;
import com.landalia.mobile.anchorselector.home.Home;
import com.landalia.mobile.anchorselector.settings.Preferences;
import com.landalia.mobile.anchorselector.utils.Helper;

public class SubFamilyAnchorSearchList extends Activity implements
		AdapterView.OnItemClickListener {

	Resources res;
	ListView sub_family_anchor_list;
	Cursor sub_family_search_cursor;
	SearchAnchorSubFamilyAdapter subAnchorsAdapter;
	SharedPreferences prefs;
	/**
	 * populateListView writes this as {language, country} and CursorFilter reads it, so filtering
	 * depends on a list having been populated first.
	 */
	String[] params;

	public static final int PREFRENCES_ACTIVITY = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.search_layout);
		res = getResources();

		prefs = PreferenceManager.getDefaultSharedPreferences(this
				.getApplicationContext());
		TextView version_txt = (TextView) findViewById(R.id.version_txt);
		try {
			version_txt.setText("v"
					+ this.getPackageManager().getPackageInfo(
							this.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The provider belongs to one adapter instance, so it has to be set again after each
	 * populateListView creates a new adapter.
	 */
	private void setFilterQueryProvider() {
		subAnchorsAdapter.setFilterQueryProvider(new CursorFilter());
	}

	private void populateListView() {
		sub_family_anchor_list = (ListView) this.findViewById(R.id.list_search);

		String pref_countries = getResources().getString(R.string.PREF_COUNTRY);
		// The country preference is stored as a string index into countries_values. The default
		// "-1" means none was chosen, and Helper.getCountryCode then supplies an index. For
		// example, a stored "2" selects the third entry of the array read below.
		int country_pos = Integer.parseInt(prefs.getString(pref_countries, "-1"));
		if (country_pos == -1) {
			country_pos = Helper.getCountryCode(res, prefs, this);
		}
		String[] country_values = res.getStringArray(R.array.countries_values);
		
		// Keep the order language, then country, because
		// CursorFilter reads params[0] and params[1] in that order.
		params = new String[] { 
				Helper.findLanguage(res),
				country_values[country_pos] 
				};
		String getSubCurAnchors = res
				.getString(R.string.QUERY_SEARCH_SUB_FAMILY_ANCHORS);

		AppState as = (AppState) this.getApplicationContext();
		// The cursor of the previous resume, or the filter's cursor that replaced it, is closed first.
		if (subAnchorsAdapter != null)
			subAnchorsAdapter.changeCursor(null);
		sub_family_search_cursor = as.getDBInstance().rawQueryParams(
				getSubCurAnchors, params);

		subAnchorsAdapter = new SearchAnchorSubFamilyAdapter(
				this.getApplicationContext(), sub_family_search_cursor, true);
		sub_family_anchor_list.setAdapter(subAnchorsAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView rowID = (TextView) view.findViewById(R.id.rowid);
		Intent it = new Intent(this, AnchorSizesSearchList.class);
		// AnchorSizesSearchList reads this extra as the first parameter of its sizes query.
		it.putExtra(res.getString(R.string.intent_params_sub_id),
				rowID.getText());
		// The static id is set here because AnchorSizesSearchList opens DetailsTabHost without
		// setting it.
		DetailsTabHost.sub_family_id = rowID.getText().toString();
		startActivity(it);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.selectanchor_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.home:
			Intent homeIntent = new Intent(this, Home.class);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			break;
		case R.id.settings:
			Intent settingsIntent = new Intent(this, Preferences.class);
			startActivityForResult(settingsIntent, PREFRENCES_ACTIVITY);
			break;
		}

		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		populateListView();
		EditText myFilter = (EditText) this.findViewById(R.id.edit_text_search_box);
		// Clearing the box makes it match the freshly loaded, unfiltered list.
		myFilter.setText("");
		myFilter.addTextChangedListener(filterTextWatcher);
		setFilterQueryProvider();

		sub_family_anchor_list.setOnItemClickListener(this);
	}

	@Override
	public void onDestroy() {
		sub_family_search_cursor.close();
		super.onDestroy();
	}

	/**
	 * CursorAdapter's filter calls runQuery off the UI thread and swaps the returned cursor into
	 * the adapter, closing the one it replaces.
	 */
	class CursorFilter implements FilterQueryProvider {

		@Override
		public Cursor runQuery(CharSequence filterString) {
			// Null, or text equal to the Empty string resource, falls back to the unfiltered sub
			// family query with the language and country params.
			if (filterString != null && !filterString.toString().equals(res.getString(R.string.Empty))) {

				// Typing "bolt" binds {language, country, "bolt"} to the LIKE query, in this
				// order.
				String[] params_like = new String[] { 
						params[0], // language
						params[1], // countries
						filterString.toString() 
						};
				String getSubCurAnchors = res.getString(R.string.QUERY_LIKE_SUB_FAMILY_ANCHORS);

				AppState as = (AppState) SubFamilyAnchorSearchList.this
						.getApplicationContext();
				return as.getDBInstance().rawQueryParams(
						getSubCurAnchors, params_like);

			} else {
				Log.wtf("debug", "debug");
				AppState as = (AppState) SubFamilyAnchorSearchList.this
						.getApplicationContext();
				return as.getDBInstance().rawQueryParams(
						res.getString(R.string.QUERY_SEARCH_SUB_FAMILY_ANCHORS),
						params);
			}
		}
	}

	private TextWatcher filterTextWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {
			// On each change the whole current text is passed, not just the edited characters, and
			// the adapter's filter then runs CursorFilter.
			subAnchorsAdapter.getFilter().filter(s.toString());
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

}
