package com.adobe.revel.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.util.Log;

import com.adobe.revel.controller.AppStateController;

public class MemoryUtils {

	// Private helper which creates an instance of ActivityManager
	private static ActivityManager getActivityManager() {
		// The service is looked up on every call, so AppStateController must already hold an
		// application context.
		ActivityManager am = (ActivityManager) AppStateController.getInstance().getApplicationContext()
		                          .getSystemService(Context.ACTIVITY_SERVICE);
		return am;
	}

	// Private helper which returns an instance of ActivityManager.MemoryInfo
	private static ActivityManager.MemoryInfo getMemoryInfo() {
		ActivityManager.MemoryInfo amMi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = getActivityManager();
		activityManager.getMemoryInfo(amMi);
		return amMi;
	}

	// Private helper which creates an instance of Debug.MemoryInfo
	private static Debug.MemoryInfo getDebugMemoryInfo() {
		Debug.MemoryInfo debugMemInfo = new Debug.MemoryInfo();
		Debug.getMemoryInfo(debugMemInfo);
		return debugMemInfo;
	}

	/**
	 * Fetches the amount of RAM available to the system in Megabytes.
	 * @return available system memory in MBs
	 */
	public static int getAvailableSystemMemoryMBs() {
		// availMem is in bytes. The long division truncates to whole MB, for example 1,610,612,736
		// bytes gives 1536.
		return (int) (getMemoryInfo().availMem / ((long) 1024 * 1024));
	}

	/**
	 * Fetches the maximum heap size the runtime of this application will attempt to use.
	 * @return MaxAppHeapSize in MBs
	 */
	public static int getMaxAppHeapSizeMBs() {
		return (int) (Runtime.getRuntime().maxMemory() / ((long) 1024 * 1024));
	}

	/**
	 * Gets the heap size available when the "largeHeap" flag is set in the manifest.
	 * @return largeHeapSize in MBs
	 */
	public static int getLargeHeapSizeMBs() {
		// The memory class is already in MB, so no conversion is needed.
		return getActivityManager().getLargeMemoryClass();
	}

	/**
	 * Gets the normal heap size available to the application.
	 * @return normal heap size in MBs
	 */
	public static int getNormalHeapSizeMBs() {
		return getActivityManager().getMemoryClass();
	}

	/**
	 * Gets the point at which the Android system has determined that we are running low on available RAM.
	 * @return low memory threshold in MBs
	 */
	public static int getLowMemoryThresholdMBs() {
		// threshold is in bytes, and the result is truncated to whole MB.
		return (int) (getMemoryInfo().threshold / ((long) 1024 * 1024));
	}

	/**
	 * Gets total heap currently reserved for the current process
	 * @return total app heap in Mbs
	 */
	public static int getAppTotalHeapMBs() {
		return (int) (Runtime.getRuntime().totalMemory() / ((long) 1024 * 1024));
	}

	/**
	 * Gets total proportional set size (PSS) of the current process in MBs.
	 * @return total pss in MBs
	 */
	public static int getAppTotalPSSMBs() {
		// getTotalPss reports kilobytes, so one division by 1024 gives MB.
		int pssKB = getDebugMemoryInfo().getTotalPss();
		return pssKB / 1024;
	}

	/**
	 * Returns currently allocated memory for current process
	 * @return allocated heap in MBs
	 */
	public static int getAppAllocatedHeapMBs() {
		// Used heap is the reserved heap minus its free part. For example, 64 MB total with 20 MB
		// free gives 44.
		return (int) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / ((long) 1024 * 1024));
	}

	
	/**
	 * With full false, only the threshold, large heap, available RAM and allocated heap are
	 * logged.
	 */
	public static void dumpMemoryInfo(boolean full) {
		final String TAG = "MemoryInfo";
		Log.i(TAG, "========Memory Information===========");
		if (full) {
			Log.i(TAG, "MAX APP HEAP SIZE (MB) = " + getMaxAppHeapSizeMBs());
			Log.i(TAG, "NORMAL HEAP SIZE (MB) = " + getNormalHeapSizeMBs());
			Log.i(TAG, "APP TOTAL HEAP (MB) = " + getAppTotalHeapMBs());
			Log.i(TAG, "APP TOTAL PSS (MB) = " + getAppTotalPSSMBs());
		}
		Log.i(TAG, "LOW MEM THRESHOLD (MB) = " + getLowMemoryThresholdMBs());
		Log.i(TAG, "LARGE HEAP SIZE (MB) = " + getLargeHeapSizeMBs());
		Log.i(TAG, "AVAIL SYSTEM RAM (MB) = " + getAvailableSystemMemoryMBs());
		Log.i(TAG, "APP ALLOCED HEAP (MB) = " + getAppAllocatedHeapMBs());
		Log.i(TAG, "===================");
	}

}
