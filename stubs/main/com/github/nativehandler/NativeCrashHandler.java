/*
 * Stand-in for the native crash reporting library's handler
 * (com.github.nativehandler.NativeCrashHandler). No native library is loaded here, so there are
 * no native crashes to catch and registering does nothing; Java crashes stay with the app's own
 * uncaught exception handler.
 */
package com.github.nativehandler;

import android.content.Context;

public class NativeCrashHandler {

    public void registerForNativeCrash(Context context) {
        // no native signal handlers to install
    }
}
