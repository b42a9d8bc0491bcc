/*
 * Shows toasts through overloads taking a string resource id or text, with Toast.LENGTH_SHORT when
 * no duration is given. Every overload returns silently on a null context, and the text-only one
 * also on null text, so callbacks can pass whatever context they hold.
 */
package com.adobe.revel.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * Utility class for toast display
 *
 */
public class ToastUtils {

    private static final int DEFAULT_DURATION = Toast.LENGTH_SHORT;

    public static void showToast(final Context context, final int resId) {

        if (context == null) {
            return;
        }
        showToast(context, resId, DEFAULT_DURATION);
    }

    public static void showToast(final Context context, final String text) {

        if (context == null || text == null) {
            return;
        }
        showToast(context, text, DEFAULT_DURATION);
    }

    public static void showToast(final Context context, final int resId, final int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, resId, duration).show();
    }

    public static void showToast(final Context context, final String text, final int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, text, duration).show();
    }

}
