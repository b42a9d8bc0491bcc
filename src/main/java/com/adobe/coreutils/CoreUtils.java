/*
 * Offers an assertion that logs, prints and rethrows a RuntimeException when its condition is
 * false, plus a main-thread check.
 */
package com.adobe.coreutils;

import android.os.Looper;

import com.adobe.revel.log.Logger;

public final class CoreUtils {

    private CoreUtils() {
    }

    public static void Assert(boolean condition) {
        Assert(condition, "Caused assertion failure");
    }

    public static void Assert(boolean condition, String msg) {
        if (!condition) {
            try {
                throw new RuntimeException(msg);
            } catch (RuntimeException ex) {
                Logger.getInstance().logE("Assertion Failure: ", msg);
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    public static boolean isMainThread() {
        // A thread with no Looper gets null here, which never equals the main Looper, so the
        // result is false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

}
