// Stand-in for Google Play services GooglePlayServicesUtil: the stand-in maps and sign-in classes are always
// there, so Play services count as available.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
