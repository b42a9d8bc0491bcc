/*
 * Stand-in for the analytics SDK's tracking calls (com.adobe.mobile.Analytics): states and
 * actions are accepted and dropped; there is no network.
 */
package com.adobe.mobile;

import java.util.Map;

public final class Analytics {

    private Analytics() {
    }

    public static void trackState(String state, Map<String, Object> contextData) {
        // dropped: nothing is sent
    }

    public static void trackAction(String action, Map<String, Object> contextData) {
        // dropped: nothing is sent
    }
}
