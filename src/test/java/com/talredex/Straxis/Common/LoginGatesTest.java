/*
 * Drives the app through a Host over the stub data to check the login gates in front of modules.
 * These are the group gate that asks only a password, the protected gate with user name and
 * password request, and the private gate with its help page and failing link. It also covers the
 * access request page behind the group gate's help link. Each test builds its own Host, launches
 * it and opens a module by number, then types into fields by position, clicks views by id name or
 * taps by text. Results are read from the top activity, the latest toast, shared preferences or
 * the lists the stub endpoints record.
 */
package com.talredex.Straxis.Common;

import android.content.Context;

import com.talredex.Straxis.ActivityPicker;
import com.talredex.Straxis.Common.Activity.CommonAccessPageActivity;
import com.talredex.Straxis.Common.Activity.CommonGroupLogin;
import com.talredex.Straxis.Common.Activity.CommonReqPassActivity;
import com.talredex.Straxis.Groups.Activity.GroupLogin;
import com.talredex.Straxis.Settings.Activity.SettingActivity;
import com.talredex.Straxis.SubModuleConfig.Activity.SubModuleGeneric;
import com.talredex.Straxis.WebView.Activity.URLWebView;
import com.talredex.host.CampusEndpoints;
import com.talredex.host.CoreEndpoints;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginGatesTest {
	/**
	 * Assigned by each test and closed in stop.
	 */
	private Host host;

	/**
	 * Runs before every test, so each one starts with the group-login flag cleared whatever an
	 * earlier test in the same JVM left behind.
	 */
	@Before
	public void freshProcess() {
		ActivityPicker.showLogin = false; // a static the app sets after a group login; a new process starts without it
	}

	@After
	public void stop() {
		// The null check covers a test that failed before it assigned host.
		if (host != null) host.close();
	}

	/**
	 * Module 18 opens the group gate. The test walks empty, wrong and right passwords there, then
	 * checks two logins on the settings screen it reaches: the group password in field 1 with
	 * settings_submit1, and the user login in fields 2 and 3 with settings_submit2.
	 */
	@Test
	public void groupGateRefusesAWrongPasswordThenOpensSettingsWhereGroupAndPrivateLoginsAreChecked() throws Exception {
		host = new Host(new File("stubs/data"));
		String gate = host.launch().open(18).screen();
		assertTrue(host.top() instanceof CommonGroupLogin);
		// A missing "User name" label is what tells this gate from the protected gate in the next
		// test.
		assertFalse("a group login asks no user name", gate.contains("User name"));

		// Submitting with no password must toast the credentials prompt instead of trying a login.
		host.click("common_login_submit");
		assertEquals("Please Enter Credentials", ShadowToast.getTextOfLatestToast());
		host.type(1, "wrong").click("common_login_submit");
		assertEquals("Login Failed, Please try again!", ShadowToast.getTextOfLatestToast());
		// A wrong password leaves the gate on top, so the retry happens on the same activity.
		assertTrue(host.top() instanceof CommonGroupLogin);

		// The right group password leads to SettingActivity, not to the module.
		host.type(1, "letmein").click("common_login_submit");
		assertTrue(host.top() instanceof SettingActivity);
		host.type(1, "nope").click("settings_submit1");
		assertEquals("Login Failed.Please try again!", ShadowToast.getTextOfLatestToast());
		host.type(1, "letmein").click("settings_submit1");
		assertEquals("credentials saved.", ShadowToast.getTextOfLatestToast());

		host.type(2, "student").type(3, "wrong").click("settings_submit2");
		assertEquals("Login Failed.Please try again!", ShadowToast.getTextOfLatestToast());
		// The refused user login must not have written a user name into the Login preferences;
		// only the accepted one below stores "student".
		Context app = host.top().getApplicationContext();
		assertFalse(app.getSharedPreferences("Login", Context.MODE_PRIVATE).contains("username"));
		host.type(3, "campus123").click("settings_submit2");
		assertEquals("credentials saved.", ShadowToast.getTextOfLatestToast());
		assertEquals("student", app.getSharedPreferences("Login", Context.MODE_PRIVATE).getString("username", null));
	}

	/**
	 * Module 5 opens the protected gate with user name, password and a request link. The test
	 * sends one malformed and one valid password request, then a wrong and a right login, the
	 * right one opening the submodule list.
	 */
	@Test
	public void protectedGateRequestsAPasswordRefusesAWrongLoginAndOpensTheModuleOnARightOne() throws Exception {
		host = new Host(new File("stubs/data"));
		String gate = host.launch().open(5).screen();
		assertTrue(host.top() instanceof GroupLogin);
		assertTrue(gate, gate.contains("User name") && gate.contains("Request a password"));

		String request = host.click("common_login_requestpassword").screen();
		assertTrue(host.top() instanceof CommonReqPassActivity);
		assertTrue(request, request.contains("Request a password"));
		// PASSWORD_REQUESTS is static and outlives tests, so its size before the submits is the
		// index the new request lands at; with 2 earlier entries, the valid address must be at
		// index 2.
		int requests = CoreEndpoints.PASSWORD_REQUESTS.size();
		String refused = host.type(1, "not-an-address").click("common_reqpass_submit").screen();
		// A malformed address shows the inline error view and sends nothing, so the list size is
		// unchanged.
		assertEquals(android.view.View.VISIBLE, host.top().findViewById(com.talredex.Straxis.R.id.common_reqpass_email_error).getVisibility());
		assertEquals(requests, CoreEndpoints.PASSWORD_REQUESTS.size());
		host.type(1, "student@campus.example").click("common_reqpass_submit");
		assertEquals("student@campus.example", CoreEndpoints.PASSWORD_REQUESTS.get(requests));
		assertEquals("Your request was sent", ShadowToast.getTextOfLatestToast());
		// Back from the request page returns to the same GroupLogin gate.
		host.back();
		assertTrue(host.top() instanceof GroupLogin);

		host.type(1, "student").type(2, "wrong").click("common_login_submit");
		assertEquals("Login Failed, Please try again!", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof GroupLogin);

		// Only field 2 is retyped; the user name typed into field 1 above is still there.
		String module = host.type(2, "campus123").click("common_login_submit").screen();
		assertTrue(host.top() instanceof SubModuleGeneric);
		assertTrue(module, module.contains("Study Groups") && module.contains("Group Chat"));
	}

	/**
	 * The data is changed so module 5's gate is private and its submit link names feeds/gone
	 * instead of feeds/privateSubmit. The gate then shows no password request, offers a help page,
	 * and refuses even the right credentials.
	 */
	@Test
	public void privateGateOffersTheHelpPageAndLetsTheUserRetryWhenThePrivateLinkFails() throws Exception {
		// The second dataWith call takes the first one's result as its base, so both replacements
		// are in the data the Host reads.
		File data = Host.dataWith(new File("stubs/data"), "feeds/configFeed.xml", "<SECURITY>protected</SECURITY>", "<SECURITY>private</SECURITY>");
		data = Host.dataWith(data, "feeds/configFeed.xml", "feeds/privateSubmit<", "feeds/gone<");
		host = new Host(data);
		String gate = host.launch().open(5).screen();
		assertFalse(gate, gate.contains("Request a password"));
		host.tap("Login help");
		assertTrue(host.top() instanceof URLWebView);
		// The help link opens inside the app's web view, so its address is read from the WebView
		// shadow.
		assertEquals("http://127.0.0.1:8765/feeds/privateHelp", org.robolectric.Shadows.shadowOf((android.webkit.WebView) host.top().findViewById(com.talredex.Straxis.R.id.webview_main_webview)).getLastLoadedUrl());
		host.back();
		host.type(1, "student").type(2, "campus123").click("common_login_submit");
		// After the failed private link the gate stays on top with its submit button visible
		// again, so the user can retry.
		assertEquals("Unable to login, Please try again!", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof GroupLogin);
		assertEquals(android.view.View.VISIBLE, host.top().findViewById(com.talredex.Straxis.R.id.common_login_submit).getVisibility());
	}

	/**
	 * The group gate's help link opens the access page. The server's contact list grows only on a
	 * complete, well-formed request, and the entry records the module id 18 as mid.
	 */
	@Test
	public void groupGateHelpOpensTheAccessPageWhoseRequestTheServerChecksAndKeeps() throws Exception {
		host = new Host(new File("stubs/data"));
		host.launch().open(18).tap("Login help");
		assertTrue(host.top() instanceof CommonAccessPageActivity);
		// First name is left empty, so the result screen names the missing field; back returns to
		// the form with the typed values kept.
		String missing = host.type(2, "Smith").type(3, "ann@campus.example").click("common_access_submit").screen();
		assertTrue(missing, missing.contains("First Name is required"));
		host.back();
		// CONTACTS is static, so its size before the submit is the index the accepted request
		// gets.
		int sent = CampusEndpoints.CONTACTS.size();
		// The address in field 3 is replaced by one without @, which must be refused before
		// anything is sent.
		String invalid = host.type(1, "Ann").type(3, "ann.campus").click("common_access_submit").screen();
		assertTrue(invalid, invalid.contains("Improper format for email address"));
		assertEquals(sent, CampusEndpoints.CONTACTS.size());
		host.back();
		String done = host.type(3, "ann@campus.example").click("common_access_submit").screen();
		assertTrue(done, done.contains("Your request has been sent"));
		assertEquals("Ann", CampusEndpoints.CONTACTS.get(sent).get("firstname"));
		assertEquals("ann@campus.example", CampusEndpoints.CONTACTS.get(sent).get("email"));
		assertEquals("18", CampusEndpoints.CONTACTS.get(sent).get("mid"));
		// Ok on the confirmation returns to the group gate, not to the access page.
		host.tap("Ok");
		assertTrue(host.top() instanceof CommonGroupLogin);
	}

	/**
	 * Names with a diaeresis and in CJK script must reach the server unchanged; once the server is
	 * stopped, a submit must show the sending error.
	 */
	@Test
	public void theAccessPageSendsNamesInAnyScriptIntactAndTellsWhenItCannotSend() throws Exception {
		host = new Host(new File("stubs/data"));
		host.launch().open(18).tap("Login help");
		int sent = CampusEndpoints.CONTACTS.size();
		String done = host.type(1, "Zoë").type(2, "山田").type(3, "zoe@campus.example").click("common_access_submit").screen();
		assertTrue(done, done.contains("Your request has been sent"));
		assertEquals("Zoë", CampusEndpoints.CONTACTS.get(sent).get("firstname"));
		assertEquals("山田", CampusEndpoints.CONTACTS.get(sent).get("lastname"));
		// Ok goes back to the gate, then Login help opens a fresh access page for the second
		// request.
		host.tap("Ok").tap("Login help");
		// Stopping the stub server makes the next submit fail to reach it.
		host.server.stop();
		String failed = host.type(1, "Ann").type(2, "Lee").type(3, "ann@campus.example").click("common_access_submit").screen();
		assertTrue(failed, failed.contains("Error sending your request"));
	}
}
