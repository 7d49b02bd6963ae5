package com.talredex.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the app's Apache HttpClient (httpclient 4.5 from the class path) in place of the old
 * org.apache.http classes of android-all, whose SSLSocketFactory the 4.5 client cannot use: https posts through
 * DefaultHttpClient (the D2L screens) work with it.
 */
public class CampusRunner extends RobolectricTestRunner {
	public CampusRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.")
				.doNotAcquireClass("org.apache.http.impl.client.DefaultHttpClient").build(); // a class too: sandboxes are told apart by it, not by packages
	}
}
