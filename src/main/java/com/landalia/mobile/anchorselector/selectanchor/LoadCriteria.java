/*
 * Turns the load inputs saved in the PREF_FILE store into a query condition on anchor load columns
 * and saves it back under SP_ANCHORS_ANCHR_LOAD_CRIT. formulateLoadCondtion must run before
 * convertValueToPreferredUnit, because it sets prefs and res. A single anchor compares edge
 * distance CCr with the entered distance and picks the edge or plain load column. Several anchors
 * also test spacing SCr. Either way, the result is ANDed with a redundancy test against a
 * country-specific load limit.
 */
package com.landalia.mobile.anchorselector.selectanchor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.utils.Helper;

public class LoadCriteria {
	SharedPreferences prefsp;
	SharedPreferences.Editor editorsp;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	private Resources res;
	private Activity mActivity;

	public LoadCriteria(Activity activity) {
		mActivity = activity;

	}

	public void formulateLoadCondtion() {
		StringBuilder loadCondition = new StringBuilder("");
		// Load column names indexed by load type (1 = tensile, 2 = shear)
		String[][] loadColumns = { {}, { "TensileLoad", "TensileEdgeLoad",
				"TensileTwoAnchors", "TensileTwoClose" },
				{ "ShearLoad", "ShearEdgeLoad", "ShearTwoAnchors",
						"ShearTwoClose" } };

		prefs = PreferenceManager.getDefaultSharedPreferences(mActivity
				.getApplicationContext());
		res = mActivity.getResources();
		prefsp = mActivity.getSharedPreferences(res.getString(R.string.PREF_FILE), Activity.MODE_PRIVATE);
		editorsp = prefsp.edit();
		// Only 0, 1 and 2 are valid here. Row 0 of loadColumns is empty, and any larger value
		// throws.
		int loadType = prefsp.getInt(res.getString(R.string.SP_INPUT_LOAD_TYPE), 0);
		String loadAmount = prefsp.getString(res.getString(R.string.SP_INPUT_LOAD_AMOUNT), "");

		String loadLimit ;
		String countryShortCode = Helper.getCountry(res, prefs);
		
		// France uses its own load limit; every other country shares one.
		if ("FR".equals(countryShortCode)) {
			loadLimit = res.getString(R.string.LOAD_LIMIT_FR);
			
		} else {
			loadLimit = res.getString(R.string.LOAD_LIMIT_OTHER);
		}
		// No type, an empty amount or an unknown amount leaves the saved criterion untouched.
		if (loadType != 0 && !"".equals(loadAmount)
				&& !loadAmount.equalsIgnoreCase(res.getString(R.string.unknown))) {
			loadAmount= convertValueToPreferredUnit(loadAmount);
			String perLoadCriteria[] = new String[4];

			boolean isAnchorMultiple = prefsp
					.getBoolean(res.getString(R.string.SP_INPUT_MRE_THN_ONE_ANCHR), false);
			String dte = prefsp.getString(res.getString(R.string.SP_INPUT_DTE), "");
			String anchorSpacing = prefsp.getString(res.getString(R.string.SP_INPUT_ANCHOR_SPACING), "");

			// An empty or unknown edge distance becomes the critical maximum, so CCr<=dte holds
			// and the plain load column is tested.
			if (dte.equalsIgnoreCase(res.getString(R.string.Empty)) || dte.equalsIgnoreCase(res.getString(R.string.unknown))) {
				dte = res.getString(R.string.Max_critical_edge_distance_value);
			}
			if (anchorSpacing.equalsIgnoreCase(res.getString(R.string.Empty))
					|| anchorSpacing.equalsIgnoreCase(res.getString(R.string.unknown))) {
				anchorSpacing = res.getString(R.string.Max_critical_spacing_value);
			}

			if (!isAnchorMultiple) {

				// Example: tensile (1), a metric amount of 5 becoming 500.0, and dte 100 give
				// (CCr>100 AND TensileEdgeLoad>500.0) OR (CCr<=100 AND TensileLoad>500.0), with
				// the QUERY_AND and QUERY_OR strings as the joiners.
				perLoadCriteria[0] = "(CCr>" + dte + res.getString(R.string.QUERY_AND) + loadColumns[loadType][1]
						+ ">" + loadAmount + ")";
				perLoadCriteria[1] = "(CCr<=" + dte + res.getString(R.string.QUERY_AND) + loadColumns[loadType][0]
						+ ">" + loadAmount + ")";

				loadCondition.append("(");
				loadCondition.append(perLoadCriteria[0]);
				loadCondition.append(res.getString(R.string.QUERY_OR));
				loadCondition.append(perLoadCriteria[1]);
				loadCondition.append(")");

				// This value is not committed; the save at the end replaces it under the same key.
				editorsp.putString(res.getString(R.string.SP_ANCHORS_ANCHR_LOAD_CRIT), " " + loadCondition.toString() + " ");

			} else {

				// A shared prefix that ends with the AND string, reused by both multi-anchor
				// alternatives.
				perLoadCriteria[0] = "CCr<=" + dte + res.getString(R.string.QUERY_AND);

				perLoadCriteria[1] =  "(" + perLoadCriteria[0] + "SCr>" + anchorSpacing
						+ res.getString(R.string.QUERY_AND) + loadColumns[loadType][3] +">" + loadAmount + ")";
				
				// The parenthesis this opens is closed by the first of the two closing appends
				// below.
				perLoadCriteria[2] =  "(" + perLoadCriteria[0] + loadColumns[loadType][2] +">=" + loadAmount ;
				

				loadCondition.append("(");
				loadCondition.append(perLoadCriteria[1]);
				loadCondition.append(res.getString(R.string.QUERY_OR));
				loadCondition.append(perLoadCriteria[2]);
				loadCondition.append(")");
				loadCondition.append(")");

			}
			
			// Keeps rows that are not redundant or, when they are, only if the amount is within
			// the country limit; the outer parenthesis is closed after the append.
			perLoadCriteria[3] = "(Redundant=0 OR ("+loadAmount+"<="+loadLimit+")";
			loadCondition.append( res.getString(R.string.QUERY_AND));
			loadCondition.append(perLoadCriteria[3]);
			
			loadCondition.append(")");
			
			Log.d("Final Load Condition", loadCondition.toString());

			savePreferences(res.getString(R.string.SP_ANCHORS_ANCHR_LOAD_CRIT), loadCondition.toString());

		}

	}

	/**
	 * Reads the unit index from PREF_UNIT, falling back to 0 when the value is not a number.
	 * Metric scales the amount by 100, so "2.5" becomes "250.0"; other units return it unchanged,
	 * as "5" gives "5.0". The amount must parse as a float.
	 */
	public String convertValueToPreferredUnit(String loadAmount) {

		int selectedUnitIndex = 0;
		try {
			selectedUnitIndex = Integer.parseInt(prefs.getString(res.getString(R.string.PREF_UNIT), "0"));
		} catch (NumberFormatException e) {
		}
		String unit = res.getStringArray(R.array.units)[selectedUnitIndex];
		float loadAmt = Float.parseFloat(loadAmount);
		if (unit.equalsIgnoreCase(res.getString(R.string.metric))) {
			loadAmt = loadAmt * 100;
		}

		return Float.toString(loadAmt);
	}

	/**
	 * Commits synchronously to the PREF_FILE store.
	 */
	public void savePreferences(String key, String value) {

		editorsp.putString(key, value);
		editorsp.commit();
	}

}
