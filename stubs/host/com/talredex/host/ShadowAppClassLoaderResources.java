package com.talredex.host;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host parity: a Resources built without a class loader (the app's ThemeResources uses the public constructor) falls
 * back to ClassLoader.getSystemClassLoader(), which on Android loads the framework's classes (drawables such as
 * ProgressBar's); on the JVM it is not Robolectric's sandbox. Give such Resources the sandbox's loader instead.
 * Named in robolectric.properties (shadows=).
 */
@Implements(Resources.class)
public class ShadowAppClassLoaderResources extends ShadowResources {
	@RealObject
	private Resources real;

	@Implementation
	protected void __constructor__(ClassLoader classLoader) {
		Shadow.invokeConstructor(Resources.class, real,
				ClassParameter.from(ClassLoader.class, classLoader != null ? classLoader : Resources.class.getClassLoader()));
	}
}
