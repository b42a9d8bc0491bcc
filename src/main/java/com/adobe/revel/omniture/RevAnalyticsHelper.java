/*
 * Sends page views and actions to the Analytics library and decides whether to ask the user for
 * tracking consent, based on the stored privacy status and the user's country.
 */
package com.adobe.revel.omniture;

import com.adobe.coreutils.IObserver;
import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.adobe.mobile.MobilePrivacyStatus;
import com.adobe.revel.controller.AppStateController;

import java.util.HashMap;

public final class RevAnalyticsHelper
{

	/**
	 * Reused and cleared on each call, so it only ever holds the page and channel of the latest
	 * call.
	 */
	private static HashMap<String, Object> sContextData;

	private RevAnalyticsHelper()
	{
	}

	/**
	 * 
	 * @param channelName
	 * @param pageName
	 * @param bIsState
	 */
	public static void trackAppState( String channelName, String pageName, boolean bIsState )
	{
		String fullPageName = channelName + ": " + pageName;

		if ( sContextData == null )
		{
			sContextData = new HashMap<String, Object>();
		}
		sContextData.clear();
		sContextData.put("page.name", pageName);
		sContextData.put("channel.name", channelName);
		if ( bIsState )
		{
			Analytics.trackState(fullPageName, sContextData);
		}
		else
		{
			Analytics.trackAction(fullPageName, sContextData);
		}

	}

	public static void doNeedToShowOmnitureDialog( final IObserver<Boolean> observer )
	{
		MobilePrivacyStatus privacyStatus = Config.getPrivacyStatus();
		// Only an unknown status needs a decision, and that answer arrives asynchronously through
		// the country lookup.
		if ( privacyStatus == MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_UNKNOWN )
		{
			AppStateController.getInstance().getUserCountry(new IObserver<String>() {
				@Override
				public void update( String countryCode )
				{
					// US users are opted in automatically and get no dialog; any other country
					// code, or a null one, asks for the dialog.
					if ( countryCode != null && countryCode.equalsIgnoreCase("us") )
					{
						Config.setPrivacyStatus(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_IN);
						observer.update(false);
					}
					else
					{
						observer.update(true);
					}

				}
			});

		}
		else
		{
			// the privacy status is already known
			observer.update(false);
		}
	}

}
