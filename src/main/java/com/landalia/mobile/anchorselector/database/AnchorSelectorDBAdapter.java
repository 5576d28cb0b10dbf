/*
 * Wraps one SQLiteDatabase handle for the app. open() lazily builds an AnchorSelectorDBHelper and
 * takes a writable database from it, which lets the helper create or rebuild the schema. The query
 * and favorite methods then all run on that shared db field, so open() must run before RawQuery,
 * rawQueryParams or updateFavorite. rawQueryParams turns "xx" markers into bound parameters, and
 * updateFavorite adds or removes Favorite rows.
 */
package com.landalia.mobile.anchorselector.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

/**
 * Gives the app access to the anchor selector database.
 */

public class AnchorSelectorDBAdapter {
	
	private static final String TAG = "AnchorSelectorDBAdapter";

	/**
	 * Primary key column; in the Favorite table it holds the anchor id that updateFavorite inserts
	 * and deletes by.
	 */
	public static final String KEY_ID = "_id";

	public static final  String KEY_ANCHORS_ANCHOR_NAME_LABEL = "AnchorNameLabel";
	public static final String KEY_ANCHORS_SIZE_LABEL = "SizeLabel";
	public static final String KEY_ANCHORS_SLEEVE_SIZE_LABEL = "SleeveSizeLabel";
	public static final String KEY_ANCHORS_SIZE = "Size";
	public static final String KEY_ANCHORS_DESCRIPTION = "Description2"; 
	public static final String KEY_ANCHORS_PICTOGRAM = "Pictogram";
	public static final String KEY_ANCHORS_REDUNDANT = "Redundant";
	public static final String KEY_ANCHORS_DFIX = "DFix";
	public static final String KEY_ANCHORS_HMIN = "HMin";
	public static final String KEY_ANCHORS_SMIN = "SMin";
	public static final String KEY_ANCHORS_CMIN = "CMin";
	public static final String KEY_ANCHORS_SCR = "SCr";
	public static final String KEY_ANCHORS_CCR = "CCr";
	public static final String KEY_ANCHORS_TFIXMIN = "TFixMin";
	public static final String KEY_ANCHORS_TFIXMAX = "TFixMax";
	public static final String KEY_ANCHORS_TORQUE = "Torque";
	public static final String KEY_ANCHORS_TENSILE_LOAD = "TensileLoad";
	public static final String KEY_ANCHORS_SHEAR_LOAD = "ShearLoad";
	public static final String KEY_ANCHORS_TENSILE_TWO_CLOSE = "TensileTwoClose";
	public static final String KEY_ANCHORS_TENSILE_TWO_ANCHOR = "TensileTwoAnchors";
	public static final String KEY_ANCHORS_SHEAR_TWO_CLOSE = "ShearTwoClose";
	public static final String KEY_ANCHORS_SHEAR_TWO_ANCHOR = "ShearTwoAnchors";
	public static final String KEY_ANCHORS_SHEAR_EDGE_LOAD = "ShearEdgeLoad";
	public static final String KEY_ANCHORS_TENSILE_EDGE_LOAD = "TensileEdgeLoad";
	public static final String KEY_ANCHORS_DRILL_DEPTH = "DrillDepth";
	public static final String KEY_ANCHORS_DRILL_DIAMETER = "DrillDiameter";
	public static final String KEY_ANCHORS_BLOWOUT_PUMP = "BlowOutPump";
	public static final String KEY_ANCHORS_BRUSH = "Brush";
	public static final String KEY_ANCHORS_DISPENSER = "Dispenser";
	public static final String KEY_ANCHORS_HAMMER = "Hammer";
	public static final String KEY_ANCHORS_DRILL_BIT = "DrillBit";
	public static final String KEY_ANCHORS_ROATRY_HAMMER = "RotaryHammer";
	public static final String KEY_ANCHORS_SETTING_TOOL = "SettingTool";
	public static final String KEY_ANCHORS_TORQUE_WRENCH = "TorqueWrench";
	public static final String KEY_ANCHORS_BASEMATERIAL = "Basematerial";
	public static final String KEY_ANCHORS_SUB_FAMILY_ID = "SubfamilyID";
	public static final String KEY_ANCHORS_ANCHOR_ID = "AnchorID";
	
	public static final String KEY_SUB_FAMILY_TITLE = "Title";
	public static final String KEY_SUB_FAMILY_NAME = "Name";
	public static final String KEY_SUB_FAMILY_DESCRIPTION = "Description1"; 
	public static final String KEY_SUB_FAMILY_IMAGE = "Image"; 
	public static final String KEY_SUB_FAMILY_MATERIAL = "Material";
	public static final String KEY_SUB_FAMILY_MALEFEMALE = "MaleFemale";
	public static final String KEY_SUB_FAMILY_PRESETTING = "Presetting";
	public static final String KEY_SUB_FAMILY_THROUGHFASTENING = "ThroughFastening";
	public static final String KEY_SUB_FAMILY_APPROVAL_CONCRETE = "ApprovalConcrete";
	public static final String KEY_SUB_FAMILY_APPROVAL_HOLLOW = "ApprovalHollow";
	public static final String KEY_SUB_FAMILY_FAMILYID = "FamilyID";
	
	public static final String KEY_FAMILY_NAME= "Name";
	public static final String KEY_FAMILY_DESCRIPTION = "Description1";
	public static final String KEY_FAMILY_PICTURE = "Picture";
	
	/**
	 * Column of the Favorite table; updateFavorite stores 1 in it for each favorite row.
	 */
	public static final String KEY_FAVORITE_VALUE = "Favorite";
	
	public static final String KEY_SUB_FAMILY_ANCHOR_NAME_LABEL = "AnchorNameLabel";
	
	// SQL Column positions
	public static final int ID_COLUMN = 0;
	public static final int DATE_COLUMN = 1;
	public static final int FROMTIME_COLUMN = 2;
	public static final int TOTIME_COLUMN = 3;
	public static final int CURRENT_COLUMN = 4;
	public static final int ACTIVE_COLUMN = 5;
	
	/**
	 * Must match the table name that AnchorSelectorDBHelper.onCreate creates.
	 */
	private static final String DATABASE_TABLE_FAVORITES = "Favorite";

	private final Context context;
	private SQLiteDatabase db;
	private AnchorSelectorDBHelper dbHelper;

	
	public AnchorSelectorDBAdapter(Context _context) 
	{
		this.context = _context;
	}
	
	
	/**
	 * Safe to call repeatedly: the helper is made once, and a database handle is fetched only when
	 * none is open, for example after close(). getWritableDatabase may run the helper's onCreate
	 * or onUpgrade.
	 */
	public void open() throws SQLiteException
	{
		if (dbHelper == null) 
		{
			dbHelper = new AnchorSelectorDBHelper(context);
		}
		
		if(db==null || !db.isOpen())
		{
			db=dbHelper.getWritableDatabase();		
			Log.i(TAG,"open="+db);
		}
	}
	
	
	public boolean isOpen()
	{
		if(db!=null)
		{
			return db.isOpen();
		}
		
		return false;
	}
	
	
	
	/**
	 * Closing the helper closes the database it handed out, but db keeps the stale reference, so
	 * isOpen() turns false and a later open() fetches a fresh handle.
	 */
	public void close() 
	{
		Log.i(TAG,"close="+db);
		
		if (dbHelper != null) 
		{
			dbHelper.close();
		}
	}
	
	/**
	 * RawQuery - Set of arguments for a generic query, to use when we want to have one as sql.
	 */
	public Cursor RawQuery(String sql){
		
		// No arguments are bound, so the SQL must be complete; db is null until open() has run.
		return db.rawQuery(sql, null);
	}
	
	
	/**
	 * Each "xx" in sql, even inside a longer word, takes the next entry of args in order. Outside
	 * single quotes it becomes "?", and inside a quoted literal it splits the literal around the
	 * bound value. Example: "_id=xx AND Name LIKE '%xx%'" with {"5","ab"} becomes "_id=? AND Name
	 * LIKE '%' || ? || '%'" bound to {"5","ab"}.
	 */
	public Cursor rawQueryParams(String sql, String[] args){
		
		StringBuilder query = new StringBuilder();
		int used = 0;
		boolean quoted = false;
		for (int i = 0; i < sql.length(); i++) {
			char ch = sql.charAt(i);
			// Each quote flips the state, so a doubled quote inside a literal flips twice and
			// leaves it unchanged.
			if (ch == '\'') {
				quoted = !quoted;
			} else if (used < args.length && sql.startsWith("xx", i)) {
				query.append(quoted ? "' || ? || '" : "?");
				used++;
				// Skips the second x of the marker; markers beyond args.length stay in the SQL as
				// plain text.
				i++;
				continue;
			}
			query.append(ch);
		}
		
		// Only the args actually used are bound, so surplus entries are dropped and the count
		// matches the placeholders SQLite sees.
		String[] bound = new String[used];
		System.arraycopy(args, 0, bound, 0, used);
		
		Log.d("rawQueryParams", query.toString());
		return db.rawQuery(query.toString(), bound);
	}
	
	/**
	 * Returns the number of rows deleted when value is 0. When value is 1 it returns the new row
	 * id, or -1 if the insert fails, as when the id is already a favorite under the primary key.
	 * Any other value returns -1.
	 */
	public int updateFavorite(int name_id, int value){
	

		//if value is '0' then we delete, if it is '1' we insert
		if(value == 0){
			return db.delete(DATABASE_TABLE_FAVORITES, KEY_ID + "=" + name_id, null);
		}
		else if(value == 1){
			ContentValues fav = new ContentValues();
			fav.put(KEY_ID, name_id);
			fav.put(KEY_FAVORITE_VALUE, value);
			return (int) db.insert(DATABASE_TABLE_FAVORITES, null, fav);

		}
		
		return -1;	
	}

	



}
