package com.talredex.Straxis.Social;

import com.facebook.Session;
import com.talredex.host.Host;

import org.junit.After;

/** What the social test classes share: a host per test, and no sign-in carried from one test to the next. */
public abstract class SocialHostTest {
	protected Host host;

	@After
	public void stop() {
		if (host != null) host.close();
		Session.setActiveSession(null);
		System.clearProperty("facebook.login.token");
		System.clearProperty("linkedin.login.token");
	}
}
