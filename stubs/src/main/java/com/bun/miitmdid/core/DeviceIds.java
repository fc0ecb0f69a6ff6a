/*
 * Ids are UUIDs hashed from the Android id and fingerprint; the real SDK asks the maker's service.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Part of the stand-in for the MSA OAID SDK (see MdidSdkHelper): the device's ids, each derived
 * from the device's Android id.
 */
public class DeviceIds {
    private final String device;
    private final String packageName;

    DeviceIds(Context context) {
        device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + Build.FINGERPRINT;
        packageName = context.getPackageName();
    }

    public String getOAID() {
        return uuid("oaid:" + device);
    }

    public String getAAID() {
        return uuid("aaid:" + device + packageName);
    }

    public String getVAID() {
        return uuid("vaid:" + device + Build.MANUFACTURER);
    }

    private static String uuid(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
