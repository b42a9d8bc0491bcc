package com.adobe.revel.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.adobe.mobile.Config;
import com.adobe.mobile.MobilePrivacyStatus;
import com.adobe.revel.R;
import com.adobe.revel.TestApp;
import com.adobe.revel.utility.ApplicationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Coach notes over the main screen on first use: the library note, then, on a tap, the add-photos note. */
@RunWith(RobolectricTestRunner.class)
public class ShowCoachNotesActionTest {
    @Before
    public void signIn() {
        TestApp.signIn();
        // Analytics already answered, so the consent question does not come first.
        Config.setPrivacyStatus(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_IN);
    }

    @Test
    public void coachNotesShowOnFirstUseOnly() throws Exception {
        TestApp.launch();
        Dialog notes = ShadowDialog.getLatestDialog();
        assertNotNull(notes);
        assertTrue(notes.isShowing());
        assertFalse(ApplicationUtils.isCoachNoteActionEnabled());

        notes.findViewById(R.id.coach_notes_library_view).performClick();
        assertNotNull(notes.findViewById(R.id.coach_notes_add_photos_view));
        notes.findViewById(R.id.coach_notes_add_photos_view).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(notes.isShowing());

        // The next start shows none.
        ShadowDialog.reset();
        TestApp.reset();
        TestApp.launch(MainActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
