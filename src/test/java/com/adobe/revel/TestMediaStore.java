package com.adobe.revel;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;

/**
 * The device's media store as a test fills it: the files a test wrote, each a row of the external
 * files table (id, path, media type, video duration in ms), newest last.
 */
public final class TestMediaStore extends ContentProvider {
    private final ArrayList<Object[]> mRows = new ArrayList<>();

    /** Registers an empty media store with the content resolver. */
    public static TestMediaStore install() {
        TestMediaStore store = new TestMediaStore();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
        return store;
    }

    /** Adds a photo (durationMs 0) or a video file. */
    public void add(String path, long durationMs) {
        boolean video = path.endsWith(".mp4");
        mRows.add(new Object[] { mRows.size() + 1, path,
                video ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                durationMs, new File(path).lastModified() / 1000 });
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Files.FileColumns.DATE_MODIFIED };
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = mRows.size() - 1; i >= 0; i--) {
            cursor.addRow(mRows.get(i));
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
