/*
 * Stores a Context statically on construction; getAppContext returns it, null before any
 * construction.
 */
package com.adobe;

import android.content.Context;

public class Kernel {
    private static Context sAppInstance;

    public static Context getAppContext() {
        return sAppInstance;
    }

    public Kernel(Context application) {
        sAppInstance = application;
    }
}
