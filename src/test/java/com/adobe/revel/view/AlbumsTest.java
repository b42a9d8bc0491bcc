package com.adobe.revel.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.revel.TestMedia;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.fragment.AlbumFragment;

import nativecore.LibraryService;
import nativecore.LibraryState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Albums: the albums page, creating, opening, renaming, filling and emptying, sharing and deleting an album. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {
    private LibraryState mState;
    private String mCatalogId;

    @Before
    public void signIn() throws Exception {
        AppStateController controller = AppStateController.getInstance();
        for (String field : new String[] { "_mAppStateModel", "mRevEpochModel", "mErrorModel", "_mCurrentActivity",
                "_mMainRootActivity", "_mLibraryList", "_mLibrary", "mCurrentLibraryNotifier" }) {
            ReflectionHelpers.setField(controller, field, null);
        }
        mState = LibraryService.state();
        LibraryState.User user = new LibraryState.User();
        user.id = LibraryState.idFor("ann");
        user.email = "ann@example.com";
        user.firstName = "Ann";
        user.lastName = "Lee";
        mState.usersByEmail.put(user.email, user);
        LibraryState.Catalog catalog = new LibraryState.Catalog();
        catalog.id = mCatalogId = LibraryState.idFor("ann's library");
        catalog.name = "Ann's Photos";
        catalog.ownerId = user.id;
        mState.catalogs.put(catalog.id, catalog);
        mState.userId = user.id;
        mState.hasValidLogin = true;
        mState.defaultCatalogId = catalog.id;
        Robolectric.buildActivity(RevelSplashScreenActivity.class).setup();
        idle();
    }

    @Test
    public void scratch() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        LibraryState.Asset a = mState.addAsset(mCatalogId, TestMedia.photo(dir, "a.jpg", 40, 30, Color.RED, "2024:05:01 10:00:00"));
        LibraryState.Asset b = mState.addAsset(mCatalogId, TestMedia.photo(dir, "b.jpg", 30, 40, Color.BLUE, "2024:05:02 10:00:00"));
        LibraryState.Album album = new LibraryState.Album();
        album.id = "al1";
        album.catalogId = mCatalogId;
        album.name = "Trip";
        album.assetIds.add(a.id);
        album.assetIds.add(b.id);
        mState.albums.put(album.id, album);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        ((android.support.v4.view.ViewPager) main.findViewById(com.adobe.revel.R.id.pager)).setCurrentItem(1);
        idle();
        System.out.println(LibraryService.log);
        System.out.println(LibraryService.unanswered);
        ListView list = (ListView) main.findViewById(com.adobe.revel.R.id.album_grid_layout);
        System.out.println("count " + list.getCount() + " vis " + list.getVisibility() + " children " + list.getChildCount());
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }
}
