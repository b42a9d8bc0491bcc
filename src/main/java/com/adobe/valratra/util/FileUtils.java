package com.adobe.valratra.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static utility methods for copying files.
 */
public final class FileUtils {

    private static final int BUFFER_SIZE = 8 * 1024;

    private FileUtils() {
        // private constructor to prohibit object creation from the outside.
    }

    /**
     * Copies everything left in the input to the output. Neither stream is closed; the caller
     * owns both.
     */
    public static void copyFileViaStreams(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }
}
