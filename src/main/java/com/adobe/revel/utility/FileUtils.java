package com.adobe.revel.utility;

import android.net.Uri;
import android.os.Environment;

import com.adobe.valratra.util.DeviceUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static utility methods for files of the app.
 */
public final class FileUtils {

    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 2;

    // prevent instantiation of this class
    private FileUtils() {
    }

    /**
     * Creates a file URI where the camera can store a new photo (type 1) or video (type 2). The
     * file is in the app's folder of the shared Pictures directory and does not exist yet. Returns
     * null when the storage is not mounted, the folder cannot be created or the type is unknown.
     */
    public static Uri getOutputMediaFileUri(int type) {
        File mediaFile = getOutputMediaFile(type);
        return mediaFile != null ? Uri.fromFile(mediaFile) : null;
    }

    private static File getOutputMediaFile(int type) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        // The same folder the loupe saves photos to.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                ApplicationUtils.ADOBE_REVEL);
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }

        String timeStamp = new SimpleDateFormat(DeviceUtils.DATE_FORMAT, Locale.US).format(new Date());
        File mediaFile = null;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir, "IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir, "VID_" + timeStamp + ".mp4");
        }
        return mediaFile;
    }
}
