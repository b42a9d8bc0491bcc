/*
 * Checks the album screens against the in-memory library state. Each test seeds albums and photos
 * straight into that state with addAlbum and addPhoto. It builds the screen under test with
 * Robolectric and the intent extras the app passes, and uses receiveResult to deliver the result
 * another screen would send back. It then acts through clicks, editor actions, menu items and
 * dialog buttons, runs the main looper and asserts on the views, the activity results and the
 * state. Before each test, setup signs in and runs the splash screen so a current library is open,
 * then forgets the activities that start-up launched.
 */
package com.adobe.revel.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.adobe.revel.R;
import com.adobe.revel.TestApp;
import com.adobe.revel.TestMedia;
import com.adobe.revel.controller.AlbumAssetsListProvider;
import com.adobe.revel.controller.AppPreferencesManager;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.controller.LoupeViewContext;
import com.adobe.revel.fragment.AlbumFragment;
import com.adobe.revel.fragment.AlbumMediaGridFragment;
import com.adobe.revel.models.IRevAssetsList;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.IRevOzAssetInfo;

import nativecore.LibraryService;
import nativecore.LibraryState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

/** Albums: the albums page, creating, opening, renaming, filling and emptying, sharing and deleting an album. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {
    /**
     * State that albums, assets and the web-share flag are seeded into and read back from.
     */
    private LibraryState mState;
    /**
     * Catalog of the signed-in user; new albums must belong to it and every added photo goes into
     * it.
     */
    private String mCatalogId;

    @Before
    public void signIn() throws Exception {
        mState = LibraryService.state();
        mCatalogId = TestApp.signIn().id;
        // The app's start opens the library and goes on to the main screen.
        Robolectric.buildActivity(RevelSplashScreenActivity.class).setup();
        idle();
        // Clears the activities start-up launched, so a later getNextStartedActivity sees only
        // what the test itself started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void albumsPageShowsCoversOrAList() throws Exception {
        // Trip's photos are red then blue, so a red cover shows the first photo is used.
        LibraryState.Album trip = addAlbum("Trip", addPhoto("a.jpg", Color.RED), addPhoto("b.jpg", Color.BLUE));
        addAlbum("Home");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RevelPagerView) main.findViewById(R.id.pager)).setCurrentItem(1);
        idle();

        ListView albums = (ListView) main.findViewById(R.id.album_grid_layout);
        assertEquals(View.VISIBLE, albums.getVisibility());
        assertEquals(2, albums.getCount());
        View row = albums.getChildAt(0);
        assertNotNull(row.findViewById(R.id.album_grid_item_layout));
        assertEquals("Trip", ((TextView) row.findViewById(R.id.album_name)).getText().toString());
        // The count shown on a row is the number of photos in the album.
        assertEquals("2", ((TextView) row.findViewById(R.id.album_ic)).getText().toString());
        ImageView cover = (ImageView) row.findViewById(R.id.album_image);
        assertTrue(isRed(((BitmapDrawable) cover.getDrawable()).getBitmap()));

        // The list view, chosen from the menu, is kept for the next time.
        albumsPage(main).onOptionsItemSelected(new RoboMenuItem(R.id.action_album_switch_view));
        idle();
        // The choice is saved under ALBUM_CUR_VIEW: 1 after switching to the list, read with 0 as
        // the default.
        assertEquals(1, AppPreferencesManager.getInstance().getPreference(AppPreferencesManager.AppPreferences.ALBUM_CUR_VIEW, 0));
        // The same list now binds rows with the list-item layout instead of the grid item.
        assertNotNull(albums.getChildAt(0).findViewById(R.id.album_list_item_layout));

        albums.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumViewActivity.class.getName(), open.getComponent().getClassName());
        // An album is opened by its id in the "albumId" extra.
        assertEquals(trip.id, open.getStringExtra("albumId"));
    }

    @Test
    public void createAlbumThenGoOnToAddPhotos() {
        // "addToAlbum" asks the create screen to go straight on to adding photos once the album
        // exists.
        Intent intent = new Intent().putExtra("addToAlbum", true);
        AlbumCreateActivity create = Robolectric.buildActivity(AlbumCreateActivity.class, intent).setup().get();
        EditText title = (EditText) create.findViewById(R.id.album_create_title);
        title.setText("Trip");
        create.findViewById(R.id.album_create_button).performClick();
        idle();

        // No albums were seeded, so the only album must be the one just created.
        LibraryState.Album album = mState.albums.values().iterator().next();
        assertEquals("Trip", album.name);
        assertEquals(mCatalogId, album.catalogId);
        // Result code 1 is Activity.RESULT_FIRST_USER, not RESULT_OK, which is -1.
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
        // The button stays disabled while the title is empty.
        assertFalse(button.isEnabled());
        // The keyboard's Done on an empty title must not create anything either.
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertTrue(mState.albums.isEmpty());

        // Only blanks: the button takes it, the library refuses it and the screen gives up.
        title.setText("   ");
        assertTrue(button.isEnabled());
        button.performClick();
        idle();
        assertTrue(mState.albums.isEmpty());
        // The screen finishes with RESULT_CANCELED when the library refuses the name.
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
        // After the refusal the button is clickable again, so the user can edit and retry.
        assertTrue(create.findViewById(R.id.album_create_button).isClickable());
    }

    @Test
    public void pressingDoneTwiceCreatesOneAlbum() {
        AlbumCreateActivity create = Robolectric.buildActivity(AlbumCreateActivity.class).setup().get();
        EditText title = (EditText) create.findViewById(R.id.album_create_title);
        title.setText("Trip");
        // A second Done before the first finishes must neither create a second album nor hit the
        // name-exists toast.
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        title.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();

        assertEquals(1, mState.albums.size());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(create).getResultCode());
        assertTrue(create.isFinishing());
    }

    @Test
    public void chooseAnAlbumForALibrarySelection() throws Exception {
        LibraryState.Asset a = addPhoto("a.jpg", Color.RED);
        LibraryState.Asset b = addPhoto("b.jpg", Color.BLUE);
        addAlbum("Trip", a);
        LibraryState.Album home = addAlbum("Home");
        // As the library's bottom bar asks for it.
        Intent intent = new Intent().putExtra("assetId", a.id).putExtra("assetCount", 2)
                .putExtra("selected_assets", new String[] { a.id, b.id });
        AlbumSelectionActivity choose = Robolectric.buildActivity(AlbumSelectionActivity.class, intent).setup().get();
        idle();

        // The header text is built from "assetCount".
        assertEquals("2 items", ((TextView) choose.findViewById(R.id.seleted_text)).getText().toString());
        ListView albums = (ListView) choose.findViewById(R.id.album_grid_layout);
        assertEquals(2, albums.getCount());
        View row = albums.getChildAt(1);
        assertEquals("Home", ((TextView) row.findViewById(R.id.album_name)).getText().toString());
        // Home was created empty, so its count reads 0.
        assertEquals("0", ((TextView) row.findViewById(R.id.album_ic)).getText().toString());
        row.performClick();
        // Advances the clock one second, since the plain idle only runs tasks already due and the
        // pick finishes later.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        Intent result = shadowOf(choose).getResultIntent();
        assertEquals(home.id, result.getStringExtra("albumId"));
        // The selection comes back unchanged alongside the chosen album.
        assertArrayEquals(new String[] { a.id, b.id }, result.getStringArrayExtra("selected_assets"));
        assertTrue(choose.isFinishing());
    }

    @Test
    public void addALibrarySelectionToAnAlbum() throws Exception {
        LibraryState.Asset a = addPhoto("a.jpg", Color.RED);
        LibraryState.Asset b = addPhoto("b.jpg", Color.BLUE);
        LibraryState.Album trip = addAlbum("Trip");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Selection mode has to be on before assets are added to the selection.
        main.updateUIForSelectionWorkflow();
        for (int i = 0; i < 2; i++) {
            // Adds the first two assets of the current library's full list: both photos.
            main.addAssetToSelection(library().getAllAssets().getAssetAtIndex(i));
        }
        main.findViewById(R.id.albumButton).performClick();
        Intent choose = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumSelectionActivity.class.getName(), choose.getComponent().getClassName());

        // The album picked there comes back with the selection.
        Intent picked = new Intent().putExtra("albumId", trip.id)
                .putExtra("selected_assets", choose.getStringArrayExtra("selected_assets"));
        // receiveResult hands this to the main screen as if the chooser had finished with
        // RESULT_OK.
        shadowOf(main).receiveResult(choose, Activity.RESULT_OK, picked);
        idle();
        // Compared as sets, so the order the album stores them in does not matter.
        assertEquals(new HashSet<>(Arrays.asList(a.id, b.id)), new HashSet<>(trip.assetIds));
    }

    @Test
    public void addThePhotoShownInTheLoupeToAnAlbum() throws Exception {
        LibraryState.Asset a = addPhoto("a.jpg", Color.RED);
        addPhoto("b.jpg", Color.BLUE);
        LibraryState.Album trip = addAlbum("Trip");
        Intent intent = new Intent().putExtras(new LoupeViewContext(a.id, false,
                LoupeViewContext.LoupeViewOrigin.ALLMEDIA).getAsBundleObj());
        LoupeViewActivity loupe = Robolectric.buildActivity(LoupeViewActivity.class, intent).setup().get();
        idle();
        // The menu item is delivered to the loupe's fragment, which handles the add-to-album
        // action.
        loupe.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .onOptionsItemSelected(new RoboMenuItem(R.id.add_to_album));
        Intent choose = shadowOf(loupe).getNextStartedActivity();
        assertEquals(AlbumSelectionActivity.class.getName(), choose.getComponent().getClassName());
        // The loupe passes the photo it shows as "assetId".
        assertEquals(a.id, choose.getStringExtra("assetId"));

        // The result carries no "selected_assets", so only the loupe's own photo is added.
        shadowOf(loupe).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("albumId", trip.id));
        idle();
        assertEquals(Arrays.asList(a.id), trip.assetIds);
    }

    @Test
    public void addPhotosPickedInTheAddScreen() throws Exception {
        addPhoto("a.jpg", Color.RED);
        addPhoto("b.jpg", Color.BLUE);
        LibraryState.Album trip = addAlbum("Trip");
        Intent intent = new Intent().putExtra("albumId", trip.id);
        AddToThisAlbumActivity add = Robolectric.buildActivity(AddToThisAlbumActivity.class, intent).setup().get();
        idle();
        Button button = (Button) add.findViewById(R.id.add_to_album_button);
        // With nothing selected the add button is disabled.
        assertFalse(button.isEnabled());

        IRevOzAssetInfo picked = library().getAllAssets().getAssetAtIndex(1);
        add.addAssetToSelection(picked);
        // The button state is refreshed only by this call, so it must follow the selection change.
        add.updateUIForSelectionWorkflow();
        assertTrue(button.isEnabled());
        button.performClick();
        idle();
        // Only the picked photo, the one at index 1 of the library, joins the album.
        assertEquals(Arrays.asList(picked.getAssetId()), trip.assetIds);
        assertTrue(add.isFinishing());
    }

    @Test
    public void openAnAlbumAndRenameIt() throws Exception {
        LibraryState.Album trip = addAlbum("Trip", addPhoto("a.jpg", Color.RED), addPhoto("b.jpg", Color.BLUE));
        AlbumViewActivity view = openAlbum(trip);

        // Title and cover live in the album view's header.
        View header = view.getHeaderView();
        TextView title = (TextView) header.findViewById(R.id.album_detail_title);
        assertEquals("Trip", title.getText().toString());
        Bitmap cover = ((BitmapDrawable) ((ImageView) header.findViewById(R.id.album_detail_cover_image)).getDrawable()).getBitmap();
        assertTrue(isRed(cover));
        // An album with photos shows the media container and hides the empty layout.
        assertEquals(View.VISIBLE, view.findViewById(R.id.album_detail_media_container).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.album_detail_empty_layout_container).getVisibility());
        // The photos are shown by a grid fragment added under the tag "MediaFragment".
        assertTrue(view.getSupportFragmentManager().findFragmentByTag("MediaFragment") instanceof AlbumMediaGridFragment);

        // Rename: long-press the title, type, Done.
        title.performLongClick();
        // The long press reveals an edit field in place of the title.
        EditText edit = (EditText) header.findViewById(R.id.album_detail_title_edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.setText("Trip 2024");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        // The new name is stored in the library, and the title shows it and is visible again.
        assertEquals("Trip 2024", trip.name);
        assertEquals("Trip 2024", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
    }

    @Test
    public void removeSelectedPhotosFromAnAlbum() throws Exception {
        LibraryState.Asset a = addPhoto("a.jpg", Color.RED);
        LibraryState.Album trip = addAlbum("Trip", a, addPhoto("b.jpg", Color.BLUE));
        AlbumViewActivity view = openAlbum(trip);

        view.updateUIForSelectionWorkflow();
        // The album's list starts with a, the first id it was seeded with.
        IRevOzAssetInfo first = albumAssets(view).getAssetAtIndex(0);
        view.addAssetToSelection(first);
        // Delete asks for confirmation; only the positive button removes the photo from the album.
        view.findViewById(R.id.deleteButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(1, trip.assetIds.size());
        assertFalse(trip.assetIds.contains(a.id));
        // The screen's own list is refreshed too, not only the state.
        assertEquals(1, albumAssets(view).getNumberOfAssets());
    }

    @Test
    public void slideshowOfAnAlbumNeedsPhotos() throws Exception {
        LibraryState.Album empty = addAlbum("Empty");
        AlbumViewActivity view = openAlbum(empty);
        // An empty album shows the empty layout.
        assertEquals(View.VISIBLE, view.findViewById(R.id.album_detail_empty_layout_container).getVisibility());
        TestApp.clickMenuItem(view, R.id.action_album_detail_slideshow);
        // A slideshow of an empty album only shows a toast and starts nothing.
        assertEquals(view.getString(R.string.no_media_album), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(view).getNextStartedActivity());

        LibraryState.Album trip = addAlbum("Trip", addPhoto("a.jpg", Color.RED));
        view = openAlbum(trip);
        TestApp.clickMenuItem(view, R.id.action_album_detail_slideshow);
        Intent slideshow = shadowOf(view).getNextStartedActivity();
        assertEquals(SlideShowActivity.class.getName(), slideshow.getComponent().getClassName());
        // The slideshow gets the album under "album_id", not the "albumId" key used to open the
        // album screens.
        assertEquals(trip.id, slideshow.getStringExtra("album_id"));
    }

    @Test
    public void shareAnAlbumOnTheWebThenStop() throws Exception {
        LibraryState.Album trip = addAlbum("Trip", addPhoto("a.jpg", Color.RED));
        AlbumSettingsActivity settings = openSettings(trip);
        ListView rows = (ListView) settings.findViewById(R.id.sections_list_view);

        // Rows are searched among the list's current children, since each row type holds different
        // views.
        Switch share = (Switch) findRow(rows, R.id.switch_button);
        assertFalse(share.isChecked());
        // Turning sharing on needs no confirmation.
        share.setChecked(true);
        idle();
        assertTrue(trip.sharedToWeb);
        // The expected link is the test share address followed by the album id.
        String link = "https://share.library.test/album/" + trip.id;
        // The settings list shows the link in a footer row.
        assertEquals(link, ((TextView) findRow(rows, R.id.sections_footer)).getText().toString());

        // Open the link.
        TestApp.clickRow(rows, "View in browser");
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        // The browser is reached through a chooser that wraps an ACTION_VIEW intent for the link.
        Intent browse = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(link, browse.getDataString());

        // Turning it off asks first; cancelling keeps the album shared.
        share = (Switch) findRow(rows, R.id.switch_button);
        share.setChecked(false);
        // Cancelling leaves the album shared, and the switch is set back on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(trip.sharedToWeb);
        assertTrue(share.isChecked());
        share.setChecked(false);
        // Confirming turns web sharing off.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(trip.sharedToWeb);
    }

    @Test
    public void deleteAnAlbumAfterConfirming() throws Exception {
        LibraryState.Album trip = addAlbum("Trip", addPhoto("a.jpg", Color.RED));
        AlbumSettingsActivity settings = openSettings(trip);
        ListView rows = (ListView) settings.findViewById(R.id.sections_list_view);
        // The destructive row deletes the album once the dialog is confirmed.
        findRow(rows, R.id.destructivebutton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(mState.albums.isEmpty());
        // Deleting the album keeps its photo in the library.
        assertEquals(1, mState.assets.size());
        // The screen reports the deletion with its own result code and finishes.
        assertEquals(AlbumSettingsActivity.ALBUM_SETTINGS_DELETE_RESULT_CODE, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RevelPagerView) main.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        View page = albumsPage(main).getView();
        // With no albums left, a new main screen shows the albums page's empty layout and hides
        // the list.
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_layout_container).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.album_grid_layout).getVisibility());
    }

    /**
     * Returns the current library through its callback, or null if the callback has not run when
     * the method returns.
     */
    private static IRevLibrary library() {
        // A one-slot array lets the lambda store the library, since a local variable captured by
        // it cannot be assigned.
        IRevLibrary[] library = new IRevLibrary[1];
        AppStateController.getInstance().getCurrentLibrary(l -> library[0] = l);
        return library[0];
    }

    private static AlbumFragment albumsPage(MainActivity main) {
        // Takes the first AlbumFragment the main screen holds; get throws if the page was never
        // created.
        return (AlbumFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AlbumFragment).findFirst().get();
    }

    /** Opens an album's settings as the album screen does. */
    private AlbumSettingsActivity openSettings(LibraryState.Album album) {
        Intent intent = new Intent().putExtra("albumId", album.id);
        AlbumSettingsActivity settings = Robolectric.buildActivity(AlbumSettingsActivity.class, intent).setup().get();
        idle();
        return settings;
    }

    /**
     * Returns the first view with the id in any currently created row, or null. Rows scrolled out
     * of view have no child, so they are not searched.
     */
    private static View findRow(ListView rows, int id) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View view = rows.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** Opens the album as the albums page does. */
    private AlbumViewActivity openAlbum(LibraryState.Album album) {
        Intent intent = new Intent().putExtra("albumId", album.id);
        AlbumViewActivity view = Robolectric.buildActivity(AlbumViewActivity.class, intent).setup().get();
        idle();
        return view;
    }

    private static IRevAssetsList<IRevOzAssetInfo> albumAssets(AlbumViewActivity view) {
        // The album screen's asset list provider is a private field, read by reflection.
        AlbumAssetsListProvider provider = ReflectionHelpers.getField(view, "mAssetListProvider");
        return provider.getCurrentAssetsList();
    }

    /**
     * Puts an album straight into the state, with the given photos in order, bypassing the create
     * screen and its name checks.
     */
    private LibraryState.Album addAlbum(String name, LibraryState.Asset... assets) {
        LibraryState.Album album = new LibraryState.Album();
        // The id is derived from the name by LibraryState.idFor.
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
        // Each photo is a 40x30 JPEG of one colour with a fixed capture-time string, added to the
        // signed-in catalog.
        return mState.addAsset(mCatalogId, TestMedia.photo(dir, name, 40, 30, color, "2024:05:01 10:00:00"));
    }

    /** The album's first photo (red) is its cover. */
    private static boolean isRed(Bitmap bitmap) {
        // Samples the centre pixel. The loose bounds let a JPEG-shifted red pass, while pure blue
        // (red 0, blue 255) fails.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    /**
     * Runs only tasks already due; work posted with a delay needs the clock advanced, as in the
     * album-choice test.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }
}
