/*
 * Tours the faith service module through saint of the day, the full saints list, prayers, daily
 * readings, podcasts and the ministry contact. Each screen is identified by the simple class name
 * of the top activity. A podcast tap leaves the app, so it is checked through the last intent in
 * host.outside. Returning to the landing screen depends on how many screens each branch pushed.
 */
package com.talredex.Straxis.FaithService;

import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FaithServiceTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	/**
	 * Returns the simple class name of the foreground activity, so comparisons use plain names
	 * such as SaintDetails.
	 */
	private String top() {
		return host.top().getClass().getSimpleName();
	}

	@Test
	public void saintsPrayersReadingsPodcastsAndContact() throws Exception {
		host = new Host(new File("stubs/data"));
		String landing = host.launch().open(35).screen();
		assertTrue(landing, landing.contains("Saint of the Day") && landing.contains("Campus Ministry"));
		String saint = host.tap("Saint of the Day").screen();
		assertEquals("SaintDetails", top());
		assertTrue(saint, saint.contains("Saint Agnes"));
		String saints = host.tap("More").screen();
		assertEquals("FaithSaint", top());
		// Each saint row shows a number, then the name. Row 0 carries 16 and row 1 carries 15, so
		// the list is expected in descending order of that number.
		assertTrue(saints, saints.contains("row 0: 16 | Saint Agnes") && saints.contains("row 1: 15 | Saint Francis"));
		assertTrue(host.tap("Saint Francis").screen().contains("Saint Francis"));
		assertEquals("SaintDetails", top());
		while (!top().equals("FaithServiceLanding")) host.back();

		String prayers = host.tap("Prayers").screen();
		assertTrue(prayers, prayers.contains("row 0: Morning Prayer") && prayers.contains("row 1: Evening Prayer"));
		host.tap("Evening Prayer");
		assertEquals("PrayerDetails", top());
		// One back leaves PrayerDetails and the second leaves the prayer list, so Daily Readings
		// is tapped on the landing screen.
		host.back().back();

		String readings = host.tap("Daily Readings").screen();
		assertEquals("DailyReadings", top());
		assertTrue(readings, readings.contains("First Reading") && readings.contains("Gospel"));
		host.tap("Gospel");
		assertEquals("DailyReadingsDetails", top());
		String podcasts = host.back().tap("Podcasts").screen();
		assertTrue(podcasts, podcasts.contains("Daily Reflection") && podcasts.contains("Weekly Homily"));
		host.tap("Daily Reflection");
		// The podcast plays outside the app, so only the end of the last recorded intent's data is
		// compared.
		assertTrue(host.outside.get(host.outside.size() - 1).getData().toString().endsWith("reflection.mp3"));
		host.back();

		String contact = host.tap("Campus Ministry").screen();
		assertEquals("FaithContact", top());
		assertTrue(contact, contact.contains("5 Chapel Road") && contact.contains("555-0170") && contact.contains("Chaplain Office"));
	}
}
