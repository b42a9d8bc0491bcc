package com.adobe.revel.pickerdialogs;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * Date picker dialog that keeps the date the picker currently shows in public fields, so a button
 * handler set with setButton can read it. mMonth is zero-based, as in Calendar.
 */
public class RevelDatePickerDialog extends DatePickerDialog {

    public int mYear;
    public int mMonth;
    public int mDay;

    public RevelDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
        mYear = year;
        mMonth = monthOfYear;
        mDay = dayOfMonth;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        mYear = year;
        mMonth = month;
        mDay = day;
    }
}
