/*
 * Holds one shared Handler. initialize must run on the UI thread before anyone calls
 * getUIThreadHandler.
 */
package com.adobe.revel.dispatch;

import android.os.Handler;

public class MainThreadHandler {

    private static Handler mUIThreadHandler;

    public static void initialize(){
        mUIThreadHandler = new Handler();
    }

    public static Handler getUIThreadHandler() {
       return mUIThreadHandler;
    }

}
