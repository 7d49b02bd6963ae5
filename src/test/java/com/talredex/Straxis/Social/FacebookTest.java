package com.talredex.Straxis.Social;

import com.talredex.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	private Host host;

	@After
	public void stop() {
		if (host != null) host.close();
		System.clearProperty("facebook.login.token");
	}

	@Test
	public void scratch() throws Exception {
		host = new Host(new File("stubs/data"));
		host.launch().open(57);
		System.setProperty("facebook.login.token", "user-token-77");
		host.tap("Log in with Facebook");
	}
}
