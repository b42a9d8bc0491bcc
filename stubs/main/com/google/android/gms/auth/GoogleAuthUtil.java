/*
 * Stand-in for Google Play services' token calls (com.google.android.gms.auth.GoogleAuthUtil).
 * There is no Google token service to reach: getToken fails with an IOException, as on a device
 * with the services but no connection to the server; invalidating a token has nothing to drop.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException {
        throw new IOException("Google token service is not reachable");
    }

    public static void invalidateToken(Context context, String token) {
        // no token is ever cached here
    }
}
