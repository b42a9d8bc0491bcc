/*
 * Loads a fixed list of native libraries once, when the class is first initialized, and then, on
 * process start, stores the application context in a static field, sets up the analytics tracker,
 * and initializes the app state controller and the image editor core. getAppContext hands out the
 * stored context and returns null until onCreate has run.
 */
package com.adobe.revel;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.adobe.mobile.Config;
import com.adobe.psimagecore.editor.PSEditor;
import com.adobe.revel.controller.AppStateController;

/**
 * Extending the android.app.Application
 *
 */
public class RevelApplication extends Application {
    private final static String TAG = "RevelApplication";
    /**
     * Static so getAppContext works without an instance; it is set only in onCreate.
     */
    private static Context mContext;
    private AppStateController mAppController;

    static {
        // This block runs before onCreate, so the native code is present before the controller or
        // editor is touched; libraries load one by one in the listed order, and a missing one
        // throws UnsatisfiedLinkError, which fails class initialization.
        Log.i(TAG, "loading libraries...");
        System.loadLibrary("kernel");
        System.loadLibrary("yajl");
        System.loadLibrary("lua-yajl");
        System.loadLibrary("core");
        System.loadLibrary("sqlite-tp");
        System.loadLibrary("wfsqlite");
        System.loadLibrary("oz_client");
        System.loadLibrary("analytics");
        System.loadLibrary("web");
        System.loadLibrary("imaging");
        System.loadLibrary("ImageCoreLib");
        System.loadLibrary("import_video");
        System.loadLibrary("import_jpeg");
        System.loadLibrary("export_jpeg");
        System.loadLibrary("WFModels");
        System.loadLibrary("WichitaFoundation");
        Log.i(TAG, "done loading libraries");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "RevelApplication created");
        mContext = getApplicationContext();

        // Configure our tracker instance
        Config.setContext(getApplicationContext());
        Config.setDebugLogging(false);

        // Initialize app state controller
        mAppController = AppStateController.getInstance();
        // The controller gets the application context rather than an activity context, so it does
        // not hold on to any screen.
        mAppController.initalizeController(getApplicationContext());
        PSEditor.getInstance().initializeImageCoreIfNotInitialized(this);
    }

    /**
     * Provides static access to the apps {@link Context}
     *
     * @return the app's {@link Context} object
     */
    public static Context getAppContext() {
        return mContext;
    }
}
