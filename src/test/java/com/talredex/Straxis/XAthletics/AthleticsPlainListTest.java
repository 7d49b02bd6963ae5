/*
 * A theme string useEnhanceAthletics with the value TRUE is added to the theme feed. Module 2 then
 * opens the plain Athletics list, which carries its own headlines row and campus chooser. Choosing
 * Main Campus stores 100 under athleticsCampusID in the u360prefs preferences. The later schedule
 * request sends that value as CampusId, so the campus must be chosen before a sport is tapped.
 */
package com.talredex.Straxis.XAthletics;

import android.content.Context;

import com.talredex.Straxis.XAthletics.Activity.Athletics;
import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A campus whose theme sets useEnhanceAthletics: in a class of its own, as the theme's strings stay for the process. */
@RunWith(RobolectricTestRunner.class)
public class AthleticsPlainListTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	@Test
	public void aCampusThemeWithUseEnhanceAthleticsOtherThanTrueOpensThePlainListWithCampusChoiceHeadlinesAndSchedule() throws Exception {
		// The new entry goes first in the strings array because the array's opening bracket is
		// replaced with the bracket followed by the entry.
		host = new Host(Host.dataWith(new File("stubs/data"), "themes/themeConfigFeed.json", "\"strings\":[",
				"\"strings\":[{\"id\":\"useEnhanceAthletics\",\"value\":\"TRUE\"},"));
		String screen = host.launch().open(2).screen();
		assertEquals(Athletics.class, host.top().getClass());
		assertTrue(screen, screen.contains("row 0: Sports Headlines\n  row 1: Men's Basketball\n"));
		host.tap("Campuses").tap("Main Campus");
		assertEquals(Athletics.class, host.top().getClass());
		assertEquals("100", RuntimeEnvironment.getApplication().getSharedPreferences("u360prefs", Context.MODE_PRIVATE).getString("athleticsCampusID", ""));
		// a sport without news or other sections opens its schedule
		screen = host.tap("Cross Country").screen();
		assertEquals("com.talredex.Straxis.XAthletics.Activity.ScheduleEvent", host.top().getClass().getName());
		assertTrue(host.server.log.toString(), host.server.log.toString().contains("GET /feeds/athleticsScheduleFeed?a=1&i=campus&v=2.5&s=13&CampusId=100 -> 200"));
		assertTrue(screen, screen.contains("Hawks") && screen.contains("Eagles"));
		host.back();
		screen = host.tap("Sports Headlines").screen();
		assertTrue(screen, screen.contains("Tigers win home opener") && screen.contains("Soccer team reaches semifinal"));
	}
}
