/*
 * Covers module 15, the directory: its login gate, the category picker and list filter, and
 * contact details with call, mail and add-to-contacts actions. It also covers the server search
 * used when the config feed marks the directory not visible. login types into the gate's fields by
 * id and settles the Host. link follows a text link through host.run and returns the newest
 * outgoing intent. DeviceContacts.ROWS records the rows the app inserts into the device contacts.
 */
package com.talredex.Straxis.Directory;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.talredex.Straxis.R;
import com.talredex.host.DeviceContacts;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DirectoryTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	/**
	 * Simple class name of an activity, compared as a string in the asserts.
	 */
	static String name(Activity a) {
		return a.getClass().getSimpleName();
	}

	/**
	 * Always logs in as student with the password the caller gives; settle lets the login result
	 * land before the caller checks the top activity.
	 */
	private void login(String password) {
		((EditText) host.top().findViewById(R.id.common_login_username)).setText("student");
		((EditText) host.top().findViewById(R.id.common_login_password)).setText(password);
		host.top().findViewById(R.id.common_login_submit).performClick();
		host.settle();
	}

	/** Follows the link the text shows, as a touch on it would, and answers the Intent it started. */
	public static Intent link(Host host, String text) throws Exception {
		host.run("link:" + text);
		// If the link started nothing, this returns whatever earlier intent is newest in
		// host.outside.
		return host.outside.get(host.outside.size() - 1);
	}

	private Intent link(String text) throws Exception {
		return link(host, text);
	}

	@Test
	public void loginCategoryWholeListFilterAndContactDetails() throws Exception {
		host = new Host(new File("stubs/data"));
		host.launch().open(15);
		assertEquals("DirectoryLogin", name(host.top()));
		login("wrong");
		assertEquals("DirectoryLogin", name(host.top()));
		assertEquals("Login Failed, Please try again!", ShadowToast.getTextOfLatestToast());
		login("campus123");
		assertEquals("DirectoryCategory", name(host.top()));
		// The spinner holds two categories, Library and Admissions, and both are picked in this
		// test.
		assertEquals(2, ((Spinner) host.top().findViewById(R.id.directory_category_Spinner)).getCount());
		// The pick: command selects the spinner entry by its text before the submit click.
		String list = host.run("pick:Library").click("directory_category_submitButton").screen();
		assertEquals("Directory", name(host.top()));
		// Row 0 is the B header; Library lists Baker and Bennett but not Anders.
		assertTrue(list, list.contains("row 0: B\n") && list.contains("Baker, Brian") && list.contains("Bennett, Carla"));
		assertFalse(list, list.contains("Anders"));
		// Field 1 is the filter box; "benn" keeps Bennett and drops Baker, so the match ignores
		// case.
		String filtered = host.type(1, "benn").screen();
		assertTrue(filtered, filtered.contains("Bennett, Carla") && !filtered.contains("Baker, Brian"));

		String details = host.tap("Bennett, Carla").screen();
		assertEquals("ContactDetails", name(host.top()));
		assertTrue(details, details.contains("Archivist") && details.contains("555-0121") && details.contains("carla.bennett@campus.example"));
		// The tel link drops the dash, so 555-0121 becomes tel:5550121.
		assertEquals("tel:5550121", link("555-0121").getData().toString());
		assertEquals("mailto:carla.bennett@campus.example", link("carla.bennett@campus.example").getData().toString());
		host.top().findViewById(R.id.directory_contactmain_addcontact).performClick();
		assertEquals("Contact Added!", ShadowToast.getTextOfLatestToast());
		// The added contact is found by its given name Carla among the rows DeviceContacts
		// recorded.
		assertTrue(DeviceContacts.ROWS.toString(), DeviceContacts.ROWS.stream().anyMatch(v -> "Carla".equals(v.getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))));
		// Two backs return to the category screen, where Admissions lists other people.
		String other = host.back().back().run("pick:Admissions").click("directory_category_submitButton").screen();
		assertTrue(other, other.contains("Anders, Alice") && other.contains("Diaz, Daniel") && !other.contains("Baker"));
	}

	@Test
	public void serverSearchNeedsThreeCharactersAndAnswersTheMatches() throws Exception {
		// The directory is marked not visible and the Library tag is removed from the category
		// feed. Login then goes straight to Directory with no rows.
		File data = Host.dataWith(new File("stubs/data"), "feeds/configFeed.xml", "<DIRECTORY visible=\"true\"/>", "<DIRECTORY visible=\"false\"/>");
		data = Host.dataWith(data, "feeds/directoryCategoryFeed.xml", "<TAG><NAME>Library</NAME></TAG>", "");
		host = new Host(data);
		host.launch().open(15);
		login("campus123");
		assertEquals("Directory", name(host.top()));
		assertTrue(host.screen(), !host.screen().contains("row "));
		EditText search = (EditText) host.top().findViewById(R.id.directory_main_searchText);
		// Search starts on the IME search action; with fewer than three characters, as with "di",
		// only a toast appears.
		search.setText("di");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("Please enter 3 or more characters to search", ShadowToast.getTextOfLatestToast());
		search.setText("dia");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// settle lets the server's answer arrive before the screen is read.
		String found = host.settle().screen();
		assertTrue(found, found.contains("Diaz, Daniel") && !found.contains("Anders"));
		search.setText("zzz");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		host.settle();
		// A search that matches no one ends with the No Results Found toast.
		assertEquals("No Results Found", ShadowToast.getTextOfLatestToast());
	}
}
