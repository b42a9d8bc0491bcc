package com.adobe.revel.log;

import android.util.Log;

import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.utility.AppConfig;

/**
 * Logger that writes to android.util.Log. Messages below the level of the app config (logParams,
 * an android.util.Log priority) are dropped; until the config has been read, every message is
 * written.
 */
public class LogV extends Logger {

    @Override
    public void logV(String tag, String msg, Object... args) {
        write(Log.VERBOSE, tag, msg, args);
    }

    @Override
    public void logD(String tag, String msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    @Override
    public void logI(String tag, String msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    @Override
    public void logW(String tag, String msg, Object... args) {
        write(Log.WARN, tag, msg, args);
    }

    @Override
    public void logE(String tag, String msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    private void write(int priority, String tag, String msg, Object... args) {
        if (priority < getMinimumLevel()) {
            return;
        }
        // Without arguments the message is written as it is, so a '%' in it needs no escaping.
        String text = (args == null || args.length == 0) ? msg : String.format(msg, args);
        Log.println(priority, tag, text);
    }

    private static int getMinimumLevel() {
        // The controller is null while its own class is still being set up.
        AppStateController controller = AppStateController.getInstance();
        AppConfig config = controller != null ? controller.getAppConfig() : null;
        return config != null ? config.getLogLevel() : Log.VERBOSE;
    }
}
