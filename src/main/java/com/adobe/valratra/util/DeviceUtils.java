package com.adobe.valratra.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static utility methods for dealing with android related functions.
 *
 */
public final class DeviceUtils {

    /**
     * Prefix shared by the timestamped image names and the fixed thumbnail name, so both land side
     * by side in the same folder.
     */
    public static final String FILE_NAME = "PSX_";
    public static final String IMAGE_TYPE = ".jpg";
    /**
     * Second resolution only: two images created within the same second get the same file name.
     */
    public static final String DATE_FORMAT = "yyyyMMdd_HHmmss";
    private static final int MAX_JPEG_QUALITY = 100;
    public static final int MEDIA_TYPE_IMAGE = 1;

    private DeviceUtils() {
        // private constructor to prohibit object creation from the outside.
    }

    /**
     * Creates a {@link Uri} object for an output file with the passed in type
     * that can be used along with various intents.
     *
     * @param type The type of the file that is to be stored.
     * @return The {@link Uri} object referring to the output file.
     */
    public static Uri getOutputMediaFileUri(int type) {
        // Null whenever getOutputMediaFile gives null: storage not mounted, the folder cannot be
        // created, or the type is not MEDIA_TYPE_IMAGE.
        File mediaFile = DeviceUtils.getOutputMediaFile(type);
        Uri uri = null;

        if (mediaFile != null) {
            uri = Uri.fromFile(mediaFile);
        }

        return uri;
    }

    /**
     * Decodes the whole image into memory and re-encodes it at full quality. Every call writes the
     * same cache file, so each copy replaces the previous one. Returns that file's absolute path.
     */
    public static String copyBitmapFromMediaStore(Context context, ContentResolver contentResolver, Uri bitmapUri)
            throws FileNotFoundException, IOException {
        String path = null;
        OutputStream outStream = null;
        try {
            // get desired bitmap and copy path out of source uri
            Bitmap bmp = MediaStore.Images.Media.getBitmap(contentResolver, bitmapUri);
            File f = new File(context.getCacheDir(), "download.jpg");
            path = f.getAbsolutePath();
            outStream = new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.JPEG, MAX_JPEG_QUALITY, outStream);
            // Closing here lets a flush or close failure reach the caller as an IOException. The
            // close in finally only covers paths that throw before this line.
            outStream.close();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return path;
    }

    /**
     * Returns null when the provider gives no cursor. The cursor is closed on every path,
     * including when an exception is thrown.
     */
    public static String getResolvedPathFromContentResolver(ContentResolver contentResolver, Uri uri) {
        String[] filePathColumn = { MediaStore.Images.Media.DATA };

        Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);

        String filePath = null;

        if (cursor != null) {
            try {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (columnIndex != -1 && cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
            } finally {
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * Only the folder is created on disk. The returned file does not exist yet; the caller must
     * write it.
     */
    public static File getOutputMediaFile(int type) {
        File mediaStorageDir = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "PSExpress");
            // This location works best if you want the created images to be
            // shared between applications and persist after your app has been
            // uninstalled.

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                // The media files are stored in a public directory. So create
                // this directory if it does not exist.
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }

            // Create a media file name
            String timeStamp = new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
            File mediaFile = null;
            String fileName = null;
            // Any other type leaves mediaFile null, so the caller gets null.
            if (type == MEDIA_TYPE_IMAGE) {
                fileName = FILE_NAME + timeStamp + IMAGE_TYPE;
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + fileName);
            }

            return mediaFile;
        }
        return null;
    }

    /**
     * Always the same path with no extension, so each thumbnail write replaces the last one. Null
     * under the same storage conditions as getOutputMediaFile.
     */
    public static File getFileForScreenSizeThumbnail() {
        File mediaStorageDir = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "PSExpress");
            // This location works best if you want the created images to be
            // shared between applications and persist after your app has been
            // uninstalled.

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                // The media files are stored in a public directory. So create
                // this directory if it does not exist.
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }

            // Create a media file name
            File mediaFile = null;
            String fileName = "screen_size_thumbnail";
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + FILE_NAME + fileName);
            return mediaFile;
        }
        return null;
    }

    /**
     * Check if this device has a camera
     * */
    public static boolean checkCameraHardware(Context context) {
        // A front camera alone is enough to return true.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /**
     * Check if this device has any app that can handle the given intent.
     *
     * @param context The context.
     * @param action The action of the intent.
     * @return true if it can be handled, false otherwise.
     */
    public static boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which are the
        // ones an implicit startActivity can reach.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

}
