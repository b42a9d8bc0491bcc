/*
 * Robolectric tests of every route into an import: the add media menu opens the picker activity,
 * which answers with a "paths" string array extra; a camera shot taken from the picker; media
 * shared through the splash screen; progress reporting and cancel; and the free account's photo
 * limit. Each test signs in first and uses that account's catalog. Imports run asynchronously, so
 * the tests wait with TestApp.idleUntil before they read LibraryService state.
 */
package com.adobe.revel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;

import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.models.IRevImport;
import com.adobe.revel.utility.ApplicationUtils;
import com.adobe.revel.view.ImportActivity;
import com.adobe.revel.view.MainActivity;
import com.adobe.revel.view.RevelAlertActivity;
import com.adobe.revel.view.RevelSplashScreenActivity;
import com.adobe.revel.view.RevelStatusProvider;

import nativecore.LibraryService;
import nativecore.LibraryState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Importing photos and videos into the current library. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {
    private String mCatalogId;
    private File mDir;

    /**
     * Runs before each test, giving it a signed-in catalog and a cache directory for the generated
     * media files.
     */
    @Before
    public void signIn() {
        mCatalogId = TestApp.signIn().id;
        mDir = RuntimeEnvironment.getApplication().getCacheDir();
    }

    @Test
    public void addMediaPicksFromTheDeviceAndImportsThePicked() throws Exception {
        TestMediaStore store = TestMediaStore.install();
        store.add(TestMedia.photo(mDir, "a.jpg", 300, 200, "2015:06:01 10:00:00"), 0);
        store.add(TestMedia.photo(mDir, "b.jpg", 200, 300, "2015:06:01 11:00:00"), 0);
        store.add(TestMedia.video(mDir, "c.mp4", 640, 360, 9), 9000);
        MainActivity main = TestApp.launch(MainActivity.class);

        assertTrue(TestApp.clickMenuItem(main, R.id.action_add_media));
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ImportActivity.class.getName(), request.intent.getComponent().getClassName());
        ImportActivity picker = Robolectric.buildActivity(ImportActivity.class, request.intent).setup().get();
        final GridView grid = (GridView) picker.findViewById(R.id.simple_grid_view);
        // The picker fills its grid asynchronously, so the test waits before counting.
        TestApp.idleUntil(() -> grid.getCount() == 3);
        assertEquals(3, grid.getCount());

        Button add = (Button) picker.findViewById(R.id.add_to_library_button);
        // With nothing selected the add button stays disabled; select all enables it.
        assertFalse(add.isEnabled());
        assertTrue(TestApp.clickMenuItem(picker, R.id.action_select_all));
        assertTrue(add.isEnabled());
        add.performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(3, result.getStringArrayExtra("paths").length);

        // Delivers the picker's own result intent to the main screen, as if the picker had
        // returned.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        // Waits until the import has added all three picked files.
        TestApp.idleUntil(() -> LibraryService.state().assetsOf(mCatalogId).size() == 3);
        assertEquals(3, LibraryService.state().assetsOf(mCatalogId).size());
    }

    @Test
    public void aPhotoTakenWithTheCameraIsImported() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = TestApp.launch(MainActivity.class);
        TestApp.clickMenuItem(main, R.id.action_add_media);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        ImportActivity picker = Robolectric.buildActivity(ImportActivity.class, request.intent).setup().get();

        assertTrue(TestApp.clickMenuItem(picker, R.id.take_a_photo));
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The picker chooses the output file and passes it in EXTRA_OUTPUT; the test writes a
        // photo there, as a camera would.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = new File(output.getPath());
        // The camera writes the photo where it was asked to.
        TestMedia.photo(shot.getParentFile(), shot.getName(), 320, 240, "2016:01:02 03:04:05");
        // The camera result carries no data, so the picker has to use the output path it chose
        // itself.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(shot.getPath(), result.getStringArrayExtra("paths")[0]);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        TestApp.idleUntil(() -> LibraryService.state().assetsOf(mCatalogId).size() == 1);
        // importedFrom keeps the path the asset was imported from.
        assertEquals(shot.getPath(), LibraryService.state().assetsOf(mCatalogId).get(0).importedFrom);
    }

    @Test
    public void aPhotoTakenWhileThePickerIsRecreatedIsReturned() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = TestApp.launch(MainActivity.class);
        TestApp.clickMenuItem(main, R.id.action_add_media);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityController<ImportActivity> controller = Robolectric.buildActivity(ImportActivity.class, request)
                .setup();

        assertTrue(TestApp.clickMenuItem(controller.get(), R.id.take_a_photo));
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // The picker is rebuilt between starting the camera and getting its result, so the chosen
        // output path must survive the rebuild for the result to name the file.
        ImportActivity picker = controller.recreate().get();
        File shot = new File(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        TestMedia.photo(shot.getParentFile(), shot.getName(), 320, 240, "2016:01:02 03:04:05");
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent());

        assertTrue(picker.isFinishing());
        assertEquals(shot.getPath(), shadowOf(picker).getResultIntent().getStringArrayExtra("paths")[0]);
    }

    @Test
    public void mediaSharedIntoTheAppIsImported() throws Exception {
        ApplicationUtils.disableCoachNoteAction();
        ArrayList<Uri> shared = new ArrayList<>();
        shared.add(Uri.fromFile(new File(TestMedia.photo(mDir, "a.jpg", 300, 200, "2015:06:01 10:00:00"))));
        shared.add(Uri.fromFile(new File(TestMedia.video(mDir, "b.mp4", 320, 240, 4))));
        // Enters through the splash screen with two file URIs in EXTRA_STREAM, as a share from
        // another app would.
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setClass(RuntimeEnvironment.getApplication(),
                RevelSplashScreenActivity.class).putParcelableArrayListExtra(Intent.EXTRA_STREAM, shared);

        // Since the user is signed in, routing ends on the main screen, where the shared paths get
        // imported.
        assertTrue(TestApp.launch(share) instanceof MainActivity);
        TestApp.idleUntil(() -> LibraryService.state().assetsOf(mCatalogId).size() == 2);

        List<LibraryState.Asset> assets = LibraryService.state().assetsOf(mCatalogId);
        assertEquals(2, assets.size());
        // Order is kept: the second asset is the 4 second video.
        assertEquals("video/mp4", assets.get(1).contentType);
        assertEquals(4.0, assets.get(1).duration, 0.0);
    }

    @Test
    public void aSharedUriTheMediaStoreDoesNotKnowIsSkipped() throws Exception {
        TestMediaStore.install();
        ApplicationUtils.disableCoachNoteAction();
        ArrayList<Uri> shared = new ArrayList<>();
        shared.add(Uri.fromFile(new File(TestMedia.photo(mDir, "a.jpg", 300, 200, "2015:06:01 10:00:00"))));
        // A content URI for an id the installed store does not hold yields no path and is dropped,
        // so only the file URI is imported.
        shared.add(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"));
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setClass(RuntimeEnvironment.getApplication(),
                RevelSplashScreenActivity.class).putParcelableArrayListExtra(Intent.EXTRA_STREAM, shared);

        assertTrue(TestApp.launch(share) instanceof MainActivity);
        TestApp.idleUntil(() -> LibraryService.state().assetsOf(mCatalogId).size() == 1);
        assertEquals(1, LibraryService.state().assetsOf(mCatalogId).size());
    }

    @Test
    public void importProgressShowsWhileItRunsAndCancelStopsIt() throws Exception {
        String[] paths = new String[4];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = TestMedia.photo(mDir, i + ".jpg", 40 + i, 30, "2015:06:01 10:00:00");
        }
        MainActivity main = TestApp.launch(MainActivity.class);
        final RevelStatusProvider status = RevelStatusProvider.getInstance();
        final List<String> seen = new ArrayList<>();
        // Records each distinct progress and message pair, collapsing repeated notifications for
        // the same state.
        status.addObserver(() -> {
            String now = status.getImportProgress() + " " + status.getImportMessage();
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(now)) {
                seen.add(now);
            }
        });

        pickerReturns(main, paths[0], paths[1]);
        TestApp.idleUntil(() -> LibraryService.state().assetsOf(mCatalogId).size() == 2);
        // Drains posted main-thread work so the final done state reaches the observer; with two
        // files the tail is 0 then 50 then 100, with a null message at the end.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // One file at a time, then done.
        assertEquals("[0 Importing 1 of 2, 50 Importing 2 of 2, 100 null]", seen.subList(seen.size() - 3, seen.size())
                .toString());

        // Cancelled before its first file: nothing more is imported.
        pickerReturns(main, paths[2], paths[3]);
        // Cancelled right after the second batch is handed over and before the looper runs, so
        // none of its files import and the count stays at 2.
        status.cancelImport();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, LibraryService.state().assetsOf(mCatalogId).size());
    }

    @Test
    public void theFreeAccountImportsNoMoreThanItsPhotoLimit() throws Exception {
        String photo = TestMedia.photo(mDir, "p.jpg", 8, 6, "2015:06:01 10:00:00");
        MainActivity main = TestApp.launch(MainActivity.class);
        final List<IRevImport> models = new ArrayList<>();
        // The library arrives through a callback; collecting it into a list lets the test use it
        // outside the lambda, and models.get(0) right after means the callback must already have
        // run.
        AppStateController.getInstance().getCurrentLibrary(library -> models.add(library.getImportModel()));
        final IRevImport importModel = models.get(0);
        // Connects and idles so the model has its account limits before isUploadLimited is read.
        importModel.connect(null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(importModel.isUploadLimited());
        int limit = importModel.getPhotoLimit();
        // Leaves the library one below the limit; with a limit of 50 that is 49 assets, so of the
        // two picked photos one fits and one is refused.
        for (int i = 0; i < limit - 1; i++) {
            LibraryService.state().addAsset(mCatalogId, photo);
        }

        pickerReturns(main, photo, photo);
        TestApp.idleUntil(() -> importModel.isUploadLimitedAndNoPhotosLeft());
        // An extra second of looper time lets the refusal start its alert screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        assertEquals(limit, LibraryService.state().assetsOf(mCatalogId).size());
        assertTrue(importModel.isUploadLimitedAndNoPhotosLeft());
        // The one over the limit is refused, and the app tells so.
        Intent alert = shadowOf(main).getNextStartedActivity();
        assertEquals(RevelAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("Upload limit reached", alert.getStringArrayListExtra("errorMsgList").get(0));
    }

    /** The main screen's add media, with the picker returning the given paths. */
    private static void pickerReturns(MainActivity main, String... paths) {
        // Skips the picker screen entirely and answers the main screen's request with the given
        // paths.
        TestApp.clickMenuItem(main, R.id.action_add_media);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("paths", paths));
    }
}
