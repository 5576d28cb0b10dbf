/*
 * Drives Find anchor from the subfamily list to the sizes and on to the tabbed details screen,
 * then checks the favourite star, the Favourites list and the options menu. Rows are compared as
 * texts joined by "|". The helpers details and type wrap the usual steps. Row numbers follow the
 * default list order, so details(3, 0) opens Wedge anchor WA at size WA M8.
 */
package com.landalia.mobile.anchorselector.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.Screens;
import com.landalia.mobile.anchorselector.favourites.Favourites;
import com.landalia.mobile.anchorselector.findanchor.AnchorSizesSearchList;
import com.landalia.mobile.anchorselector.findanchor.SubFamilyAnchorSearchList;
import com.landalia.mobile.anchorselector.home.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Find anchor, an anchor's details and the favourites (sample catalogue, France). */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest extends Screens {

	/**
	 * Keeps each row's first text only, so "WA M8|Size M8, drill 8 mm." becomes "WA M8". The bar
	 * is escaped because split takes a regular expression.
	 */
	private List<String> names(ListView list) {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			rows.set(i, rows.get(i).split("\\|")[0]);
		}
		return rows;
	}

	/** Types into the search box and waits for the filter to hand its rows to the list. */
	private List<String> type(SubFamilyAnchorSearchList search, String text) throws InterruptedException {
		((EditText) search.findViewById(R.id.edit_text_search_box)).setText(text);
		ListView list = (ListView) search.findViewById(R.id.list_search);
		// The list's filter runs on another thread and posts its result to the main looper, so
		// this sleeps and idles 40 times at 25 ms, about one second, before reading the rows.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(25);
			idle();
		}
		return names(list);
	}

	/** Opens the details of a size as Find anchor does: subfamily, then size. */
	private DetailsTabHost details(int subfamilyRow, int sizeRow) {
		// Each call opens a new search screen, so repeated calls give independent details screens.
		SubFamilyAnchorSearchList search = start(SubFamilyAnchorSearchList.class, new Intent());
		clickRow((ListView) search.findViewById(R.id.list_search), subfamilyRow);
		AnchorSizesSearchList sizes = follow(search, AnchorSizesSearchList.class);
		clickRow((ListView) sizes.findViewById(R.id.listresults), sizeRow);
		return follow(sizes, DetailsTabHost.class);
	}

	/** The options menu as the screen fills it. */
	private static Menu menu(DetailsTabHost details) {
		// The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill; it is never
		// shown.
		Menu menu = new PopupMenu(details, details.findViewById(R.id.header_text)).getMenu();
		details.onCreateOptionsMenu(menu);
		return menu;
	}

	@Test
	public void findAnchorListsTheCountrysSubfamiliesAndNarrowsThemAsTheUserTypes() throws Exception {
		SubFamilyAnchorSearchList search = start(SubFamilyAnchorSearchList.class, new Intent());
		ListView list = (ListView) search.findViewById(R.id.list_search);
		assertEquals(Arrays.asList("Injection mortar IM", "Screw anchor SC", "Sleeve anchor SA", "Wedge anchor WA",
				"Wedge anchor WA-R"), names(list));
		// Matching ignores case: "wedge" finds both Wedge anchor subfamilies.
		assertEquals(Arrays.asList("Wedge anchor WA", "Wedge anchor WA-R"), type(search, "wedge"));
		// A text with an apostrophe matches nothing here and gives an empty list.
		assertEquals(Arrays.asList(), type(search, "it's"));
		// Clearing the box brings back all five rows.
		assertEquals(5, type(search, "").size());

		// Row 3 is Wedge anchor WA; its three sizes follow, and size row 2 opens WA M12.
		clickRow(list, 3);
		AnchorSizesSearchList sizes = follow(search, AnchorSizesSearchList.class);
		assertEquals(Arrays.asList("WA M8|Size M8, drill 8 mm.", "WA M10|Size M10, drill 10 mm.", "WA M12|Size M12, drill 12 mm."),
				rows((ListView) sizes.findViewById(R.id.listresults)));
		clickRow((ListView) sizes.findViewById(R.id.listresults), 2);
		DetailsTabHost details = follow(sizes, DetailsTabHost.class);
		assertEquals("WA M12", ((TextView) details.findViewById(R.id.header_text)).getText().toString());
	}

	@Test
	public void findAnchorShowsOnlyWhatTheCountrySellsInItsLanguage() {
		// With country id 8 and a German default locale, three subfamilies are listed, with their
		// descriptions in German.
		prefs().edit().putString(key(R.string.PREF_COUNTRY), "8").commit();
		java.util.Locale.setDefault(java.util.Locale.GERMANY);
		try {
			SubFamilyAnchorSearchList search = start(SubFamilyAnchorSearchList.class, new Intent());
			List<String> rows = rows((ListView) search.findViewById(R.id.list_search));
			assertEquals(3, rows.size());
			assertEquals("Injection mortar IM|Injektionsmörtel mit Ankerstange.", rows.get(0));
		} finally {
			// Puts the locale back to US so that tests run afterwards in this JVM get the English
			// texts they assert.
			java.util.Locale.setDefault(java.util.Locale.US);
		}
	}

	@Test
	public void theFavouriteButtonAddsAndRemovesTheAnchor() {
		DetailsTabHost details = details(3, 0);
		View star = details.findViewById(R.id.btn_fav);
		// The star's selected state follows whether the anchor is a favourite.
		assertFalse(star.isSelected());
		click(details, R.id.btn_fav);
		assertTrue(star.isSelected());
		assertEquals("WA M8 added to favourites", ShadowToast.getTextOfLatestToast());

		Favourites favourites = start(Favourites.class, new Intent());
		ListView list = (ListView) favourites.findViewById(R.id.listresults);
		assertEquals(Arrays.asList("WA M8"), rows(list));
		clickRow(list, 0);
		// The favourite row opens details tagged as coming from the Favourites module; that intent
		// is started directly so the star can be checked again.
		Intent open = shadowOf(favourites).getNextStartedActivity();
		assertEquals(res.getString(R.string.module_favourites), open.getStringExtra(key(R.string.intent_params_modules)));
		DetailsTabHost again = start(DetailsTabHost.class, open);
		assertTrue(again.findViewById(R.id.btn_fav).isSelected());
		click(again, R.id.btn_fav);
		assertEquals("WA M8 removed from favourites", ShadowToast.getTextOfLatestToast());

		// A new Favourites screen reads the list again, which is now empty and shows the
		// no-favourites message.
		favourites = start(Favourites.class, new Intent());
		assertEquals(0, ((ListView) favourites.findViewById(R.id.listresults)).getAdapter().getCount());
		assertEquals(View.VISIBLE, favourites.findViewById(R.id.empty).getVisibility());
		assertEquals(res.getString(R.string.message_no_favourites),
				((TextView) favourites.findViewById(R.id.emptyText)).getText().toString());
	}

	@Test
	public void theFavouriteButtonKeepsToItsOwnAnchorWhenAnotherDetailsScreenOpened() {
		DetailsTabHost first = details(3, 0);
		// Opens WA M10 after WA M8. DetailsTabHost keeps a static p_id, so this checks that the
		// first screen's star still adds WA M8 and not the anchor opened last.
		details(3, 1);
		click(first, R.id.btn_fav);
		Favourites favourites = start(Favourites.class, new Intent());
		assertEquals(Arrays.asList("WA M8"), rows((ListView) favourites.findViewById(R.id.listresults)));
	}

	@Test
	public void findAnchorClosesTheCursorOfThePreviousResume() {
		ActivityController<SubFamilyAnchorSearchList> search = Robolectric.buildActivity(SubFamilyAnchorSearchList.class, new Intent()).setup();
		ListView list = (ListView) search.get().findViewById(R.id.list_search);
		// This is the list's cursor before the pause; after resume it must be closed, and a new
		// query must again fill five rows.
		Cursor before = ((CursorAdapter) list.getAdapter()).getCursor();
		search.pause().resume();
		assertTrue(before.isClosed());
		assertEquals(5, list.getAdapter().getCount());
	}

	@Test
	public void generalTabListsTheValuesAndItsSpinnerReloadsThemPerBaseMaterial() {
		DetailsTabHost details = details(3, 0);
		GeneralTab general = tab(details, "GeneralTab", GeneralTab.class);
		Spinner spinner = (Spinner) general.findViewById(R.id.spinner_general);
		assertEquals(2, spinner.getCount());
		assertEquals("Cracked concrete", spinner.getItemAtPosition(0));
		assertEquals("Non-cracked concrete", spinner.getItemAtPosition(1));
		ListView list = (ListView) general.findViewById(R.id.list_general);
		// The first row has no visible text; the values of WA M8 in cracked concrete follow it.
		assertEquals(Arrays.asList("", "Drill hole depth|65 mm", "Drill bit diameter|8 mm", "Installation torque|15 Nm",
				"Approval|ETA-13/0001"), rows(list));
		// p_id is static on DetailsTabHost: picking the second base material changes it, while
		// slot 0 of the tab's own p_id array keeps the id the tab started with.
		String before = DetailsTabHost.p_id;
		spinner.setSelection(1);
		idle();
		assertFalse(before.equals(DetailsTabHost.p_id));
		assertEquals(before, general.p_id[0]);
	}

	@Test
	public void generalTabHidesZeroAndDashShowsDrillThroughAndLocksASingleBaseMaterial() {
		// Screw anchor SC at its first size lists only depth and diameter; per the test's name,
		// values of zero or a dash are left out.
		GeneralTab screw = tab(details(1, 0), "GeneralTab", GeneralTab.class);
		assertEquals(Arrays.asList("", "Drill hole depth|70 mm", "Drill bit diameter|6 mm"),
				rows((ListView) screw.findViewById(R.id.list_general)));
		// WA M12 has a single base material, so its spinner is disabled.
		GeneralTab single = tab(details(3, 2), "GeneralTab", GeneralTab.class);
		assertFalse(single.findViewById(R.id.spinner_general).isEnabled());
		// Injection mortar IM shows "Drill through" in place of a depth.
		GeneralTab mortar = tab(details(0, 0), "GeneralTab", GeneralTab.class);
		assertEquals("Drill hole depth|Drill through", rows((ListView) mortar.findViewById(R.id.list_general)).get(1));
	}

	@Test
	public void specToolsInstallAndContactTabsShowTheAnchorsData() {
		DetailsTabHost details = details(3, 0);
		tab(details, "GeneralTab", GeneralTab.class);
		SpecTab spec = tab(details, "SpecTab", SpecTab.class);
		// Rows such as "Through-setting" and "Male thread" have only one visible text.
		assertEquals(Arrays.asList("Min. base material thickness|100 mm", "Min. edge distance|50 mm", "Min. spacing|50 mm",
				"Critical edge distance|75 mm", "Critical spacing|150 mm", "Fixture hole diameter|9 mm", "Through-setting",
				"Min. fixture thickness|2 mm", "Max. fixture thickness|40 mm", "Male thread", "Galvanized steel|Inside, dry"),
				rows((ListView) spec.findViewById(R.id.list_spec)));
		ToolsTab tools = tab(details, "ToolsTab", ToolsTab.class);
		assertEquals(Arrays.asList("Drill bit|Hammer drill bit", "Rotary hammer|Rotary hammer", "Torque wrench|Torque wrench",
				"Blow-out pump", "Hammer"), rows((ListView) tools.findViewById(R.id.list_tool)));
		InstallTab install = tab(details, "InstallTab", InstallTab.class);
		// The install page is loaded as HTML with a base URL, so the image is named relative to
		// it.
		assertTrue(shadowOf((WebView) install.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
				.contains("src='install_wedge.png'"));
		ContactTab contact = tab(details, "ContactTab", ContactTab.class);
		click(contact, R.id.contactBut);
		// Contact dials the phone number for France through a tel: URI, and the online button
		// opens the country's shop page.
		assertEquals("tel:+33 1 55501090", shadowOf(contact).getNextStartedActivity().getData().toString());
		click(contact, R.id.landalia_online);
		assertEquals("https://shop.anchors.example/fr", shadowOf(contact).getNextStartedActivity().getData().toString());
	}

	@Test
	public void theMenuFitsTheScreenThatOpenedTheDetails() {
		DetailsTabHost found = details(3, 0);
		// Details opened through Find anchor get a Find anchor item but no Favourites item, and
		// that item starts the search screen.
		Menu menu = menu(found);
		assertNotNull(menu.findItem(R.id.findanchor));
		assertNull(menu.findItem(R.id.favourites));
		shadowOf(found).clickMenuItem(R.id.findanchor);
		assertEquals(SubFamilyAnchorSearchList.class.getName(), shadowOf(found).getNextStartedActivity().getComponent().getClassName());

		// Details opened directly with anchor id "1" and the Favourites module get a Favourites
		// item, and Home starts Home.
		Intent fromFavourites = new Intent().putExtra(key(R.string.intent_params_name_id), "1")
				.putExtra(key(R.string.intent_params_modules), res.getString(R.string.module_favourites));
		DetailsTabHost favourite = start(DetailsTabHost.class, fromFavourites);
		assertNotNull(menu(favourite).findItem(R.id.favourites));
		shadowOf(favourite).clickMenuItem(R.id.home);
		assertEquals(Home.class.getName(), shadowOf(favourite).getNextStartedActivity().getComponent().getClassName());

		// Copies that intent and only swaps the module to Select anchor; the menu then offers
		// Select anchor and drops Find anchor.
		Intent fromSelection = new Intent(fromFavourites).putExtra(key(R.string.intent_params_modules), res.getString(R.string.module_selectanchor));
		DetailsTabHost selected = start(DetailsTabHost.class, fromSelection);
		assertNotNull(menu(selected).findItem(R.id.selectanchor));
		assertNull(menu(selected).findItem(R.id.findanchor));
	}
}
