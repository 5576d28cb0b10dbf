/*
 * Stores Event objects in the SQLite events table and reads them back through a process-wide
 * instance created by init. init must run before getInstance, which otherwise returns null. Each
 * public method opens the database, does its work and closes it in finally. All of them are
 * synchronized on the instance so calls do not interleave. Failures are logged, not thrown.
 */
package com.landalia.mobile.trackingservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EventsDataSource {
  private static SQLiteHelper dbHelper;
  private static EventsDataSource eds;
  /**
   * This order fixes the indices 0 to 5 that cursorToEvent reads, so the two must change together.
   */
  private String[] allColumns = { SQLiteHelper.COLUMN_ID, SQLiteHelper.COLUMN_EVENT_NAME, 
  	SQLiteHelper.COLUMN_EVENT_VALUE, SQLiteHelper.COLUMN_CURRENT_TIME, SQLiteHelper.COLUMN_CURRENT_TIME_UTC,
  	SQLiteHelper.COLUMN_CURRENT_TYPE };

  /**
   * Repeated calls keep the first helper and its context; later contexts are ignored.
   */
  public static void init(Context context) {
  	if(dbHelper == null) {
  		dbHelper = new SQLiteHelper(context);
  	}
  	if(eds == null) {
  		eds = new EventsDataSource();
  	}
  }
  
  public static EventsDataSource getInstance() {
	  return eds;
  }
  
  /**
   * Returns the row as re-read from the table, so the result carries the generated id. It returns
   * null if any step fails.
   */
  public synchronized Event addEvent(Event event) {
  	SQLiteDatabase db = null;
  	Event resultEvent = null;
  	try {
  		db = dbHelper.getWritableDatabase();
  	    ContentValues values = new ContentValues();
  	    values.put(SQLiteHelper.COLUMN_EVENT_NAME, event.getEventName());
  	    values.put(SQLiteHelper.COLUMN_EVENT_VALUE, event.getEventValue());
  	    values.put(SQLiteHelper.COLUMN_CURRENT_TIME, event.getDateLocale());
  	    values.put(SQLiteHelper.COLUMN_CURRENT_TIME_UTC, event.getDateUTC());
  	    values.put(SQLiteHelper.COLUMN_CURRENT_TYPE, event.getType());
  	    // insert returns -1 on failure, for example when a null field meets the not-null columns.
  	    // The id query then finds no row, cursorToEvent throws, and the catch leaves the result
  	    // null.
  	    long id = db.insert(SQLiteHelper.TABLE_EVENTS, null, values);
  	    Cursor cursor = db.query(SQLiteHelper.TABLE_EVENTS, allColumns, SQLiteHelper.COLUMN_ID + " = " + id, null,
  		        null, null, null);
  	    try {
  	    	cursor.moveToFirst();
  	    	resultEvent = cursorToEvent(cursor);
  	    } finally {
  	    	cursor.close();
  	    }
  	    TrackingService.log_i("TrackingService - addEvent", resultEvent.toString());
  	} catch (Throwable t) {
  		Log.e("TrackingService - addEvent", Log.getStackTraceString(t));
  	} finally {
  		if(db != null)
  	  	db.close();
  	}
  	return resultEvent;
  }
  
  public synchronized void deleteEvent(Event event) {
	  SQLiteDatabase db = null;
	  try {
		  db = dbHelper.getWritableDatabase();
		  db.delete(SQLiteHelper.TABLE_EVENTS, SQLiteHelper.COLUMN_ID + " = " + event.getId(), null);
		  TrackingService.log_i("TrackingService - deleteEvent", event.toString());
	  } catch (Throwable t) {
		  Log.e("TrackingService - deleteEvent", Log.getStackTraceString(t));
	  } finally {
	  	if(db != null)
	  	db.close();
	  }
  }
  
  public synchronized void deleteEvents(List<Event> events) {
	  SQLiteDatabase db = null;
	  try {
		  db = dbHelper.getWritableDatabase();
		  // Deletes one row per event. If a delete throws, rows deleted earlier in the list stay
		  // deleted.
		  for(Event event : events)
			  db.delete(SQLiteHelper.TABLE_EVENTS, SQLiteHelper.COLUMN_ID + "=" + Long.toString(event.getId()), null);
		  TrackingService.log_i("TrackingService - deleteEvents", events.toString());
	  } catch (Throwable t) {
		  Log.e("TrackingService - deleteEvents", Log.getStackTraceString(t));
	  } finally {
	  	if(db != null)
	  	db.close();
	  }
  }

  /**
   * The query has no ordering clause. The list is empty for an empty table or on any failure,
   * never null.
   */
  public synchronized List<Event> getAllEvents() {
    List<Event> events = new ArrayList<Event>();
    SQLiteDatabase db = null;
    try {
    	db = dbHelper.getReadableDatabase();
    	Cursor cursor = db.query(SQLiteHelper.TABLE_EVENTS, allColumns, null, null, null, null, null);
    	cursor.moveToFirst();
    	while (!cursor.isAfterLast()) {
    		Event event = cursorToEvent(cursor);
    		events.add(event);
    	    cursor.moveToNext();
    	}
    	cursor.close();
    } catch (Throwable t) {
    	Log.e("TrackingService - getAllEvents", Log.getStackTraceString(t));
    } finally {
    	if(db != null)
    	  db.close();
    }
    return events;
  }

  private Event cursorToEvent(Cursor cursor) {
    Event event = new Event();
    event.setId(cursor.getLong(0));
    event.setEventName(cursor.getString(1));
    event.setEventValue(cursor.getString(2));
    event.setDateLocale(cursor.getString(3));
    event.setDateUTC(cursor.getString(4));
    event.setType(cursor.getString(5));
    return event;
  }
}
