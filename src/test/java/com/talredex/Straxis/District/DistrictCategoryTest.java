/*
 * Checks the district category picker against feed data patched with Host.dataWith. The app config
 * is switched to having categories, and the Info submodule feed gains a Categories row. On first
 * launch the picker comes before the main list, back cannot leave it, and Done stores the chosen
 * ids and clears the showCategory preference. When the picker is reopened from Info, the stored
 * choice is kept and a changed choice is saved when leaving with back. saved() reads the stored
 * ids back through SchoolDataReader for comparison.
 */
package com.talredex.Straxis.District;

import android.content.Context;

import com.talredex.Straxis.District.Activity.SchoolDataReader;
import com.talredex.Straxis.District.Model.DistrictCategory;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DistrictCategoryTest {
	private static final String CATEGORIES = "com.talredex.Straxis.District.Activity.DistrictCategoryActivity";
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	/**
	 * Returns the stored category ids sorted ascending, or an empty list when SchoolDataReader
	 * returns null. Sorting lets assertions compare a stable string such as "[11, 13]" whatever
	 * order the ids were stored in.
	 */
	private static List<Integer> saved(Context c) {
		List<Integer> ids = new ArrayList<Integer>();
		List<DistrictCategory> stored = SchoolDataReader.getDistrictCategory(c);
		if (stored != null)
			for (DistrictCategory d : stored) ids.add(d.getCatId());
		java.util.Collections.sort(ids);
		return ids;
	}

	@Test
	public void aCategoryConfigAsksForCategoriesFirstSavesTheChoiceAndInfoReopensIt() throws Exception {
		File data = Host.dataWith(new File("stubs/data"), "feeds/configFeed.xml", "<HASCATEGORY>0</HASCATEGORY>", "<HASCATEGORY>1</HASCATEGORY>");
		// The second call starts from the folder returned by the first, so both patches are in the
		// folder given to Host. The Categories element is inserted just before the Terms of Use
		// entry by replacing that entry's opening text with the new element followed by the same
		// opening text.
		data = Host.dataWith(data, "feeds/subModuleConfigFeed_28.xml", "  <SUBMODULE><TITLE>Terms of Use</TITLE>",
				"  <SUBMODULE><TITLE>Categories</TITLE><CODEIDENTIFIER>info_categories</CODEIDENTIFIER><CODESEGMENTID>2001</CODESEGMENTID><ENABLED>1</ENABLED><FEEDTYPE>InCode</FEEDTYPE><FEEDURL></FEEDURL><EXTERNAL>0</EXTERNAL><PARAM></PARAM><IMAGENAME></IMAGENAME><SUBMODULEID>2807</SUBMODULEID><GROUP>list</GROUP></SUBMODULE>\n"
						+ "  <SUBMODULE><TITLE>Terms of Use</TITLE>");
		host = new Host(data);
		Context app = RuntimeEnvironment.getApplication();
		String screen = host.launch().screen();
		assertEquals(CATEGORIES, host.top().getClass().getName());
		assertTrue(screen, screen.contains("row 0: Elementary Schools\n  row 1: High Schools\n  row 2: Athletics\n"));
		// first run: back does not skip the choice
		host.back();
		assertEquals(CATEGORIES, host.top().getClass().getName());

		// Each tap toggles a category. Selecting Elementary Schools and Athletics is expected to
		// store ids 11 and 13 once Done is tapped.
		host.tap("Elementary Schools").tap("Athletics").tap("Done");
		assertEquals("com.talredex.Straxis.UI.ListMode.ListMode", host.top().getClass().getName());
		assertEquals("[11, 13]", saved(app).toString());
		// The default passed to getBoolean is true, so this assertion passes only if the flag was
		// actually written as false.
		assertFalse(app.getSharedPreferences("u360prefs", Context.MODE_PRIVATE).getBoolean("showCategory", true));

		// from Info: the stored choice is kept, a change is saved on back
		host.open(28).tap("Categories");
		assertEquals(CATEGORIES, host.top().getClass().getName());
		// Starting from the stored 11 and 13, tapping High Schools adds 12 and tapping Athletics
		// removes 13. That gives [11, 12] once back returns to Info.
		host.tap("High Schools").tap("Athletics").back();
		assertEquals("com.talredex.Straxis.Info.Activity.Info", host.top().getClass().getName());
		assertEquals("[11, 12]", saved(app).toString());
	}
}
