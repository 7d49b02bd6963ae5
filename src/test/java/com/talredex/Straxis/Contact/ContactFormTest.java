/*
 * Fills the contact form that module 1008 builds from a layout feed, going through the topic
 * picker, the location field, the photo chooser and the submit checks. Fields are found by hint
 * text by walking the top activity's decor view, not by view ids. Location permissions are granted
 * before launch, and a location is simulated before its field is tapped. CONTACTS must still be
 * empty after the refused submit, so its last entry afterwards is the sent form.
 */
package com.talredex.Straxis.Contact;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talredex.Straxis.R;
import com.talredex.host.CampusEndpoints;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactFormTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	/**
	 * Searches the whole window of the top activity; answers null when no EditText carries that
	 * hint.
	 */
	private EditText field(String hint) {
		return field(host.top().getWindow().getDecorView(), hint);
	}

	/**
	 * Depth-first in child order, so the first EditText whose hint equals the string wins.
	 * String.valueOf turns a null hint into "null", so equals is never called on null.
	 */
	private static EditText field(View v, String hint) {
		if (v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint()))) return (EditText) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText found = field(((ViewGroup) v).getChildAt(i), hint);
				if (found != null) return found;
			}
		return null;
	}

	@Test
	public void formFromTheLayoutFeedWithPickerLocationPhotoAndCheckedSubmit() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		host = new Host(new File("stubs/data"));
		String form = host.launch().open(1008).screen();
		assertTrue(form, form.contains("Campus Office") && form.contains("*Name:") && form.contains("*E-mail:") && form.contains("(Your message)"));

		host.tap("Submit");
		// An empty submit is refused with a dialog, and Ok closes it before the fields are filled.
		assertTrue(host.screen(), host.screen().contains("Please fill out the required fields"));
		host.tap("Ok");

		// The topic field opens ItemSelectionActivity, and the chosen row is written back as the
		// field's text.
		field("Choose a topic").performClick();
		String picker = host.settle().screen();
		assertEquals("ItemSelectionActivity", host.top().getClass().getSimpleName());
		assertTrue(picker, picker.contains("Admissions") && picker.contains("Housing"));
		host.tap("Housing");
		assertEquals("Housing", field("Choose a topic").getText().toString());

		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.8);
		here.setLongitude(-89.64);
		// The simulated fix reaches the shadow LocationManager before the tap; the field then
		// shows Lat:39.8,Lon:-89.64, the same string later sent as location.
		shadowOf(locations).simulateLocation(here);
		host.settle();
		field("Tap for your location").performClick();
		assertEquals("Lat:39.8,Lon:-89.64", field("Tap for your location").getText().toString());

		field("Add a photo").performClick();
		host.settle().tap("Upload from Library");
		Intent pick = host.outside.get(host.outside.size() - 1);
		// The library choice goes out as a chooser that wraps an ACTION_PICK intent.
		assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
		assertEquals(Intent.ACTION_PICK, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		field("Your name").setText("Ann Lee");
		// An address without @ must fail the form check: a dialog appears and nothing reaches
		// CONTACTS.
		field("you@example.com").setText("ann-at-example");
		field("Your message").setText("Where is the library?");
		host.tap("Submit");
		assertTrue(host.screen(), host.screen().contains("[dialog]"));
		assertTrue(CampusEndpoints.CONTACTS.isEmpty());
		host.tap("Ok");

		field("you@example.com").setText("ann@example.com");
		host.tap("Submit");
		assertTrue(host.screen(), host.screen().contains("Your request has been sent"));
		// The last entry of CONTACTS is the form just sent.
		Map<String, String> sent = CampusEndpoints.CONTACTS.get(CampusEndpoints.CONTACTS.size() - 1);
		assertEquals("Ann Lee", sent.get("name"));
		assertEquals("Housing", sent.get("topic"));
		assertEquals("Lat:39.8,Lon:-89.64", sent.get("location"));
		assertEquals("Where is the library?", sent.get("message"));
	}
}
