package com.adobe.revel.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.adobe.revel.R;
import com.adobe.revel.controller.AppPreferencesManager;
import com.adobe.revel.controller.AppStateController;

import java.io.File;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class provides utilities intended to be used throughout the app
 */
public final class ApplicationUtils {

	public static final String ADOBE_REVEL = "AdobeRevel";
	private static final String EMAIL_PATTERN =
					"^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-\\.]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$";

	// prevent instantiation of this class
	private ApplicationUtils() {
	}

	/**
	 * Open given link in a browser chosen by the user
	 *
	 * @param context context of the calling class
	 */
	public static void openBrowser(Context context, String link) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(link));
		String text = context.getResources().getString(R.string.choose_browser);
		// The chooser shows the picker every time rather than using a remembered default browser.
		context.startActivity(Intent.createChooser(intent, text));
	}

	/**
	 * This method sets the screen orientation to the current orientation
	 *
	 * @param activity activity for which orientation should be set
	 */
	public static void lockOrientation(Activity activity) {

		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		int requestedOrientation;

		// Pins the current rotation so the screen stays as it is until releaseOrientation. Unknown
		// rotation values fall back to portrait.
		switch (rotation) {
			case Surface.ROTATION_0:
				requestedOrientation = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
								? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case Surface.ROTATION_90:
				requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_180:
				requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			case Surface.ROTATION_270:
				requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			default:
				requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
		}

		activity.setRequestedOrientation(requestedOrientation);

	}

	/**
	 * This method releases the locked screen orientation to support all screen orientations
	 *
	 * @param activity activity for which this should be enabled
	 */
	public static void releaseOrientation(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	/**
	 * Toggle the soft keyboard
	 */
	public static void showSoftKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// This toggles the keyboard, so calling it while the keyboard is shown hides it.
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * Hide the soft keyboard
	 */
	public static void hideSoftKeyboard(Context context, IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
		imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Method to validate email
	 */
	public static boolean validateEmail(String email) {
		// The pattern is compiled on every call. A null email throws NullPointerException.
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	/**
	 * Methods used to enable/disable/check if coach notes action is enabled or not.
	 * By default, its enabled.
	 */
	public static void enableCoachNoteAction() {
		AppPreferencesManager.getInstance().setPreference(AppPreferencesManager.AppPreferences.COACH_NOTES_ACTION, true);
	}

	public static void disableCoachNoteAction() {
		AppPreferencesManager.getInstance().setPreference(AppPreferencesManager.AppPreferences.COACH_NOTES_ACTION, false);
	}

	public static boolean isCoachNoteActionEnabled() {
		// A missing preference reads as true, so the action is enabled by default.
		return AppPreferencesManager.getInstance().getPreference(AppPreferencesManager.AppPreferences.COACH_NOTES_ACTION, true);
	}

	public static void enableLowProfileMode(Activity activity) {
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}

	public static void refreshGallery(File[] oldFiles, File[] newFiles) {
		RefreshGallery refreshGallery = new RefreshGallery(oldFiles, newFiles);
		// The comparison runs off the main thread. Neither array may be null.
		refreshGallery.execute();
	}

	public static void updateGallery(File fileName) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(fileName);
		mediaScanIntent.setData(contentUri);

		// Sent through the application context, so no activity has to be alive.
		AppStateController.getInstance().getApplicationContext().sendBroadcast(mediaScanIntent);
	}

	// Asks the media scanner to pick up files that are in the new list but not in the old one
	private static class RefreshGallery extends AsyncTask<Void, Void, Void> {
		private File[] _mOldFiles;
		private File[] _mnewFiles;

		public RefreshGallery(File[] files, File[] mnewFiles) {
			super();
			this._mOldFiles = files;
			this._mnewFiles = mnewFiles;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// A set makes the lookup linear. File equality compares paths, so a file whose path is
			// in both lists is not rescanned even if its content changed.
			HashSet<File> oldSetOfFiles = new HashSet<File>();
			for (File file : _mOldFiles) {
				oldSetOfFiles.add(file);
			}

			for (File file : _mnewFiles) {
				if (oldSetOfFiles.contains(file) == false) {
					updateGallery(file);
				}
			}

			return null;
		}
	}
}
