/*
 * Stand-in for the analytics SDK's privacy status enum (com.adobe.mobile.MobilePrivacyStatus):
 * the three states the app reads and sets.
 */
package com.adobe.mobile;

public enum MobilePrivacyStatus {
    MOBILE_PRIVACY_STATUS_OPT_IN,
    MOBILE_PRIVACY_STATUS_OPT_OUT,
    MOBILE_PRIVACY_STATUS_UNKNOWN
}
