package com.adobe.revel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.view.OnBoardingActivity;

import nativecore.LibraryService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app started as Android starts it (the launcher intent), with nobody signed in, goes to the
 * onboarding screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void resetAppState() {
        AppStateController controller = AppStateController.getInstance();
        for (String field : new String[] { "_mAppStateModel", "mRevEpochModel", "mErrorModel", "_mCurrentActivity",
                "_mMainRootActivity" }) {
            ReflectionHelpers.setField(controller, field, null);
        }
    }

    @Test
    public void startWithNobodySignedInGoesToOnBoarding() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);

        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup();
        shadowOf(getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        // Routed by the app state model's data, which the library service stand-in answered.
        assertTrue(LibraryService.log.contains("create RevOzAccountService.appStateModel"));
    }
}
