/*
 * Drives the settings screen, opened from the main screen's action-bar item, and checks its rows
 * against the library core and the stored preferences. The tests cover the listed rows, the
 * usage-data choice surviving a restart, sign-out after a confirmation, renaming through a
 * text-entry table, the cellular switch kept in core preferences, the about page's version, and
 * turning coach marks back on. The @Before method signs in, opens the screen and keeps it in
 * mSettings. Every test reads the list through list().
 */
package com.adobe.revel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.adobe.mobile.Config;
import com.adobe.mobile.MobilePrivacyStatus;
import com.adobe.revel.R;
import com.adobe.revel.TestApp;
import com.adobe.revel.utility.ApplicationUtils;
import com.adobe.wichitafoundation.Core;
import com.adobe.wichitafoundation.WFInitializer;

import nativecore.LibraryService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Settings: the action-bar item opens the sections table "settings" that the core describes. */
@RunWith(RobolectricTestRunner.class)
public class RevelSettingsActivityTest {
    /**
     * Set by openSettings before each test; finishing state and the action-bar title are checked
     * on this instance.
     */
    private RevelSettingsActivity mSettings;

    @Before
    public void openSettings() throws Exception {
        TestApp.signIn();
        TestApp.clickMenuItem(TestApp.launch(MainActivity.class), R.id.action_settings);
        mSettings = TestApp.startNext(RevelSettingsActivity.class);
    }

    /**
     * Looked up on each call rather than kept in a field, so it returns whatever list the layout
     * holds at that moment.
     */
    private ListView list() {
        return (ListView) mSettings.findViewById(R.id.sections_list_view);
    }

    @Test
    public void listsSectionsAndKeepsAnalyticsOffOnTheNextStart() throws Exception {
        for (String text : new String[] { "ACCOUNT", "Name", "Ann Lee", "Use cellular data", "Usage Data", "About",
                "Show coach marks again", "Sign Out" }) {
            // rowWithText gives -1 for a missing row; the row text is passed as the failure
            // message so it names which row is missing.
            assertNotEquals(text, -1, TestApp.rowWithText(list(), text));
        }

        // The first click opens the usage-data choice and the second picks the opt-out answer; the
        // check then reads Config directly.
        TestApp.clickRow(list(), "Usage Data");
        TestApp.clickRow(list(), "Don't Allow");
        assertEquals(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_OUT, Config.getPrivacyStatus());

        // The next start: a fresh process knows nothing until the application starts again.
        ReflectionHelpers.setStaticField(Config.class, "sPrivacyStatus", MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_UNKNOWN);
        // Config.setPrivacyStatus stores the status only once setContext has set its preferences,
        // and setContext reads it back from them. Clearing only the static field stands for a new
        // process that keeps its storage, so this passes only if the application's onCreate calls
        // setContext again.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_OUT, Config.getPrivacyStatus());
    }

    @Test
    public void signOutAfterTheConfirmationGoesToOnBoarding() throws Exception {
        // The returned index is not used; viewWithText finds the view that is clicked.
        TestApp.rowWithText(list(), "Sign Out");
        TestApp.viewWithText(list(), "Sign Out").performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sign out of this device?", shadowOf(confirm).getMessage().toString());
        // The user id is checked only after the positive button, so sign-out happens on
        // confirmation.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent next = TestApp.nextStarted();
        // A null userId means the core has no signed-in user.
        assertEquals(null, LibraryService.state().userId);
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void nameIsChangedThroughItsTextEntryTable() throws Exception {
        // The Name row opens its text-entry table inside the same activity, which is why the field
        // is found on mSettings and starts with the full current name.
        TestApp.clickRow(list(), "Name");
        EditText field = (EditText) mSettings.findViewById(R.id.edittext_item);
        assertEquals("Ann Lee", field.getText().toString());
        field.setText("Ann Smith");
        TestApp.clickMenuItem(mSettings, R.id.action_commit);

        // Only the last name is checked: from the two-word entry it must be the word after the
        // space, so the core keeps the name in parts.
        assertEquals("Smith", LibraryService.state().currentUser().lastName);
        assertTrue(mSettings.isFinishing());
    }

    @Test
    public void switchRowKeepsItsValueInTheCorePreferences() throws Exception {
        Switch cellular = (Switch) TestApp.viewWithText(list(), "Use cellular data");
        // setChecked alone must reach the core preferences; no commit or back step follows before
        // the value is read.
        cellular.setChecked(true);
        assertEquals(Boolean.TRUE, WFInitializer.getCore().KSPrefsImp_getValue("useCellularData"));
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        TestApp.clickRow(list(), "About");
        WebView page = (WebView) mSettings.findViewById(R.id.webView);
        // The about page is an asset bundled with the app, loaded into the settings screen's own
        // WebView.
        assertEquals("file:///android_asset/about/about.html", shadowOf(page).getLastLoadedUrl());
        // The page finishes loading (the host's web engine loads no pages).
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // After the page finishes, the screen loads a javascript: URL that calls changeVersion
        // with the full app version, and that URL becomes the last one loaded. startsWith leaves
        // room for whatever follows the version.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith(
                "javascript:changeVersion('" + Core.getFullAppVersion()));
        // The action-bar title changes to the name of the row that was opened.
        assertEquals("About", mSettings.getActionBarTitle());
    }

    @Test
    public void showCoachMarksAgainTurnsThemOnAndCloses() throws Exception {
        // Coach notes are turned off first, so a true value afterwards can only come from the row
        // click.
        ApplicationUtils.disableCoachNoteAction();
        TestApp.clickRow(list(), "Show coach marks again");
        assertTrue(ApplicationUtils.isCoachNoteActionEnabled());
        // The row also closes the settings screen.
        assertTrue(mSettings.isFinishing());
    }
}
