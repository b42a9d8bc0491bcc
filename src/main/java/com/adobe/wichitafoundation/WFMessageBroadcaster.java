/*
 * Static-only bridge that announces application lifecycle events. The private constructor prevents
 * instances, and each public method passes its own fixed message name to the native
 * broadcastExternalMessage.
 */
package com.adobe.wichitafoundation;

public abstract class WFMessageBroadcaster
{
	////////////////////////////////////////////////////////////////////////////////
	// PRIVATE
	////////////////////////////////////////////////////////////////////////////////

	private WFMessageBroadcaster ()
	{
	}

	private static native void broadcastExternalMessage (String messageName);

	////////////////////////////////////////////////////////////////////////////////
	// PUBLIC
	////////////////////////////////////////////////////////////////////////////////

	public static void broadcastAppEnteredBackground ()
	{
		broadcastExternalMessage ("didEnterBackground");
	}
	
	public static void broadcastAppBecameActive ()
	{
		broadcastExternalMessage ("didBecomeActive");
	}
	
	public static void broadcastAppReceivedMemoryWarning ()
	{
		broadcastExternalMessage ("didReceiveMemoryWarning");
	}
}
