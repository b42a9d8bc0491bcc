package com.adobe.revel;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Small photo and video files that tests write and import. */
public final class TestMedia {
    private TestMedia() {
    }

    /** A JPEG of the given size and colour, taken at the given EXIF date ("yyyy:MM:dd HH:mm:ss"). */
    public static String photo(File dir, String name, int width, int height, int color, String taken) throws IOException {
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, taken);
        exif.saveAttributes();
        return file.getPath();
    }

    public static String photo(File dir, String name, int width, int height, String taken) throws IOException {
        return photo(dir, name, width, height, Color.rgb(40 + width % 200, 90, 160), taken);
    }

    /**
     * An MP4 holding only its header: a movie header (mvhd) with the duration in seconds and a
     * video track header (tkhd) with the frame size.
     */
    public static String video(File dir, String name, int width, int height, int seconds) throws IOException {
        ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(mvhd);
        d.writeInt(0); // version 0, flags
        d.writeInt(0); // created
        d.writeInt(0); // modified
        d.writeInt(600); // timescale
        d.writeInt(seconds * 600); // duration
        d.write(new byte[80]);
        ByteArrayOutputStream tkhd = new ByteArrayOutputStream();
        d = new DataOutputStream(tkhd);
        d.writeInt(3); // version 0, flags enabled + in movie
        d.write(new byte[72]);
        d.writeInt(width << 16);
        d.writeInt(height << 16);
        byte[] trak = box("trak", box("tkhd", tkhd.toByteArray()));
        byte[] moov = box("moov", concat(box("mvhd", mvhd.toByteArray()), trak));
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(box("ftyp", "isom\0\0\0\0isom".getBytes("US-ASCII")));
            out.write(moov);
        }
        return file.getPath();
    }

    private static byte[] box(String type, byte[] body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        d.writeInt(body.length + 8);
        d.writeBytes(type);
        d.write(body);
        return bytes.toByteArray();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] both = new byte[a.length + b.length];
        System.arraycopy(a, 0, both, 0, a.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }
}
