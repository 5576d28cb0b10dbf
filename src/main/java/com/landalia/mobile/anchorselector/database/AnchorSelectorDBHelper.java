package com.landalia.mobile.anchorselector.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Creates the database from the sql asset file and rebuilds it on upgrade.
 */

public class AnchorSelectorDBHelper extends SQLiteOpenHelper{

	private static final String TAG = "AnchorSelectorDBHelper";

	// The version of the database that this class
	// was written for.
	private static final int DATABASE_VERSION = 53;

	public static final String DATABASE_NAME = "AnchorSelector";
	public static final String DATABASE_FILE = "anchorselector.sql";

	private final Context context;

	public AnchorSelectorDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

		this.context = context;
	}

	public AnchorSelectorDBHelper(Context context) {
		// Raising DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade on the next open, which
		// reloads all data tables from the asset.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	// Handle database create
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Favorite is created after the asset script, and onUpgrade never drops it, so favourites
		// outlive a data reload.
		createDB(db);

		// Additional tables that are not part of the original database generation.

		String onCreateStatement = "CREATE TABLE Favorite (" 
				+ "_id" + " integer primary key, " 
				+ "Favorite" + " integer" + ")"; 
		db.execSQL(onCreateStatement);
	}

	// Handle database upgrade
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Data tables are dropped under both their older and current names, so an upgrade from
		// either layout leaves no stale copy.
		Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		// deleting old tables
		
		db.execSQL("DROP TABLE IF EXISTS Family");
		db.execSQL("DROP TABLE IF EXISTS Sub_family");
		db.execSQL("DROP TABLE IF EXISTS Anchors");
		db.execSQL("DROP TABLE IF EXISTS Anchor_Countries");
		db.execSQL("DROP TABLE IF EXISTS Database_Translations");
		
		db.execSQL("DROP TABLE IF EXISTS AnchorCountries");
		db.execSQL("DROP TABLE IF EXISTS Families");
		db.execSQL("DROP TABLE IF EXISTS Subfamilies");
		db.execSQL("DROP TABLE IF EXISTS Translations");
		
		// Must run before the prune below, which checks favourites against the freshly loaded
		// Anchors.
		createDB(db);
		
		// Remove favorites whose anchors no longer exist.
		
		db.execSQL("DELETE FROM Favorite WHERE _id NOT IN (SELECT _id from Anchors)");
		
		
	}

	/**
	 * Create a new database by reading sql from internal resource file.
	 * 
	 * @param db
	 */
	private void createDB(SQLiteDatabase db) {

		// Each line of the asset runs as one statement because execSQL takes a single statement. A
		// statement split across lines fails.
		try (InputStream dbFile = context.getAssets().open(DATABASE_FILE);
				BufferedReader in = new BufferedReader(new InputStreamReader(
						dbFile))) {

			String line;
			while ((line = in.readLine()) != null) {
				db.execSQL(line);
			}
			Log.i(TAG, "Database created");
		} catch (IOException e) {
			// Only a read failure is caught. Tables loaded so far stay, and onCreate still adds
			// Favorite. A failing statement instead throws SQLException out of execSQL.
			Log.e(TAG, "Could not create new database...");
			e.printStackTrace();
		}
	}
}
