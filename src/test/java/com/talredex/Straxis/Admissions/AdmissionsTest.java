/*
 * Drives the admissions module (id 22) in Robolectric through a Host built on stubs/data. The test
 * lists counselors, then searches by ZIP, by a simulated GPS fix, through a custom region list and
 * through the refine-search form. It checks the counselor details screen and the outside intents
 * its email, web and phone links send. Searches finish off the main thread, so each step settles
 * the host until the expected screen or toast shows, for up to 20 seconds. The Host is closed
 * after the test.
 */
package com.talredex.Straxis.Admissions;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.talredex.Straxis.R;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdmissionsTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	/**
	 * Returns the most recent intent the app sent outside itself, taken from host.outside. It
	 * throws if none was sent.
	 */
	private Intent last() {
		return host.outside.get(host.outside.size() - 1);
	}

	/** Settles until the named screen is on top (the searches post on a background thread). */
	private String until(String screen) {
		// Settles repeatedly until the top activity's simple class name equals screen, or 20
		// seconds pass. On a timeout it returns whatever is on top, so callers assert the class
		// name separately.
		for (long end = System.currentTimeMillis() + 20000; !host.top().getClass().getSimpleName().equals(screen) && System.currentTimeMillis() < end; )
			host.settle();
		return host.screen();
	}

	/**
	 * Clicks the view with this id on the top activity, settles, and returns the resulting screen
	 * text.
	 */
	private String click(int id) {
		host.top().findViewById(id).performClick();
		return host.settle().screen();
	}

	@Test
	public void counselorsByZipLocationCustomAndRefinedSearchWithDetails() throws Exception {
		// Location permissions are granted before launch so the GPS search can ask for a location.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		host = new Host(new File("stubs/data"));
		String landing = host.launch().open(22).screen();
		assertTrue(landing, landing.contains("Find a Counselor") && landing.contains("Contact Admissions"));
		String all = host.tap("Find a Counselor").screen();
		// The module id travels to the counselor list in the "ModuleID" extra.
		assertEquals(22, host.top().getIntent().getIntExtra("ModuleID", -1));
		assertTrue(all, all.contains("Maria Lopez") && all.contains("Sam Patel"));

		((EditText) host.top().findViewById(R.id.admissions_findcounselor_main_searchtext)).setText("63101");
		click(R.id.admissions_findcounselor_main_searchicon);
		String byZip = until("CounselorDetails");
		assertEquals("CounselorDetails", host.top().getClass().getSimpleName());
		assertTrue(byZip, byZip.contains("Sam Patel") && byZip.contains("Transfer Counselor"));
		host.top().findViewById(R.id.admissions_counselordetails_main_bioEmail).performClick();
		host.settle();
		// The email link goes out through a chooser, and the actual mail intent is nested in its
		// EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, last().getAction());
		Intent mail = last().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("sam.patel@campus.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		host.top().findViewById(R.id.admissions_counselordetails_main_bioWeb).performClick();
		host.settle();
		assertEquals("http://127.0.0.1:8765/feeds/pages/patel.html", last().getData().toString());
		click(R.id.admissions_counselordetails_main_flipIndicator1); // the phone is on the bio face
		// DirectoryTest.link finds the intent behind the "555-0150" link. The dashes are dropped
		// in the tel URI.
		assertEquals("tel:5550150", com.talredex.Straxis.Directory.DirectoryTest.link(host, "555-0150").getData().toString());
		host.back();

		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		// The GPS provider is enabled, the GPS search is clicked, and only then is the fix
		// simulated, so it arrives after the search has started.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.79);
		here.setLongitude(-89.65);
		here.setTime(System.currentTimeMillis());
		click(R.id.admissions_findcounselor_main_searchGps);
		shadowOf(locations).simulateLocation(here);
		String near = until("CounselorDetails");
		// The fix at 39.79, -89.65 must match Maria Lopez only.
		assertTrue(near, near.contains("Maria Lopez") && !near.contains("Sam Patel"));
		host.back();

		String custom = click(R.id.admissions_findcounselor_main_searchList);
		assertTrue(custom, custom.contains("Northern Region") && custom.contains("Southern Region"));
		String region = host.tap("Southern Region").screen();
		assertTrue(region, region.contains("Sam Patel"));
		// The first Back leaves the region's results, and the second leaves the custom list.
		host.back().back();

		click(R.id.admissions_findcounselor_main_advancedButton);
		assertEquals("RefineSearch", host.top().getClass().getSimpleName());
		((EditText) host.top().findViewById(R.id.admissions_refinesearch_state)).setText("IL");
		host.tap("Search");
		String refined = until("CounselorDetails");
		assertEquals("CounselorDetails", host.top().getClass().getSimpleName());
		assertTrue(refined, refined.contains("Maria Lopez"));
		// Back lands on the RefineSearch form again. Its state field is cleared and replaced by a
		// ZIP that matches no counselor.
		host.back();
		((EditText) host.top().findViewById(R.id.admissions_refinesearch_state)).setText("");
		((EditText) host.top().findViewById(R.id.admissions_refinesearch_zip)).setText("00000");
		host.tap("Search");
		// The empty result shows only as a toast, so the loop waits on the toast text instead of a
		// screen.
		for (long end = System.currentTimeMillis() + 20000; !"No counselors found".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end; )
			host.settle();
		assertEquals("No counselors found", ShadowToast.getTextOfLatestToast());
	}
}
