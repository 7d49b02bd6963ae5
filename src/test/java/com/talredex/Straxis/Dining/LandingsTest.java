/*
 * Opens several landings one after another in a single test, going back twice after each check so
 * the next module opens from the same starting point. Pages are checked through the Url extra of
 * the activity they start, and screens through the top activity's simple name. Module 47's
 * schedule reuses Calendar, and module 24's Contact Us opens the contact form.
 */
package com.talredex.Straxis.Dining;

import android.widget.LinearLayout;

import com.talredex.Straxis.R;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Submodule landings: alumni, campus access, dining, debate and the custom module 24. */
@RunWith(RobolectricTestRunner.class)
public class LandingsTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	/**
	 * Url extra of the top activity; null if that activity was started without one.
	 */
	private String url() {
		return host.top().getIntent().getStringExtra("Url");
	}

	@Test
	public void landingsListTheirSubmodulesAndOpenThem() throws Exception {
		host = new Host(new File("stubs/data"));
		String alumni = host.launch().open(20).screen();
		assertEquals("AlumniLanding", host.top().getClass().getSimpleName());
		// Facebook must not be a list row; the social links sit in their own layout, which must
		// hold at least three children.
		assertTrue(alumni, alumni.contains("row 0: Alumni Events") && alumni.contains("row 3: Contact Alumni Office") && !alumni.contains("Facebook"));
		LinearLayout social = (LinearLayout) host.top().findViewById(R.id.alumni_landing_main_socialLayout);
		assertTrue(social.getChildCount() >= 3);
		host.tap("Give Back");
		// Give Back opens a page whose Url extra is the give.html address.
		assertEquals("http://127.0.0.1:8765/feeds/pages/give.html", url());
		String contact = host.back().tap("Contact Alumni Office").screen();
		assertEquals("ContactFormActivity", host.top().getClass().getSimpleName());
		assertTrue(contact, contact.contains("*Name:"));
		host.back().back();

		String access = host.open(59).screen();
		assertTrue(access, access.contains("Student Portal") && access.contains("Course Registration"));
		host.tap("Campus E-mail");
		assertEquals("http://127.0.0.1:8765/feeds/pages/mail.html", url());
		host.back().back();

		String dining = host.open(31).screen();
		assertEquals("DiningLanding", host.top().getClass().getSimpleName());
		assertTrue(dining, dining.contains("Menus") && dining.contains("Meal Plans"));
		host.tap("Dining Hours");
		assertEquals("http://127.0.0.1:8765/feeds/pages/dining-hours.html", url());
		host.back().back();

		String debate = host.open(47).screen();
		assertEquals("DebateLanding", host.top().getClass().getSimpleName());
		assertTrue(debate, debate.contains("Debate Schedule") && debate.contains("Debate Team"));
		host.tap("Debate Schedule");
		assertEquals("Calendar", host.top().getClass().getSimpleName());
		// The Calendar opened from the debate landing gets the landing's module id 47 as ModuleID;
		// a missing extra would give the -1 default.
		assertEquals(47, host.top().getIntent().getIntExtra("ModuleID", -1));
		host.back().back();

		// Module 24's landing lists Custom Info and a Contact Us row that opens the contact form.
		String custom = host.open(24).screen();
		assertTrue(custom, custom.contains("Custom Info") && custom.contains("Contact Us"));
		host.tap("Contact Us");
		assertEquals("ContactFormActivity", host.top().getClass().getSimpleName());
	}
}
