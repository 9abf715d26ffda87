package com.belbera.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * A device id that stays the same across runs: derived from ANDROID_ID when there is a usable
 * one, random otherwise, and kept in preferences.
 */
public class DeviceUuidFactory {

	private static final String PREFS_FILE = "device_id";
	private static final String PREFS_DEVICE_ID = "device_id";
	/** The ANDROID_ID many devices of one old Android release share. */
	private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

	private final UUID uuid;

	public DeviceUuidFactory(Context context) {
		synchronized (DeviceUuidFactory.class) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
			String id = prefs.getString(PREFS_DEVICE_ID, null);
			if (id != null) {
				uuid = UUID.fromString(id);
			} else {
				String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				if (androidId != null && !SHARED_ANDROID_ID.equals(androidId)) {
					uuid = UUID.nameUUIDFromBytes(androidId.getBytes());
				} else {
					uuid = UUID.randomUUID();
				}
				prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
			}
		}
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
