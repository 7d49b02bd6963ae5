package com.talredex.Straxis;

import com.talredex.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Host host;

	@Before
	public void start() throws Exception {
		host = new Host(new File("stubs/data"));
	}

	@After
	public void stop() {
		host.close();
	}

	@Test
	public void launcherReachesTheHomeScreenWithTheConfigsModulesInOrder() {
		String screen = host.launch().screen();
		assertEquals("com.talredex.Straxis.UI.ListMode.ListMode", host.top().getClass().getName());
		assertTrue(screen, screen.indexOf("Campus News") < screen.indexOf("Athletics"));
		assertTrue(screen, screen.indexOf("Groups") > screen.indexOf("FAQ"));
		assertTrue(screen, !screen.contains("Alumni"));
	}
}
