// Stand-in for the GCM client library GCMRegistrar: push delivery is not rebuilt. register() records the
// sender ids; only when a run hands a registration id (system property "gcm.registrationId") is it passed
// to the app's own GCMBaseIntentService, as the GCM server would.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Log;

import java.util.Arrays;

public final class GCMRegistrar {

	private static final String TAG = "GCMRegistrar";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private static String[] senderIds;

	private GCMRegistrar() {
	}

	/**
	 * Only logs and never throws; the GCM library throws UnsupportedOperationException on a device
	 * that cannot receive GCM. checkManifest below likewise only warns where the library throws
	 * IllegalStateException.
	 */
	public static void checkDevice(Context context) {
		Log.d(TAG, "Device check: GCM stand-in, no push delivery on this device");
	}

	public static void checkManifest(Context context) {
		if (findService(context) == null)
			Log.w(TAG, "No GCMBaseIntentService declared in the manifest");
	}

	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		GCMRegistrar.senderIds = senderIds;
		Log.d(TAG, "Registering senders " + Arrays.toString(senderIds));
		String handed = System.getProperty("gcm.registrationId");
		String service = findService(context);
		// With no handed id the call just returns, so no registration intent and no error intent
		// ever reach the service.
		if (handed == null || handed.length() == 0 || service == null)
			return;
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setClassName(context, service);
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, handed);
		context.startService(intent);
	}

	public static String[] getSenderIds() {
		return senderIds;
	}

	public static void onDestroy(Context context) {
	}

	static void setRegistrationId(Context context, String registrationId) {
		preferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private static String findService(Context context) {
		try {
			ServiceInfo[] services = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
			if (services != null)
				for (ServiceInfo service : services)
					if (GCMBaseIntentService.class.isAssignableFrom(Class.forName(service.name)))
						return service.name;
		} catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
			Log.w(TAG, e.toString());
		}
		return null;
	}
}
