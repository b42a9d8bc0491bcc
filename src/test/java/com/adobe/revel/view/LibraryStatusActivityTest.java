/*
 * Checks the sync status screen and conflict resolution against the test library. Setup signs in,
 * keeps the catalog, sets the mobile privacy status to opt-in and turns coach notes off. One test
 * adds three photos and reads the counts and layouts of the status screen. openResolveScreen makes
 * a conflict by importing oak.jpg in red, rewriting it in blue and importing the same path again,
 * then walks from the main screen's menu to the status screen, the conflicts grid and the resolve
 * screen, capturing the library's conflict and asset lists into mConflicts. The two resolving
 * tests press a button there and read those lists again.
 */
package com.adobe.revel.view;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.adobe.mobile.MobilePrivacyStatus;
import com.adobe.revel.R;
import com.adobe.revel.TestApp;
import com.adobe.revel.TestMedia;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.fragment.ConflictingAssetsFragment;
import com.adobe.revel.models.IRevAssetsList;
import com.adobe.revel.models.IRevOzAssetInfo;
import com.adobe.revel.utility.ApplicationUtils;

import nativecore.LibraryService;
import nativecore.LibraryState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * Sync status: the menu item opens the status screen, worked out from the library's status models;
 * the same file imported twice with other content is a conflict, listed and resolved from there.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryStatusActivityTest {
    /**
     * Kept from signIn; every asset in these tests is added under its id.
     */
    private LibraryState.Catalog mCatalog;
    private MainActivity mMain;
    private LibraryStatusActivity mStatus;
    /**
     * Filled by the callback in openResolveScreen: slot 0 is the library's asset-conflict list,
     * slot 1 its list of all assets. The resolving tests re-read them after acting, so they rely
     * on these lists reflecting later changes.
     */
    private final IRevAssetsList<?>[] mConflicts = new IRevAssetsList<?>[2];

    @Before
    public void signIn() {
        mCatalog = TestApp.signIn();
        Config.setPrivacyStatus(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_IN);
        ApplicationUtils.disableCoachNoteAction();
    }

    @Test
    public void statusShowsThePhotosInTheLibraryAndTheFreeAccount() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Three 40×30 photos p0 to p2 dated 1 to 3 May 2020; the "0" + (i + 1) day only stays two
        // digits while i is below 9.
        for (int i = 0; i < 3; i++) {
            LibraryService.state().addAsset(mCatalog.id, TestMedia.photo(dir, "p" + i + ".jpg", 40, 30, "2020:05:0" + (i + 1) + " 10:00:00"));
        }
        // The sync_status menu item starts the status screen, which startNext then builds.
        TestApp.clickMenuItem(TestApp.launch(MainActivity.class), R.id.sync_status);
        LibraryStatusActivity status = TestApp.startNext(LibraryStatusActivity.class);

        assertEquals("3 photos in Family", ((TextView) status.findViewById(R.id.syncStatusText)).getText().toString());
        assertEquals(View.VISIBLE, status.findViewById(R.id.libraryUptoDateLayout).getVisibility());
        // The 3 counts the photos added above against the free account's 50.
        assertEquals(" Free: 3 of 50 photos and videos", ((TextView) status.findViewById(R.id.accountStatusText)).getText().toString());
        // The free account is offered a subscription.
        assertEquals(View.VISIBLE, status.findViewById(R.id.unsubscriberLayout).getVisibility());
        // With no conflict the resolve button is INVISIBLE, which keeps its space in the layout
        // rather than removing it.
        assertEquals(View.INVISIBLE, status.findViewById(R.id.resolveConflictBtn).getVisibility());
    }

    /** A red oak.jpg imported, then the same file, blue now, imported again; opens that conflict's resolve screen. */
    private ConflictingAssetsActivity openResolveScreen() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // photo writes the file and returns its path; the red content is the one imported first.
        String path = TestMedia.photo(dir, "oak.jpg", 40, 30, Color.RED, "2020:05:01 10:00:00");
        LibraryService.state().addAsset(mCatalog.id, path);
        // Writing the same name again replaces the file at that path with blue content, so the
        // second addAsset imports the same path with other pixels, and its id is kept as later.
        TestMedia.photo(dir, "oak.jpg", 40, 30, Color.BLUE, "2020:05:01 10:00:00");
        String later = LibraryService.state().addAsset(mCatalog.id, path).id;

        mMain = TestApp.launch(MainActivity.class);
        TestApp.clickMenuItem(mMain, R.id.sync_status);
        mStatus = TestApp.startNext(LibraryStatusActivity.class);
        // One conflict makes the resolve button visible, unlike the conflict-free screen.
        assertEquals(View.VISIBLE, mStatus.findViewById(R.id.resolveConflictBtn).getVisibility());
        mStatus.findViewById(R.id.resolveConflictBtn).performClick();

        // The button starts the conflicts grid; its fragment is needed to run a tap action
        // directly.
        ConflictingAssetsActivity grid = TestApp.startNext(ConflictingAssetsActivity.class);
        ConflictingAssetsFragment fragment = (ConflictingAssetsFragment) grid.getSupportFragmentManager()
                .findFragmentById(R.id.conflicts_fragment_container);
        // The asserts that follow read the slots at once, so they rely on the callback having run
        // by the time getCurrentLibrary returns.
        AppStateController.getInstance().getCurrentLibrary(library -> {
            mConflicts[0] = library.getDetailedStatusModel().getAssetConflictsModel();
            mConflicts[1] = library.getAllAssets();
        });
        // Exactly one conflict, and it is the second import, not the first.
        assertEquals(1, mConflicts[0].getNumberOfAssets());
        IRevOzAssetInfo conflict = (IRevOzAssetInfo) mConflicts[0].getAssetAtIndex(0);
        assertEquals(later, conflict.getAssetId());

        // Tapping the photo opens its resolve screen.
        fragment.new ResolveConflictAction(conflict).run();
        ConflictingAssetsActivity resolve = TestApp.startNext(ConflictingAssetsActivity.class);
        assertEquals(View.GONE, resolve.findViewById(R.id.tapPhotoText).getVisibility());
        return resolve;
    }

    @Test
    public void keepBothResolvesTheConflictAndBothCopiesStay() throws Exception {
        ConflictingAssetsActivity resolve = openResolveScreen();
        resolve.findViewById(R.id.keepBothBtn).performClick();
        // Takes the start that follows resolving off the queue.
        TestApp.nextStarted();

        // Resolved: the progress is hidden again and the screen goes back.
        assertEquals(View.GONE, resolve.findViewById(R.id.resolve_progress).getVisibility());
        // Both copies stay in the library, no conflict is left, and the status screen hides its
        // resolve button again.
        assertEquals(2, mConflicts[1].getNumberOfAssets());
        assertEquals(0, mConflicts[0].getNumberOfAssets());
        assertEquals(View.INVISIBLE, mStatus.findViewById(R.id.resolveConflictBtn).getVisibility());
    }

    @Test
    public void keepingTheLibrarysVersionKeepsTheFirstImportsContent() throws Exception {
        ConflictingAssetsActivity resolve = openResolveScreen();
        // This version is the device's file as it is now.
        ImageView shown = (ImageView) resolve.findViewById(R.id.conflictingImage);
        // Blue, the rewritten file, is what the resolve screen shows.
        assertEquals(Color.BLUE, dominant(((BitmapDrawable) shown.getDrawable()).getBitmap()));

        // Keeping the library's version asks for confirmation first; the positive button confirms
        // and the idle lets the resolve finish.
        resolve.findViewById(R.id.keepRemoteBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();

        // The library's version, as first imported, is the photo left in the grid.
        assertEquals(1, mConflicts[1].getNumberOfAssets());
        // The main screen's grid must settle to a single cell and that cell must load a bitmap
        // before its colour can be read.
        ListView grid = (ListView) mMain.findViewById(R.id.grid_layout);
        TestApp.idleUntil(() -> TestApp.viewsOf(grid, MediaCellView.class).size() == 1);
        ImageView cell = (ImageView) TestApp.viewsOf(grid, MediaCellView.class).get(0).findViewById(R.id.image);
        TestApp.idleUntil(() -> cell.getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.RED, dominant(((BitmapDrawable) cell.getDrawable()).getBitmap()));
    }

    /** Color.RED or Color.BLUE, whichever the middle pixel is closer to. */
    private static int dominant(Bitmap bitmap) {
        // Only the centre pixel is sampled, and a pixel whose red does not exceed its blue counts
        // as BLUE; for example (255, 0, 0) gives RED and (128, 0, 128) gives BLUE.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
    }
}
