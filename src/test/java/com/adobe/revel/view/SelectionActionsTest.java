/*
 * Exercises the main screen's multi-select bottom bar on a library of three photos: sharing two
 * photo previews, sharing a video as a link, saving two photos, deleting one after a confirmation,
 * and printing through a publication server and its web screen. Setup signs in, keeps the catalog
 * id, sets the user's country and adds three photos of different sizes and colours. Tests that add
 * a video do so after setup, so it sits at grid index 3. selectInGrid starts the main screen and
 * enters selection mode, and it sets mMain, so it must run before any bottom-bar button is used.
 * Asynchronous steps are awaited with idleUntil conditions.
 */
package com.adobe.revel.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;

import com.adobe.revel.R;
import com.adobe.revel.TestApp;
import com.adobe.revel.TestMedia;
import com.adobe.revel.utility.ApplicationUtils;
import com.adobe.wichitafoundation.Core;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import nativecore.LibraryService;
import nativecore.LibraryState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import printserver.PrintServer;

/** Photos selected in the library grid, then shared, saved, deleted or printed from the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class SelectionActionsTest {
    /**
     * Id of the signed-in user's catalog; every asset is added to it, and the print body must
     * carry it.
     */
    private String mCatalogId;
    /**
     * The three setup photos in insertion order, so index i gives the expected id and source path
     * for grid cell i.
     */
    private List<LibraryState.Asset> mPhotos = new ArrayList<>();
    /**
     * Set by selectInGrid and null until a test calls it.
     */
    private MainActivity mMain;

    @Before
    public void signInWithThreePhotos() throws Exception {
        mCatalogId = TestApp.signIn().id;
        // The coach notes were seen before.
        ApplicationUtils.disableCoachNoteAction();
        LibraryState state = LibraryService.state();
        state.currentUser().country = "us";
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Each photo has its own size, so the shared previews can be matched back to photos by
        // width and height.
        mPhotos.add(state.addAsset(mCatalogId, TestMedia.photo(dir, "red.jpg", 300, 200, 0xffcc2222, "2015:06:01 10:00:00")));
        mPhotos.add(state.addAsset(mCatalogId, TestMedia.photo(dir, "green.jpg", 200, 300, 0xff22cc22, "2015:06:01 11:00:00")));
        mPhotos.add(state.addAsset(mCatalogId, TestMedia.photo(dir, "blue.jpg", 400, 400, 0xff2222cc, "2015:06:02 09:00:00")));
    }

    @Test
    public void sharingTwoPhotosHandsTheirPreviewsToTheChosenApp() throws Exception {
        ComponentName app = new ComponentName("org.example.photos", "org.example.photos.Post");
        // The activity and its ACTION_SEND_MULTIPLE image/jpeg filter are registered so the app
        // appears in the share list; item 0 is taken to be this app, and the component check
        // confirms it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE, "image/jpeg");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);

        selectInGrid(0, 1);
        mMain.findViewById(R.id.shareButton).performClick();
        // The share list appears asynchronously, so the test polls for a dialog before clicking an
        // item.
        TestApp.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        // getNextStartedActivity also takes the intent off the recorded queue.
        Intent shared = shadowOf(mMain).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.getAction());
        assertEquals(app, shared.getComponent());
        ArrayList<Uri> streams = shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        HashSet<String> sizes = new HashSet<>();
        // Each stream is a file URI of a written preview; decoding it and recording width x height
        // checks both photos went out, whatever their order.
        for (Uri uri : streams) {
            Bitmap preview = BitmapFactory.decodeFile(uri.getPath());
            sizes.add(preview.getWidth() + "x" + preview.getHeight());
        }
        // A set compares regardless of order: 300x200 is the red photo and 200x300 the green one,
        // while blue's 400x400 must be absent.
        assertEquals(new HashSet<>(Arrays.asList("300x200", "200x300")), sizes);
    }

    @Test
    public void sharingOneVideoHandsItsLinkToTheChosenApp() throws Exception {
        ComponentName app = new ComponentName("org.example.chat", "org.example.chat.Send");
        // This app accepts only text/plain sends, which suits a link rather than a file.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
        LibraryState.Asset video = LibraryService.state().addAsset(mCatalogId,
                TestMedia.video(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4", 640, 360, 5));

        // Index 3 is the video, added after the three setup photos.
        selectInGrid(3);
        mMain.findViewById(R.id.shareButton).performClick();
        // A video goes as a link, once the user agrees.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the latest dialog has a list view, that is, until the app list has replaced
        // the confirmation.
        TestApp.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        Intent shared = shadowOf(mMain).getNextStartedActivity();
        assertEquals(app, shared.getComponent());
        // The shared text is a link ending in the video's asset id.
        assertEquals("https://share.library.test/photo/" + video.id, shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void savingTwoPhotosWritesThemToThePicturesFolderAndTellsTheGallery() throws Exception {
        // Selects the red and blue photos, cells 0 and 2.
        selectInGrid(0, 2);
        mMain.findViewById(R.id.saveButton).performClick();
        File pictures = Core.getPicturesFolder();
        // The save counts as done once two media-scanner broadcasts went out, one for each saved
        // file.
        TestApp.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).count() == 2);

        // Each saved file keeps its source's name and matches it byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(mPhotos.get(0).path).toPath()),
                Files.readAllBytes(new File(pictures, "red.jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(new File(mPhotos.get(2).path).toPath()),
                Files.readAllBytes(new File(pictures, "blue.jpg").toPath()));
        // Exactly two entries means nothing else, such as a preview, was written to the folder.
        assertEquals(2, pictures.list().length);
        // The selection mode ends with the save.
        assertEquals(false, mMain.getSelectionMode());
    }

    @Test
    public void deletingOnePhotoAfterConfirmingLeavesTheOthers() throws Exception {
        selectInGrid(1);
        mMain.findViewById(R.id.deleteButton).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion is asynchronous, and the grid dropping to two cells marks it done.
        TestApp.idleUntil(() -> cells().size() == 2);

        // Comparing lists checks order too, so the core's asset map must keep insertion order and
        // hold only the red and blue ids.
        assertEquals(Arrays.asList(mPhotos.get(0).id, mPhotos.get(2).id),
                new ArrayList<>(LibraryService.state().assets.keySet()));
        assertEquals(2, cells().size());
    }

    @Test
    public void printingTwoPhotosSendsAPublicationAndOpensItsLandingPage() throws Exception {
        // The server's publications map records each publication the app posts, so the count and
        // body can be checked below.
        PrintServer server = PrintServer.start("api.publish-next.example");
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The video becomes cell 3 and is selected with two photos to show that it is left out of
        // the print.
        LibraryService.state().addAsset(mCatalogId, TestMedia.video(dir, "clip.mp4", 640, 360, 5));

        selectInGrid(0, 1, 3);
        mMain.findViewById(R.id.overflowButton).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the print item, as a tap on it would do.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.printToWalgreens));
        // The device knows where it is.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // These coordinates come back in the posted body; 40.7 is checked there as the latitude
        // string.
        here.setLatitude(40.7);
        here.setLongitude(-74.0);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(here);
        // Videos are left out, once the user agrees.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek leaves the intent in the queue, so the getNextStartedActivity call below still gets
        // it.
        TestApp.idleUntil(() -> shadowOf(mMain).peekNextStartedActivity() != null);

        Intent intent = shadowOf(mMain).getNextStartedActivity();
        assertEquals(WalgreensPrinting.class.getName(), intent.getComponent().getClassName());
        // The main screen's start is only recorded, so the printing screen is built here from the
        // captured intent and set up.
        ActivityController<WalgreensPrinting> controller = Robolectric.buildActivity(WalgreensPrinting.class, intent).setup();
        WebView first = (WebView) controller.get().findViewById(R.id.walgreens_wvwebcontainer);
        // The page loads only after the publication is posted, so its first URL is awaited.
        TestApp.idleUntil(() -> shadowOf(first).getLastLoadedUrl() != null);

        // One publication for the whole print, not one per photo.
        assertEquals(1, server.publications.size());
        PrintServer.Publication publication = server.publications.values().iterator().next();
        assertEquals("https://api.publish-next.example/v1.0/wg/landing/" + publication.id, shadowOf(first).getLastLoadedUrl());
        // The path through the body is the first section, then its first segment, then that
        // segment's fragments, each carrying a guid.
        JSONArray fragments = publication.body.getJSONObject("creation").getJSONArray("sections").getJSONObject(0)
                .getJSONArray("segments").getJSONObject(0).getJSONArray("fragments");
        HashSet<String> printed = new HashSet<>();
        for (int i = 0; i < fragments.length(); i++) {
            printed.add(fragments.getJSONObject(i).getString("guid"));
        }
        // Only the two photos' ids are present; the video in the selection was left out after the
        // user agreed.
        assertEquals(new HashSet<>(Arrays.asList(mPhotos.get(0).id, mPhotos.get(1).id)), printed);
        JSONObject payload = publication.body.getJSONObject("payload");
        assertEquals("Ann", payload.getJSONObject("customer").getString("first_name"));
        assertEquals("Lee", payload.getJSONObject("customer").getString("last_name"));
        assertEquals("40.7", payload.getString("latitude"));
        // The body's catalog_id must be the signed-in user's catalog.
        assertEquals(mCatalogId, publication.body.getString("catalog_id"));

        // A rotation keeps the publication: the new screen shows its landing page again.
        controller.recreate();
        WalgreensPrinting printing = controller.get();
        WebView page = (WebView) printing.findViewById(R.id.walgreens_wvwebcontainer);
        TestApp.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The same landing URL and still one publication after recreate show that the new instance
        // reuses the publication instead of posting again.
        assertEquals(shadowOf(first).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl());
        assertEquals(1, server.publications.size());

        // A link to another site opens in the browser; the checkout's own links stay in the page.
        String elsewhere = "https://shop.example/offers";
        // The client is called directly with a link to another host, which must start an
        // ACTION_VIEW intent for that link.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, elsewhere);
        Intent browser = shadowOf(printing).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(elsewhere), browser.getData());
        String step = "https://api.publish-next.example/v1.0/wg/landing/next";
        // A link on the publication server's host loads in place and becomes the page's last URL.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, step);
        assertEquals(step, shadowOf(page).getLastLoadedUrl());

        // The checkout page reports the order done: the publication is marked so and the screen closes.
        Object bridge = shadowOf(page).getJavascriptInterface("quickprint");
        // The interface registered under that name is called by reflection, as the checkout page's
        // script would call it.
        ReflectionHelpers.callInstanceMethod(bridge, "onCheckoutComplete");
        // Completion is handled asynchronously, so the wait lasts until the screen is finishing.
        TestApp.idleUntil(printing::isFinishing);
        assertTrue(printing.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(printing).getResultCode());
        // The server's record of the publication moves to the success stage.
        assertEquals("success", publication.stage);
    }

    /** Starts the main screen, long-presses the first of the given cells of the grid and taps the others. */
    private void selectInGrid(int... indexes) throws Exception {
        // Counted before launch so the wait knows how many cells to expect, including any asset
        // the test added itself.
        int count = LibraryService.state().assetsOf(mCatalogId).size();
        mMain = TestApp.launch(MainActivity.class);
        // Cells load asynchronously; the indexes are used only once all of them are there.
        TestApp.idleUntil(() -> cells().size() == count);
        List<MediaCellView> cells = cells();
        // A long press on the first index starts selection mode and plain clicks add the others,
        // so indexes must hold at least one entry.
        cells.get(indexes[0]).performLongClick();
        for (int i = 1; i < indexes.length; i++) {
            cells.get(indexes[i]).performClick();
        }
        TestApp.idleUntil(() -> mMain.findViewById(R.id.bottom_context_menu).getVisibility() == View.VISIBLE);
        // The count must equal the number of indexes given, so each cell is expected to be
        // selected once.
        assertEquals(indexes.length, mMain.getMultiSelectionSize());
    }

    /** The grid's cells, in the order they show. */
    private List<MediaCellView> cells() {
        // Order matters because tests address cells by index.
        return TestApp.viewsOf(mMain.findViewById(R.id.grid_layout), MediaCellView.class);
    }
}
