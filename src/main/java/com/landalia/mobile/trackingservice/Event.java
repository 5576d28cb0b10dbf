/*
 * Holds one tracked event: a name, a value, a type taken from the TYPE_ constants, and two
 * timestamps taken at construction. The no-argument constructor leaves everything unset.
 * EventsDataSource uses it to rebuild rows read from storage, filling in the id and the stored
 * timestamps.
 */
package com.landalia.mobile.trackingservice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Event {
	
	public static final String TYPE_Activity = "Activity";
	
	public static final String TYPE_New = "New";
	
	public static final String TYPE_Update = "Update";
	
	public static final String TYPE_Usage = "Usage";
	
	public static final String TYPE_Downgrade = "Downgrade";
	
	/**
	 * The id is 0 until copied from the stored row's _id. A freshly constructed event has none
	 * until it is saved and read back.
	 */
	private long id;
	
	private String eventName;
	
	private String eventValue;
	
	private String dateLocale;
	
	private String dateUTC;
	
	private String type;
	
	private static String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	
	public Event() {
		
	}
	
	public Event(String name, String value, String type) {
		this.eventName = name;
		this.eventValue = value;
		this.type = type;
		
		// One Date is formatted twice so both strings describe the same instant. The first call
		// uses the device's default zone; the formatter is then switched to UTC for the second.
		// The zone change must come between the two format calls.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		Date date = new Date();
		this.dateLocale = sdf.format(date);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		this.dateUTC = sdf.format(date);
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getEventValue() {
		return eventValue;
	}

	public void setEventValue(String value) {
		this.eventValue = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDateLocale() {
		return dateLocale;
	}

	public void setDateLocale(String date) {
		this.dateLocale = date;
	}

	public String getDateUTC() {
		return dateUTC;
	}

	public void setDateUTC(String date) {
		this.dateUTC = date;
	}

	@Override
	public String toString() {
		return "Event [id=" + id + ", eventName=" + eventName
				+ ", eventValue=" + eventValue + ", dateLocale=" + dateLocale
				+ ", dateUTC=" + dateUTC + ", type=" + type + "]";
	}

}
