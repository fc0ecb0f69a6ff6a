/*
 * Always reports support; real SDK may not.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * Stand-in for the MSA OAID SDK (the device makers' advertising-id service, which exists only on
 * real phones): it answers at once with ids derived from this device.
 */
public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(true, new DeviceIds(context));
        return 0;
    }
}
