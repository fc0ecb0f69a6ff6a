/*
 * Static helpers that read application manifest meta-data and write Android log lines under one
 * tag.
 */
package com.dorrivan.sdk.domain;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

class Utils {
    private final static String LOG_TAG = "DybSdk";

    static String getConfigParam(Activity activity, String key) {
        String ret = "";
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // Returns "" when the key is absent. A lookup failure, or a missing meta-data bundle,
            // throws inside the try and also leaves "".
            ret = appInfo.metaData.getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 打印调试信息
     */
    static void logDebug(String message, boolean debug) {
        // Debug lines print only when the caller's flag is true; logErr always prints.
        if (debug) {
            Log.d(LOG_TAG, message);
        }
    }

    static void logErr(String message) {
        Log.e(LOG_TAG, message);
    }
}
