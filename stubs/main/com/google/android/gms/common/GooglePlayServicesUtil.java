/*
 * Stand-in for Google Play services' availability check
 * (com.google.android.gms.common.GooglePlayServicesUtil): answers as a device on which the
 * services cannot be reached, so the app signs in to Google through the web page instead.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    /** Play services' SERVICE_MISSING result. */
    private static final int SERVICE_MISSING = 1;

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return SERVICE_MISSING;
    }
}
