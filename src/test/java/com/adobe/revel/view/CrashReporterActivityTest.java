package com.adobe.revel.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.adobe.revel.TestApp;
import com.adobe.revel.controller.AppStateController;

import host.ProcessExit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;


/**
 * Crash reporter: an uncaught exception goes to AppStateController, which schedules the crash
 * reporter and ends the process; the reporter offers to e-mail the log and relaunches the app. The
 * host stays up: the process exit is refused, and the scheduled alarm is fired by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReporterActivityTest {
    @Before
    public void signIn() {
        TestApp.signIn();
    }

    @Test
    public void aThrownExceptionOnTheMainThreadOpensTheCrashReporter() throws Exception {
        TestApp.launch();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertSame(AppStateController.getInstance(), handler);

        ProcessExit exit = ProcessExit.install();
        try {
            new Handler(getMainLooper()).post(() -> {
                throw new IllegalStateException("broken on purpose");
            });
            try {
                shadowOf(getMainLooper()).idle();
                fail();
            } catch (IllegalStateException e) {
                // As the runtime does, an exception that ends the main thread goes to the default handler.
                handler.uncaughtException(Thread.currentThread(), e);
            }
            assertTrue(exit.await(10));
        } finally {
            exit.uninstall();
        }

        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm restart = shadowOf(alarms).getNextScheduledAlarm();
        restart.operation.send();
        Intent crash = TestApp.nextStarted();
        assertEquals(CrashReporterActivity.class.getName(), crash.getComponent().getClassName());
        Activity reporter = TestApp.start(crash);

        // The prompt offers to e-mail the log.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent chooser = TestApp.nextStarted();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: broken on purpose"));

        // Back from the e-mail app, the app starts again.
        shadowOf(reporter).receiveResult(chooser, Activity.RESULT_OK, null);
        Intent relaunch = TestApp.nextStarted();
        assertEquals(RevelSplashScreenActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(reporter.isFinishing());
    }

    @Test
    public void declinedReportRelaunchesTheApp() throws Exception {
        Intent crash = new Intent(RuntimeEnvironment.getApplication(), CrashReporterActivity.class)
                .putExtra("com.adobe.wf.EXTRA_CRASH_RESTART", true).putExtra("com.adobe.wf.EXTRA_CRASH_DATA", "trace");
        Activity reporter = TestApp.start(crash);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        Intent relaunch = TestApp.nextStarted();
        assertEquals(RevelSplashScreenActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(reporter.isFinishing());
    }
}
