/*
 * Captures the Android ID, model and OS version once at construction; only the OAID can change
 * later, set from either the init thread or the OAID callback.
 */
package com.dorrivan.integrate.helper;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceInfo {
    private final String androidId;
    private final String model;
    private final String operatorOs;
    /**
     * Volatile because it may be written on one thread and read on another; it is null until an
     * OAID result arrives.
     */
    private volatile String oaid;

    public DeviceInfo(Context context) {
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        model = Build.MODEL;
        operatorOs = "Android " + Build.VERSION.RELEASE;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getModel() {
        return model;
    }

    public String getOperatorOs() {
        return operatorOs;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
