/*
 * Checks the numbers the result count is built from, on the sample catalogue. ResultsCalculator
 * reads the criterion strings in the selection store and leaves a count, a comma list of matching
 * anchor ids and an id list usable after IN, and it can report the subfamily ids. LoadCriteria
 * turns a stored load type, amount and anchor count into the load criterion. Tests write the
 * inputs straight into the store, as the tabs would, then recount; with no criteria the catalogue
 * gives 11.
 */
package com.landalia.mobile.anchorselector.selectanchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the result count rests on: ResultsCalculator and LoadCriteria on the sample catalogue. */
@RunWith(RobolectricTestRunner.class)
public class CriteriaTest extends Screens {

	/**
	 * Runs a fresh calculator over the current stores and returns the count it leaves behind.
	 */
	private int calculate() {
		new ResultsCalculator(app).calculate();
		return count();
	}

	/** Stores a load as the Loads tab does and lets LoadCriteria turn it into the criterion. */
	private int load(int type, String amount, boolean several) {
		selection().edit().putInt(key(R.string.SP_INPUT_LOAD_TYPE), type).putString(key(R.string.SP_INPUT_LOAD_AMOUNT), amount)
				.putBoolean(key(R.string.SP_INPUT_MRE_THN_ONE_ANCHR), several).commit();
		// A plain created Activity serves as the context LoadCriteria needs.
		new LoadCriteria(Robolectric.buildActivity(Activity.class).create().get()).formulateLoadCondtion();
		return calculate();
	}

	@Test
	public void theCountFallsAsCriteriaAreStoredAndTheMatchingSizesAreKept() {
		assertEquals(11, calculate());
		selection().edit().putString(key(R.string.SP_ANCHORS_BASE_MAT_CRIT), " Basematerial='cracked_concrete' ").commit();
		assertEquals(5, calculate());
		// The five matching anchors are stored as ids, and their subfamilies come to four entries,
		// so several sizes can share one subfamily.
		assertEquals("101,102,202,402,501", prefs().getString(key(R.string.name_id_anchors_results), null));
		assertEquals("1,2,4,5", new ResultsCalculator(app).getSubFamilyId());

		// CRITERIA_QUERY must hold a parenthesised id list for this SQL to parse; checking every
		// row proves the query and the count agree.
		Cursor rows = app.getDBInstance().RawQuery("SELECT AnchorID, Basematerial FROM Anchors WHERE _id IN "
				+ prefs().getString(key(R.string.CRITERIA_QUERY), ""));
		assertEquals(5, rows.getCount());
		while (rows.moveToNext()) {
			assertEquals("cracked_concrete", rows.getString(1));
		}
		rows.close();

		selection().edit().putString(key(R.string.SP_SUBFAMILY_GENDER_CRIT), " MaleFemale='F' ").commit();
		assertEquals(1, calculate());
		// The count stays at 1 after the country change, so here the country adds no filter.
		prefs().edit().putString(key(R.string.PREF_COUNTRY), "8").commit();
		assertEquals(1, calculate());
		selection().edit().remove(key(R.string.SP_SUBFAMILY_GENDER_CRIT)).commit();
		assertEquals(4, calculate());
	}

	@Test
	public void oneAnchorTakesItsSingleLoadAndSeveralTheirGroupLoad() {
		// 5.0 in the default unit becomes TensileLoad>500.0: the amount is scaled by 100, and a
		// single anchor is compared with its single load by strict greater-than.
		assertEquals(5, load(1, "5.0", false));
		assertTrue(selection().getString(key(R.string.SP_ANCHORS_ANCHR_LOAD_CRIT), "").contains("TensileLoad>500.0"));
		// Several anchors switch to the group column with >=, which lets the count rise from 5 to
		// 9.
		assertEquals(9, load(1, "5.0", true));
		assertTrue(selection().getString(key(R.string.SP_ANCHORS_ANCHR_LOAD_CRIT), "").contains("TensileTwoAnchors>=500.0"));

		// In unit "1" an amount of 500 matches the same 5 anchors as 5.0 did above, so both units
		// reach the same column value.
		prefs().edit().putString(key(R.string.PREF_UNIT), "1").commit();
		assertEquals(5, load(1, "500", false));
		assertEquals(4, load(2, "1000", false));
	}

	@Test
	public void theEdgeDistanceAndSpacingChooseTheLoadColumn() {
		// An edge distance of 50 cuts the same 5.0 load from 5 matches to 3, because it selects a
		// different load column.
		selection().edit().putString(key(R.string.SP_INPUT_DTE), "50").commit();
		assertEquals(3, load(1, "5.0", false));
		// With spacing 100 the several-anchor criterion adds SCr>100 and compares with
		// TensileTwoClose.
		selection().edit().putString(key(R.string.SP_INPUT_DTE), "500").putString(key(R.string.SP_INPUT_ANCHOR_SPACING), "100").commit();
		assertEquals(9, load(1, "5.0", true));
		assertTrue(selection().getString(key(R.string.SP_ANCHORS_ANCHR_LOAD_CRIT), "").contains("SCr>100 AND TensileTwoClose>500.0"));
	}

	@Test
	public void redundantAnchorsKeepToTheCountrysLoadLimit() {
		// The same 2.5 load gives 10 matches with country "9" and 9 with country "1".
		prefs().edit().putString(key(R.string.PREF_COUNTRY), "9").commit();
		assertEquals(10, load(1, "2.5", false));
		prefs().edit().putString(key(R.string.PREF_COUNTRY), "1").commit();
		assertEquals(9, load(1, "2.5", false));
	}

	@Test
	public void anUnknownLoadLeavesTheCriterionAsItWas() {
		// An unknown amount keeps the criterion from the 5.0 load, so the count also stays 5.
		load(1, "5.0", false);
		String criterion = selection().getString(key(R.string.SP_ANCHORS_ANCHR_LOAD_CRIT), null);
		assertEquals(5, load(1, key(R.string.unknown), false));
		assertEquals(criterion, selection().getString(key(R.string.SP_ANCHORS_ANCHR_LOAD_CRIT), null));
	}
}
