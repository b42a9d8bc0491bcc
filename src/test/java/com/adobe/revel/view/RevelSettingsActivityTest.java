package com.adobe.revel.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.adobe.mobile.Config;
import com.adobe.mobile.MobilePrivacyStatus;
import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.models.RevOzLibraryList;

import nativecore.LibraryService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Settings: the action-bar item opens the sections table "settings" that the core describes. */
@RunWith(RobolectricTestRunner.class)
public class RevelSettingsActivityTest {
    private RevelSettingsActivity mSettings;

    @Before
    public void openSettings() throws Exception {
        SignedInApp.resetAppState();
        SignedInApp.signIn();
        RevelActivity main = (RevelActivity) SignedInApp.start(new Intent(RuntimeEnvironment.getApplication(), RevelSplashScreenActivity.class));
        AppStateController.getInstance().setLibraryList(new RevOzLibraryList());
        SignedInApp.nextStarted();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Intent intent = SignedInApp.nextStarted();
        assertEquals(RevelSettingsActivity.class.getName(), intent.getComponent().getClassName());
        mSettings = (RevelSettingsActivity) SignedInApp.start(intent);
    }

    private ListView list() {
        return (ListView) mSettings.findViewById(R.id.sections_list_view);
    }

    @Test
    public void listsSectionsAndKeepsAnalyticsOffOnTheNextStart() throws Exception {
        for (String text : new String[] { "ACCOUNT", "Name", "Ann Lee", "Use cellular data", "Usage Data", "About",
                "Show coach marks again", "Sign Out" }) {
            assertNotEquals(text, -1, SignedInApp.rowWithText(list(), text));
        }

        SignedInApp.clickRow(list(), "Usage Data");
        SignedInApp.clickRow(list(), "Don't Allow");
        assertEquals(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_OUT, Config.getPrivacyStatus());

        // The next start: a fresh process knows nothing until the application starts again.
        ReflectionHelpers.setStaticField(Config.class, "sPrivacyStatus", MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_UNKNOWN);
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_OUT, Config.getPrivacyStatus());
    }
}
