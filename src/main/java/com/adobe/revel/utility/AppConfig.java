/*
 * Loads app settings from the compiled XML resource R.xml.config once, at construction, keeping
 * the first attribute of the logParams, bugSenseEnabled, serverAPI and stackSwitchingAllowed tags
 * as raw strings. The getters turn those strings into typed values: an int log level and a
 * case-insensitive "true" check for stack switching. The build number comes from the raw buildinfo
 * resource instead, read on first request and cached.
 */
package com.adobe.revel.utility;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.adobe.revel.R;
import com.adobe.revel.log.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppConfig extends DefaultHandler {

	private static final String TAG = "AppConfig";
	private String mLogLevel;
	private String mBugSenseEnabled;
	private String mOzServer;
	private String mStackSwitchingAllowed;
	private String mBuildNumber;

	public AppConfig(Context context) {
		try {
			parseXml(context);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void parseXml(Context context) throws XmlPullParserException, IOException {

		int eventType = 0;
		XmlResourceParser parser = null;
		try {

			parser = context.getResources().getXml(R.xml.config);

			if (parser != null) {
				// The parser starts in the START_DOCUMENT state, so one next() moves it to the
				// first real event before the loop.
				parser.next();
				eventType = parser.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {

						case XmlPullParser.START_TAG: {
							String xName = parser.getName();
							// If a tag appears more than once, the last occurrence overwrites the
							// earlier value.
							if (xName.equals("logParams")) {
								// Takes attribute index 0 whatever its name, so attribute order in
								// config.xml matters. A tag with no attributes makes this throw,
								// which the catch below handles, leaving later fields null.
								mLogLevel = parser.getAttributeValue(0);
							} else if (xName.equals("bugSenseEnabled")) {
								mBugSenseEnabled = parser.getAttributeValue(0);
							} else if (xName.equals("serverAPI")) {
								mOzServer = parser.getAttributeValue(0);
							} else if (xName.equals("stackSwitchingAllowed")) {
								mStackSwitchingAllowed = parser.getAttributeValue(0);
							}
						}
						break;

						case XmlPullParser.END_TAG:
							break;

						case XmlPullParser.TEXT:
							break;
						default:
							break;
					}

					eventType = parser.next();
				}
			}
		} catch (FileNotFoundException e) {
			String msg = e.getMessage();
			Log.i("a", msg);
		} catch (IOException ex) {
			String msg = ex.getMessage();
			Log.i("a", msg);
		} catch (Exception exe) {
			String msg = exe.getMessage();
			Log.i("a", msg);
		} finally {
			// Runs on every path, so the resource parser is released even when parsing stops
			// early.
			if (parser != null) {
				parser.close();
			}
		}
	}

	public int getLogLevel() {
		// Falls back to Log.VERBOSE when no logParams tag was found. A non-numeric value throws
		// NumberFormatException.
		return mLogLevel == null ? Log.VERBOSE : Integer.parseInt(mLogLevel);
	}

	/**
	 * Returns false whatever the parsed bugSenseEnabled value is.
	 */
	public boolean getBugSenseConfig() {
		return false;
	}

	public String getBuildNumber(Context context) {
		// The resource is read only on the first call; later calls reuse the cached string.
		if (mBuildNumber == null) {
			InputStream istream = context.getResources().openRawResource(R.raw.buildinfo);
			Scanner scanner = new Scanner(istream);
			// The end-of-input delimiter makes next() return the whole file as one token; an empty
			// file yields "".
			scanner.useDelimiter("\\Z");
			mBuildNumber = scanner.hasNext() ? scanner.next() : "";
			scanner.close();
		}

		// Logs on every call, including calls served from the cache.
		Logger.getInstance().logI(TAG, "Parsed build number = %s from buildinfo.txt", mBuildNumber);
		return mBuildNumber;
	}

	public String getDefaultOzServer() {
		return mOzServer;
	}

	/**
	 * A missing tag (null) or any value other than "true", ignoring case, gives false.
	 */
	public boolean isStackSwitchingAllowed() {
		return (mStackSwitchingAllowed != null && mStackSwitchingAllowed.equalsIgnoreCase("true"));
	}

}
