package com.talredex.Straxis.Info;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.talredex.Straxis.Info.Activity.Info;
import com.talredex.Straxis.Info.Activity.TermOfUse;
import com.talredex.Straxis.Info.Parser.TermofUseHandeler;
import com.talredex.Straxis.R;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import javax.xml.parsers.SAXParserFactory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	/**
	 * Asserts that the latest outgoing intent is a chooser and returns the intent it wraps, so
	 * callers can check the recipients. It fails if no intent was recorded.
	 */
	private Intent mailed() {
		Intent chooser = host.outside.get(host.outside.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void infoShowsTheEnabledRowsAndOpensTermsMailAndTheWebSite() throws Exception {
		host = new Host(new File("stubs/data"));
		String info = host.launch().open(28).screen();
		assertTrue(host.top() instanceof Info);
		assertTrue(info, info.contains("Campus College") && info.contains("Terms of Use") && info.contains("Email Support")
				&& info.contains("Campus Web Site"));
		assertFalse(info.contains("Retired Row"));

		String terms = host.tap("Terms of Use").screen();
		assertTrue(host.top() instanceof TermOfUse);
		assertTrue(terms, terms.contains("Use of this app") && terms.contains("The app sends no personal data"));
		host.back();

		host.tap("Email Support");
		assertArrayEquals(new String[]{"helpdesk@campus.example"}, mailed().getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The second address is itself a tappable row. Tapping it records a new chooser, so
		// mailed() now returns that one.
		host.tap("support@campus.example");
		assertArrayEquals(new String[]{"support@campus.example"}, mailed().getStringArrayExtra(Intent.EXTRA_EMAIL));

		host.tap("Campus Web Site");
		assertTrue(host.top() instanceof URLWebView);
		assertEquals("http://127.0.0.1:8765/feeds/pages/welcome.html",
				shadowOf((WebView) host.top().findViewById(R.id.webview_main_webview)).getLastLoadedUrl());
		// After two backs, the terms screen must open straight away by its own number, without
		// going through the Info list.
		host.back().back();
		String direct = host.open(2007).screen();
		assertTrue(direct, host.top() instanceof TermOfUse && direct.contains("Privacy"));
	}

	@Test
	public void userTypeRowSavesTheChosenPushSegment() throws Exception {
		// The push block gains segments with ids 1 and 2 by extending the text that closes it.
		File data = Host.dataWith(new File("stubs/data"), "feeds/configFeed.xml", "<ENABLED>false</ENABLED></PUSH>",
				"<ENABLED>false</ENABLED><SEGMENT><ID>1</ID><TITLE>Student</TITLE></SEGMENT><SEGMENT><ID>2</ID><TITLE>Parent</TITLE></SEGMENT></PUSH>");
		data = Host.dataWith(data, "feeds/subModuleConfigFeed_28.xml", "<SUBMODULE><TITLE>Email Support",
				"<SUBMODULE><TITLE>I am a ...</TITLE><CODEIDENTIFIER>usertype</CODEIDENTIFIER><SUBMODULETYPE>Module</SUBMODULETYPE><ENABLED>1</ENABLED><FEEDTYPE>InCode</FEEDTYPE><PARAM></PARAM></SUBMODULE><SUBMODULE><TITLE>Email Support");
		host = new Host(data);
		host.launch().open(28);
		String segments = host.tap("I am a ...").screen();
		assertTrue(segments, segments.contains("Student") && segments.contains("Parent"));
		host.tap("Parent");
		// The stored value is the segment id "2", not the title. Because the default is null, a
		// missing key fails the comparison.
		assertEquals("2", host.top().getSharedPreferences("u360prefs", Context.MODE_PRIVATE).getString("usertype", null));
	}

	@Test
	public void userTypeRowWithoutPushSegmentsShowsNoDialog() throws Exception {
		// Same Info row patch as above, but the config's push block keeps no segments.
		File data = Host.dataWith(new File("stubs/data"), "feeds/subModuleConfigFeed_28.xml", "<SUBMODULE><TITLE>Email Support",
				"<SUBMODULE><TITLE>I am a ...</TITLE><CODEIDENTIFIER>usertype</CODEIDENTIFIER><SUBMODULETYPE>Module</SUBMODULETYPE><ENABLED>1</ENABLED><FEEDTYPE>InCode</FEEDTYPE><PARAM></PARAM></SUBMODULE><SUBMODULE><TITLE>Email Support");
		host = new Host(data);
		host.launch().open(28);
		String screen = host.tap("I am a ...").screen();
		assertTrue(host.top() instanceof Info);
		assertFalse(screen, screen.contains("[dialog]"));
	}

	@Test
	public void termsParserKeepsEachEntrysTextsInOrder() throws Exception {
		TermofUseHandeler parser = new TermofUseHandeler();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		// The input has three TERM entries: one with a title and text, one with bare text only,
		// and one whose only child holds whitespace. The expected size of 2 means the
		// whitespace-only entry yields nothing. It also shows that an entry without child elements
		// still keeps its own text.
		factory.newSAXParser().parse(new java.io.ByteArrayInputStream(
				"<TERMS><TERM><TITLE>A</TITLE><TEXT>first</TEXT></TERM><TERM>plain</TERM><TERM><TEXT> </TEXT></TERM></TERMS>".getBytes("UTF-8")), parser);
		assertEquals(2, parser.getParsedData().size());
		assertEquals(java.util.Arrays.asList("A", "first"), parser.getParsedData().get(0));
		assertEquals(java.util.Arrays.asList("plain"), parser.getParsedData().get(1));
	}
}
