package com.talredex.Straxis.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * A UUID that identifies this installation on the device. It is derived from ANDROID_ID when that
 * is usable, else random, and kept in preferences so it stays the same across launches.
 */
public class DeviceUuidFactory {

	private static final String PREFS_FILE = "device_id";
	private static final String PREFS_DEVICE_ID = "device_uuid";
	/** ANDROID_ID that a batch of devices shares, so it identifies nothing. */
	private static final String SHARED_ANDROID_ID = "9774d56d682e549c";
	private static String uuid;

	public DeviceUuidFactory(Context context) {
		synchronized (DeviceUuidFactory.class) {
			if (uuid != null)
				return;
			SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
			uuid = prefs.getString(PREFS_DEVICE_ID, null);
			if (uuid != null)
				return;
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			try {
				uuid = (androidId != null && androidId.length() > 0 && !SHARED_ANDROID_ID.equals(androidId))
						? UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8")).toString() : UUID.randomUUID().toString();
			} catch (UnsupportedEncodingException e) {
				uuid = UUID.randomUUID().toString();
			}
			prefs.edit().putString(PREFS_DEVICE_ID, uuid).commit();
		}
	}

	public String getDeviceUuid() {
		return uuid;
	}
}
