/*
 * Defines the schema of the single events table in tracker.db, which SQLiteOpenHelper creates on
 * first open. EventsDataSource builds its queries and reads rows using these column-name
 * constants.
 */
package com.landalia.mobile.trackingservice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {
	
	public static final String TABLE_EVENTS = "events";
	
	public static final String COLUMN_ID = "_id";
	
	public static final String COLUMN_EVENT_NAME = "eventName";
	
	public static final String COLUMN_EVENT_VALUE = "eventValue";
	
	public static final String COLUMN_CURRENT_TIME = "currentTime";
	
	public static final String COLUMN_CURRENT_TIME_UTC = "currentTimeUTC";
	
	public static final String COLUMN_CURRENT_TYPE = "type";

	private static final String DATABASE_NAME = "tracker.db";
	/**
	 * Raising this makes the next open call onUpgrade, which drops and recreates the table and
	 * discards all stored events.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Every data column is not null, so an insert missing any Event field is rejected. _id is
	 * assigned by autoincrement.
	 */
	private static final String DATABASE_CREATE = "create table "
		      + TABLE_EVENTS + "(" + COLUMN_ID
		      + " integer primary key autoincrement, " +
		      COLUMN_EVENT_NAME + " text not null, " +
		      COLUMN_EVENT_VALUE + " text not null, " +
		      COLUMN_CURRENT_TIME + " text not null, " +
		      COLUMN_CURRENT_TIME_UTC + " text not null, " +
		      COLUMN_CURRENT_TYPE + " text not null);";

	  public SQLiteHelper(Context context) {
	    super(context, DATABASE_NAME, null, DATABASE_VERSION);
	  }

	  @Override
	  public void onCreate(SQLiteDatabase database) {
		TrackingService.log_i("SQLiteOpenHelper", "Database created");
	    database.execSQL(DATABASE_CREATE);
	  }

	  @Override
	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		  TrackingService.log_i("SQLiteOpenHelper", "Upgrading database from version " + oldVersion + " to " + newVersion
		        + ", which will destroy all old data");
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTS);
	    onCreate(db);
	  }
	}
