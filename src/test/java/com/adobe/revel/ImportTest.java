package com.adobe.revel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;

import com.adobe.revel.view.ImportActivity;
import com.adobe.revel.view.MainActivity;

import nativecore.LibraryService;
import nativecore.LibraryState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Importing photos and videos into the current library. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {
    private String mCatalogId;
    private File mDir;

    @Before
    public void signIn() {
        mCatalogId = SignedIn.setUp();
        mDir = RuntimeEnvironment.getApplication().getCacheDir();
    }

    @Test
    public void addMediaPicksFromTheDeviceAndImportsThePicked() throws Exception {
        TestMediaStore store = TestMediaStore.install();
        store.add(TestMedia.photo(mDir, "a.jpg", 300, 200, "2015:06:01 10:00:00"), 0);
        store.add(TestMedia.photo(mDir, "b.jpg", 200, 300, "2015:06:01 11:00:00"), 0);
        store.add(TestMedia.video(mDir, "c.mp4", 640, 360, 9), 9000);
        MainActivity main = SignedIn.start(MainActivity.class);

        assertTrue(SignedIn.clickMenuItem(main, R.id.action_add_media));
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ImportActivity.class.getName(), request.intent.getComponent().getClassName());
        ImportActivity picker = Robolectric.buildActivity(ImportActivity.class, request.intent).setup().get();
        final GridView grid = (GridView) picker.findViewById(R.id.simple_grid_view);
        SignedIn.idleUntil(() -> grid.getCount() == 3);
        assertEquals(3, grid.getCount());

        Button add = (Button) picker.findViewById(R.id.add_to_library_button);
        assertFalse(add.isEnabled());
        assertTrue(SignedIn.clickMenuItem(picker, R.id.action_select_all));
        assertTrue(add.isEnabled());
        add.performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(3, result.getStringArrayExtra("paths").length);

        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        SignedIn.idleUntil(() -> LibraryService.state().assetsOf(mCatalogId).size() == 3);
        assertEquals(3, LibraryService.state().assetsOf(mCatalogId).size());
    }
}
