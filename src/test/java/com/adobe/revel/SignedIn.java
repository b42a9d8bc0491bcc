package com.adobe.revel;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.models.RevOzLibraryService;
import com.adobe.revel.view.RevelSplashScreenActivity;

import nativecore.LibraryService;
import nativecore.LibraryState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app as a signed-in user with one library, for tests of the main screen. */
public final class SignedIn {
    private SignedIn() {
    }

    /** Resets the app's singletons, then signs a user in with an empty library; returns its catalog id. */
    public static String setUp() {
        AppStateController controller = AppStateController.getInstance();
        for (String field : new String[] { "_mAppStateModel", "mRevEpochModel", "mErrorModel", "_mCurrentActivity",
                "_mMainRootActivity", "_mLibrary", "mImportPaths" }) {
            ReflectionHelpers.setField(controller, field, null);
        }
        ReflectionHelpers.setStaticField(RevOzLibraryService.class, "mRevLibraryFactory", null);
        ReflectionHelpers.setStaticField(com.adobe.revel.controller.AppPreferencesManager.class, "sInstance", null);
        LibraryState state = LibraryService.state();
        LibraryState.User user = new LibraryState.User();
        user.email = "ann@example.com";
        user.id = LibraryState.idFor(user.email);
        user.firstName = "Ann";
        user.lastName = "Lee";
        state.usersByEmail.put(user.email, user);
        state.userId = user.id;
        state.hasValidLogin = true;
        state.authenticationService = "adobe";
        LibraryState.Catalog catalog = new LibraryState.Catalog();
        catalog.id = LibraryState.idFor("Ann's library");
        catalog.name = "Ann's library";
        catalog.ownerId = user.id;
        state.catalogs.put(catalog.id, catalog);
        state.defaultCatalogId = catalog.id;
        return catalog.id;
    }

    /** Starts the app from its launcher activity and follows it to the screen it routes to. */
    public static <T extends Activity> T start(Class<T> expected) {
        Robolectric.buildActivity(RevelSplashScreenActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Lets the main looper (and its clock) and the app's worker threads run until the condition holds (at most 5 s). */
    public static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Picks an item of the activity's options menu, as a tap on it does. */
    public static boolean clickMenuItem(Activity activity, int itemId) {
        android.view.Menu menu = new com.android.internal.view.menu.MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        boolean handled = activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menu.findItem(itemId));
        shadowOf(getMainLooper()).idle();
        return handled;
    }
}
