package com.adobe.revel.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;

/**
 * Utility class for alert dialogs. Titles may be null, and so may every observer: a button
 * without an observer just closes the alert.
 */
public final class AlertUtils {

    // prevent instantiation of this class
    private AlertUtils() {
    }

    /**
     * Shows a message with a single OK button. The observer gets the button that closed the alert
     * (DialogInterface.BUTTON_POSITIVE).
     */
    public static void showAlert(String title, String message, Context context,
            final IObserver<Integer> dismissObserver, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dismissObserver != null) {
                    dismissObserver.update(which);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Shows a message with a positive button labelled okResId and a Cancel button.
     */
    public static void showOkCancelAlert(String title, String message, int okResId, Context context,
            IObserver<Void> okObserver, IObserver<Void> cancelObserver, boolean cancelable) {
        showAlert(title, message, context, okObserver, cancelObserver, cancelable, okResId, R.string.cancel);
    }

    /**
     * Shows a message with two buttons of the given labels. Cancelling the alert (back key or a
     * touch outside, when cancelable) counts as the negative button.
     */
    public static void showAlert(String title, String message, Context context,
            final IObserver<Void> positiveObserver, final IObserver<Void> negativeObserver,
            boolean cancelable, int positiveResId, int negativeResId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(positiveResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (positiveObserver != null) {
                    positiveObserver.update(null);
                }
            }
        });
        builder.setNegativeButton(negativeResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (negativeObserver != null) {
                    negativeObserver.update(null);
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (negativeObserver != null) {
                    negativeObserver.update(null);
                }
            }
        });
        builder.create().show();
    }
}
