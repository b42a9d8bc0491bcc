package com.adobe.revel;

import static org.junit.Assert.assertTrue;

import com.adobe.revel.view.OnBoardingActivity;

import nativecore.LibraryService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app started as Android starts it (the launcher intent), with nobody signed in, goes to the
 * onboarding screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void reset() {
        TestApp.reset();
    }

    @Test
    public void startWithNobodySignedInGoesToOnBoarding() {
        TestApp.launch(OnBoardingActivity.class);
        // Routed by the app state model's data, which the library service stand-in answered.
        assertTrue(LibraryService.log.contains("create RevOzAccountService.appStateModel"));
    }
}
