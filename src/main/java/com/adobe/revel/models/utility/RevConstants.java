/*
 * Holds string constants naming locally fired notifications; the private constructor keeps the
 * outer holder from being instantiated.
 */
package com.adobe.revel.models.utility;

public final class RevConstants
{

	private RevConstants()
	{
	}

	/**
	 * Names of locally fired notifications.
	 * 
	 */
	public static class LocalNotifications
	{
		public static final String RevOzLibraryCantAccess = "RevOzLibraryCantAccess";

		public static final String RevOzLibraryForceUpdate = "RevOzLibraryForceUpdate";
	}

}
