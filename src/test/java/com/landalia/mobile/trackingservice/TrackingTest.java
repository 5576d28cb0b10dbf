/*
 * Robolectric tests of the tracking path: screens or trackUsage store events, the
 * TrackingScheduler service sends them as one report to a local HttpServer bound to the address
 * from TrackingScheduler.serverUrl(), and sent events then leave the store. Every test begins with
 * an emptied store, and a started server is stopped after each test. The scheduler runs by taking
 * the app's next started service intent and driving it through create and startCommand.
 */
package com.landalia.mobile.trackingservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.landalia.mobile.anchorselector.R;
import com.landalia.mobile.anchorselector.Screens;
import com.landalia.mobile.anchorselector.details.DetailsTabHost;
import com.landalia.mobile.anchorselector.selectanchor.SelectanchorTabHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Tracked events reach a tracking server on this machine, then leave the store. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest extends Screens {
	private HttpServer server;
	/**
	 * Synchronized because the server handler adds reports on its own thread while the test thread
	 * reads them.
	 */
	private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void emptyTheStore() {
		EventsDataSource.getInstance().deleteEvents(EventsDataSource.getInstance().getAllEvents());
	}

	@After
	public void stopServer() {
		if (server != null) {
			// A zero delay stops the server at once, freeing the address for the next test.
			server.stop(0);
		}
	}

	/** A tracking server on this machine, at the address the app's setting names. */
	private void startServer() throws Exception {
		URL address = new URL(TrackingScheduler.serverUrl());
		server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
		// Records each request body as UTF-8 and answers 200; the length -1 means the response has
		// no body.
		server.createContext(address.getPath(), exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(body);
			received.add(body.toString("UTF-8"));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}

	/** Runs the scheduler that the screen started, as the system would. */
	private void runStartedScheduler() {
		Intent started = shadowOf(app).getNextStartedService();
		// The next service the app started must be the scheduler.
		assertEquals(TrackingScheduler.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(TrackingScheduler.class, started).create().startCommand(0, 1);
	}

	private List<Event> stored() {
		return EventsDataSource.getInstance().getAllEvents();
	}

	@Test
	public void eventsOfADetailsScreenAndASelectionReachTheServerAndLeaveTheStore() throws Exception {
		startServer();
		// Creating and destroying the selection screen, then showing the details screen, must
		// together leave two stored events.
		Robolectric.buildActivity(SelectanchorTabHost.class).setup().destroy();
		DetailsTabHost.sub_family_id = "1";
		start(DetailsTabHost.class, new Intent().putExtra(key(R.string.intent_params_name_id), "1")
				.putExtra(key(R.string.intent_params_modules), key(R.string.module_findanchor)));
		assertEquals(2, stored().size());
		runStartedScheduler();
		// Polls up to 100 times at 50 ms, about five seconds, because the report and the deletion
		// may finish after startCommand returns.
		for (int i = 0; i < 100 && !(received.size() == 1 && stored().isEmpty()); i++) {
			Thread.sleep(50);
		}
		assertEquals(1, received.size());
		String report = received.get(0);
		assertTrue(report, report.contains("\"reportingId\":\"" + key(R.string.Reporting_Id) + "\""));
		assertTrue(report, report.contains("\"name\":\"WA M8\",\"value\":\"Anchor\",\"type\":\"Activity\""));
		assertTrue(report, report.contains("Number of Result Tab Clicked"));
		assertTrue(report, report.contains("\"geoLocationId\":\"1840\""));
		assertTrue(stored().isEmpty());
	}

	@Test
	public void withoutAServerTheEventsStayForTheNextSend() throws Exception {
		TrackingService.trackUsage("onClick", "Find Anchor");
		TrackingScheduler scheduler = Robolectric.buildService(TrackingScheduler.class).create().get();
		// No server is listening here, so the send cannot succeed and the usage event must remain
		// stored.
		scheduler.send(new Device(app));
		assertEquals(1, stored().size());
		assertEquals(Event.TYPE_Usage, stored().get(0).getType());
	}

	@Test
	public void theSchedulerStartsWhenTheNetworkComesBack() {
		// After idle lets the broadcast be handled, the app must have started the scheduler.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		runStartedScheduler();
	}
}
