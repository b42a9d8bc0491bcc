package com.adobe.revel.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.adobe.revel.controller.AppStateController;

import nativecore.LibraryService;
import nativecore.LibraryState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main screen of a signed-in user, reached through the app's own start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void resetAppState() {
        AppStateController controller = AppStateController.getInstance();
        for (String field : new String[] { "_mAppStateModel", "mRevEpochModel", "mErrorModel", "_mCurrentActivity",
                "_mMainRootActivity", "_mLibraryList" }) {
            ReflectionHelpers.setField(controller, field, null);
        }
    }

    @Test
    public void signedInStartShowsMainScreen() throws Exception {
        LibraryState state = LibraryService.state();
        LibraryState.User user = new LibraryState.User();
        user.id = LibraryState.idFor("ann");
        user.email = "ann@example.com";
        user.firstName = "Ann";
        user.lastName = "Lee";
        state.usersByEmail.put(user.email, user);
        LibraryState.Catalog catalog = new LibraryState.Catalog();
        catalog.id = LibraryState.idFor("ann's library");
        catalog.name = "Ann's Photos";
        catalog.ownerId = user.id;
        state.catalogs.put(catalog.id, catalog);
        state.userId = user.id;
        state.hasValidLogin = true;
        state.defaultCatalogId = catalog.id;

        Robolectric.buildActivity(RevelSplashScreenActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(getMainLooper()).idle();
        System.out.println(LibraryService.log);
        System.out.println(LibraryService.unanswered);
    }
}
