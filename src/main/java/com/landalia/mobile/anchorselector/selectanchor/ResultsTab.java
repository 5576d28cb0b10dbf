/*
 * Runs the results tab. Each time the activity resumes, a background load queries two cursors of
 * anchor families: those with approval and those without. The queries use the stored country, the
 * sub-family id from ResultsCalculator and the app language. The cursors feed a MergeAdapter, and
 * each group that has rows gets a black title row above it. Tapping a row appends the choice to
 * SelectanchorTabHost.ResultSelected under the current load's number, then opens
 * SubFamilyResultsList. Returning from that activity makes the next onResume skip its reload. A
 * button opens the dialer with the contact number of the selected country.
 */
package com.landalia.mobile.anchorselector.selectanchor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.adapters.FamilyAdapter;
import com.landalia.mobile.anchorselector.application.AppState;
import com.landalia.mobile.anchorselector.selectanchor.resultlists.SubFamilyResultsList;
import com.landalia.mobile.anchorselector.uiwidgets.MergeAdapter;
import com.landalia.mobile.anchorselector.utils.Helper;

public class ResultsTab extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Request codes checked in onActivityResult; the item click starts its child with
	 * DETAILS_TAB_ACTIVITY.
	 */
	public static final int PREFRENCES_ACTIVITY = 100;
	public static final int DETAILS_TAB_ACTIVITY = 101;

	/**
	 * Reassigned for each section, so after a load it holds the adapter of the last section built.
	 */
	FamilyAdapter anchorFamilyAdapter;
	/**
	 * Both cursors are always assigned together in onPostExecute and closed in onDestroy if still
	 * open.
	 */
	Cursor familyAnchorCursorApproved;
	Cursor familyAnchorCursorwithoutAppoval;

	ListView familyAnchorsList;

	SharedPreferences prefsp;
	SharedPreferences.Editor editorsp;

	Button btnCallCS;
	/** The progress dialog of the last load, dismissed in onDestroy if that load is still running. */
	ProgressDialog loadingDialog;

	/**
	 * Set false when a child activity returns; the next onResume resets it to true instead of
	 * loading, so only that one resume skips a load.
	 */
	boolean isdataLoadingRequired = true;
	/**
	 * Number of the latest load, used as the key suffix in SelectanchorTabHost.ResultSelected.
	 */
	static int countResult = 0;
	
	Resources res;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_results);

		familyAnchorsList = (ListView) findViewById(R.id.listresults);
		familyAnchorsList.setEmptyView(findViewById(R.id.empty));

		res = getResources();
		
		prefsp = getSharedPreferences(res.getString(R.string.PREF_FILE), Activity.MODE_PRIVATE);
		editorsp = prefsp.edit();

		btnCallCS = (Button) findViewById(R.id.btnContactResult);
		btnCallCS.setOnClickListener(this);
		
		TextView version = (TextView) findViewById(R.id.version_txt);
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
			    this.getPackageName(), 0);
			version.setText("v"+info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		if (isdataLoadingRequired) {
			// Takes the host's counter before incrementing it. The host resets count to 1 on
			// creation, so the first load is numbered 1 and its clicks are stored under "_1".
			countResult = SelectanchorTabHost.count;
			SelectanchorTabHost.count++;
			new AsyncResultLoadingTask().execute();
		} else {
			isdataLoadingRequired = true;
		}
	}

	public class AsyncResultLoadingTask extends AsyncTask<Void, Void, Cursor[]> {
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(ResultsTab.this);
			dialog.setMessage(res.getString(R.string.anchor_loading));
			dialog.show();
			// Holds only the newest task's dialog; any earlier dialog is still dismissed by its
			// own task.
			loadingDialog = dialog;
		}

		@Override
		protected Cursor[] doInBackground(Void... params) {
			// Any exception yields null, which onPostExecute shows as an empty list.
			try {
				return LoadData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Cursor[] cursarray) {

			MergeAdapter adapter = new MergeAdapter();

			if (cursarray != null) {
				// The cursors of the previous load are released before the new ones take their place.
				if (familyAnchorCursorApproved != null) {
					// Checking the approved cursor alone is enough, because both fields are
					// replaced together.
					stopManagingCursor(familyAnchorCursorApproved);
					familyAnchorCursorApproved.close();
					stopManagingCursor(familyAnchorCursorwithoutAppoval);
					familyAnchorCursorwithoutAppoval.close();
				}
				familyAnchorCursorApproved = cursarray[0];
				familyAnchorCursorwithoutAppoval = cursarray[1];
				// Hands the cursors to the activity so their lifecycle follows it until the next
				// load stops managing them.
				startManagingCursor(familyAnchorCursorApproved);
				startManagingCursor(familyAnchorCursorwithoutAppoval);

				// A section is added only when its cursor has rows; if both are empty, the merged
				// adapter stays empty and the list shows its empty view.
				if (familyAnchorCursorApproved.getCount() != 0) {

					anchorFamilyAdapter = new FamilyAdapter(ResultsTab.this,
							familyAnchorCursorApproved);

					TextView sectionTitle = new TextView(ResultsTab.this);
					sectionTitle.setBackgroundColor(Color.BLACK);
					sectionTitle.setTextColor(Color.WHITE);
					sectionTitle.setGravity(Gravity.CENTER);
					sectionTitle.setText(res.getString(R.string.withapproval));

					adapter.addView(sectionTitle, false);
					adapter.addAdapter(anchorFamilyAdapter);
					

				}
				if (familyAnchorCursorwithoutAppoval.getCount() != 0) {
					anchorFamilyAdapter = new FamilyAdapter(
							ResultsTab.this,
							familyAnchorCursorwithoutAppoval);
					TextView sectionTitle = new TextView(ResultsTab.this);
					sectionTitle.setBackgroundColor(Color.BLACK);
					sectionTitle.setTextColor(Color.WHITE);
					sectionTitle.setGravity(Gravity.CENTER);
					sectionTitle.setText(res.getString(R.string.withoutapproval));

					adapter.addView(sectionTitle, false);
					adapter.addAdapter(anchorFamilyAdapter);
				}

				familyAnchorsList.setAdapter(adapter);
				familyAnchorsList.setOnItemClickListener(ResultsTab.this);

			} else {

				// A failed load installs an empty adapter but leaves the previous cursors in the
				// fields.
				findViewById(R.id.empty).setVisibility(View.VISIBLE);
				familyAnchorsList.setAdapter(adapter);

			}
			// The dialog is dismissed on both paths, so it never stays open after a load finishes.
			// After onDestroy has dismissed it, this does nothing.
			dialog.dismiss();
		}
	}

	/**
	 * Runs on the background thread and returns {approved, without approval}; both queries receive
	 * the same three parameters.
	 */
	public Cursor[] LoadData() {

		Cursor[] cursor = new Cursor[2];
		String[] sqlParams = new String[3];
		int countryNo;

		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// A missing preference gives -1, which falls back to Helper.getCountryCode. The number
		// then indexes countries_values, so 2 picks its third entry.
		countryNo = Integer.parseInt(sharedPref.getString(getResources()
				.getString(R.string.PREF_COUNTRY), "-1"));
		if (countryNo == -1) {
			countryNo = Helper.getCountryCode(res, sharedPref, this);
		}
		
		String[] countriesArray = res.getStringArray(R.array.countries_values);
		// Country, the sub-family id list and language are bound as bare values.
		sqlParams[0] = countriesArray[countryNo];
		String subFamilyId = new ResultsCalculator(this).getSubFamilyId();

		sqlParams[1] = subFamilyId;
		String langu = Helper.findLanguage(res);
		sqlParams[2] = langu;

		cursor[0] = ((AppState) getApplicationContext()).getDBInstance()
				.rawQueryParams(res.getString(R.string.QUERY_FAMILY_APPROVAL),
						sqlParams);
		cursor[1] = ((AppState) getApplicationContext()).getDBInstance()
				.rawQueryParams(
						res.getString(R.string.QUERY_FAMILY_WITHOUT_APPROVAL),
						sqlParams);

		return cursor;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PREFRENCES_ACTIVITY has no break. After starting a reload it also clears
		// isdataLoadingRequired, so the following onResume does not start a second load.
		switch (requestCode) {
		case PREFRENCES_ACTIVITY:

			new AsyncResultLoadingTask().execute();

		case DETAILS_TAB_ACTIVITY:
			isdataLoadingRequired = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Shadows the static field with the key for the current load, for example "_3".
		String countResult = "_" + String.valueOf(ResultsTab.countResult);
		TextView subFamilyIdView = (TextView) view.findViewById(R.id.subid);
	
		TextView resultselectedview = (TextView) view.findViewById(R.id.anchorname);
	
		Intent intent = new Intent(this, SubFamilyResultsList.class);
		intent.putExtra(res.getString(R.string.intent_params_sub_ids_selected), subFamilyIdView.getText());
		// Appends ",name" to the stored value. On the first click for a key, get returns null, so
		// the string becomes "null,name".
		SelectanchorTabHost.ResultSelected.put(countResult, SelectanchorTabHost.ResultSelected.get(countResult) + ","
				+ resultselectedview.getText().toString());

		startActivityForResult(intent, DETAILS_TAB_ACTIVITY);

	}

	@Override
	public void onDestroy() {
		// Closes only cursors that are still open, which includes the ones from the latest load.
		if (familyAnchorCursorApproved != null
				&& !familyAnchorCursorApproved.isClosed())
			familyAnchorCursorApproved.close();
		if (familyAnchorCursorwithoutAppoval != null
				&& !familyAnchorCursorwithoutAppoval.isClosed())
			familyAnchorCursorwithoutAppoval.close();
		if (loadingDialog != null)
			loadingDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Same country lookup as LoadData; here the number indexes the contact_num array.
		int countryNo = Integer.parseInt(sharedPref.getString(res.getString(R.string.PREF_COUNTRY), "-1"));
		if (countryNo == -1) {
			countryNo = Helper.getCountryCode(res, sharedPref, this);
		}
		String[] contact_number = res.getStringArray(R.array.contact_num);

		if (v.getId() == R.id.btnContactResult) {
			Intent dialIntent = new Intent(Intent.ACTION_DIAL);
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			dialIntent.setData(Uri.parse("tel:" + contact_number[countryNo]));
			startActivity(dialIntent);

		}

	}

}
