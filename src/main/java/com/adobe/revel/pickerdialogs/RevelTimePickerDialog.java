package com.adobe.revel.pickerdialogs;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

/**
 * Time picker dialog that keeps the time the picker currently shows in public fields, so a button
 * handler set with setButton can read it. mHour is 0-23.
 */
public class RevelTimePickerDialog extends TimePickerDialog {

    public int mHour;
    public int mMinute;

    private DialogInterface.OnClickListener mOkListener;

    public RevelTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
        mHour = hourOfDay;
        mMinute = minute;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        super.onTimeChanged(view, hourOfDay, minute);
        mHour = hourOfDay;
        mMinute = minute;
    }

    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        super.setButton(whichButton, text, listener);
        if (whichButton == BUTTON_POSITIVE && listener != this) {
            mOkListener = listener;
        }
    }

    /** Since Android 8 the OK button calls this rather than its handler; the handler set with setButton runs here. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && mOkListener != null) {
            mOkListener.onClick(dialog, which);
        } else {
            super.onClick(dialog, which);
        }
    }
}
