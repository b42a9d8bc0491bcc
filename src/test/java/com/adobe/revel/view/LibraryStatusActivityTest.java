package com.adobe.revel.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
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

import java.io.File;

/**
 * Sync status: the menu item opens the status screen, worked out from the library's status models;
 * the same file imported twice with other content is a conflict, listed and resolved from there.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryStatusActivityTest {
    private LibraryState.Catalog mCatalog;

    @Before
    public void signIn() {
        mCatalog = TestApp.signIn();
        Config.setPrivacyStatus(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_IN);
        ApplicationUtils.disableCoachNoteAction();
    }

    @Test
    public void statusShowsThePhotosInTheLibraryAndTheFreeAccount() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        for (int i = 0; i < 3; i++) {
            LibraryService.state().addAsset(mCatalog.id, TestMedia.photo(dir, "p" + i + ".jpg", 40, 30, "2020:05:0" + (i + 1) + " 10:00:00"));
        }
        TestApp.clickMenuItem(TestApp.launch(MainActivity.class), R.id.sync_status);
        LibraryStatusActivity status = TestApp.startNext(LibraryStatusActivity.class);

        assertEquals("3 photos in Family", ((TextView) status.findViewById(R.id.syncStatusText)).getText().toString());
        assertEquals(View.VISIBLE, status.findViewById(R.id.libraryUptoDateLayout).getVisibility());
        assertEquals(" Free: 3 of 50 photos and videos", ((TextView) status.findViewById(R.id.accountStatusText)).getText().toString());
        // The free account is offered a subscription.
        assertEquals(View.VISIBLE, status.findViewById(R.id.unsubscriberLayout).getVisibility());
        assertEquals(View.INVISIBLE, status.findViewById(R.id.resolveConflictBtn).getVisibility());
    }

    @Test
    public void keepBothResolvesTheConflictAndBothCopiesStay() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String path = TestMedia.photo(dir, "beach.jpg", 40, 30, Color.BLUE, "2020:05:01 10:00:00");
        LibraryService.state().addAsset(mCatalog.id, path);
        TestMedia.photo(dir, "beach.jpg", 40, 30, Color.RED, "2020:05:01 10:00:00");
        String later = LibraryService.state().addAsset(mCatalog.id, path).id;

        TestApp.clickMenuItem(TestApp.launch(MainActivity.class), R.id.sync_status);
        LibraryStatusActivity status = TestApp.startNext(LibraryStatusActivity.class);
        assertEquals(View.VISIBLE, status.findViewById(R.id.resolveConflictBtn).getVisibility());
        status.findViewById(R.id.resolveConflictBtn).performClick();

        ConflictingAssetsActivity grid = TestApp.startNext(ConflictingAssetsActivity.class);
        ConflictingAssetsFragment fragment = (ConflictingAssetsFragment) grid.getSupportFragmentManager()
                .findFragmentById(R.id.conflicts_fragment_container);
        final IRevAssetsList<?>[] conflicts = new IRevAssetsList<?>[2];
        AppStateController.getInstance().getCurrentLibrary(library -> {
            conflicts[0] = library.getDetailedStatusModel().getAssetConflictsModel();
            conflicts[1] = library.getAllAssets();
        });
        assertEquals(1, conflicts[0].getNumberOfAssets());
        IRevOzAssetInfo conflict = (IRevOzAssetInfo) conflicts[0].getAssetAtIndex(0);
        assertEquals(later, conflict.getAssetId());

        // Tapping the photo opens its resolve screen.
        fragment.new ResolveConflictAction(conflict).run();
        ConflictingAssetsActivity resolve = TestApp.startNext(ConflictingAssetsActivity.class);
        assertEquals(View.GONE, resolve.findViewById(R.id.tapPhotoText).getVisibility());
        resolve.findViewById(R.id.keepBothBtn).performClick();
        TestApp.nextStarted();

        // Resolved: the progress is hidden again and the screen goes back.
        assertEquals(View.GONE, resolve.findViewById(R.id.resolve_progress).getVisibility());
        assertEquals(2, conflicts[1].getNumberOfAssets());
        assertEquals(0, conflicts[0].getNumberOfAssets());
        assertEquals(View.INVISIBLE, status.findViewById(R.id.resolveConflictBtn).getVisibility());
    }
}
