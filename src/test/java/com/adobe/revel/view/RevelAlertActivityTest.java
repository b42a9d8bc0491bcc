/*
 * Checks that errors the library core queues reach the user. An import of a file that cannot be
 * decoded ends on the alert screen with a title and a message. A toast-kind error shows as a toast
 * and starts no screen, and an alert with a null message still shows its title. Before each test
 * the user signs in, answers the analytics question with opt-in and turns coach notes off, so
 * neither a consent nor a coach dialog becomes the latest dialog. Each test ends by asserting that
 * the core's error queue is empty.
 */
package com.adobe.revel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.adobe.mobile.Config;
import com.adobe.mobile.MobilePrivacyStatus;
import com.adobe.revel.TestApp;
import com.adobe.revel.utility.ApplicationUtils;

import nativecore.LibraryService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Alerts from the core: the pending errors model's queue shows as alerts, then each error is removed. */
@RunWith(RobolectricTestRunner.class)
public class RevelAlertActivityTest {
    @Before
    public void signIn() {
        TestApp.signIn();
        // Answering the analytics question first keeps a consent prompt from being the latest
        // dialog that the assertions read.
        Config.setPrivacyStatus(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_IN);
        ApplicationUtils.disableCoachNoteAction();
    }

    @Test
    public void anUnreadableImportShowsAnAlert() throws Exception {
        // The bytes are plain text with no image header, so decoding fails and the import reports
        // an error for this file name.
        File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        // The file is shared into the splash screen the way another app would do it, with
        // ACTION_SEND and a file URI as EXTRA_STREAM.
        Intent share = new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(),
                RevelSplashScreenActivity.class).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(bad));
        Activity last = TestApp.launch(share);

        // Passing the activity as the message makes a failure name whichever screen was reached
        // instead.
        assertTrue(String.valueOf(last), last instanceof RevelAlertActivity);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Import failed", shadowOf(alert).getTitle().toString());
        assertEquals("broken.jpg could not be read.", shadowOf(alert).getMessage().toString());
        // The queue is already empty while the alert is still up, so the error leaves the queue
        // when it is shown, not when it is dismissed.
        assertTrue(LibraryService.state().errors.isEmpty());

        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks that the click queued on the main looper, so the finish can be seen.
        ShadowLooper.idleMainLooper();
        assertTrue(last.isFinishing());
    }

    @Test
    public void aToastErrorShowsAToastAndNoAlert() throws Exception {
        TestApp.launch();
        LibraryService.state().addError("Sharing", "Link copied", "toast");

        // A null here means no new screen was started, so the toast kind never goes through the
        // alert screen.
        assertEquals(null, TestApp.nextStarted());
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast());
        assertTrue(LibraryService.state().errors.isEmpty());
    }

    @Test
    public void anAlertWithoutAMessageStillShows() throws Exception {
        TestApp.launch();
        LibraryService.state().addError("Sync stopped", null, "alert");

        // The alert screen must be the next one started; with a null message only the title is
        // checked.
        TestApp.startNext(RevelAlertActivity.class);
        assertEquals("Sync stopped", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(LibraryService.state().errors.isEmpty());
    }
}
