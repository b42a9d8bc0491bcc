/*
 * Supplies a shared date-and-time picking flow for subclasses that own a DateChangeModel and two
 * text fields. Tapping either field opens a dialog fragment, which is created once in onCreate and
 * seeded from the model's current date, or from the present moment when the model has none.
 * Confirming a changed value builds a new Date, passes it to the model's changeDate and then calls
 * the subclass's notifyDateChanged. Subclasses must assign mDateEditText and mTimeEditText before
 * onStart runs, since onStart uses both.
 */
package com.adobe.revel.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.adobe.revel.R;
import com.adobe.revel.fontsupport.RevelButton;
import com.adobe.revel.fontsupport.RevelEditText;
import com.adobe.revel.models.DateChangeModel;
import com.adobe.revel.pickerdialogs.RevelDatePickerDialog;
import com.adobe.revel.pickerdialogs.RevelTimePickerDialog;

import java.util.Calendar;
import java.util.Date;

//
// Base activity for screens that let the user pick a date and a time
//
public abstract class RevelDateViewActivity extends RevelActivity
{
	/**
	 * Read-only fields that act as tap targets for the pickers; their touch handling is set up in
	 * onStart.
	 */
	protected RevelEditText mDateEditText;
	protected RevelEditText mTimeEditText;
	protected RevelButton mConfirmButton;
	private DatePickerFragment mDatePickerFragment;
	private TimePickerFragment mTimePickerFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Each fragment is built once per activity instance and reused on every tap, which lets
        // the isAdded checks below detect a dialog that is already showing.
        mDatePickerFragment = new DatePickerFragment();
        mTimePickerFragment = new TimePickerFragment();
    }

    public void showDatePickerDialog(View v)
    {
		// Skips the show when the fragment is already attached, so a second tap while the dialog
		// is open does not stack another copy.
		if (!mDatePickerFragment.isAdded())
		{
			mDatePickerFragment.show(getFragmentManager(), "datePicker");
		}
    }

    public void showTimePickerDialog(View v)
    {
		if (!mTimePickerFragment.isAdded())
		{
			mTimePickerFragment.show(getFragmentManager(), "timePicker");
		}
    }
    
	@Override
	protected void openModel()
	{
	}

	@Override
	protected void closeActiveModels()
	{
		// The model comes from the subclass and may be null, so it is closed only when present.
		if (getDateModel() != null)
		{
			getDateModel().close();
		}
	}

	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener
	{
		private RevelTimePickerDialog mTimePickerDlg;
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			// getActivity is cast to the outer class, so this fragment works only when hosted by a
			// RevelDateViewActivity.
			Date date = ((RevelDateViewActivity) getActivity()).getCurrentDate();
			final Calendar c = Calendar.getInstance();
			c.setTime(date);
	
			// The picker starts at the current hour and minute in 24-hour mode; no time-set
			// listener is passed, and confirmation is handled by the positive button below.
			mTimePickerDlg = new RevelTimePickerDialog(getActivity(), null, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
			mTimePickerDlg.setTitle(getResources().getString(R.string.set_time));
			mTimePickerDlg.setCancelable(true);
			mTimePickerDlg.setCanceledOnTouchOutside(true);
			mTimePickerDlg.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Compares against the starting values still held in c; for example, starting
					// at 14:05 and confirming 14:05 leaves the model untouched, while confirming
					// 14:30 calls setTime.
					if (c.get(Calendar.HOUR_OF_DAY) != mTimePickerDlg.mHour || c.get(Calendar.MINUTE) != mTimePickerDlg.mMinute)
					{
						setTime(mTimePickerDlg.mHour, mTimePickerDlg.mMinute);
					}
				}
			});
			// Cancel only dismisses the dialog, and the model keeps its date.
			mTimePickerDlg.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});
			
			return mTimePickerDlg;
	    }

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute)
		{
		}
	
		/**
		 * Keeps the year, month, day and seconds of the current date and replaces only the hour
		 * and minute, so 2:05 on a given day becomes 9:30 on that same day.
		 */
		public void setTime(int hourOfDay, int minute)
		{
			RevelDateViewActivity activity = (RevelDateViewActivity) getActivity();
			Date date = activity.getCurrentDate();
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			
			c.set(Calendar.HOUR_OF_DAY, hourOfDay);
			c.set(Calendar.MINUTE, minute);
	        
	        date = c.getTime();
			activity.getDateModel().changeDate(date);
			activity.notifyDateChanged();
		}
	}

    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener 
    {
        private RevelDatePickerDialog mDatePickerDlg;
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) 
        {
            // Use the current date as the default date in the picker
        	Date date = ((RevelDateViewActivity) getActivity()).getCurrentDate();
            final Calendar c = Calendar.getInstance();
            c.setTime(date);
            
            // Calendar.MONTH is zero-based, so January is passed as 0; setDate writes mMonth
            // straight back into Calendar.MONTH, so it is treated as zero-based too.
            mDatePickerDlg = new RevelDatePickerDialog(getActivity(), null, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			mDatePickerDlg.setTitle(getResources().getString(R.string.set_date));
			mDatePickerDlg.setCancelable(true);
			mDatePickerDlg.setCanceledOnTouchOutside(true);
			mDatePickerDlg.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// A change in any of year, month or day triggers setDate; confirming the
					// unchanged date does nothing.
					if (c.get(Calendar.YEAR) != mDatePickerDlg.mYear || c.get(Calendar.MONTH) != mDatePickerDlg.mMonth || c.get(Calendar.DAY_OF_MONTH) != mDatePickerDlg.mDay)
					{
						setDate(mDatePickerDlg.mYear, mDatePickerDlg.mMonth, mDatePickerDlg.mDay);
					}
				}
			});
			mDatePickerDlg.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				}
			});

            // Return the configured dialog
            return mDatePickerDlg;
        }
        
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) 
        {
        }

        /**
         * Replaces the year, month and day while keeping the time of day. Calendar defers
         * recomputing its fields until getTime, so setting the month before the day does not roll
         * over; moving from 31 January to 28 February gives 28 February.
         */
        private void setDate(int year, int month, int day)
		{
        	RevelDateViewActivity activity = (RevelDateViewActivity) getActivity();
        	Date date = activity.getCurrentDate();
			Calendar c = Calendar.getInstance();
			
			c.setTime(date);
			c.set(Calendar.MONTH, month);
			c.set(Calendar.DAY_OF_MONTH, day);
			c.set(Calendar.YEAR, year);
	        
	        date = c.getTime();
			activity.getDateModel().changeDate(date);
			activity.notifyDateChanged();
		}
    }
    
    protected abstract void notifyDateChanged();
    
    protected abstract DateChangeModel getDateModel();
    
	/**
	 * Falls back to now when the model holds no date, so both pickers always open on a valid
	 * value. It is private but still reachable from the nested fragments, because they are member
	 * classes.
	 */
	private Date getCurrentDate()
	{
    	Date date = getDateModel().getCurrentDate();
		if (date == null)
		{
	    	Calendar cal = Calendar.getInstance();
	    	date = cal.getTime();
		}
		
		return date;
	}
	
	@Override
    @SuppressLint("ClickableViewAccessibility")
    public void onStart()
    {
        super.onStart();
		// A null key listener stops typing, while the field can still take focus and show as
		// selected.
		mDateEditText.setKeyListener(null);
		mDateEditText.setFocusable(true);
		mDateEditText.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Acts on ACTION_DOWN only; returning true for every event keeps the EditText's
				// own touch handling, such as cursor placement, from running.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					mDateEditText.requestFocus();
					showDatePickerDialog(v);
				}
				
				return true;
			}
		});

		mTimeEditText.setFocusable(true);
		mTimeEditText.setKeyListener(null);
		mTimeEditText.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					mTimeEditText.requestFocus();
					showTimePickerDialog(v);
				}
				return true;
			}
		});
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The mask covers both home-as-up and show-home, so this turns the up arrow on and the
		// home icon off.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
    }
}
