/*
 * Robolectric tests of the onboarding screen. The carousel shows its current page as the first
 * child of the container, and the tests move time on the main looper with idleFor to trigger the
 * auto-advance. They also feed it synthesized taps and swipes. A long press on the sign-in button
 * opens a server menu. The chosen server is stored in default shared preferences, and the
 * controller picks it up the next time it is initialized.
 */
package com.adobe.revel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.view.LoginActivity;
import com.adobe.revel.view.OnBoardingActivity;
import com.adobe.wichitafoundation.WFInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The onboarding screen's carousel and its server menu. */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingTest {
    private Application mApp;
    private OnBoardingActivity mOnBoarding;

    @Before
    public void startOnBoarding() {
        // Reset before the activity is built; the server test then expects the production server
        // to be cached.
        TestApp.reset();
        mApp = RuntimeEnvironment.getApplication();
        mOnBoarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        // Runs work posted at startup so the carousel and its timer are in place.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void carouselAdvancesByItselfAndOnTapAndGoesBackOnFlingRight() {
        ViewGroup container = mOnBoarding.findViewById(R.id.onboarding_container_parent);
        assertEquals(R.id.onboarding_layout_container, container.getChildAt(0).getId());

        // Four seconds with no touch is enough for the carousel to advance by itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(R.id.second_layout, container.getChildAt(0).getId());

        // A touch without movement counts as a tap and advances one page.
        touch(container, 200, 200);
        assertEquals(R.id.third_layout, container.getChildAt(0).getId());

        // Timestamp of the swipe, from which the auto-advance timer restarts.
        long flung = SystemClock.uptimeMillis();
        // Moving 300 px to the right is a fling back to the previous page.
        touch(container, 100, 400);
        assertEquals(R.id.second_layout, container.getChildAt(0).getId());

        // The timer started again with the last move (the fade-out animation has taken some of it).
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(flung + 3900 - SystemClock.uptimeMillis()));
        // 3.9 s after the swipe the page has not changed, but one more second moves it, so the
        // interval is between 3.9 and 4.9 s from the swipe.
        assertEquals(R.id.second_layout, container.getChildAt(0).getId());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(R.id.third_layout, container.getChildAt(0).getId());
    }

    @Test
    public void serverChosenOnLongPressIsKeptForTheNextStart() {
        String key = "ozServerOverrideUrl";
        assertTrue(WFInitializer.isCachedOzProductionServer());

        // The server in use is not offered.
        AlertDialog menu = openServerMenu();
        // Three entries, because the server in use is left out; stage comes first.
        assertEquals(3, menu.getListView().getCount());
        assertEquals(mApp.getString(R.string.oz_server_stage_str), menu.getListView().getItemAtPosition(0).toString());

        chooseMenuItem(menu, mApp.getString(R.string.oz_server_stage_str));
        // The choice is stored under this key in the default shared preferences.
        assertEquals("https://api.stage.example", PreferenceManager.getDefaultSharedPreferences(mApp).getString(key, null));
        // Asked to relaunch, and no sign-in starts.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(mApp).getNextStartedActivity());

        // "Continue" goes on to the Adobe ID sign-in.
        chooseMenuItem(openServerMenu(), mApp.getString(R.string.oz_server_continue));
        // Continue starts the login screen with loginType "adobeId".
        Intent login = shadowOf(mApp).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("adobeId", login.getStringExtra("loginType"));

        // The next start uses the stage server.
        AppStateController.getInstance().initalizeController(mApp);
        // Reinitializing reads the stored choice, so stage is now the cached server and production
        // is not.
        assertTrue(WFInitializer.isCachedOzStageServer());
        assertFalse(WFInitializer.isCachedOzProductionServer());
    }

    /** A finger down at x, then up at toX 40 ms later (a tap when toX is x). */
    private static void touch(ViewGroup view, float x, float toX) {
        // Builds the gesture by hand: a down, a midway move only for a swipe, and an up 40 ms
        // later, all at y 150.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 150, 0));
        if (toX != x) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (x + toX) / 2, 150, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, 150, 0));
        // Lets the handlers' posted work run before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    private AlertDialog openServerMenu() {
        // The long click has to be consumed, or no menu opens.
        assertTrue(mOnBoarding.findViewById(R.id.adobe_signin).performLongClick());
        shadowOf(getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void chooseMenuItem(AlertDialog menu, String title) {
        ListView list = menu.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(list.getItemAtPosition(i).toString())) {
                // The click goes through the list, which calls the dialog's item handler.
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        // Fails the test when no entry has that title.
        throw new AssertionError("no menu item " + title);
    }
}
