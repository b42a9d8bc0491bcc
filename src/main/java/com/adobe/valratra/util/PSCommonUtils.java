/*
 * Small static helpers that open a URL in a viewer, ask the media scanner to index a file, test
 * whether a package is installed, and derive size limits from device memory.
 * getMaxFileSizeSupported reads the first line of /proc/meminfo, takes its first run of digits as
 * kilobytes and returns bytes, while getMegaPixels turns a byte count into a whole megapixel
 * figure.
 */
package com.adobe.valratra.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PSCommonUtils {

    public static final int BYTE_CONVERSION_FACTOR = 1024;

    // default private constructor for util
    private PSCommonUtils() {
    }

    public static void openBrowser(Context context, String url) {
        Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        context.startActivity(browserIntent);
    }

    public static void runMediaScanner(Context context, Uri fileUri) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(fileUri);
        context.sendBroadcast(scanIntent);
    }

    public static boolean doesPackageExist(Context context, String targetPackage) {
        PackageManager pm = context.getPackageManager();
        try {
            // An absent package surfaces as NameNotFoundException, which is mapped to false.
            PackageInfo info = pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
            if (info != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return false;
    }

    @SuppressWarnings("resource")
    public static long getMaxFileSizeSupported() {
        // Get total ram available in the device in KB
        String dataline1 = null;
        try {
            RandomAccessFile raf = new RandomAccessFile("/proc/meminfo", "r");
            dataline1 = raf.readLine();
            raf.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Only the first digit run counts: a line reading "MemTotal: 2048000 kB" gives 2048000,
        // and times 1024 that is 2097152000 bytes.
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(dataline1);
        if (m.find()) {
            // A value above Integer.MAX_VALUE makes parseInt throw NumberFormatException.
            long maxImageSizeinKB = Integer.parseInt(m.group());

            maxImageSizeinKB *= BYTE_CONVERSION_FACTOR;
            return maxImageSizeinKB;
        } else {
            // A line with no digits also ends in NumberFormatException, quoting the line that was
            // read.
            throw new NumberFormatException("For input string [" + dataline1 + "]");
        }
    }

    /**
     * Integer division by 4194304 bytes: 10000000 bytes gives 2, and anything under 4194304 gives
     * 0.
     */
    public static int getMegaPixels(long totalImageSize) {
        // 1 mega pixel (1048576 bytes) for every 4 mb of data size.
        return (int) (totalImageSize / (1024 * 1024 * 4));
    }
}
