/*
 * Relaunches the app by handing the work to the shared "Restart" named queue. There the given
 * activity is finished, an intent for sCrashActivity is built carrying the caller's extras, a
 * one-shot alarm is set for half a second ahead, and the process exits.
 */
package com.adobe.wichitafoundation;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class CrashHandler
{
	/**
	 * Must be set before restartApp to get a relaunch; while null, restartApp only finishes the
	 * activity and the process keeps running.
	 */
	public static Class<?> sCrashActivity = null;
		
	public static final String EXTRA_CRASH_DATA = "com.adobe.wf.EXTRA_CRASH_DATA";
	public static final String EXTRA_CRASH_RESTART = "com.adobe.wf.EXTRA_CRASH_RESTART";
	public static final String EXTRA_CRASH_APP_ALLOCATED_HEAP_MBS = "com.adobe.wf.EXTRA_CRASH_APP_ALLOCATED_HEAP_MBS";
	public static final String EXTRA_CRASH_APP_TOTAL_HEAP_MBS = "com.adobe.wf.EXTRA_CRASH_APP_TOTAL_HEAP_MBS";
	public static final String EXTRA_CRASH_APP_TOTAL_PSS_MBS = "com.adobe.wf.EXTRA_CRASH_APP_TOTAL_PSS_MBS";
	public static final String EXTRA_CRASH_AVAILABLE_SYSTEM_MBS = "com.adobe.wf.EXTRA_CRASH_AVAILABLE_SYSTEM_MBS";
	
	public static void restartApp(final Activity activityToFinish, final Intent restartExtras)
	{
		final Context appContext = Core.getAppContext();
		
		DispatchQueue.dispatchToNamedQueue("Restart", new Runnable() 
		{
			@Override
			public void run() 
			{
				if (activityToFinish != null)
				{
					activityToFinish.finish();
				}
				
				if (sCrashActivity != null)
				{
					Intent intent = new Intent(appContext, sCrashActivity);
			        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			        
			        if (restartExtras != null)
			        {
			        	intent.putExtras(restartExtras);
			        }
			        
			        // FLAG_CANCEL_CURRENT replaces any pending intent with request code 0, so only
			        // the latest extras are delivered.
			        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			        
			        AlarmManager mgr = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
			        // The alarm is set before System.exit so the system still launches
			        // sCrashActivity after this process is gone.
			        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, pendingIntent);
	
			        System.exit(0);
				}
			}
		});
	}
}
