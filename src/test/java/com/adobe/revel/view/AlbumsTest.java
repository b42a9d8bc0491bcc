package com.adobe.revel.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.revel.R;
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
import org.robolectric.shadows.ShadowToast;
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
    public void createAlbumThenGoOnToAddPhotos() {
        Intent intent = new Intent().putExtra("addToAlbum", true);
        AlbumCreateActivity create = Robolectric.buildActivity(AlbumCreateActivity.class, intent).setup().get();
        EditText title = (EditText) create.findViewById(R.id.album_create_title);
        title.setText("Trip");
        create.findViewById(R.id.album_create_button).performClick();
        idle();

        LibraryState.Album album = mState.albums.values().iterator().next();
        assertEquals("Trip", album.name);
        assertEquals(mCatalogId, album.catalogId);
        assertEquals(1, shadowOf(create).getResultCode());
        assertEquals(album.id, shadowOf(create).getResultIntent().getStringExtra("albumId"));
        assertTrue(create.isFinishing());
        Intent next = shadowOf(create).getNextStartedActivity();
        assertEquals(AddToThisAlbumActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(album.id, next.getStringExtra("albumId"));
    }

    @Test
    public void albumNamesThatAreEmptyOrTakenAreRefused() {
        AlbumCreateActivity create = Robolectric.buildActivity(AlbumCreateActivity.class).setup().get();
        EditText title = (EditText) create.findViewById(R.id.album_create_title);
        Button button = (Button) create.findViewById(R.id.album_create_button);
        assertFalse(button.isEnabled());
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertTrue(mState.albums.isEmpty());

        // Only blanks: the button takes it, the library refuses it and the screen gives up.
        title.setText("   ");
        assertTrue(button.isEnabled());
        button.performClick();
        idle();
        assertTrue(mState.albums.isEmpty());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(create).getResultCode());

        // A name in use: the screen stays, tells why and lets the user try again.
        addAlbum("Trip");
        create = Robolectric.buildActivity(AlbumCreateActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.album_create_title)).setText("trip");
        create.findViewById(R.id.album_create_button).performClick();
        idle();
        assertEquals(1, mState.albums.size());
        assertFalse(create.isFinishing());
        assertEquals(create.getString(R.string.error_album_name_exists, "trip"), ShadowToast.getTextOfLatestToast());
        assertTrue(create.findViewById(R.id.album_create_button).isClickable());
    }

    private LibraryState.Album addAlbum(String name, LibraryState.Asset... assets) {
        LibraryState.Album album = new LibraryState.Album();
        album.id = LibraryState.idFor(name);
        album.catalogId = mCatalogId;
        album.name = name;
        for (LibraryState.Asset asset : assets) {
            album.assetIds.add(asset.id);
        }
        mState.albums.put(album.id, album);
        return album;
    }

    private LibraryState.Asset addPhoto(String name, int color) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        return mState.addAsset(mCatalogId, TestMedia.photo(dir, name, 40, 30, color, "2024:05:01 10:00:00"));
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }
}
