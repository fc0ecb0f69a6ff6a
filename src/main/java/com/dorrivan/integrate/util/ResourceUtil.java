/*
 * Maps a resource name and type to its id in the host app's package, with one helper per resource
 * type.
 */
package com.dorrivan.integrate.util;

import android.content.Context;

/**
 * Looks up the app's resources by name, so the SDK needs no R class of its own.
 */
public class ResourceUtil {

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Returns 0 when no resource has that name and type, for example a layout missing from the
        // host app.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
