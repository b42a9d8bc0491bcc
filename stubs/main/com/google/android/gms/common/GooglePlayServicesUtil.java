/*
 * Stand-in for Google Play services' availability check
 * (com.google.android.gms.common.GooglePlayServicesUtil): answers as a device on which the
 * services are installed.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
