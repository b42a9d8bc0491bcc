package com.adobe.wichitafoundation;

/**
 * A callback notified with an event data ID and its SelectorParameters.
 */
public interface SelectorCallback 
{
	/**
	 * Used to notify the callback that an event occurred.
	 */
	public void handleCallback(final String eventDataID, final SelectorParameters parameters);
}
