/*
 * Tests the anchor database: an upgrade run over a cut-down catalogue, and the completeness of the
 * Translations table, each checked with single-value queries.
 */
package com.landalia.mobile.anchorselector.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landalia.mobile.anchorselector.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest extends Screens {

	/**
	 * Reads the first column of the first row, so sql must return one number; the cursor is closed
	 * before returning.
	 */
	private static int count(SQLiteDatabase db, String sql) {
		Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void theUpgradeReloadsTheCatalogueAndKeepsFavouritesOfAnchorsThatStillExist() {
		AnchorSelectorDBAdapter adapter = app.getDBInstance();
		adapter.updateFavorite(1, 1);
		adapter.updateFavorite(999, 1);
		// Marking anchor 1 again, when it is already a favourite, returns -1.
		assertEquals(-1, adapter.updateFavorite(1, 1));
		// The app's adapter is closed before a helper opens the same database directly.
		adapter.close();

		AnchorSelectorDBHelper helper = new AnchorSelectorDBHelper(app);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Leaves anchors 1 to 5. The upgrade from 52 to 53 must then bring back all 21 anchors,
		// and of the two favourites only anchor 1 remains.
		db.execSQL("DELETE FROM Anchors WHERE _id > 5");
		helper.onUpgrade(db, 52, 53);
		assertEquals(21, count(db, "SELECT COUNT(*) FROM Anchors"));
		assertEquals(1, count(db, "SELECT COUNT(*) FROM Favorite"));
		assertEquals(1, count(db, "SELECT _id FROM Favorite"));
		helper.close();
	}

	@Test
	public void eachTextExistsInEveryLanguage() {
		SQLiteDatabase db = new AnchorSelectorDBHelper(app).getReadableDatabase();
		// Every TextID must have exactly three distinct languages, and every anchor's Description2
		// must be a TextID there.
		assertEquals(0, count(db, "SELECT COUNT(*) FROM (SELECT TextID FROM Translations GROUP BY TextID HAVING COUNT(DISTINCT Language) <> 3)"));
		assertEquals(0, count(db, "SELECT COUNT(*) FROM Anchors WHERE Description2 NOT IN (SELECT TextID FROM Translations)"));
		db.close();
	}
}
