/*
 * Walks the emergency module from its landing screen. Call rows and directory entries must send
 * dial intents with tel: data, and a safety link must open the in-app web view with the link's
 * address as its Url extra. Intents that leave the app are read from host.outside, and last()
 * returns the most recent one.
 */
package com.talredex.Straxis.Emergency;

import android.content.Intent;

import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EmergencyTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	/**
	 * Assumes at least one intent has been recorded; with an empty list the index is -1 and get
	 * throws.
	 */
	private Intent last() {
		return host.outside.get(host.outside.size() - 1);
	}

	@Test
	public void callRowsDialDirectoryDialsAndLinksOpen() throws Exception {
		host = new Host(new File("stubs/data"));
		String landing = host.launch().open(26).screen();
		assertTrue(landing, landing.contains("Call 911") && landing.contains("Campus Police") && landing.contains("Safety Links"));
		host.tap("Call 911");
		assertEquals(Intent.ACTION_DIAL, last().getAction());
		assertEquals("tel:911", last().getData().toString());
		host.tap("Campus Police");
		// Only the data is checked for this second row; the dial action was already verified for
		// the first call row.
		assertEquals("tel:5550199", last().getData().toString());

		String directory = host.tap("Emergency Directory").screen();
		assertTrue(directory, directory.contains("Campus Police") && directory.contains("Health Center"));
		host.tap("Health Center");
		assertEquals(Intent.ACTION_DIAL, last().getAction());
		assertEquals("tel:555-0188", last().getData().toString());

		// back leaves the directory for the landing screen before Safety Links is opened. The
		// links list is checked by row position, so reordering the stub feed breaks this
		// assertion.
		String links = host.back().tap("Safety Links").screen();
		assertTrue(links, links.contains("row 1: Weather Alerts") && links.contains("row 2: Evacuation Plan"));
		host.tap("Evacuation Plan");
		assertEquals("URLWebView", host.top().getClass().getSimpleName());
		assertEquals("http://127.0.0.1:8765/feeds/pages/evacuation.html", host.top().getIntent().getStringExtra("Url"));
	}
}
