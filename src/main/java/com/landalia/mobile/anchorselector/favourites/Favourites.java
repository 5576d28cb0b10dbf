/*
 * Lists the user's favourite anchors from the app database and opens the details screen for a
 * tapped row. onCreate only wires the views. LoadData runs from onResume, so each time the screen
 * returns to the foreground the query runs again and a fresh adapter is installed. The current
 * cursor lives in favourites_cursor, is closed before it is replaced, and is closed again in
 * onDestroy. A tap stores the row's SubFamilyID in the static DetailsTabHost.sub_family_id before
 * starting DetailsTabHost.
 */
package com.landalia.mobile.anchorselector.favourites;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.adapters.FavouritesAdapter;
import com.landalia.mobile.anchorselector.application.AppState;
import com.landalia.mobile.anchorselector.details.DetailsTabHost;
import com.landalia.mobile.anchorselector.utils.Helper;

public class Favourites extends Activity implements AdapterView.OnItemClickListener {

	Resources res;
	ListView favourites_list;
	FavouritesAdapter anchorsAdapter;
	SharedPreferences prefs;
	Cursor favourites_cursor;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tabs_results);
		res = getResources();
		prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

		favourites_list = (ListView) this.findViewById(R.id.listresults);
		
		TextView emptyText = (TextView)this.findViewById(R.id.emptyText);
		emptyText.setText(R.string.message_no_favourites);
		// The list shows this empty view whenever the adapter has no rows, so the no-favourites
		// message set just above appears instead of a blank list.
		favourites_list.setEmptyView(findViewById(R.id.empty));
		favourites_list.setOnItemClickListener(this);
		
		TextView version_txt = (TextView) findViewById(R.id.version_txt);
	    try {
	    	// If the package lookup throws, only the stack trace is printed and the label keeps
	    	// its layout text.
	    	version_txt.setText("v"+this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LoadData();
	}
	
	public void LoadData(){
		String getFavourites = res.getString(R.string.QUERY_FAVOURITES);
		// Only the language code is bound to the favourites query.
		String[] params = new String[]{Helper.findLanguage(res)};
		AppState as = (AppState) this.getApplicationContext();
		// Closing here releases the previous resume's cursor before the field is overwritten; the
		// old adapter still refers to it until setAdapter replaces that adapter below.
		if (favourites_cursor != null)
			favourites_cursor.close();
		favourites_cursor = as.getDBInstance().rawQueryParams(getFavourites, params);
		anchorsAdapter = new FavouritesAdapter(this.getApplicationContext(),
				favourites_cursor, true);
		favourites_list.setAdapter(anchorsAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Cursor c = (Cursor)anchorsAdapter.getItem(position);
		
		// The static field is written before startActivity, so it is already in place when
		// DetailsTabHost starts; the favourites query must return a SubFamilyID column.
		DetailsTabHost.sub_family_id = c.getString(c.getColumnIndex("SubFamilyID"));
		TextView rowID = (TextView)view.findViewById(R.id.rowid);
    	Intent detail = new Intent(this, DetailsTabHost.class);
    	// The id extra is the text of the row's rowid TextView, not the id argument of this
    	// callback.
    	detail.putExtra(res.getString(R.string.intent_params_name_id), rowID.getText());
    	detail.putExtra(res.getString(R.string.intent_params_modules), res.getString(R.string.module_favourites));
    	startActivity(detail);
	}

	
	@Override
	public void onDestroy() {
		favourites_cursor.close();
		super.onDestroy();
	}
}
