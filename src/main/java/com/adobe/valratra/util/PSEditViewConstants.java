package com.adobe.valratra.util;

/**
 * Class to hold the constants in PSEditView.
 */
public final class PSEditViewConstants {

    // The stored value is a factor, taking that into account while getting max
    // image size.
    public static final float IMAGE_SIZE_LIMIT_RAM_PERCENTAGE_FACTOR = 8.3f;
    /**
     * The number of bytes in a kilobyte. It has the same value as
     * PSCommonUtils.BYTE_CONVERSION_FACTOR.
     */
    public static final int BYTE_CONVERSION_FACTOR = 1024;

    /**
     * After this much time has elapsed since the task started executing we show a progress bar.
     */
    public static final long DELAY_BEFORE_SHOWING_PROGRESS_BAR = 1000;

    /**
     * Some cases try and delete the progress bar before it was added to the base view.
     * So basically block the deletion till atleast this much time.
     */
    public static final long DELAY_TO_ENSURE_THREAD_COMPLETION = 100;

    private PSEditViewConstants() {
        // Private constructor
    }
}
