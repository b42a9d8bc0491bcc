/*
 * Stand-in for the analytics SDK's configuration class (com.adobe.mobile.Config). Nothing is
 * collected or sent; the privacy status is kept as given, so getPrivacyStatus returns what
 * setPrivacyStatus last set (unknown until then). Like the SDK, it keeps the status in the app's
 * storage, so it holds on the next start.
 */
package com.adobe.mobile;

import android.content.Context;
import android.content.SharedPreferences;

public final class Config {

    private static volatile MobilePrivacyStatus sPrivacyStatus = MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_UNKNOWN;
    private static SharedPreferences sPrefs;

    private Config() {
    }

    public static void setContext(Context context) {
        sPrefs = context.getSharedPreferences("analytics", Context.MODE_PRIVATE);
        sPrivacyStatus = MobilePrivacyStatus.valueOf(
                sPrefs.getString("privacyStatus", MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_UNKNOWN.name()));
    }

    public static void setDebugLogging(boolean debugLogging) {
        // no logging of its own
    }

    public static MobilePrivacyStatus getPrivacyStatus() {
        return sPrivacyStatus;
    }

    public static void setPrivacyStatus(MobilePrivacyStatus status) {
        sPrivacyStatus = status;
        if (sPrefs != null) {
            sPrefs.edit().putString("privacyStatus", status.name()).apply();
        }
    }

    public static void collectLifecycleData() {
        // no lifecycle data is collected
    }

    public static void pauseCollectingLifecycleData() {
        // no lifecycle data is collected
    }
}
