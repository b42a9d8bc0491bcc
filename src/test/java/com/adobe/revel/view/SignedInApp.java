package com.adobe.revel.view;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.revel.controller.AppStateController;

import nativecore.LibraryService;
import nativecore.LibraryState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Test support: a signed-in user with one library, the app started as Android starts it, and views found by text. */
final class SignedInApp {
    private SignedInApp() {
    }

    /** Clears the controller state that survives between tests. */
    static void resetAppState() {
        AppStateController controller = AppStateController.getInstance();
        for (String field : new String[] { "_mAppStateModel", "mRevEpochModel", "mErrorModel", "_mCurrentActivity",
                "_mMainRootActivity" }) {
            ReflectionHelpers.setField(controller, field, null);
        }
        ReflectionHelpers.setStaticField(com.adobe.revel.controller.AppPreferencesManager.class, "sInstance", null);
    }

    /** Signs Ann Lee in with her library "Family"; returns the library. */
    static LibraryState.Catalog signIn() {
        LibraryState state = LibraryService.state();
        LibraryState.User user = new LibraryState.User();
        user.id = LibraryState.idFor("ann@example.com");
        user.email = "ann@example.com";
        user.firstName = "Ann";
        user.lastName = "Lee";
        state.usersByEmail.put(user.email, user);
        state.userId = user.id;
        state.hasValidLogin = true;
        state.authenticationService = "adobe";
        LibraryState.Catalog catalog = new LibraryState.Catalog();
        catalog.id = LibraryState.idFor("Family");
        catalog.name = "Family";
        catalog.ownerId = user.id;
        state.catalogs.put(catalog.id, catalog);
        state.defaultCatalogId = catalog.id;
        return catalog;
    }

    /** Launches the app with the launcher intent and follows the activities it starts to the last one. */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            activity = start(next);
        }
        return activity;
    }

    /** Starts the activity an intent names, as Android would, and lets the main looper run. */
    static Activity start(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** The next activity the app asked for. */
    static Intent nextStarted() {
        shadowOf(getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lays the list out in full and returns the position of the first row showing the text, or -1. */
    static int rowWithText(ListView list, String text) {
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

    /** Clicks the list row showing the text. */
    static void clickRow(ListView list, String text) {
        int position = rowWithText(list, text);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        shadowOf(getMainLooper()).idle();
    }

    /** The first view under root (itself included) that shows the text, or null. */
    static TextView viewWithText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
