/*
 * Exercises the full-screen loupe. Setup adds three photos, 400, 401 and 402 wide by 300, in red,
 * green and blue, dated 1 to 3 May 2020, and keeps them in mAssets in that order. openLoupe
 * launches the main screen, waits for the grid's cells, taps one, checks the request it starts and
 * builds the loupe from that intent. page and shownColor find a page fragment by asset id and
 * sample its centre colour; swipeLeft and twoFingers build touch gestures. The tests then drive
 * one loupe action and check LibraryService.state(), the loupe's views and, where it matters, the
 * grid in mMain.
 */
package com.adobe.revel.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.InputDevice;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.adobe.revel.R;
import com.adobe.revel.TestApp;
import com.adobe.revel.TestMedia;
import com.adobe.revel.controller.LoupeViewContext;
import com.adobe.revel.fragment.LoupeViewPageFragment;
import com.adobe.revel.fragment.RevelImageView;
import com.adobe.videocore.VCVideoView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The loupe: a photo tapped in a grid opens full screen, pages swipe, and the page shows the
 * asset's byline and caption.
 */
@RunWith(RobolectricTestRunner.class)
public class LoupeViewTest {
    /**
     * Index in this list is the grid and pager position the tests expect, as openLoupe checks; the
     * video tests append a fourth asset at index 3.
     */
    private final List<LibraryState.Asset> mAssets = new ArrayList<>();
    /** The main screen the loupe was opened from. */
    private MainActivity mMain;

    @Before
    public void signInWithThreePhotos() throws Exception {
        String catalogId = TestApp.signIn().id;
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // One distinct colour per photo lets shownColor and hasColor tell the pages apart.
        int[] colors = { Color.RED, Color.GREEN, Color.BLUE };
        for (int i = 0; i < colors.length; i++) {
            String path = TestMedia.photo(dir, "photo" + i + ".jpg", 400 + i, 300, colors[i], "2020:05:0" + (i + 1) + " 10:00:00");
            mAssets.add(LibraryService.state().addAsset(catalogId, path));
        }
    }

    /** Taps the asset at index in the library grid and shows the loupe it opens. */
    private ActivityController<LoupeViewActivity> openLoupe(int index) throws Exception {
        // Also kept in mMain, so tests can check the grid after the loupe changes the library.
        MainActivity main = mMain = TestApp.launch(MainActivity.class);
        ListView grid = main.findViewById(R.id.grid_layout);
        // Cells appear only after the grid has loaded, so the looper runs until there is one per
        // asset.
        TestApp.idleUntil(() -> TestApp.viewsOf(grid, MediaCellView.class).size() == mAssets.size());
        List<MediaCellView> cells = TestApp.viewsOf(grid, MediaCellView.class);
        assertEquals(mAssets.size(), cells.size());
        cells.get(index).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The grid starts the loupe for a result with request code 3, and the extra names the
        // tapped asset.
        assertEquals(3, started.requestCode);
        assertEquals(mAssets.get(index).id, started.intent.getStringExtra(LoupeViewContext.KEY_ASSET_ID));
        ActivityController<LoupeViewActivity> loupe = Robolectric.buildActivity(LoupeViewActivity.class, started.intent).setup();
        shadowOf(getMainLooper()).idle();
        return loupe;
    }

    /** The page fragment that shows the asset. */
    private static LoupeViewPageFragment page(LoupeViewActivity loupe, LibraryState.Asset asset) {
        // Several pages can be alive at once, so the match is by asset id, not by type alone.
        Fragment loupeFragment = loupe.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (Fragment fragment : loupeFragment.getChildFragmentManager().getFragments()) {
            if (fragment instanceof LoupeViewPageFragment && asset.id.equals(((LoupeViewPageFragment) fragment).getAssetId())) {
                return (LoupeViewPageFragment) fragment;
            }
        }
        throw new AssertionError("no page shows " + asset.id);
    }

    /** The colour at the middle of the image a page shows. */
    private static int shownColor(LoupeViewPageFragment page) {
        // Draws the drawable into a new ARGB bitmap at its intrinsic size and reads the centre
        // pixel, which works for any Drawable type; the intrinsic size must be positive for
        // createBitmap to succeed.
        Drawable drawable = ((ImageView) page.getView().findViewById(R.id.loupeViewImage)).getDrawable();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** A finger dragged from right to left across the view. */
    private static void swipeLeft(View view) {
        // The finger goes down at 90% of the width, moves eight times by 10% at 10 ms steps and
        // lifts at 10%: on a 1000 px view from 900 to 100.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float right = view.getWidth() * 0.9f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
        for (int step = 1; step <= 8; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, right - step * view.getWidth() * 0.1f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, right - view.getWidth() * 0.8f, y, 0));
        // Two seconds of looper time let the pager finish settling before the page is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void tappedPhotoOpensFullScreenAndSwipesToTheNext() throws Exception {
        LoupeViewActivity loupe = openLoupe(1).get();
        RevelPagerView pager = loupe.findViewById(R.id.loupeViewPager);
        // All three photos are pages and the pager opens on the tapped one.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        LoupeViewPageFragment second = page(loupe, mAssets.get(1));
        // The green page: green channel above 200 and red below 60.
        assertTrue(Color.green(shownColor(second)) > 200 && Color.red(shownColor(second)) < 60);
        assertEquals("Added by Ann Lee", ((TextView) second.getView().findViewById(R.id.byLineText)).getText().toString());

        swipeLeft(pager);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(Color.blue(shownColor(page(loupe, mAssets.get(2)))) > 200);
        // The title counts from 1, so item 2 reads "3 of 3".
        assertEquals("3 of 3", loupe.getActionBar().getTitle().toString());
        // Leaving hands the grid the asset shown last.
        loupe.finish();
        // The result names the asset last shown by its id, under CURRENTINDEX, not by its
        // position.
        assertEquals(mAssets.get(2).id, shadowOf(loupe).getResultIntent().getStringExtra(LoupeViewActivity.CURRENTINDEX));
    }

    /**
     * Builds a two-finger event with pointer ids 0 and 1 on the same y, placed apart/2 each side
     * of x: x = 200 with apart = 40 puts them at 180 and 220.
     */
    private static MotionEvent twoFingers(long down, long time, int action, float x, float y, float apart) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x + (i == 0 ? -apart : apart) / 2;
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void pinchZoomsAndStopsPaging() throws Exception {
        LoupeViewActivity loupe = openLoupe(1).get();
        RevelPagerView pager = loupe.findViewById(R.id.loupeViewPager);
        RevelImageView image = page(loupe, mAssets.get(1)).getView().findViewById(R.id.loupeViewImage);
        assertEquals(1f, image.getCurrentZoom(), 0.01f);
        long t = SystemClock.uptimeMillis();
        float x = image.getWidth() / 2f;
        float y = image.getHeight() / 2f;
        // One finger goes down 20 px left of centre, then pointer index 1 joins through
        // POINTER_DOWN with the index shifted into the action.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - 20, y, 0));
        image.dispatchTouchEvent(twoFingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 40));
        // Ten moves widen the gap by 20 px each, from 60 to 240, spreading the fingers to zoom in.
        for (int step = 1; step <= 10; step++) {
            image.dispatchTouchEvent(twoFingers(t, t + 10 + step * 20, MotionEvent.ACTION_MOVE, x, y, 40 + step * 20));
        }
        // Pointer 1 lifts first, then the last finger with ACTION_UP, and the idle lets the zoom
        // settle above 1.
        image.dispatchTouchEvent(twoFingers(t, t + 240, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 240));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x - 120, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(image.getCurrentZoom() > 1);

        swipeLeft(pager);
        // While zoomed, the same swipe that pages elsewhere leaves the pager on item 1.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void newCaptionShowsOnThePage() throws Exception {
        LoupeViewActivity loupe = openLoupe(1).get();
        loupe.findViewById(R.id.caption_icon).performClick();
        shadowOf(getMainLooper()).idle();
        EditText input = loupe.findViewById(R.id.captionTextInput);
        input.setText("At the lake");
        // IME_ACTION_DONE submits the caption as the keyboard's done key would.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(getMainLooper()).idle();

        // The caption lands on the asset's own record and on the page, and the footer holding it
        // is visible.
        assertEquals("At the lake", mAssets.get(1).caption);
        TextView caption = page(loupe, mAssets.get(1)).getView().findViewById(R.id.captionText);
        assertEquals(View.VISIBLE, caption.getVisibility());
        assertEquals("At the lake", caption.getText().toString());
        assertEquals(View.VISIBLE, loupe.findViewById(R.id.loupe_view_footer).getVisibility());
    }

    @Test
    public void adjustedDateIsSavedAndShownOnReturn() throws Exception {
        LoupeViewActivity loupe = openLoupe(1).get();
        TestApp.clickMenuItem(loupe, R.id.adjust_date);
        AdjustDateActivity adjust = TestApp.startNext(AdjustDateActivity.class);
        // The second photo was taken on 2020:05:02, shown as Saturday, May 2, 2020; confirm stays
        // disabled until something changes.
        assertEquals("Saturday, May 2, 2020", ((TextView) adjust.findViewById(R.id.date_text)).getText().toString());
        assertFalse(adjust.findViewById(R.id.confirm).isEnabled());

        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN on the date text opens the picker, so the field reacts to the touch
        // itself, not to a click.
        adjust.findViewById(R.id.date_text).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is the zero-based Calendar constant; confirming sets the new date on the
        // screen.
        picker.getDatePicker().updateDate(2019, Calendar.DECEMBER, 24);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Tuesday, December 24, 2019", ((TextView) adjust.findViewById(R.id.date_text)).getText().toString());
        // The time, through the real time picker.
        t = SystemClock.uptimeMillis();
        adjust.findViewById(R.id.time_text).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(getMainLooper()).idle();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 7:30 shows as "7:30 AM" on the screen.
        timePicker.updateTime(7, 30);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("7:30 AM", ((TextView) adjust.findViewById(R.id.time_text)).getText().toString());
        adjust.findViewById(R.id.confirm).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(adjust.isFinishing());

        Calendar saved = Calendar.getInstance();
        // captureDate holds seconds, possibly fractional, so it is scaled by 1000 to milliseconds
        // and read in the default time zone.
        saved.setTimeInMillis((long) (mAssets.get(1).captureDate * 1000));
        assertEquals(2019, saved.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, saved.get(Calendar.MONTH));
        assertEquals(24, saved.get(Calendar.DAY_OF_MONTH));
        assertEquals(7, saved.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, saved.get(Calendar.MINUTE));
        // Reopening the screen reads the stored date, not the original one.
        TestApp.clickMenuItem(loupe, R.id.adjust_date);
        assertEquals("Tuesday, December 24, 2019",
                ((TextView) TestApp.startNext(AdjustDateActivity.class).findViewById(R.id.date_text)).getText().toString());
    }

    @Test
    public void deletedPhotoLeavesTheOthers() throws Exception {
        LoupeViewActivity loupe = openLoupe(1).get();
        loupe.findViewById(R.id.loupe_delete_icon).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        // Confirmed deletion takes the asset out of the library map.
        assertFalse(LibraryService.state().assets.containsKey(mAssets.get(1).id));
        RevelPagerView pager = loupe.findViewById(R.id.loupeViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // The loupe moves on to the blue photo, now the second of two pages.
        assertEquals(mAssets.get(2).id, ((LoupeViewPageFragment) page(loupe, mAssets.get(2))).getAssetId());
        assertEquals("2 of 2", loupe.getActionBar().getTitle().toString());
        ListView grid = mMain.findViewById(R.id.grid_layout);
        // The main screen's grid drops to two cells once it reloads.
        TestApp.idleUntil(() -> TestApp.viewsOf(grid, MediaCellView.class).size() == 2);
        assertEquals(2, TestApp.viewsOf(grid, MediaCellView.class).size());
    }

    @Test
    public void photoRemovedFromAnAlbumStaysInTheLibrary() throws Exception {
        LibraryState.Album album = new LibraryState.Album();
        // The album id comes from idFor on its name, and the album holds all three photos.
        album.id = LibraryState.idFor("Summer");
        album.catalogId = mAssets.get(0).catalogId;
        album.name = "Summer";
        for (LibraryState.Asset asset : mAssets) {
            album.assetIds.add(asset.id);
        }
        LibraryService.state().albums.put(album.id, album);
        TestApp.launch(MainActivity.class);
        // As a tap in the album's grid opens it (AlbumMediaGridFragment adds the album id).
        LoupeViewContext context = new LoupeViewContext(mAssets.get(1).id, false, LoupeViewContext.LoupeViewOrigin.ALBUM);
        // With an album id set, the loupe's delete icon removes from the album instead of
        // deleting.
        context.setAlbumID(album.id);
        LoupeViewActivity loupe = Robolectric.buildActivity(LoupeViewActivity.class,
                new Intent().putExtras(context.getAsBundleObj())).setup().get();
        shadowOf(getMainLooper()).idle();

        loupe.findViewById(R.id.loupe_delete_icon).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // In album mode the confirmation uses the remove message.
        assertEquals(loupe.getString(R.string.remove_confirm_msg), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        // The photo leaves the album but stays in the library, and the pager keeps the two left in
        // the album.
        assertFalse(album.assetIds.contains(mAssets.get(1).id));
        assertTrue(LibraryService.state().assets.containsKey(mAssets.get(1).id));
        assertEquals(2, ((RevelPagerView) loupe.findViewById(R.id.loupeViewPager)).getAdapter().getCount());
    }

    @Test
    public void savedPhotoIsCopiedToThePicturesFolder() throws Exception {
        LoupeViewActivity loupe = openLoupe(1).get();
        TestApp.clickMenuItem(loupe, R.id.save_photo);
        shadowOf(getMainLooper()).idle();

        // The copy goes to the app's folder under the public Pictures directory, keeps the file
        // name and matches the library file's length.
        File saved = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "AdobeRevel"), new File(mAssets.get(1).path).getName());
        assertTrue(saved.exists());
        assertEquals(new File(mAssets.get(1).path).length(), saved.length());
        assertEquals(loupe.getString(R.string.saved_photo_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void abuseIsReportedOnlyOnOthersPhotos() throws Exception {
        // The third photo is marked as added by another account, while the second keeps the owner
        // addAsset gave it.
        mAssets.get(2).addedBy = LibraryState.idFor("bob@example.com");
        LoupeViewActivity loupe = openLoupe(1).get();
        // Rebuilding the menu after the idle makes the report item's visibility follow the page
        // shown; on the user's own photo it is hidden.
        loupe.invalidateOptionsMenu();
        shadowOf(getMainLooper()).idle();
        assertFalse(shadowOf(loupe).getOptionsMenu().findItem(R.id.reportAbuse).isVisible());

        // After swiping to the other account's photo, report abuse asks for confirmation and then
        // starts a chooser.
        swipeLeft(loupe.findViewById(R.id.loupeViewPager));
        TestApp.clickMenuItem(loupe, R.id.reportAbuse);
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The chooser wraps a VIEW intent whose address ends with the asset's report-abuse path.
        Intent browser = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/assets/" + mAssets.get(2).id + "/report-abuse"));
    }

    @Test
    public void videoPlaysFromThePlayButton() throws Exception {
        String path = TestMedia.video(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4", 320, 240, 3);
        mAssets.add(LibraryService.state().addAsset(mAssets.get(0).catalogId, path));
        Uri uri = Uri.fromFile(new File(mAssets.get(3).path));
        // The shadow player only knows media registered for a data source; this gives the file's
        // URI a 3000 ms duration and a 100 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo(3000, 100));
        LoupeViewActivity loupe = openLoupe(3).get();
        View play = page(loupe, mAssets.get(3)).getView().findViewById(R.id.video_play_imageView);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        shadowOf(getMainLooper()).idle();

        // The player receives the file's URI under "URL"; the 200 ms idle covers the 100 ms
        // preparation, after which it plays and the loading view is gone.
        LoupeVPlayerActivity player = TestApp.startNext(LoupeVPlayerActivity.class);
        assertEquals(uri.toString(), player.getIntent().getStringExtra("URL"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        VCVideoView video = player.findViewById(R.id.videoView1);
        assertTrue(video.IsPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.loading_video).getVisibility());
    }

    @Test
    public void videoPlaysOnASecondTapAfterItsAddressFailed() throws Exception {
        String path = TestMedia.video(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4", 320, 240, 3);
        LibraryState.Asset video = LibraryService.state().addAsset(mAssets.get(0).catalogId, path);
        mAssets.add(video);
        LoupeViewActivity loupe = openLoupe(3).get();
        View play = page(loupe, video).getView().findViewById(R.id.video_play_imageView);
        TestApp.nextStarted(); // The loupe's own start.
        // With the asset gone from the library the tap finds no address, so nothing is started.
        LibraryService.state().assets.remove(video.id);
        play.performClick();
        assertNull(TestApp.nextStarted());

        // Once the asset is back, a second tap must still start the player, so the failed attempt
        // must leave the button usable.
        LibraryService.state().assets.put(video.id, video);
        play.performClick();
        LoupeVPlayerActivity player = TestApp.startNext(LoupeVPlayerActivity.class);
        assertEquals(Uri.fromFile(new File(video.path)).toString(), player.getIntent().getStringExtra("URL"));
    }

    @Test
    public void slideshowWalksThePhotosAndReturnsToTheOneShown() throws Exception {
        ActivityController<LoupeViewActivity> loupeController = openLoupe(1);
        LoupeViewActivity loupe = loupeController.get();
        loupe.findViewById(R.id.loupe_slideshow_icon).performClick();
        // The loupe starts the slideshow for a result; that intent is reused when the result is
        // handed back.
        Intent started = shadowOf(loupe).getNextStartedActivityForResult().intent;
        SlideShowActivity slideshow = Robolectric.buildActivity(SlideShowActivity.class, started).setup().get();
        ViewFlipper flipper = slideshow.findViewById(R.id.slideShowFlipper);
        // The slideshow's timer shows the photo it starts on at once and the next one 4 s later.
        int[] expected = { Color.GREEN, Color.BLUE };
        for (int color : expected) {
            // The wait runs on the wall clock with real sleeps, draining the looper every 50 ms;
            // six seconds per colour covers the four-second step.
            long end = System.currentTimeMillis() + 6000;
            while (System.currentTimeMillis() < end && !hasColor((ImageView) flipper.getCurrentView(), color)) {
                Thread.sleep(50);
                shadowOf(getMainLooper()).idle();
            }
            assertTrue(hasColor((ImageView) flipper.getCurrentView(), color));
        }
        // The flipper switches slides with an in-animation set.
        assertNotNull(flipper.getInAnimation());

        // Tapping the current slide ends the slideshow, and its result names the blue photo it
        // stopped on.
        flipper.getCurrentView().performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(slideshow.isFinishing());
        Intent result = shadowOf(slideshow).getResultIntent();
        assertEquals(mAssets.get(2).id, result.getStringExtra("slideShowAssetId"));

        // Pausing before the result and resuming after it follows the order of a real return, so
        // the pager moves to item 2.
        loupeController.pause();
        shadowOf(loupe).receiveResult(started, Activity.RESULT_OK, result);
        loupeController.resume();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, ((RevelPagerView) loupe.findViewById(R.id.loupeViewPager)).getCurrentItem());
    }

    /**
     * A null drawable means no image yet and counts as no match; otherwise the drawable is cast to
     * BitmapDrawable. Each channel must be within 39 of the target: (20, 230, 10) matches GREEN,
     * differing by 20, 25 and 10.
     */
    private static boolean hasColor(ImageView image, int color) {
        Drawable drawable = image.getDrawable();
        if (drawable == null) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int shown = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Math.abs(Color.red(shown) - Color.red(color)) < 40 && Math.abs(Color.green(shown) - Color.green(color)) < 40
                && Math.abs(Color.blue(shown) - Color.blue(color)) < 40;
    }
}
