package com.adobe.revel.pickerdialogs;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * Time picker dialog that keeps the time the picker currently shows in public fields, so a button
 * handler set with setButton can read it. mHour is 0-23.
 */
public class RevelTimePickerDialog extends TimePickerDialog {

    public int mHour;
    public int mMinute;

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
}
