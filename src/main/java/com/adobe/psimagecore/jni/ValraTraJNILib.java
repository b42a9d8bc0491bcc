package com.adobe.psimagecore.jni;

import android.graphics.RectF;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Wrapper class for calling JNI methods.
 */
public final class ValraTraJNILib {

    /**
     * Status codes for int results: zero is success, and the negative values mark open and save
     * failures.
     */
    public static final int CODE_OK = 0;
    public static final int CODE_FILE_OPEN_FAIL = -99999;
    public static final int CODE_FILE_OPEN_FAIL_UNSUPPORTED = -99998;
    public static final int CODE_FILE_OPEN_FAIL_MEMORY = -99997;
    public static final int CODE_FILE_SAVE_FAIL_UNKNOWN = -99989;
    public static final int CODE_FILE_SAVE_FAIL_MEMORY = -99987;

    /**
     * Only static members, so this class is never instantiated.
     */
    private ValraTraJNILib() {
    }

    /**
     * JNI function to set up the image core once, before any image is loaded.
     *
     * @param dataPath the application data directory.
     * @param resourcePath the image core resource directory, holding options/ICOptions.txt.
     * @param cachePath the application cache directory.
     * @param tempPath the directory for temporary files.
     * @param supportPath the image core directory that holds its support files (the looks folder).
     */
    public static native void initImageCore(
            final String dataPath, final String resourcePath, final String cachePath, final String tempPath,
            final String supportPath
    );

    /**
     * JNI function to save the edited image.
     *
     * @param inPath the original image path, or null when the image must be rendered from the
     *               loaded contents (DNG).
     * @param outPath the file to write.
     * @return CODE_OK, or CODE_FILE_SAVE_FAIL_UNKNOWN / CODE_FILE_SAVE_FAIL_MEMORY on failure.
     */
    public static native int saveImage(final String inPath, final String outPath);

    /**
     * JNI function to load the selected image.
     *
     * @param sandboxPath the temp path to extract contents.
     * @param inPath the image file path to load.
     * @param samplingFactor power of 2, specifies image downsampling factor.
     * @param draftSamplingFactor power of 2, specifies image downsampling factor during draft rendering.
     * @param mustRescale is rescaling mandatory or not.
     * @param exportsPath directory to keep result file on save.
     * @param extractedContentsPath directory to keep extracted contents.
     * @param alreadyLoadedImageId id of an image that is already loaded.
     */
    public static native int loadImage(
            final String sandboxPath, final String inPath, final int samplingFactor, final int draftSamplingFactor,
            final Boolean mustRescale, final String exportsPath, final String extractedContentsPath, final int alreadyLoadedImageId
    );

    /**
     * Wrapper function for unloading and cleaning.
     */
    public static native void closeImage();

    /**
     * Function to get the complete image data as bytes
     *
     * @param scaleFactor down sampling scale factor
     * @param level level of rendering
     * @param needHighResPreview For viewer mode of the application,
     *                           a highres version of the image representation is used
     * @param needAlphaMap whether to get the alpha map as well
     *
     * @return image data as bytes
     */
    public static native Object getImageBytes(float scaleFactor, RenderLevel level, boolean needHighResPreview, boolean needAlphaMap);

    /**
     * Function to get the thumbnail image data as bytes
     *
     * @param scaleFactor down sampling scale factor
     * @param level level of rendering
     * @param generateNatural generate natural or square
     * @param resizeImage whether to resize the image
     *
     * @return subsampled image data as bytes
     */
    public static native Object getImageThumbnailBytes(float scaleFactor, RenderLevel level, boolean generateNatural, boolean resizeImage);

    public static native void resetToOriginal();

    /*
     * Functions for getting image width and height
     */
    public static native int getImageWidthForDisplay();

    public static native int getImageHeightForDisplay();

    public static native int getActualImageWidth();

    public static native int getActualImageHeight();

    /**
     * Functions for working with Orientation
     */
    public static native int getOriginalOrientedCroppedWidth();

    public static native int getOriginalOrientedCroppedHeight();

    public static native int getOrientation();

    public static native int getTIFFOrientation();

    public static native int getUserOrientation();

    public static native boolean setUserOrientation(int orientation);

    public static native boolean updateOrientationForClockWiseRotation();

    public static native boolean updateOrientationForFlipVertical();

    public static native boolean updateOrientationForFlipHorizontal();

    public static native int getTotalOrientation();

    /**
     * Crop functions
     */
    public static native ImageViewParameters getCropRect();

    /**
     * Same argument order as the ImageViewParameters constructor. Its float values widen to double
     * without loss.
     */
    public static native boolean setCropRect(double angle, double left, double right, double top, double bottom, int selectedConstraintIndex);

    public static native boolean setSelectedConstraintIndex(int index);


    /* Actions */
    public static native int applyLook(int lookIndex);

    public static native int getCurrentLooksIndex();


    /*
     Undo redo functions
      */
    public static native boolean canRedo();

    public static native void doRedo();

    public static native boolean canUndo();

    public static native void doUndo();

    public static native void createUndoEntry();

    public static native void removeUndoEntry();

    public static native void resetUndoStack();

    public static native byte[] getBaseXMP();

    public static native byte[] getLooksXMP();


    public static native boolean applyAutoRedEye(ArrayList<RectF> faceRects);


    public static native boolean applyAutoCorrect(boolean apply);

    public static native boolean isAutoCorrectEnabled();


    public static native boolean applyAutoWhiteBalance(boolean apply);

    public static native boolean isAutoWhiteBalanceEnabled();


    public static native boolean applyAutoExposure(boolean apply);

    public static native boolean isAutoExposureEnabled();

    public static native boolean applyRedEyeFixAtPoint(float normalizedCoordinateX, float normalizedCoordinateY);



    // ---------------- Callback strategy for looks and adjustments -------------------

    /**
     * Wrapper function for passing look thumbnail buffer to the PSThumbnailHandler for further processing.
     *
     * @param bufferAddress the thumbnail buffer
     * @param thumbIndex    the index to load
     */
    public static void callBackLooksThumbnailsGenerated(final ByteBuffer bufferAddress, final int thumbIndex) {

        // getInstance creates the handler if it is missing, so with the shown handler this check
        // never fails.
        final PSThumbnailHandler psThumbnailHandler = PSThumbnailHandler.getInstance();
        if (psThumbnailHandler != null) {
            // false routes the buffer to the looks list and uses the LOOK thumbnail size.
            psThumbnailHandler.thumbGeneratedCallback(bufferAddress, thumbIndex, false);
        }
    }


    /**
     * Wrapper function for passing adjust thumbnail buffer to the PSThumbnailHandler for further processing.
     *
     * @param bufferAddress the thumbnail buffer
     * @param thumbIndex    the index to load
     */
    public static void callBackAdjustThumbnailsGenerated(final ByteBuffer bufferAddress, final int thumbIndex) {

        final PSThumbnailHandler psThumbnailHandler = PSThumbnailHandler.getInstance();
        if (psThumbnailHandler != null) {
            // true routes the buffer to the adjustment list and uses the ADJUST thumbnail size.
            psThumbnailHandler.thumbGeneratedCallback(bufferAddress, thumbIndex, true);
        }
    }

    // ------------- Adjustments -----------

    public enum AdjustmentType {
        CONTRAST,
        CLARITY,
        TEMPERATURE,
        EXPOSURE,
        HIGHLIGHTS,
        SHADOWS,
        WHITES,
        BLACKS,
        VIBRANCE,
        SATURATION,
        LUMINANCE_NR,
        COLOR_NR,
        TINT,
        TOTAL
    }

    /**
     * Values are ints. getMinValueForAdjustment and getMaxValueForAdjustment give the range for
     * each type.
     */
    public static native int getValueForAdjustment(AdjustmentType adjustmentType);

    public static native int setValueForAdjustment(AdjustmentType adjustmentType, int value);

    public static native int getMaxValueForAdjustment(AdjustmentType adjustmentType);

    public static native int getMinValueForAdjustment(AdjustmentType adjustmentType);

    // ------------- Previews ----------------

    public static native void initializeLooks(Object[] lookNames, int thumbnailType);

    /**
     * size is the side length of a square thumbnail. The handler builds size by size bitmaps from
     * each returned buffer.
     */
    public static native void initializeThumbnails(int size, int startIndex, int thumbnailType);

    /**
     * The handler forwards LOOK and ADJUST cancels only after a thumbnail of that type has
     * arrived.
     */
    public static native void cancelPreviews(int thumbnailType);

    public static native void deletePreviews(int thumbnailType);

    //------------- Image orientations -------------//

    public enum AdobeOrientation {

        kNormal,
        kRotate90CW,
        kRotate180,
        kRotate90CCW,

        kMirror,
        kMirror90CW,
        kMirror180,
        kMirror90CCW,

        kUnknown
    }


    public static native void releaseTiles();

    /**
     * Passed to getImageBytes and getImageThumbnailBytes.
     */
    public enum RenderLevel {
        PREVIEW, DRAFT, FINAL
    }

}
