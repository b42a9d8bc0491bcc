package com.adobe.valratra.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Utility functions for showing messages.
 *
 */
public final class Messages {

    private Messages() {
        // do not allow instantiation from the outside
    }

    /**
     * Shows a non-blocking message for long duration on the screen.
     *
     * @param context The application's context.
     * @param message The message that has to be displayed.
     */
    public static void showMessageForLongDuration(Context context, CharSequence message) {
        // Toast.makeText needs a thread with a Looper, normally the main thread. The call returns
        // at once, without waiting for the message to show.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a non-blocking message for long duration on the screen.
     *
     * @param context The application's context.
     * @param resId The id of the text in resource strings.
     */
    public static void showMessageForLongDuration(Context context, int resId) {
        // resId must name a string resource, or a Resources.NotFoundException is thrown.
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows a non-blocking message for short duration on the screen.
     *
     * @param context The application's context.
     * @param message The message that has to be displayed.
     */
    public static void showMessageForShortDuration(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a non-blocking message for short duration on the screen.
     *
     * @param context The application's context.
     * @param resId The id of the text in resource strings.
     */
    public static void showMessageForShortDuration(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

}
