/*
 * Tests the campus tour module (id 19) through its three tour screens: a welcome page, a map and a
 * list. For the map tour, the test reads TourMap's private "map" field by reflection and lets the
 * main looper run three seconds before checking markers and polylines. Marker and list taps must
 * open PlaceDescription.
 */
package com.talredex.Straxis.CampusTour;

import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CampusTourTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	/**
	 * Simple class name of the activity now on top.
	 */
	private String top() {
		return host.top().getClass().getSimpleName();
	}

	@Test
	public void welcomeMapWithMarkersAndPathListAndPlaces() throws Exception {
		host = new Host(new File("stubs/data"));
		String tours = host.launch().open(19).screen();
		assertTrue(tours, tours.contains("Welcome to Campus") && tours.contains("Main Quad Tour") && tours.contains("Athletics Tour"));
		String welcome = host.tap("Welcome to Campus").screen();
		assertEquals("WelcomeTour", top());
		assertTrue(welcome, welcome.contains("Walk the main quad"));

		host.back().tap("Main Quad Tour");
		assertEquals("TourMap", top());
		Field f = host.top().getClass().getDeclaredField("map");
		f.setAccessible(true);
		GoogleMap map = (GoogleMap) f.get(host.top());
		// Running the main looper for three seconds lets the map's markers and polylines be added
		// before they are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Set<String> places = new TreeSet<>();
		// Markers without a title are skipped. The TreeSet sorts the "title @latitude" labels so
		// the comparison does not depend on order.
		for (Marker m : map.getMarkers())
			if (m.getTitle() != null) places.add(m.getTitle() + " @" + m.getPosition().latitude);
		assertEquals("[#1 Old Main @39.799, #2 Library @39.8, #3 Student Center @39.801]", places.toString());
		assertEquals(2, map.getPolylines().size());
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
		host.run("marker:Library");
		assertEquals("PlaceDescription", top());

		// The two Backs leave PlaceDescription and then the map.
		host.back().back().tap("Athletics Tour");
		String list = host.screen();
		assertEquals("TourList", top());
		assertTrue(list, list.contains("#1 Stadium") && list.contains("#2 Gym"));
		String place = host.tap("Gym").screen();
		assertEquals("PlaceDescription", top());
		assertTrue(place, place.contains("Open daily."));
	}
}
