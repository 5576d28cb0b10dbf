package com.landalia.mobile.trackingservice;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

/**
 * Stores the app's events for TrackingScheduler to send. init must run once, before any other
 * call; AppState does that when the process starts.
 */
public class TrackingService {
	private static Context context;
	private static String reportingId;
	private static boolean debugMode = false;

	/**
	 * Keeps the context and the reporting id, opens the events store and sends the stored events
	 * whenever the network comes back.
	 */
	public static void init(Context context, String reportingId) {
		TrackingService.context = context;
		TrackingService.reportingId = reportingId;
		EventsDataSource.init(context);
		context.registerReceiver(new NetworkChangeReceiver(),
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static void setDebugMode(boolean debugMode) {
		TrackingService.debugMode = debugMode;
	}

	static Context getContext() {
		return context;
	}

	static String getReportingId() {
		return reportingId;
	}

	public static void trackEvent(String name, String value) {
		EventsDataSource.getInstance().addEvent(new Event(name, value, Event.TYPE_Activity));
	}

	public static void trackUsage(String name, String value) {
		EventsDataSource.getInstance().addEvent(new Event(name, value, Event.TYPE_Usage));
	}

	public static void log_i(String tag, String message) {
		if (debugMode) {
			Log.i(tag, message);
		}
	}
}
