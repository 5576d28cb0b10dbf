/*
 * Drives the select-anchor tab host on the sample catalogue. Buttons and list dialogs on each tab
 * write criterion strings into the selection store; the host recounts and shows the count above
 * the tabs. The Results tab then leads from families to subfamilies, sizes and the details screen.
 * A fresh host is set up before every test, and tab() brings a tab forward so its views can be
 * clicked. Further tests cover the progress dialog of the result load, the tracking events sent on
 * leaving, and how the list adapters rebind a recycled row.
 */
package com.landalia.mobile.anchorselector.selectanchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.Screens;
import com.landalia.mobile.anchorselector.adapters.FamilyAdapter;
import com.landalia.mobile.anchorselector.adapters.SearchAnchorSubFamilyAdapter;
import com.landalia.mobile.anchorselector.adapters.SubFamilyAdapter;
import com.landalia.mobile.anchorselector.details.DetailsTabHost;
import com.landalia.mobile.anchorselector.selectanchor.resultlists.AnchorsResultsList;
import com.landalia.mobile.anchorselector.selectanchor.resultlists.SubFamilyResultsList;
import com.landalia.mobile.anchorselector.uiwidgets.DecimalSeekBar;
import com.landalia.mobile.anchorselector.uiwidgets.IntegerSeekBar;
import com.landalia.mobile.trackingservice.EventsDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The select-anchor tabs, the result count and the result lists (sample catalogue, France). */
@RunWith(RobolectricTestRunner.class)
public class SelectAnchorTest extends Screens {
	/**
	 * Kept so a test can destroy the host and see what it records on leaving.
	 */
	ActivityController<SelectanchorTabHost> hostController;
	SelectanchorTabHost host;

	@Before
	public void openSelection() {
		// setup takes the host through create, start and resume; the idle call then settles
		// pending work so the first count is shown before any test reads it.
		hostController = Robolectric.buildActivity(SelectanchorTabHost.class, new Intent()).setup();
		host = hostController.get();
		idle();
	}

	/**
	 * The count is shown with one space on each side, as " 11 ".
	 */
	private String resultText() {
		return ((TextView) host.findViewById(R.id.resultText)).getText().toString();
	}

	@Test
	public void locationChoicesAndSeekBarsNarrowTheCountShownAboveTheTabs() {
		assertEquals(" 11 ", resultText());
		LocationTab location = tab(host, "LocationTab", LocationTab.class);

		click(location, R.id.base_but);
		// Base material item 1 stores the cracked-concrete criterion, which cuts the count from 11
		// to 5.
		choose(1);
		assertEquals(" Basematerial='cracked_concrete' ", selection().getString(key(R.string.SP_ANCHORS_BASE_MAT_CRIT), null));
		assertEquals(" 5 ", resultText());

		click(location, R.id.env_but);
		choose(2);
		assertEquals(" 1 ", resultText());
		// Item 0 removes the environment criterion rather than storing an empty one.
		click(location, R.id.env_but);
		choose(0);
		assertNull(selection().getString(key(R.string.SP_SUBFAMILY_ENV_CRIT), null));

		click(location, R.id.loc_but);
		choose(3);
		assertEquals(" 4 ", resultText());

		// A thickness of 110 stores HMin<=110, keeping only anchors that fit that thickness, and
		// the button label ends with the value and its unit.
		seekBar(location, R.id.mat_thick_but, IntegerSeekBar.class, "110");
		assertEquals(" HMin<=110 ", selection().getString(key(R.string.SP_ANCHORS_MAT_THICK_CRIT), null));
		assertEquals(" 2 ", resultText());
		assertTrue(((TextView) location.findViewById(R.id.mat_thick_but)).getText().toString().endsWith("110 mm"));

		seekBar(location, R.id.dis_to_edge_but, IntegerSeekBar.class, "45");
		assertEquals(" CMin<=45 ", selection().getString(key(R.string.SP_ANCHORS_DTE_CRIT), null));
		assertEquals(" 1 ", resultText());
	}

	@Test
	public void seekBarUnknownOrEmptyClearsTheCriterionAndAValueAboveMaxIsHeldAtMax() {
		LocationTab location = tab(host, "LocationTab", LocationTab.class);
		seekBar(location, R.id.mat_thick_but, IntegerSeekBar.class, "120");
		assertEquals(" HMin<=120 ", selection().getString(key(R.string.SP_ANCHORS_MAT_THICK_CRIT), null));
		// 120 allows more anchors than 110 did in the previous test, 9 of the 11.
		assertEquals(9, count());

		// A null result clears the criterion and the count returns to 11.
		seekBar(location, R.id.mat_thick_but, IntegerSeekBar.class, null);
		assertNull(selection().getString(key(R.string.SP_ANCHORS_MAT_THICK_CRIT), null));
		assertEquals(11, count());

		seekBar(location, R.id.dis_to_edge_but, IntegerSeekBar.class, "40");
		// Empty text also clears the criterion and stores the unknown marker as the edge-distance
		// input.
		seekBar(location, R.id.dis_to_edge_but, IntegerSeekBar.class, "");
		assertNull(selection().getString(key(R.string.SP_ANCHORS_DTE_CRIT), null));
		assertEquals(key(R.string.unknown), selection().getString(key(R.string.SP_INPUT_DTE), null));

		// 9999 is held at the bar's maximum of 500.
		seekBar(location, R.id.mat_thick_but, IntegerSeekBar.class, "9999");
		assertEquals(" HMin<=500 ", selection().getString(key(R.string.SP_ANCHORS_MAT_THICK_CRIT), null));
	}

	@Test
	public void seekBarStartsAtCurrentAndCancelChangesNothing() {
		LocationTab location = tab(host, "LocationTab", LocationTab.class);
		seekBar(location, R.id.mat_thick_but, IntegerSeekBar.class, "120");
		// Reopening the bar passes the current 120 in the request, and the bar starts with both
		// its text and its progress at 120.
		click(location, R.id.mat_thick_but);
		Intent request = shadowOf(location).getNextStartedActivityForResult().intent;
		IntegerSeekBar bar = start(IntegerSeekBar.class, request);
		assertEquals("120", ((TextView) bar.findViewById(R.id.value_edittext)).getText().toString());
		assertEquals(120, ((android.widget.SeekBar) bar.findViewById(R.id.seekbar)).getProgress());
		// Cancel ends the bar with RESULT_CANCELED.
		click(bar, R.id.cancel_button);
		assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(bar).getResultCode());
	}

	@Test
	public void baseMaterialZeroClearsItsCriterionAndLocksApproval() {
		LocationTab location = tab(host, "LocationTab", LocationTab.class);
		click(location, R.id.base_but);
		// Base material item 2 leaves the approval button enabled, and asking for approval gives 8
		// matches.
		choose(2);
		OthersTab others = tab(host, "OthersTab", OthersTab.class);
		View approval = others.findViewById(R.id.btn_need_approval);
		assertTrue(approval.isEnabled());
		click(others, R.id.btn_need_approval);
		assertEquals(8, count());

		click(location, R.id.base_but);
		// Item 0 clears the base-material criterion, then the approval button is disabled and the
		// approval input is set to false.
		choose(0);
		assertNull(selection().getString(key(R.string.SP_ANCHORS_BASE_MAT_CRIT), null));
		others = tab(host, "OthersTab", OthersTab.class);
		assertFalse(others.findViewById(R.id.btn_need_approval).isEnabled());
		assertFalse(selection().getBoolean(key(R.string.SP_INPUT_APPROVAL), true));
	}

	@Test
	public void approvalOutsideFranceTakesEtaOnly() {
		// With country "4" the approval criterion is the ETA-only query, giving 6 matches where
		// France gave 8.
		prefs().edit().putString(key(R.string.PREF_COUNTRY), "4").commit();
		LocationTab location = tab(host, "LocationTab", LocationTab.class);
		click(location, R.id.base_but);
		choose(2);
		OthersTab others = tab(host, "OthersTab", OthersTab.class);
		click(others, R.id.btn_need_approval);
		assertEquals(res.getString(R.string.QUERY_WITH_ETA_APPROVALS),
				selection().getString(key(R.string.SP_SUBFAMILY_APPROVAL_CRIT), null));
		assertEquals(6, count());
	}

	@Test
	public void platesTabEnablesItsButtonsAndStoresPlateAndSpacing() {
		PlatesTab plates = tab(host, "PlatesTab", PlatesTab.class);
		// Hole size and spacing stay disabled until the plate and several-anchor options are
		// chosen.
		assertFalse(plates.findViewById(R.id.btn_plate_hole_size).isEnabled());
		assertFalse(plates.findViewById(R.id.btn_anchor_spacing).isEnabled());

		click(plates, R.id.btn_anchor_plate);
		assertTrue(plates.findViewById(R.id.btn_plate_hole_size).isEnabled());
		click(plates, R.id.btn_plate_hole_size);
		// Item 3 is picked and confirmed with the positive button, storing DFix=12 and leaving 3
		// matches.
		dialog().getListView().performItemClick(null, 3, 3);
		press(dialog(), android.app.AlertDialog.BUTTON_POSITIVE);
		assertEquals("DFix=12", selection().getString(key(R.string.SP_ANCHORS_PLT_HOLE_SIZE_CRIT), null));
		assertEquals(3, count());
		// A plate of 70 stores a range, TFixMin<=70<=TFixMax, leaving 1 match.
		seekBar(plates, R.id.btn_plate_thickness, IntegerSeekBar.class, "70");
		assertEquals(" TFixMax>=70 AND TFixMin<=70 ", selection().getString(key(R.string.SP_ANCHORS_PLT_THICK_CRIT), null));
		assertEquals(1, count());

		// Clicking the plate button again turns the plate off; the count returns to 11, so the
		// hole-size criterion no longer applies either.
		click(plates, R.id.btn_anchor_plate);
		assertNull(selection().getString(key(R.string.SP_ANCHORS_PLT_THICK_CRIT), null));
		assertFalse(plates.findViewById(R.id.btn_plate_thickness).isEnabled());
		assertEquals(11, count());

		click(plates, R.id.btn_more_anchor);
		assertTrue(plates.findViewById(R.id.btn_anchor_spacing).isEnabled());
		// Several anchors enable spacing; 50 stores SMin<=50 and gives 5 matches.
		seekBar(plates, R.id.btn_anchor_spacing, IntegerSeekBar.class, "50");
		assertEquals(" SMin<=50 ", selection().getString(key(R.string.SP_ANCHORS_ANCHR_SPACING_CRIT), null));
		assertEquals(5, count());
	}

	@Test
	public void loadsTabStoresTheLoadInTheUnitSetAndDontKnowClearsIt() {
		LoadsTab loads = tab(host, "LoadsTab", LoadsTab.class);
		assertFalse(loads.findViewById(R.id.btn_anchor_load).isEnabled());
		click(loads, R.id.btn_tensile_load);
		assertTrue(loads.findViewById(R.id.btn_anchor_load).isEnabled());
		// The bar's "5" is stored as "5.0" and shown in kN; 5 matches, as for a single 5.0 load in
		// CriteriaTest.
		seekBar(loads, R.id.btn_anchor_load, DecimalSeekBar.class, "5");
		assertEquals("5.0", selection().getString(key(R.string.SP_INPUT_LOAD_AMOUNT), null));
		assertTrue(((TextView) loads.findViewById(R.id.btn_anchor_load)).getText().toString().endsWith("5.0 kN"));
		assertEquals(5, count());

		// The don't-know button drops the load criterion, and the count goes back to 11.
		click(loads, R.id.btn_idk);
		assertNull(selection().getString(key(R.string.SP_ANCHORS_ANCHR_LOAD_CRIT), null));
		assertEquals(11, count());

		// In unit "1" the load bar is opened with a maximum of 5000 and a unit of " daN".
		prefs().edit().putString(key(R.string.PREF_UNIT), "1").commit();
		click(loads, R.id.btn_shear_load);
		click(loads, R.id.btn_anchor_load);
		Intent request = shadowOf(loads).getNextStartedActivityForResult().intent;
		assertEquals("5000", request.getStringExtra("Max"));
		assertEquals(" daN", request.getStringExtra("Unit"));
	}

	@Test
	public void othersTabSettingAndThreadNarrowTheResults() {
		OthersTab others = tab(host, "OthersTab", OthersTab.class);
		// Pre setting gives 4; adding through setting and female gives 0; the two don't-know
		// buttons bring it back to 7 and then 11.
		click(others, R.id.btn_pre_setting);
		assertEquals(4, count());
		click(others, R.id.btn_through_setting);
		click(others, R.id.btn_female);
		assertEquals(0, count());
		click(others, R.id.btn_idk2);
		assertEquals(7, count());
		click(others, R.id.btn_idk1);
		assertEquals(11, count());
	}

	@Test
	public void resultsListFamiliesWithAndWithoutApprovalDownToTheDetails() {
		LocationTab location = tab(host, "LocationTab", LocationTab.class);
		click(location, R.id.base_but);
		choose(1);
		ResultsTab results = tab(host, "ResultsTab", ResultsTab.class);
		ListView list = (ListView) results.findViewById(R.id.listresults);
		// rows() joins each row's texts with "|"; the approval headers are rows of their own and
		// cannot be clicked.
		assertEquals(Arrays.asList("With approval", "Chemical anchors|Anchor rods set in injection mortar.",
				"Mechanical anchors|Anchors that hold by expansion or undercut.", "Without approval",
				"Screw anchors|Concrete screws cut their own thread."), rows(list));
		assertFalse(list.getAdapter().isEnabled(0));

		// Position 2 counts the header, so it opens the mechanical family.
		clickRow(list, 2);
		SubFamilyResultsList subfamilies = follow(results, SubFamilyResultsList.class);
		ListView subList = (ListView) subfamilies.findViewById(R.id.listresults);
		assertEquals(Arrays.asList("Wedge anchor WA, galvanized|Wedge anchor for concrete, zinc plated.",
				"Wedge anchor WA-R, stainless|Wedge anchor for concrete, stainless steel."), rows(subList));

		clickRow(subList, 0);
		AnchorsResultsList sizes = follow(subfamilies, AnchorsResultsList.class);
		ListView sizeList = (ListView) sizes.findViewById(R.id.listresults);
		assertEquals(Arrays.asList("WA M8|Size M8, drill 8 mm.", "WA M10|Size M10, drill 10 mm."), rows(sizeList));

		clickRow(sizeList, 1);
		DetailsTabHost details = follow(sizes, DetailsTabHost.class);
		assertEquals("WA M10", ((TextView) details.findViewById(R.id.header_text)).getText().toString());

		// The Results tab's contact button dials the same number as Contact does for France.
		click(results, R.id.btnContactResult);
		Intent dial = shadowOf(results).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+33 1 55501090", dial.getData().toString());
	}

	@Test
	public void anEmptyResultShowsTheEmptyView() {
		OthersTab others = tab(host, "OthersTab", OthersTab.class);
		// The same two choices gave 0 above, so the list is empty and its empty view is shown.
		click(others, R.id.btn_through_setting);
		click(others, R.id.btn_female);
		ResultsTab results = tab(host, "ResultsTab", ResultsTab.class);
		assertEquals(0, ((ListView) results.findViewById(R.id.listresults)).getAdapter().getCount());
		assertEquals(View.VISIBLE, results.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void leavingTheSelectionReportsItsSession() {
		LocationTab location = tab(host, "LocationTab", LocationTab.class);
		click(location, R.id.env_but);
		choose(1);
		tab(host, "ResultsTab", ResultsTab.class);
		EventsDataSource events = EventsDataSource.getInstance();
		// Only events added after this point are checked, so anything recorded earlier cannot
		// satisfy the assertions.
		int before = events.getAllEvents().size();
		// Destroying the host records the environment filter and one visit to the Results tab.
		hostController.destroy();
		String names = events.getAllEvents().subList(before, events.getAllEvents().size()).toString();
		assertTrue(names, names.contains("(FilteringForResult_1), eventValue=Environment"));
		assertTrue(names, names.contains("Number of Result Tab Clicked, eventValue=1"));
	}

	@Test
	public void leavingTheResultsDuringTheirLoadClosesTheProgressDialog() {
		List<Runnable> loads = new ArrayList<Runnable>();
		// Collects the AsyncTask bodies instead of running them, so the result load stays pending
		// and its progress dialog shows after setup.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		ActivityController<ResultsTab> results = Robolectric.buildActivity(ResultsTab.class, tabIntent(host, "ResultsTab")).setup();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// Destroying the tab while its load is pending must dismiss the dialog.
		results.destroy();
		assertFalse(progress.isShowing());
		// The held load runs after the tab is gone; the test fails if finishing it then throws.
		loads.get(0).run();
		idle();
	}

	/** Binds the second row into the view of the first, as a scrolling list recycles it. */
	private static String recycled(CursorAdapter adapter) {
		// getView(0, null, null) builds a new row for position 0, and passing it as the convert
		// view for position 1 makes the adapter rebind it; texts then reads what it shows.
		return texts(adapter.getView(1, adapter.getView(0, null, null), null));
	}

	@Test
	public void aRowWithoutTitleOrDescriptionShowsNoneOfThePreviousRows() {
		MatrixCursor families = new MatrixCursor(new String[] { "_id", "Name", "Description1", "Picture", "SubfamilyID" });
		families.addRow(new Object[] { 1, "Chemical anchors", "Set in mortar.", "a.png", "5" });
		// A description of a single quote shows as no text: the rebound row keeps only the new
		// name and none of the first row's description.
		families.addRow(new Object[] { 2, "Screw anchors", "'", "b.png", "3" });
		assertEquals("Screw anchors", recycled(new FamilyAdapter(app, families)));

		MatrixCursor subfamilies = new MatrixCursor(new String[] { "_id", "Name", "Title", "Description1", "Image" });
		subfamilies.addRow(new Object[] { 1, "WA", "Wedge anchor WA", "Zinc plated.", "a.png" });
		subfamilies.addRow(new Object[] { 2, "'", "'", "'", "b.png" });
		// A row whose texts are all single quotes shows nothing at all.
		assertEquals("", recycled(new SubFamilyAdapter(app, subfamilies, true)));
		// The same cursor is reused for the search adapter, which gives the same empty row.
		subfamilies.moveToPosition(-1);
		assertEquals("", recycled(new SearchAnchorSubFamilyAdapter(app, subfamilies, true)));
	}
}
