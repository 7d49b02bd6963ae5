package com.talredex.Straxis.SubModuleConfig;

import android.content.Intent;

import com.talredex.Straxis.CustomModule.Activity.CustomModule;
import com.talredex.Straxis.FAQ.Activity.FAQActivity;
import com.talredex.Straxis.Links.Activity.Links;
import com.talredex.Straxis.Polls.Activity.QuestionsWindow;
import com.talredex.Straxis.SubModuleConfig.Activity.SubModuleGeneric;
import com.talredex.Straxis.UI.UIActivity;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SubModulesTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	/**
	 * Reads the newest recorded outside intent and expects the list to be non-empty.
	 */
	private Intent lastOutside() {
		return host.outside.get(host.outside.size() - 1);
	}

	@Test
	public void landingsListEnabledSubmodulesAndOpenEachKindAndPhoneTextBackpackModulesDoWhatTheyImply() throws Exception {
		host = new Host(new File("stubs/data"));
		String more = host.launch().open(2000).screen();
		assertTrue(host.top() instanceof SubModuleGeneric);
		assertTrue(more, more.contains("Frequently Asked Questions") && more.contains("Give Online"));
		assertFalse(more.contains("Old Portal"));

		String faq = host.tap("Frequently Asked Questions").screen();
		assertTrue(host.top() instanceof FAQActivity);
		assertTrue(faq, faq.contains("row 0: When does the semester start?") && faq.contains("row 2: How do I reset my campus password?"));
		String open = host.tap("Where do I get a student ID card?").screen();
		// The answer shows up as row 2, right after its question, pushing later rows down.
		assertTrue(open, open.contains("row 2: At the Student Services desk in the Union, with a photo ID."));
		host.back();

		host.tap("Give Online");
		// The link entry leaves the landing on top and sends the page URL outside the app.
		assertTrue(host.top() instanceof SubModuleGeneric);
		assertEquals("http://127.0.0.1:8765/feeds/pages/donate.html", lastOutside().getDataString());
		host.tap("Campus Radio Stream");
		assertEquals("audio/*", lastOutside().getType());

		String life = host.back().open(29).screen();
		assertTrue(life, life.contains("Clubs and Activities") && life.contains("Student Polls"));
		host.tap("Student Polls");
		assertTrue(host.top() instanceof QuestionsWindow);

		// Two backs leave the polls and the life landing before module 101 opens.
		String custom = host.back().back().open(101).screen();
		assertTrue(host.top() instanceof CustomModule);
		assertTrue(custom, custom.contains("Useful Links") && custom.contains("Chat with Us"));
		String links = host.tap("Useful Links").screen();
		assertTrue(host.top() instanceof Links);
		assertTrue(links, links.contains("row 1: Campus Guide (PDF)"));

		host.back().back().open(2002);
		assertEquals(Intent.ACTION_DIAL, lastOutside().getAction());
		assertEquals("tel:5550100", lastOutside().getDataString());
		host.open(2003);
		assertEquals(Intent.ACTION_VIEW, lastOutside().getAction());
		assertEquals("sms:5550101", lastOutside().getDataString());
		// The same count before and after shows that module 34 sent nothing outside the app.
		int outside = host.outside.size();
		host.open(34);
		assertTrue(host.top() instanceof UIActivity);
		assertEquals(outside, host.outside.size());
	}
}
