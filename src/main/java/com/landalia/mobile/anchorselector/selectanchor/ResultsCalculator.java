/*
 * Builds the anchor search query from the criteria strings stored in the private PREF_FILE
 * preferences, runs it on the app database, and saves the outcome in the default preferences.
 * calculate first refreshes the location and approval criteria. It then joins each stored entry
 * whose key contains the anchors or sub-family table name into one SQL string, limited to
 * sub-families of the selected country. It stores that string, the match count and the
 * comma-joined AnchorIDs. getSubFamilyId reads those saved AnchorIDs, so it depends on calculate
 * having run.
 */
package com.landalia.mobile.anchorselector.selectanchor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Log;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.application.AppState;
import com.landalia.mobile.anchorselector.database.AnchorSelectorDBAdapter;

import java.util.Map;

public class ResultsCalculator {
	Context mContext;
	Resources res;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	SharedPreferences prefsp;
	SharedPreferences.Editor editorsp;
	String name_id;
	String sub_family_id;
	AnchorSelectorDBAdapter anchorSelectorDBAdapter;
	StringBuilder anchors_table_query;
	StringBuilder resultsQuery;
	StringBuilder subFamily_table_query;
	Cursor resultCountCursor;
	Map<String, Object> conditionsMap;
	

	/**
	 * Opens the same two preference stores as PlatesTab: the default one for country and results,
	 * and PREF_FILE for inputs and criteria.
	 */
	public ResultsCalculator(Context context) {
		super();
		mContext = context;
		res = mContext.getResources();
		prefs = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
		editor = prefs.edit();
		prefsp = mContext.getSharedPreferences(res.getString(R.string.PREF_FILE), Context.MODE_PRIVATE);
		editorsp = prefsp.edit();

	}

	public void calculate() {

		int location;
		boolean first_time_anchor, first_time_subFamily;
		int base;
		anchors_table_query = new StringBuilder(res.getString(R.string.QUERY_SELECT_ANCHOR_TABLE_WHERE));
		subFamily_table_query = new StringBuilder(res.getString(R.string.QUERY_SELECT_SUB_FAMLIY_TABLE));

		// base is -1 when no base material index is stored, which leads to the removal branch
		// below.
		base = prefsp.getInt(res.getString(R.string.SP_INPUT_BASE_MAT), -1);

		location = prefsp.getInt(res.getString(R.string.SP_INPUT_LOCATION), 0);
		if (location == 0) {
			editorsp.putString(res.getString(R.string.SP_ANCHORS_LOCATION_CRIT), res.getStringArray(R.array.conditions_location)[0]);
			editorsp.commit();
		}

		// The location criterion is kept only when the base material index is 1, using the
		// conditions_location entry at the stored location index; otherwise it is removed whatever
		// location holds.
		if (base == 1) {
			
			editorsp.putString(res.getString(R.string.SP_ANCHORS_LOCATION_CRIT), res.getStringArray(R.array.conditions_location)[location]);
		} else {
			editorsp.remove(res.getString(R.string.SP_ANCHORS_LOCATION_CRIT));
		}
		editorsp.commit();

		// If approval is required, pick the approval criterion by the selected
		// country

		if ((prefsp.getBoolean(res.getString(R.string.iS_Aprroval_Required), false) == true) && (prefsp.getBoolean(res.getString(R.string.SP_INPUT_APPROVAL), false) == true)) {
			// PREF_COUNTRY holds an index into countries_values as a string, with "9" used when it
			// is unset.
			int country = Integer.parseInt(prefs.getString(res.getString(R.string.PREF_COUNTRY), "9"));

			if (res.getStringArray(R.array.countries_values)[country].equals("FR")) {
				editorsp.putString(res.getString(R.string.SP_SUBFAMILY_APPROVAL_CRIT), res.getString(R.string.QUERY_WITH_ALL_APPROVALS));

			} else {
				editorsp.putString(res.getString(R.string.SP_SUBFAMILY_APPROVAL_CRIT), res.getString(R.string.QUERY_WITH_ETA_APPROVALS));
			}
		} else {
			editorsp.remove(res.getString(R.string.SP_SUBFAMILY_APPROVAL_CRIT));
		}
		editorsp.commit();

		/* Start the query formulation */
		/* Anchors Table _Query Formulation */

		conditionsMap = (Map<String, Object>) prefsp.getAll();
		// getAll returns every entry in the file, inputs included. Only keys containing a table
		// name contribute, in whatever order the map yields, which does not change the meaning of
		// AND-joined conditions.
		first_time_anchor = true;
		first_time_subFamily = true;

		for (Map.Entry<String, Object> entry : conditionsMap.entrySet()) {

			String key = entry.getKey();
			Object condition = entry.getValue();

			// The first anchors condition follows the WHERE already in the base query; later ones
			// are prefixed with QUERY_AND.
			if (key.contains(res.getString(R.string.ANCHORS_TABLE_NAME))) {
				if (first_time_anchor) {
					anchors_table_query.append(condition.toString());
					first_time_anchor = false;
				} else {
					anchors_table_query.append(res.getString(R.string.QUERY_AND));
					anchors_table_query.append(condition.toString());
				}

			}

			// The sub-family query has no WHERE of its own, so QUERY_WHERE is added only before
			// its first condition.
			if (key.contains(res.getString(R.string.SUB_FAMILY_TABLE_NAME))) {

				Log.d("SubfamilyCondition", key + "*" + condition);
				if (first_time_subFamily) {
					subFamily_table_query.append(res.getString(R.string.QUERY_WHERE));
					subFamily_table_query.append(condition.toString());
					first_time_subFamily = false;
				} else {
					subFamily_table_query.append(res.getString(R.string.QUERY_AND));
					subFamily_table_query.append(condition.toString());
				}

			}
		}

		// With no anchors conditions, the sub-family IN clause directly follows the base WHERE.
		// With conditions A and B, it gives base, A, AND, B, AND, then the sub-family IN clause
		// with the sub-family query in parentheses.
		if (first_time_anchor) {
			resultsQuery = anchors_table_query.append(res.getString(R.string.QUERY_SUB_FAMILY_ID_IN)).append("(").append(subFamily_table_query).append(")");
		} else {
			resultsQuery = anchors_table_query.append(res.getString(R.string.QUERY_AND)).append(res.getString(R.string.QUERY_SUB_FAMILY_ID_IN)).append("(").append(subFamily_table_query).append(")");
		}

		int countryNo = Integer.parseInt(prefs.getString(res.getString(R.string.PREF_COUNTRY), "9"));
		String selected_country = res.getStringArray(R.array.countries_values)[countryNo];
		// A second IN clause limits results to sub-families whose country code equals the quoted
		// countries_values entry of the selected country.
		resultsQuery = resultsQuery.append(res.getString(R.string.QUERY_AND)).append(res.getString(R.string.QUERY_SUB_FAMILY_ID_IN)).append("(").append(res.getString(R.string.QUERY_COUNTRY_CODE_EQUAL_TO)).append("'")
				.append(selected_country).append("'").append(")");

		// The saved copy is wrapped in parentheses and has STRING_NAMEID replaced by
		// STRING_ANCHOR_ID; the query run below uses the text without that replacement.
		editor.putString(res.getString(R.string.CRITERIA_QUERY), "(" + resultsQuery.toString().replace(res.getString(R.string.STRING_NAMEID), res.getString(R.string.STRING_ANCHOR_ID)) + ")");
		editor.commit();

		Log.d("resultsQuery", resultsQuery.toString());
		
		try {
			resultCountCursor = ((AppState) mContext.getApplicationContext()).getDBInstance().RawQuery(resultsQuery.toString());

			editor.putInt(res.getString(R.string.Results_anchors), resultCountCursor.getCount());

			String name_id = "";
			// Joins the AnchorID column with commas. Rows 3 and 7 give "3,7,", and the trailing
			// comma is cut to "3,7" when the text differs from the Empty resource.
			resultCountCursor.moveToFirst();
			while (!(resultCountCursor.isAfterLast())) {

				name_id += resultCountCursor.getString(resultCountCursor.getColumnIndex("AnchorID")) + ",";
				resultCountCursor.moveToNext();
			}

			if (!(name_id.equalsIgnoreCase(res.getString(R.string.Empty)))) {
				name_id = name_id.substring(0, name_id.length() - 1);
			}

			editor.putString(res.getString(R.string.name_id_anchors_results), name_id);

			editor.commit();

			resultCountCursor.close();
		} catch (Exception e) {
			// A failing query or cursor only prints the trace; the count and AnchorIDs are
			// committed only when the block reaches commit.
			e.printStackTrace();
		}

	}


	/**
	 * Queries sub-family IDs for the saved AnchorIDs and keeps only the value of the last row; no
	 * rows or a null value give an empty string.
	 */
	public String getSubFamilyId() {
		String anchorIDs = prefs.getString(res.getString(R.string.name_id_anchors_results), "");

		String subFamilyID = "";
		String temp = "";
		Cursor data = ((AppState) mContext.getApplicationContext()).getDBInstance().RawQuery(res.getString(R.string.QUERY_RETRIEVE_SUB_ID) + "(" + anchorIDs + ")");
		Log.d("AnchorSelector", res.getString(R.string.QUERY_RETRIEVE_SUB_ID) + "(" + anchorIDs + ")");
		data.moveToFirst();

		while (!(data.isAfterLast())) {

			temp = data.getString(data.getColumnIndex("SubfamilyID"));

			data.moveToNext();
		}

		if (temp == null) {
			subFamilyID = "";
		} else {
			subFamilyID = temp;
		}

		data.close();
		return subFamilyID;
	}
}
