/*
 * Holds the process-wide framework objects and the choice of back-end server URL, all in static
 * fields. initialize must run first: it sets up the main-thread handler, resolves the server URL
 * from default shared preferences, constructs Core, Web and Imaging, and only then calls the
 * native framework setup. The server setters write the override key through the Core instance, and
 * the isCached checks compare Core's current URL with fixed strings.
 */
package com.adobe.wichitafoundation;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.adobe.Kernel;
import com.adobe.coreutils.CoreUtils;
import com.adobe.revel.dispatch.MainThreadHandler;

public class WFInitializer
{
	private static Core mWFCore;
	private static Web mWFWeb;
	private static Imaging mWFImaging;
	private static Kernel mWFKernel;
	
	public static void initialize (Context appContext, String defaultOzServer, String appUserAgentName, Runnable lowMemoryHandler)
	{
		// This runs before Core is constructed, so the handler already exists when the objects
		// below are built.
		MainThreadHandler.initialize ();

		mWFCore = new Core (appContext, getCurrentServer (appContext, defaultOzServer), appUserAgentName);
		mWFWeb = new Web ();
		mWFImaging = new Imaging (lowMemoryHandler);

		initializeWFFramework ();
	}
	
	/**
	 * Returns null until initialize has run.
	 */
	public static Core getCore ()
	{
		return mWFCore;
	}

	public static boolean isCachedOzProductionServer()
	{
		// compareTo returning 0 means an exact, case-sensitive string match; a null URL gives
		// false rather than throwing.
		return (Core.getOzServerUrl () != null && Core.getOzServerUrl ().compareTo ("https://api.production.example") == 0);
	}

	public static boolean isCachedOzNextServer()
	{
		return (Core.getOzServerUrl () != null && Core.getOzServerUrl ().compareTo ("https://api.next.example") == 0);
	}

	public static boolean isCachedOzStageServer()
	{
		return (Core.getOzServerUrl () != null && Core.getOzServerUrl ().compareTo ("https://api.stage.example") == 0);
	}

	public static void setOzProductionServer()
	{
		// mWFCore is dereferenced here, so calling any of the setters before initialize throws
		// NullPointerException. The key name is the same one that getCurrentServer reads.
		mWFCore.KSPrefsImp_setValue ("ozServerOverrideUrl", "https://api.production.example");
	}

	public static void setOzNextServer()
	{
		mWFCore.KSPrefsImp_setValue ("ozServerOverrideUrl", "https://api.next.example");
	}

	public static void setOzStageServer()
	{
		mWFCore.KSPrefsImp_setValue ("ozServerOverrideUrl", "https://api.stage.example");
	}

	public static void shutdown()
	{
	}

	private static String getCurrentServer(Context appContext, String defaultOzServer)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		String savedURL = null;

		// Check saved value first.
		if (prefs.contains ("ozServerOverrideUrl"))
		{
			savedURL = prefs.getString ("ozServerOverrideUrl", null);
		}

		// Set default URL if needed.
		if (savedURL == null && defaultOzServer != null)
		{
			savedURL = defaultOzServer;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("ozServerOverrideUrl", savedURL);
			editor.commit();
		}

		// Fails when neither a saved value nor a default exists.
		CoreUtils.Assert (savedURL != null);

		return savedURL;
	}
		
	private static native void initializeWFFramework ();
}
