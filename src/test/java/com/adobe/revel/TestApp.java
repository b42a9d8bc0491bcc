package com.adobe.revel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.adobe.revel.controller.AppPreferencesManager;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.controller.LibraryPreferencesManager;
import com.adobe.revel.controller.UserLoginController;
import com.adobe.revel.models.RevOzLibraryService;
import com.adobe.revel.utility.GPSUtils;
import com.android.internal.view.menu.MenuBuilder;
import com.facebook.Session;

import nativecore.LibraryService;
import nativecore.LibraryState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test support: the state that survives between tests reset, a signed-in user, the app started as
 * Android starts it, and views found by text or type.
 */
public final class TestApp {
    private TestApp() {
    }

    /** Forgets what the app's singletons and the stand-ins keep between tests, as a new process would. */
    public static void reset() {
        AppStateController controller = AppStateController.getInstance();
        for (String field : new String[] { "_mAppStateModel", "mRevEpochModel", "mErrorModel", "_mCurrentActivity",
                "_mMainRootActivity", "_mLibrary", "_mLibraryList", "mCurrentLibraryNotifier", "mImportPaths",
                "mUserCountry", "_mPrevUserID" }) {
            ReflectionHelpers.setField(controller, field, null);
        }
        ReflectionHelpers.setField(controller, "_mbFirstDataReceived", false);
        ReflectionHelpers.setStaticField(UserLoginController.class, "mInstance", null);
        ReflectionHelpers.setStaticField(UserLoginController.class, "_mLoginModel", null);
        ReflectionHelpers.setStaticField(RevOzLibraryService.class, "mRevLibraryFactory", null);
        ReflectionHelpers.setStaticField(AppPreferencesManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(LibraryPreferencesManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(GPSUtils.class, "sInstance", null);
        // The analytics stand-in reads its privacy status back from this test's storage.
        Config.setContext(RuntimeEnvironment.getApplication());
        Session.setActiveSession(null);
    }

    /** Resets, then signs Ann Lee in with her library "Family"; returns the library. */
    public static LibraryState.Catalog signIn() {
        reset();
        LibraryState state = LibraryService.state();
        LibraryState.User ann = addUser("ann", "Ann", "Lee");
        state.userId = ann.id;
        state.hasValidLogin = true;
        state.authenticationService = "adobe";
        LibraryState.Catalog family = addLibrary("Family", ann);
        state.defaultCatalogId = family.id;
        return family;
    }

    /** A user of the service, with the e-mail name@example.com. */
    public static LibraryState.User addUser(String name, String firstName, String lastName) {
        LibraryState.User user = new LibraryState.User();
        user.email = name + "@example.com";
        user.id = LibraryState.idFor(user.email);
        user.firstName = firstName;
        user.lastName = lastName;
        LibraryService.state().usersByEmail.put(user.email, user);
        return user;
    }

    /** A library of the service that the owner made. */
    public static LibraryState.Catalog addLibrary(String name, LibraryState.User owner) {
        LibraryState.Catalog catalog = new LibraryState.Catalog();
        catalog.id = LibraryState.idFor(name);
        catalog.name = name;
        catalog.ownerId = owner.id;
        LibraryService.state().catalogs.put(catalog.id, catalog);
        return catalog;
    }

    /** Starts the app with its launcher intent, as Android does, and follows the activities it starts; returns the last. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        return launch(launch);
    }

    /** Starts the app, which must end on the given screen. */
    public static <T extends Activity> T launch(Class<T> expected) {
        Activity last = launch();
        assertEquals(expected.getName(), last.getClass().getName());
        return expected.cast(last);
    }

    /** Starts the activity the intent names and follows the activities it starts; returns the last. */
    public static Activity launch(Intent intent) {
        Activity activity = start(intent);
        for (Intent next; (next = nextStarted()) != null; ) {
            activity = start(next);
        }
        return activity;
    }

    /** Creates and shows the activity the intent names, as Android would, and lets the main looper run. */
    public static Activity start(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity the app asked for last, which must be of the given class. */
    public static <T extends Activity> T startNext(Class<T> expected) {
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return expected.cast(start(next));
    }

    /** The next activity the app asked for, or null. */
    public static Intent nextStarted() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Lets the main looper (and its clock) and the app's worker threads run until the condition holds (at most 10 s). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        idle();
    }

    /** Picks a shown item of the activity's options menu (its fragments' items included), as a tap does. */
    public static boolean clickMenuItem(Activity activity, int itemId) {
        Menu menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        MenuItem item = menu.findItem(itemId);
        assertTrue(item.isVisible());
        boolean handled = activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        idle();
        return handled;
    }

    /** The views of the type under root (itself included), in order. */
    public static <T extends View> List<T> viewsOf(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(viewsOf(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The first view under root (itself included) that shows the text, or null. */
    public static TextView viewWithText(View root, String text) {
        for (TextView view : viewsOf(root, TextView.class)) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    /** Lays the list out in full and returns the position of the first row showing the text, or -1. */
    public static int rowWithText(ListView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 10000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (viewWithText(list.getChildAt(i), text) != null) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    /** Taps the list row showing the text. */
    public static void clickRow(ListView list, String text) {
        int position = rowWithText(list, text);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        idle();
    }
}
