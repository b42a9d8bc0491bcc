/*
 * Checks the video sample screen end to end. On start the screen asks to pick a video, and the
 * test answers with a media store URI for a 1 KB file of zeros. The nested VideoStore provider,
 * registered under the MediaStore authority, turns that URI back into the file's path. The
 * metadata retriever, extractor and player shadows are keyed by that same path, so all of them are
 * filled before the result is delivered. After the main looper is idled, the test checks the
 * thumbnail's size, the duration text, the view's prepared state, and that a tap starts playback.
 */
package com.adobe.videocore;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.videocore.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The video core sample screen: the picked video's thumbnail and duration are shown, and a tap on
 * the video view plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The device's media store, as far as a picked video needs it: a row with the file's path. */
    public static class VideoStore extends ContentProvider {
        /**
         * Entry i holds the i-th inserted path; ids start at 1, so id n reads index n-1.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only the DATA column is kept; any other values are dropped.
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // Returns the collection URI with the new id appended; the first insert gets id 1.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // One row holding the path comes back whatever the projection is, so callers must ask
            // for exactly one column. A URI without a known id has no row to read.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] { paths.get((int) ContentUris.parseId(uri) - 1) });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports video/mp4.
            return "video/mp4";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Deletes and updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void pickingAVideoShowsItsThumbnailAndDurationAndATapPlaysIt() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The screen starts a pick for a result as soon as it is set up; the request is kept so
        // the result can be delivered against it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 3 s, 320x240 video on the device: the file, its media store row, and what the
        // device's decoder and player report for it.
        File video = new File(activity.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The content is never decoded; only the path links the file to the shadows'
            // registered data.
            out.write(new byte[1024]);
        }
        String path = video.getPath();
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, path);
        // Registers the provider under the MediaStore authority so the insert below and the
        // screen's lookup reach it.
        Robolectric.buildContentProvider(VideoStore.class).create(MediaStore.AUTHORITY);
        // The returned URI is the external video collection with id 1 appended.
        Uri picked = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);

        // Keys are written as strings and parsed back below; the values describe a 3000 ms,
        // 320x240 mp4 with one track.
        String[][] metadata = { { "" + MediaMetadataRetriever.METADATA_KEY_DURATION, "3000" },
                { "" + MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes" },
                { "" + MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4" },
                { "" + MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS, "1" },
                { "" + MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320" },
                { "" + MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240" },
                { "" + MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0" } };
        for (String[] entry : metadata) {
            ShadowMediaMetadataRetriever.addMetadata(path, Integer.parseInt(entry[0]), entry[1]);
        }
        // A 320x240 frame registered 2,000,000 microseconds (2 s) into the 3 s clip; its size is
        // what the thumbnail checks expect.
        ShadowMediaMetadataRetriever.addFrame(path, 2000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createVideoFormat("video/avc", 320, 240),
                new byte[0]);
        // The player shadow reports a 3000 ms duration and a preparation delay of 0, so the view
        // is prepared once the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));

        // Delivered as the result of the pick captured above, with the picked URI as its data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Runs the work the result queued on the main looper before anything is checked.
        shadowOf(getMainLooper()).idle();

        Bitmap thumb = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
        assertEquals(320, thumb.getWidth());
        assertEquals(240, thumb.getHeight());
        String shown = ((TextView) activity.findViewById(R.id.textView1)).getText().toString();
        // The trailing space after 3000 keeps a longer number such as 30000 from passing.
        assertTrue(shown, shown.contains("Duration : 3000 "));

        VCVideoView videoView = (VCVideoView) activity.findViewById(R.id.videoView);
        assertTrue(videoView.IsPrepared());
        // Prepared but not playing, so preparation alone does not start playback.
        assertFalse(videoView.IsPlaying());
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same time and place make a tap.
        videoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        videoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(videoView.IsPlaying());
        // The duration is in seconds: the player's 3000 ms gives exactly 3.0, with zero tolerance.
        assertEquals(3.0, videoView.GetDuration(), 0.0);
    }
}
