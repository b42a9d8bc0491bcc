package com.adobe.revel.utility;

import android.content.res.Resources;
import android.graphics.Point;

/**
 * Provides utilies related to the device, which are used across the app
 */
public class DeviceUtility {


	/**
	 * Size is zero until setScreeSize is called. The getter hands out this shared instance, so a
	 * caller that changes it changes it for everyone.
	 */
	private static Point mScreenSize = new Point();

	public static void setScreeSize(Point point) {
		mScreenSize = point;
	}

	public static Point getScreenSize() {
		return mScreenSize;
	}

	/**
	 * This method converts dp unit to equivalent pixels, depending on device density.
	 *
	 * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
	 *
	 * @return An int value to represent px equivalent to dp depending on device density
	 */
	public static int convertDpToPx(Resources resource, int dp) {

		// Rounds to nearest. Example: density 1.5 and 11 dp gives 16.5 + 0.5 = 17 px.
		float scale = resource.getDisplayMetrics().density;

		// Converting float value to int, by adding 0.5
		return (int) ((dp * scale) + 0.5f);

	}

	public static int convertPxToDp(Resources resource, int px) {

		// Example: density 1.5 and 17 px gives 11.33 + 0.5, truncated to 11 dp.
		float scale = resource.getDisplayMetrics().density;

		// Converting float value to int, by adding 0.5
		return (int) ((px / scale) + 0.5f);

	}

}
