/*
 * Walks athletics module 2, which opens AthleticsLanding with the data in stubs/data. The first
 * test picks North Campus on the landing. It then checks that the campus id is sent as CampusId on
 * the category and news requests, and follows a sport through news, schedule, details and a
 * calendar insert. The second test opens each landing sub-module, listed from subModuleConfigFeed,
 * and checks that directions hand a geo: intent out of the app. Both read the request log of
 * host.server to show which feed URLs were fetched with which parameters.
 */
package com.talredex.Straxis.XAthletics;

import com.talredex.Straxis.XAthletics.Activity.Athletics;
import com.talredex.Straxis.XAthletics.Activity.AthleticsCampusChooser;
import com.talredex.Straxis.XAthletics.Nuo.Activity.AthleticsLanding;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AthleticsTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	/**
	 * Stores the new Host in the field before launching, so stop() closes it even when an
	 * assertion fails later in the test.
	 */
	private Host launch() throws Exception {
		host = new Host(new File("stubs/data"));
		return host.launch();
	}

	@Test
	public void landingSportsOpensThePlainListForTheCampusChosenOnTheLandingWithItsSchedules() throws Exception {
		launch().open(2);
		assertEquals(AthleticsLanding.class, host.top().getClass());
		String screen = host.tap("Campuses").screen();
		assertEquals(AthleticsCampusChooser.class, host.top().getClass());
		assertTrue(screen, screen.contains("row 0: Main Campus\n  row 1: North Campus\n"));
		host.tap("North Campus");
		assertEquals(AthleticsLanding.class, host.top().getClass());

		screen = host.tap("Sports").screen();
		assertEquals(Athletics.class, host.top().getClass());
		// CampusId=200 belongs to North Campus, chosen just above. The sports list must follow the
		// landing's campus choice.
		assertTrue(host.server.log.toString(), host.server.log.toString().contains("GET /feeds/athleticsCategoryFeed?a=1&i=campus&v=2.5&CampusId=200 -> 200"));
		// the landing has its own headlines and campus choice: the list shows the sports only
		assertTrue(screen, screen.contains("row 0: Men's Basketball\n  row 1: Women's Soccer\n  row 2: Cross Country\n"));
		assertTrue(screen, !screen.contains("Campuses"));

		screen = host.tap("Men's Basketball").screen();
		assertEquals("com.talredex.Straxis.XAthletics.Nuo.Activity.SportsNews", host.top().getClass().getName());
		// The news request keeps the same CampusId, so the campus choice travels on from the list
		// to the sport's screens.
		assertTrue(host.server.log.toString(), host.server.log.toString().contains("GET /feeds/athleticsNewsFeed?a=1&i=campus&v=2.5&s=11&CampusId=200 -> 200"));
		screen = host.tap("Schedule").screen();
		assertEquals("com.talredex.Straxis.XAthletics.Nuo.Activity.SportsSchedule", host.top().getClass().getName());
		assertTrue(screen, screen.contains("Hawks") && screen.contains("Eagles"));
		screen = host.tap("Eagles").screen();
		assertEquals("com.talredex.Straxis.XAthletics.Nuo.Activity.SportsScheduleDetails", host.top().getClass().getName());
		assertTrue(screen, screen.contains("Men's Basketball at Eagles") && screen.contains("Eagle Arena"));
		host.tap("Add to Calendar");
		// Index 0 takes the first insert the content resolver recorded in this run. Here that
		// insert is the calendar event added by the tap above.
		android.content.ContentValues event = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.getInsertStatements().get(0).getContentValues();
		assertEquals("Men's Basketball at Eagles", event.getAsString("title"));
		assertEquals("Eagle Arena", event.getAsString("eventLocation"));
	}

	@Test
	public void enhancedLandingListsItsSubModulesAndDirectionsOpenTheMap() throws Exception {
		String screen = launch().open(2).screen();
		assertEquals(AthleticsLanding.class, host.top().getClass());
		assertTrue(host.server.log.toString(), host.server.log.toString().contains("GET /feeds/subModuleConfigFeed?a=1&i=campus&v=2.5&m=2"));
		assertTrue(screen, screen.contains("Sports") && screen.contains("Headlines") && screen.contains("Full Schedule") && screen.contains("Directions"));

		screen = host.tap("Headlines").screen();
		assertTrue(screen, screen.contains("Tigers win home opener") && screen.contains("Soccer team reaches semifinal"));
		host.tap("Tigers win home opener");
		assertEquals("com.talredex.Straxis.Common.Activity.NewsDetails", host.top().getClass().getName());
		host.back().back();

		screen = host.tap("Full Schedule").screen();
		assertEquals("com.talredex.Straxis.XAthletics.Nuo.Activity.SportsSchedule", host.top().getClass().getName());
		// This request has neither s nor CampusId, so the full schedule is fetched without a sport
		// or campus filter.
		assertTrue(host.server.log.toString(), host.server.log.toString().contains("GET /feeds/athleticsScheduleFeed?a=1&i=campus&v=2.5 -> 200"));
		assertTrue(screen, screen.contains("Hawks") && screen.contains("Eagles"));
		host.back();

		screen = host.tap("Directions").screen();
		assertEquals("com.talredex.Straxis.XAthletics.Nuo.Activity.AthleticsDirections", host.top().getClass().getName());
		assertTrue(screen, screen.contains("Eagle Arena") && screen.contains("Hawks Field"));
		// Tapping Allow after the location has to happen before the geo: intent shows up as the
		// last entry in outside.
		host.tap("Hawks Field").tap("Allow");
		assertTrue(host.outside.get(host.outside.size() - 1).getData().toString().startsWith("geo:39.8403,-89.54"));
	}
}
