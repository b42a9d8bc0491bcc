/*
 * Stand-in for the analytics SDK's configuration class (com.adobe.mobile.Config). Nothing is
 * collected or sent; the privacy status is kept as given, so getPrivacyStatus returns what
 * setPrivacyStatus last set (unknown until then).
 */
package com.adobe.mobile;

import android.content.Context;

public final class Config {

    private static volatile MobilePrivacyStatus sPrivacyStatus = MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_UNKNOWN;

    private Config() {
    }

    public static void setContext(Context context) {
        // nothing to set up: no data is collected
    }

    public static void setDebugLogging(boolean debugLogging) {
        // no logging of its own
    }

    public static MobilePrivacyStatus getPrivacyStatus() {
        return sPrivacyStatus;
    }

    public static void setPrivacyStatus(MobilePrivacyStatus status) {
        sPrivacyStatus = status;
    }

    public static void collectLifecycleData() {
        // no lifecycle data is collected
    }

    public static void pauseCollectingLifecycleData() {
        // no lifecycle data is collected
    }
}
