/*
 * Holds one track's id, display title and event name, taken from positions 0, 1 and 2 of the
 * constructor array.
 */
package com.adobe.revel.models;

public class RevOzLibraryTrack 
{
	private String mTrackId;
	private String mDisplayTitle;
	private String mEventName;
	
	public RevOzLibraryTrack(Object[] args) 
	{
		mTrackId = (String)args[0];
		mDisplayTitle = (String)args[1];
		mEventName = (String)args[2];
	}
	
	public String getTrackId() 
	{
		return mTrackId;
	}
	
	public String getDisplayTitle() 
	{
		return mDisplayTitle;
	}
	
	public String getEventName() 
	{
		return mEventName;
	}


}
