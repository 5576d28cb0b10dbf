/*
 * Lists the anchor sizes of one sub family, whose id arrives as an intent extra from
 * SubFamilyAnchorSearchList. The query runs once in onCreate, and its cursor stays in
 * anchors_cursor until onDestroy closes it, so the rows are not refreshed on resume. Tapping a row
 * opens DetailsTabHost with that row's id and the findanchor module. The menu goes to Home or to
 * the sub family list, and a result under PREFRENCES_ACTIVITY also goes to the sub family list.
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
import android.view.Menu;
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
import com.landalia.mobile.anchorselector.utils.Helper;

public class AnchorSizesSearchList extends Activity implements
		AdapterView.OnItemClickListener {
	
	Resources res;
	ListView anchor_list;
	Cursor anchors_cursor;
	AnchorsAdapter anchorsAdapter;
	SharedPreferences prefs;
	
	/**
	 * Request code matched in onActivityResult; it has the same value that
	 * SubFamilyAnchorSearchList uses when it starts Preferences.
	 */
	public static final int PREFRENCES_ACTIVITY = 100;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.tabs_results);
		res = getResources();
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

		anchor_list = (ListView) this.findViewById(R.id.listresults);

		Intent it = this.getIntent();
		// The order must match the placeholders in QUERY_SEARCH_ANCHORS_SIZES: the sub family id
		// first, then the language code.
		String[] params = {it.getStringExtra(res.getString(R.string.intent_params_sub_id)), 
				Helper.findLanguage(res)};
		String getAnchorSizes = res.getString(R.string.QUERY_SEARCH_ANCHORS_SIZES);

		AppState as = (AppState) this.getApplicationContext();
		// Because this query runs in onCreate and not in onResume, the list keeps the rows it
		// loaded when the activity was created.
		anchors_cursor = as.getDBInstance().rawQueryParams(getAnchorSizes, params);
		
		anchorsAdapter = new AnchorsAdapter(this.getApplicationContext(), 
				anchors_cursor, true);
		
		anchor_list.setAdapter(anchorsAdapter);
		anchor_list.setOnItemClickListener(this);
		TextView version_txt = (TextView) findViewById(R.id.version_txt);
	    try {
			version_txt.setText("v"+this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView rowID = (TextView)view.findViewById(R.id.rowid);
    	Intent detail = new Intent(this, DetailsTabHost.class);
    	detail.putExtra(res.getString(R.string.intent_params_name_id), rowID.getText());
    	// Unlike Favourites, this does not set DetailsTabHost.sub_family_id; the value in place is
    	// the one SubFamilyAnchorSearchList stored on the tap that opened this list.
    	detail.putExtra(res.getString(R.string.intent_params_modules), res.getString(R.string.module_findanchor));
    	startActivity(detail);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.findanchor_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.home:
			Intent homeIntent = new Intent(this, Home.class);
			// CLEAR_TOP finishes the activities above an existing Home in this task instead of
			// stacking another Home on top of them.
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			break;
		case R.id.findanchor:
			Intent findAnchorIntent = new Intent(this, SubFamilyAnchorSearchList.class);
			findAnchorIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(findAnchorIntent);
			break;
		}
		// true is returned for every item id, including ids not matched above.
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// For this request code, the user is sent back to the sub family list whatever the
		// resultCode, and the activities above it are cleared.
		case PREFRENCES_ACTIVITY:
			Intent findAnchorIntent = new Intent(this, SubFamilyAnchorSearchList.class);
			findAnchorIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(findAnchorIntent);
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		anchors_cursor.close();
		super.onDestroy();
	}

	
}
