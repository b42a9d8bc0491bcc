/*
 * Drives a photo through the loupe's editor and checks what the library keeps afterwards. Setup
 * signs in, mounts external storage, adds one red 400×300 photo to the catalog, runs the splash
 * screen and then opens the loupe on that asset, keeping the activity in mLoupe. openEditor taps
 * the edit icon, builds the editor from the intent the loupe started for a result, and waits until
 * its Done button is enabled; button and shownImage find views by position and fragment type. Each
 * test then hands the editor's result back to the loupe with receiveResult and checks mAsset and
 * the image the page draws.
 */
package com.adobe.revel.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.adobe.psmobile.PSEditActivity;
import com.adobe.revel.R;
import com.adobe.revel.TestApp;
import com.adobe.revel.TestMedia;
import com.adobe.revel.controller.LoupeViewContext;
import com.adobe.revel.fragment.LoupeViewPageFragment;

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

/** Editing a photo from the loupe: the editor turns it, and done stores the edit; cancel keeps the photo. */
@RunWith(RobolectricTestRunner.class)
public class EditPhotoTest {
    /**
     * The tests poll this object's path, originalPath, width and height after an edit, so they
     * rely on the app updating this same record rather than replacing it.
     */
    private LibraryState.Asset mAsset;
    /**
     * Taken before any edit: after a stored edit the asset's path must differ from it while
     * originalPath must equal it.
     */
    private String mImportedPath;
    private LoupeViewActivity mLoupe;

    @Before
    public void openPhotoInLoupe() throws Exception {
        // signIn returns the catalog, and the photo below is added under its id.
        String catalogId = TestApp.signIn().id;
        // The editor writes the edited photo to the device's pictures folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 400 wide by 300 high, so a quarter turn shows up as a width of 300 in both the asset and
        // the drawn image.
        mAsset = LibraryService.state().addAsset(catalogId, TestMedia.photo(RuntimeEnvironment.getApplication().getCacheDir(),
                "wide.jpg", 400, 300, Color.RED, "2020:05:01 10:00:00"));
        // The library's own copy of the file.
        mImportedPath = mAsset.path;
        // The splash screen is set up and the main looper drained before the loupe is built, so
        // work the splash screen posts has run first.
        Robolectric.buildActivity(RevelSplashScreenActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        // The loupe reads which asset to show from the bundle LoupeViewContext builds; false and
        // ALLMEDIA are passed as its flag and origin.
        Intent started = new Intent().putExtras(new LoupeViewContext(mAsset.id, false,
                LoupeViewContext.LoupeViewOrigin.ALLMEDIA).getAsBundleObj());
        // setup runs create, start and resume; the idle after it lets posted page loading finish,
        // so the page fragment and its image exist before a test looks for them.
        ActivityController<LoupeViewActivity> loupe = Robolectric.buildActivity(LoupeViewActivity.class, started).setup();
        shadowOf(getMainLooper()).idle();
        mLoupe = loupe.get();
    }

    /** Taps the loupe's edit icon and shows the editor it starts, once the editor has the photo. */
    private ShadowActivity.IntentForResult openEditor(PSEditActivity[] editor) throws InterruptedException {
        // The click's work is posted, so the looper is drained before the started intent is read.
        mLoupe.findViewById(R.id.develop_icon).performClick();
        shadowOf(getMainLooper()).idle();
        // The returned request keeps the intent that the tests later pass back to the loupe with
        // receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(mLoupe).getNextStartedActivityForResult();
        assertEquals(PSEditActivity.class.getName(), request.intent.getComponent().getClassName());
        // The editor is built from the very intent the loupe started and stored through the
        // one-element array, so the caller reaches it after this method returns.
        editor[0] = Robolectric.buildActivity(PSEditActivity.class, request.intent).setup().get();
        // Done stays disabled until the editor holds the photo; idleUntil keeps running the looper
        // until it turns on, and the assert fails the test if it never does.
        TestApp.idleUntil(() -> button(editor[0], "Done").isEnabled());
        assertTrue(button(editor[0], "Done").isEnabled());
        return request;
    }

    /**
     * Finds a button by its label: the content view's first child is a container whose second
     * child is the bar, and every child of that bar is cast to Button; a label with no match, such
     * as a misspelled "Done", ends in AssertionError.
     */
    private static Button button(Activity editor, String text) {
        ViewGroup buttons = (ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup bar = (ViewGroup) buttons.getChildAt(1);
        for (int i = 0; i < bar.getChildCount(); i++) {
            Button button = (Button) bar.getChildAt(i);
            // contentEquals compares the label as a CharSequence, so a text that is not a String
            // still matches.
            if (text.contentEquals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** The image the loupe's page of the photo shows. */
    private Drawable shownImage() {
        // The pages are child fragments of the fragment in fragment_container; the first
        // LoupeViewPageFragment found is used, which is enough because the library holds one photo
        // here.
        Fragment loupeFragment = mLoupe.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (Fragment fragment : loupeFragment.getChildFragmentManager().getFragments()) {
            if (fragment instanceof LoupeViewPageFragment) {
                ImageView image = fragment.getView().findViewById(R.id.loupeViewImage);
                return image.getDrawable();
            }
        }
        throw new AssertionError("no page");
    }

    @Test
    public void rotatedPhotoIsStoredAndShown() throws Exception {
        // Before any edit the page draws the photo at its imported width of 400.
        assertEquals(400, shownImage().getIntrinsicWidth());
        PSEditActivity[] editor = new PSEditActivity[1];
        ShadowActivity.IntentForResult request = openEditor(editor);
        button(editor[0], "Rotate").performClick();
        button(editor[0], "Done").performClick();
        ShadowActivity editorShadow = shadowOf(editor[0]);
        // A finished edit reports RESULT_OK and hands back, under imagePath, the imported file it
        // was opened on.
        assertEquals(Activity.RESULT_OK, editorShadow.getResultCode());
        assertEquals(mImportedPath, editorShadow.getResultIntent().getStringExtra("imagePath"));

        // Passing the editor's result to the loupe is what stores the edit; the wait ends only
        // when originalPath is set and the page has redrawn at the turned width.
        shadowOf(mLoupe).receiveResult(request.intent, editorShadow.getResultCode(), editorShadow.getResultIntent());
        TestApp.idleUntil(() -> mAsset.originalPath != null && shownImage().getIntrinsicWidth() == 300);

        // 400×300 turned becomes 300×400: originalPath keeps the imported file, path points to a
        // new one, and the stored and drawn sizes are swapped.
        assertEquals(mImportedPath, mAsset.originalPath);
        assertNotEquals(mImportedPath, mAsset.path);
        assertEquals(300, mAsset.width);
        assertEquals(400, mAsset.height);
        assertEquals(300, shownImage().getIntrinsicWidth());
        assertEquals(400, shownImage().getIntrinsicHeight());

        // The next edit starts from the imported file with the stored turn.
        openEditor(editor);
        // The editor's image is child 0 of the same container whose child 1 is the button bar; a
        // width of 300 there shows the turn is applied as the editor opens.
        ImageView edited = (ImageView) ((ViewGroup) ((ViewGroup) editor[0].findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        assertEquals(300, edited.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void cancelledEditLeavesThePhoto() throws Exception {
        PSEditActivity[] editor = new PSEditActivity[1];
        ShadowActivity.IntentForResult request = openEditor(editor);
        button(editor[0], "Rotate").performClick();
        // Cancel after Rotate must drop the turn.
        button(editor[0], "Cancel").performClick();
        ShadowActivity editorShadow = shadowOf(editor[0]);
        assertEquals(Activity.RESULT_CANCELED, editorShadow.getResultCode());

        // The cancelled result goes back to the loupe just as a finished one would, so any storing
        // is up to the loupe's handling of the result code.
        shadowOf(mLoupe).receiveResult(request.intent, editorShadow.getResultCode(), editorShadow.getResultIntent());
        shadowOf(getMainLooper()).idle();

        // Path and the 400×300 size are unchanged, and the page still draws 400 wide.
        assertEquals(mImportedPath, mAsset.path);
        assertEquals(400, mAsset.width);
        assertEquals(300, mAsset.height);
        assertEquals(400, shownImage().getIntrinsicWidth());
        // No library log line starts with the apply event, so the cancelled edit never reached the
        // library.
        assertFalse(LibraryService.log.stream().anyMatch(line -> line.startsWith("event develop/apply")));
    }
}
