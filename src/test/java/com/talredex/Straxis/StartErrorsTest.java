/*
 * Checks how start-up reacts to a config that retires a package and to an unreachable server,
 * using the test host with edited stub data. A retirement naming this package shows a dialog on
 * the Straxis screen, and Ok kills the process. A retirement naming another package lets the app
 * reach the list home screen. With the server stopped, Ok on the no-network dialog leaves the
 * host's activity stack empty.
 */
package com.talredex.Straxis;

import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartErrorsTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
	}

	@Test
	public void aConfigThatRetiresThisPackageShowsTheRenewalDialogAndEndsTheProcess() throws Exception {
		// The config's INACTIVE flag is switched from 0 to 1, with a text and a bundle id added.
		host = new Host(Host.dataWith(new File("stubs/data"), "feeds/configFeed.xml", "<INACTIVE>0</INACTIVE>",
				"<INACTIVE>1</INACTIVE><INACTIVETEXT>This version has retired.</INACTIVETEXT><INACTIVEBUNDLEID>com.example.campus</INACTIVEBUNDLEID>"));
		String screen = host.launch().screen();
		assertEquals(Straxis.class, host.top().getClass());
		assertTrue(screen, screen.contains("[dialog]") && screen.contains("This version has retired."));
		host.tap("Ok");
		// Robolectric records the kill of the current pid instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void anotherPackagesRetirementLeavesThisAppRunning() throws Exception {
		host = new Host(Host.dataWith(new File("stubs/data"), "feeds/configFeed.xml", "<INACTIVE>0</INACTIVE>",
				"<INACTIVE>1</INACTIVE><INACTIVEBUNDLEID>com.example.other</INACTIVEBUNDLEID>"));
		host.launch();
		assertEquals("com.talredex.Straxis.UI.ListMode.ListMode", host.top().getClass().getName());
	}

	@Test
	public void withTheServerDownTheSplashOffersTheNoNetworkDialogAndOkCloses() throws Exception {
		host = new Host(new File("stubs/data"));
		// Stopped before launch, so the first request already fails.
		host.server.stop();
		String screen = host.launch().screen();
		assertTrue(screen, screen.contains("[dialog]") && screen.contains("No network connection"));
		host.tap("Ok");
		assertTrue(host.stack.isEmpty());
	}
}
