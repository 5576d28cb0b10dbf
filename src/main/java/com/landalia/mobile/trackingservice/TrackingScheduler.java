/*
 * Uploads the tracking events kept in EventsDataSource to a server. start and stop use the context
 * held by TrackingService, so TrackingService.init must have set it first. Each onStartCommand
 * hands a new Device to a new thread. That thread reads every stored event, wraps them in one JSON
 * body with the device and reporting fields, and POSTs it to the address from serverUrl. The
 * events are deleted only on a 2xx answer; any exception from building the body to reading the
 * status is logged and leaves them stored for a later start.
 */
package com.landalia.mobile.trackingservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Properties;

/**
 * Sends the stored events to the tracking server, in one HTTP POST each time it is started, and
 * deletes them once the server answers 2xx. Events that could not be sent stay for the next time.
 * The server's address is the setting server.url in tracking.properties beside this class.
 */
public class TrackingScheduler extends Service {

	public static void start() {
		Context context = TrackingService.getContext();
		context.startService(new Intent(context, TrackingScheduler.class));
	}

	public static void stop() {
		Context context = TrackingService.getContext();
		context.stopService(new Intent(context, TrackingScheduler.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final Device device = new Device(getApplicationContext());
		// The upload runs on its own thread because onStartCommand is called on the main thread,
		// where Android does not allow network calls.
		new Thread(new Runnable() {
			public void run() {
				send(device);
			}
		}).start();
		// NOT_STICKY: if the process is killed, the service is not restarted by the system, and
		// the stored events wait for the next start.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	void send(Device device) {
		EventsDataSource store = EventsDataSource.getInstance();
		List<Event> events = store.getAllEvents();
		// With nothing stored, no request is made at all.
		if (events.isEmpty()) {
			return;
		}
		try {
			JSONArray list = new JSONArray();
			for (Event event : events) {
				list.put(new JSONObject().put("name", event.getEventName()).put("value", event.getEventValue())
						.put("type", event.getType()).put("dateLocale", event.getDateLocale())
						.put("dateUTC", event.getDateUTC()));
			}
			JSONObject body = new JSONObject().put("reportingId", TrackingService.getReportingId())
					.put("model", device.getModel()).put("release", device.getRelease())
					.put("timeZoneOffset", device.getTimeZoneOffset()).put("timeZoneName", device.getTimeZoneName())
					.put("countryIso", device.getCountryIso()).put("deviceId", device.getDeviceId())
					.put("networkOperatorName", device.getNetworkOperatorName())
					.put("geoLocationId", GeoLocationIds.getGeoLocationId(device.getCountryIso()))
					.put("events", list);
			HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl()).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Connecting and reading each time out after 10 seconds; a timeout lands in the catch
			// below and keeps the events.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int status = connection.getResponseCode();
			connection.disconnect();
			// log_i prints only in debug mode; the status is logged whatever it is, before the 2xx
			// check.
			TrackingService.log_i("TrackingScheduler", "Sent " + events.size() + " events: HTTP " + status);
			if (status >= 200 && status < 300) {
				// Only the list read at the start is passed here, so events added while the
				// request was in flight are not in it.
				store.deleteEvents(events);
			}
		} catch (Exception e) {
			Log.w("TrackingScheduler", "Events kept, sending failed: " + e);
		}
	}

	/**
	 * Reads tracking.properties from this class's own package on every call; getProperty returns
	 * null when server.url is absent.
	 */
	static String serverUrl() throws IOException {
		Properties settings = new Properties();
		InputStream in = TrackingScheduler.class.getResourceAsStream("tracking.properties");
		settings.load(in);
		in.close();
		return settings.getProperty("server.url");
	}
}
