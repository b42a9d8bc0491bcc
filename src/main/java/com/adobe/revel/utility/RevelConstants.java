/*
 * Holds app-wide constants: the user agent name, Google and Facebook client IDs for the prod,
 * stage and next environments, a URL key, MIME type strings, a slide animation duration, activity
 * result codes and string keys for asset and album values. The nested classes group related
 * values, and the private constructor keeps the class from being instantiated.
 */
package com.adobe.revel.utility;

// should not be derived from. therefore, use "final".
@SuppressWarnings("hiding")
public final class RevelConstants {

	public static final String APP_USER_AGENT_NAME = "Revel";

	// ------- production facebook/google client ids --------//
	public static final String APP_ID_GOOGLE_PROD = "YOUR_GOOGLE_CLIENT_ID_PROD.apps.googleusercontent.com";
	public static final String APP_ID_FACEBOOK_PROD = "YOUR_FACEBOOK_APP_ID_PROD";
	// -------stage facebook/google client ids --------//
	public static final String APP_ID_GOOGLE_STAGE = "YOUR_GOOGLE_CLIENT_ID_STAGE.apps.googleusercontent.com";
	public static final String APP_ID_FACEBOOK_STAGE = "YOUR_FACEBOOK_APP_ID_STAGE";

	// -------next facebook/google client ids --------//
	public static final String APP_ID_GOOGLE_NEXT = "YOUR_GOOGLE_CLIENT_ID_STAGE.apps.googleusercontent.com";
	public static final String APP_ID_FACEBOOK_NEXT = "YOUR_FACEBOOK_APP_ID_NEXT";

	public final static String KEY_URL = "URL";

	public static final class MimeTypes {
		public static final String TEXT_PLAIN = "text/plain";
		public static final String IMAGE_PNG = "image/png";
		public static final String IMAGE_JPEG = "image/jpeg";
		/**
		 * The wildcard subtype matches any image type, such as PNG or JPEG.
		 */
		public static final String IMAGE_GENERIC = "image/*";
	}

	public static class AnimationConstant {
		public static final int SLIDE_DURATION = 500;
	}

	public static class ResultCodes {
		/**
		 * The values run from 1 to 7, which keeps them apart from the platform's RESULT_OK (-1)
		 * and RESULT_CANCELED (0).
		 */
		public static final int NEW_ALBUM_CREATED_RESULT_CODE = 1;
		public static final int RESULT_LOGIN_FAILED = 2;
		public static final int RESULT_LOUPEVIEW_LASTIMAGE = 3;
		public static final int RESULT_CONNECTION_ERROR = 4;
		public static final int RESULT_NETWORK_DISCONNECTED = 5;
		public static final int RESULT_WEBVIEW_ERROR = 6;
		public static final int RESULT_SELECTED_ALBUM = 7;
	}

	public static final String ASSET_ID = "assetId";
	public static final String IS_VIDEO = "isVideo";
	public static final String ALBUM_ID = "albumId";
	public static final String ASSET_COUNT = "assetCount";

	public static final String SLIDE_SHOW_ASSET_ID = "slideShowAssetId";
	public static final String SELECTED_ASSETS = "selected_assets";
	private RevelConstants() {
	}
}
