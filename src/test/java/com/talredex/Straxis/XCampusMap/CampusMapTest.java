/*
 * Exercises campus map module 7 on a GoogleMap held by a SupportMapFragment. The buildings in
 * mapFeed.xml become markers, and map() reads back their titles, the camera target and the map
 * type. host.run on a marker reaches its details screen, which hands directions out as a geo:
 * intent. Search narrows the building list; picking a building returns to the map with that
 * marker's info window open and the camera on it. The location chooser swaps the markers for
 * another campus. Two tests edit the feed to check the Retry dialog and the optional attributes.
 */
package com.talredex.Straxis.XCampusMap;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.talredex.Straxis.R;
import com.talredex.Straxis.XCampusMap.Activity.CampusMap;
import com.talredex.Straxis.XCampusMap.Activity.CampusMapDetail;
import com.talredex.Straxis.XCampusMap.Activity.CampusMapLocationChooser;
import com.talredex.Straxis.XCampusMap.Activity.CampusMapSearch;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CampusMapTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	/**
	 * Casts the top activity to FragmentActivity, so this works only while a map screen is on top.
	 * The map comes from the fragment with the main map view id.
	 */
	private GoogleMap map() {
		return ((SupportMapFragment) ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.xcampusmap_main_mapView)).getMap();
	}

	/**
	 * Titles keep the order in which the map returns its markers. Callers compare the joined
	 * string, so both order and count matter.
	 */
	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (Marker marker : map().getMarkers())
			titles.add(marker.getTitle());
		return titles;
	}

	@Test
	public void buildingsAreMarkersWhoseInfoWindowOpensDetailsAndDirections() throws Exception {
		host = new Host(new File("stubs/data"));
		host.launch().open(7);
		assertEquals(CampusMap.class, host.top().getClass());
		assertEquals("[Harper Library, Science Hall, Student Union]", titles().toString());
		assertEquals(40.0010, map().getCameraPosition().target.latitude, 1e-6);
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map().getMapType());
		assertEquals("map", RuntimeEnvironment.getApplication().getSharedPreferences("u360prefs", Context.MODE_PRIVATE).getString("mapMode", ""));

		// The screen text lists each marker by title. run("marker:...") acts on the marker with
		// the title after the colon.
		assertTrue(host.screen(), host.screen().contains("  marker: Science Hall | 1\n"));
		host.run("marker:Science Hall");
		assertEquals(CampusMapDetail.class, host.top().getClass());
		String screen = host.screen();
		// The check for no <p> shows that the description's HTML is rendered as text rather than
		// shown as tags.
		assertTrue(screen, screen.contains("Science Hall") && screen.contains("120 College Ave") && screen.contains("Riverton OH 43210")
				&& screen.contains("555-0102") && screen.contains("Laboratories and lecture halls.") && !screen.contains("<p>"));

		host.top().findViewById(R.id.xcampusmap_details_addLayout).performClick();
		host.settle();
		Intent directions = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// The query repeats the coordinates URL-encoded, with %2C for the comma and %20 for the
		// space, followed by the building name in parentheses and zoom level 15.
		assertEquals("geo:40.0004,-83.0161?q=40.0004%2C-83.0161(Science%20Hall)&z=15", directions.getDataString());
	}

	@Test
	public void searchNarrowsTheBuildingsAndTheCampusChooserSwitchesCampus() throws Exception {
		host = new Host(new File("stubs/data"));
		String screen = host.launch().open(7).tap("Search").screen();
		assertEquals(CampusMapSearch.class, host.top().getClass());
		assertTrue(screen, screen.contains("row 1: Harper Library\n  row 2: Science Hall\n  row 3: Student Union\n"));
		// Typing UNION in upper case still matches Student Union, so the filter does not depend on
		// case.
		screen = host.type(1, "UNION").screen();
		assertTrue(screen, screen.contains("row 1: Student Union\n") && !screen.contains("Harper"));
		host.tap("Student Union");
		assertEquals(CampusMap.class, host.top().getClass());
		assertEquals("Student Union", map().getInfoWindowMarker().getTitle());
		// The camera moves to the picked building, whose latitude differs from the campus target
		// checked in the first test.
		assertEquals(39.9998, map().getCameraPosition().target.latitude, 1e-6);

		screen = host.tap("Location").screen();
		assertEquals(CampusMapLocationChooser.class, host.top().getClass());
		assertTrue(screen, screen.contains("row 0: Main Campus\n  row 1: North Campus\n"));
		host.tap("North Campus");
		assertEquals(CampusMap.class, host.top().getClass());
		assertEquals("[Field House, North Residence Hall]", titles().toString());
		assertEquals(40.0150, map().getCameraPosition().target.latitude, 1e-6);
	}

	@Test
	public void aFeedWithoutCampusesOffersARetry() throws Exception {
		// Renaming the CAMPUS element leaves the map screen with no campus to show. It then offers
		// a Retry dialog and places no markers.
		host = new Host(Host.dataWith(new File("stubs/data"), "feeds/mapFeed.xml", "CAMPUS", "AREA"));
		String screen = host.launch().open(7).screen();
		assertEquals(CampusMap.class, host.top().getClass());
		assertTrue(screen, screen.contains("[dialog]") && screen.contains("Retry"));
		assertTrue(map().getMarkers().isEmpty());
	}

	@Test
	public void aFeedWithoutTheOptionalListAndPinAttributesStillShowsTheBuildings() throws Exception {
		// Removing the showmaplistfirst and dropOnlyFirstMapLocation attributes must still give
		// the same three markers as the full feed.
		host = new Host(Host.dataWith(new File("stubs/data"), "feeds/mapFeed.xml", " showmaplistfirst=\"0\" dropOnlyFirstMapLocation=\"0\"", ""));
		host.launch().open(7);
		assertEquals(CampusMap.class, host.top().getClass());
		assertEquals("[Harper Library, Science Hall, Student Union]", titles().toString());
	}
}
