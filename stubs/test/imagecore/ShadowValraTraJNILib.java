// Stand-in for the native image core behind ValraTraJNILib (ImageCoreLib): a plain image core that
// decodes, scales, orients, crops and encodes with Android's Bitmap classes. Edit settings
// (orientation, crop, look, adjustment values, auto fixes) are kept and written to / read from a
// small XMP packet; they change no pixel colours.
package imagecore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import com.adobe.psimagecore.jni.ImageViewParameters;
import com.adobe.psimagecore.jni.PSThumbnailHandler;
import com.adobe.psimagecore.jni.ValraTraJNILib;
import com.adobe.psimagecore.jni.ValraTraJNILib.AdjustmentType;
import com.adobe.psimagecore.jni.ValraTraJNILib.RenderLevel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(ValraTraJNILib.class)
public class ShadowValraTraJNILib {
    /** Edit settings of the loaded image; copied for undo and redo. */
    static final class Settings implements Cloneable {
        int userOrientation;
        float cropAngle;
        float cropLeft = 0f;
        float cropRight = 1f;
        float cropTop = 0f;
        float cropBottom = 1f;
        int constraintIndex;
        int look;
        boolean autoCorrect;
        boolean autoWhiteBalance;
        boolean autoExposure;
        EnumMap<AdjustmentType, Integer> adjustments = new EnumMap<>(AdjustmentType.class);

        @Override
        protected Settings clone() {
            try {
                Settings copy = (Settings) super.clone();
                copy.adjustments = new EnumMap<>(adjustments);
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Image core directories given by initImageCore. */
    static String[] sDirectories;
    /** Preview names given by initializeLooks, by thumbnail type. */
    static final HashMap<Integer, Object[]> sPreviewNames = new HashMap<>();
    static Bitmap sImage;
    static int sActualWidth;
    static int sActualHeight;
    static int sFileOrientation;
    static Settings sSettings = new Settings();
    static final Deque<Settings> sUndo = new ArrayDeque<>();
    static final Deque<Settings> sRedo = new ArrayDeque<>();

    @Implementation
    protected static void initImageCore(String dataDir, String resourceDir, String cacheDir, String tempDir,
            String optionsDir) {
        sDirectories = new String[] { dataDir, resourceDir, cacheDir, tempDir, optionsDir };
    }

    /** Arguments as PSEditor.loadImage passes them. */
    @Implementation
    protected static int loadImage(String originalPath, String imagePath, int displayWidth, int displayHeight,
            Boolean isDng, String baseXmp, String looksXmp, int userOrientation) {
        String path = imagePath != null ? imagePath : originalPath;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0) {
            return path != null && new java.io.File(path).canRead() ? ValraTraJNILib.CODE_FILE_OPEN_FAIL_UNSUPPORTED
                    : ValraTraJNILib.CODE_FILE_OPEN_FAIL;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (displayWidth > 0 && displayHeight > 0 && bounds.outWidth / (options.inSampleSize * 2) >= displayWidth
                && bounds.outHeight / (options.inSampleSize * 2) >= displayHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap image = BitmapFactory.decodeFile(path, options);
        if (image == null) {
            return ValraTraJNILib.CODE_FILE_OPEN_FAIL_MEMORY;
        }
        sImage = image;
        sActualWidth = bounds.outWidth;
        sActualHeight = bounds.outHeight;
        sFileOrientation = fileOrientation(path);
        sSettings = new Settings();
        readXmp(baseXmp);
        readXmp(looksXmp);
        sSettings.userOrientation = userOrientation;
        sUndo.clear();
        sRedo.clear();
        return ValraTraJNILib.CODE_OK;
    }

    @Implementation
    protected static int saveImage(String sourcePath, String outputPath) {
        Bitmap source = sourcePath != null ? BitmapFactory.decodeFile(sourcePath) : sImage;
        if (source == null) {
            return ValraTraJNILib.CODE_FILE_SAVE_FAIL_UNKNOWN;
        }
        try (OutputStream out = new FileOutputStream(outputPath)) {
            render(source, 1f).compress(Bitmap.CompressFormat.JPEG, 95, out);
            return ValraTraJNILib.CODE_OK;
        } catch (IOException e) {
            return ValraTraJNILib.CODE_FILE_SAVE_FAIL_UNKNOWN;
        }
    }

    @Implementation
    protected static void closeImage() {
        sImage = null;
    }

    @Implementation
    protected static void releaseTiles() {
    }

    @Implementation
    protected static Object getImageBytes(float scaleFactor, RenderLevel level, boolean needHighResPreview,
            boolean needAlphaMap) {
        return sImage == null ? null : pixels(render(sImage, scaleFactor));
    }

    @Implementation
    protected static Object getImageThumbnailBytes(float scaleFactor, RenderLevel level, boolean generateNatural,
            boolean resizeImage) {
        return sImage == null ? null : pixels(render(sImage, scaleFactor));
    }

    @Implementation
    protected static void resetToOriginal() {
        sSettings = new Settings();
    }

    @Implementation
    protected static int getImageWidthForDisplay() {
        return sImage == null ? 0 : render(sImage, 1f).getWidth();
    }

    @Implementation
    protected static int getImageHeightForDisplay() {
        return sImage == null ? 0 : render(sImage, 1f).getHeight();
    }

    @Implementation
    protected static int getActualImageWidth() {
        return sActualWidth;
    }

    @Implementation
    protected static int getActualImageHeight() {
        return sActualHeight;
    }

    @Implementation
    protected static int getOriginalOrientedCroppedWidth() {
        boolean turned = total() % 2 == 1;
        return Math.round((turned ? sActualHeight : sActualWidth) * (sSettings.cropRight - sSettings.cropLeft));
    }

    @Implementation
    protected static int getOriginalOrientedCroppedHeight() {
        boolean turned = total() % 2 == 1;
        return Math.round((turned ? sActualWidth : sActualHeight) * (sSettings.cropBottom - sSettings.cropTop));
    }

    @Implementation
    protected static int getOrientation() {
        return sFileOrientation;
    }

    /** The EXIF (TIFF) orientation tag value of the total orientation. */
    @Implementation
    protected static int getTIFFOrientation() {
        return new int[] { 1, 6, 3, 8, 2, 7, 4, 5 }[total()];
    }

    @Implementation
    protected static int getUserOrientation() {
        return sSettings.userOrientation;
    }

    @Implementation
    protected static boolean setUserOrientation(int orientation) {
        sSettings.userOrientation = orientation;
        return true;
    }

    @Implementation
    protected static boolean updateOrientationForClockWiseRotation() {
        sSettings.userOrientation = compose(sSettings.userOrientation, 1);
        return true;
    }

    @Implementation
    protected static boolean updateOrientationForFlipVertical() {
        sSettings.userOrientation = compose(sSettings.userOrientation, 6);
        return true;
    }

    @Implementation
    protected static boolean updateOrientationForFlipHorizontal() {
        sSettings.userOrientation = compose(sSettings.userOrientation, 4);
        return true;
    }

    @Implementation
    protected static int getTotalOrientation() {
        return total();
    }

    /** Crop ratios are edge positions on the oriented image, 0 to 1; the angle is kept only. */
    @Implementation
    protected static ImageViewParameters getCropRect() {
        Settings s = sSettings;
        return new ImageViewParameters(s.cropAngle, s.cropLeft, s.cropRight, s.cropTop, s.cropBottom, s.constraintIndex);
    }

    @Implementation
    protected static boolean setCropRect(double angle, double left, double right, double top, double bottom,
            int selectedConstraintIndex) {
        if (left < 0 || right > 1 || top < 0 || bottom > 1 || left >= right || top >= bottom) {
            return false;
        }
        Settings s = sSettings;
        s.cropAngle = (float) angle;
        s.cropLeft = (float) left;
        s.cropRight = (float) right;
        s.cropTop = (float) top;
        s.cropBottom = (float) bottom;
        s.constraintIndex = selectedConstraintIndex;
        return true;
    }

    @Implementation
    protected static boolean setSelectedConstraintIndex(int index) {
        sSettings.constraintIndex = index;
        return true;
    }

    @Implementation
    protected static int applyLook(int lookIndex) {
        sSettings.look = lookIndex;
        return ValraTraJNILib.CODE_OK;
    }

    @Implementation
    protected static int getCurrentLooksIndex() {
        return sSettings.look;
    }

    @Implementation
    protected static boolean canRedo() {
        return !sRedo.isEmpty();
    }

    @Implementation
    protected static void doRedo() {
        if (!sRedo.isEmpty()) {
            sUndo.push(sSettings);
            sSettings = sRedo.pop();
        }
    }

    @Implementation
    protected static boolean canUndo() {
        return !sUndo.isEmpty();
    }

    @Implementation
    protected static void doUndo() {
        if (!sUndo.isEmpty()) {
            sRedo.push(sSettings);
            sSettings = sUndo.pop();
        }
    }

    /** Saves the current settings, so that the next change can be undone. */
    @Implementation
    protected static void createUndoEntry() {
        sUndo.push(sSettings.clone());
        sRedo.clear();
    }

    @Implementation
    protected static void removeUndoEntry() {
        if (!sUndo.isEmpty()) {
            sUndo.pop();
        }
    }

    @Implementation
    protected static void resetUndoStack() {
        sUndo.clear();
        sRedo.clear();
    }

    @Implementation
    protected static byte[] getBaseXMP() {
        Settings s = sSettings;
        StringBuilder attributes = new StringBuilder();
        for (AdjustmentType type : AdjustmentType.values()) {
            if (type != AdjustmentType.TOTAL) {
                attributes.append(attribute(type.name(), value(type)));
            }
        }
        attributes.append(attribute("CropLeft", s.cropLeft)).append(attribute("CropRight", s.cropRight))
                .append(attribute("CropTop", s.cropTop)).append(attribute("CropBottom", s.cropBottom))
                .append(attribute("CropAngle", s.cropAngle)).append(attribute("CropConstraint", s.constraintIndex))
                .append(attribute("AutoCorrect", s.autoCorrect)).append(attribute("AutoWhiteBalance", s.autoWhiteBalance))
                .append(attribute("AutoExposure", s.autoExposure));
        return xmp(attributes.toString());
    }

    @Implementation
    protected static byte[] getLooksXMP() {
        return xmp(attribute("Look", sSettings.look));
    }

    @Implementation
    protected static boolean applyAutoRedEye(ArrayList<RectF> faceRects) {
        return sImage != null;
    }

    @Implementation
    protected static boolean applyAutoCorrect(boolean apply) {
        sSettings.autoCorrect = apply;
        return true;
    }

    @Implementation
    protected static boolean isAutoCorrectEnabled() {
        return sSettings.autoCorrect;
    }

    @Implementation
    protected static boolean applyAutoWhiteBalance(boolean apply) {
        sSettings.autoWhiteBalance = apply;
        return true;
    }

    @Implementation
    protected static boolean isAutoWhiteBalanceEnabled() {
        return sSettings.autoWhiteBalance;
    }

    @Implementation
    protected static boolean applyAutoExposure(boolean apply) {
        sSettings.autoExposure = apply;
        return true;
    }

    @Implementation
    protected static boolean isAutoExposureEnabled() {
        return sSettings.autoExposure;
    }

    @Implementation
    protected static boolean applyRedEyeFixAtPoint(float normalizedCoordinateX, float normalizedCoordinateY) {
        return sImage != null;
    }

    @Implementation
    protected static int getValueForAdjustment(AdjustmentType adjustmentType) {
        return value(adjustmentType);
    }

    @Implementation
    protected static int setValueForAdjustment(AdjustmentType adjustmentType, int value) {
        sSettings.adjustments.put(adjustmentType, Math.max(-100, Math.min(100, value)));
        return ValraTraJNILib.CODE_OK;
    }

    @Implementation
    protected static int getMaxValueForAdjustment(AdjustmentType adjustmentType) {
        return 100;
    }

    @Implementation
    protected static int getMinValueForAdjustment(AdjustmentType adjustmentType) {
        return -100;
    }

    @Implementation
    protected static void initializeLooks(Object[] lookNames, int thumbnailType) {
        sPreviewNames.put(thumbnailType, lookNames);
    }

    /**
     * Renders a size x size thumbnail of the loaded image for each preview from startIndex on (a look
     * preview per name and path pair, an adjustment preview per name) and hands it back through the
     * callbacks, posted to the main looper.
     */
    @Implementation
    protected static void initializeThumbnails(int size, int startIndex, int thumbnailType) {
        Object[] names = sPreviewNames.get(thumbnailType);
        if (sImage == null || names == null || size <= 0) {
            return;
        }
        final boolean adjust = thumbnailType == PSThumbnailHandler.ThumbnailType.ADJUST.ordinal();
        int count = adjust ? names.length : names.length / 2;
        Bitmap oriented = render(sImage, 1f);
        int side = Math.min(oriented.getWidth(), oriented.getHeight());
        Bitmap square = Bitmap.createBitmap(oriented, (oriented.getWidth() - side) / 2,
                (oriented.getHeight() - side) / 2, side, side);
        final ByteBuffer thumb = pixels(Bitmap.createScaledBitmap(square, size, size, true));
        Handler main = new Handler(Looper.getMainLooper());
        for (int i = startIndex; i < count; i++) {
            final int index = i;
            main.post(new Runnable() {
                @Override
                public void run() {
                    ByteBuffer copy = ByteBuffer.wrap(thumb.array().clone());
                    if (adjust) {
                        ValraTraJNILib.callBackAdjustThumbnailsGenerated(copy, index);
                    } else {
                        ValraTraJNILib.callBackLooksThumbnailsGenerated(copy, index);
                    }
                }
            });
        }
    }

    @Implementation
    protected static void cancelPreviews(int thumbnailType) {
    }

    @Implementation
    protected static void deletePreviews(int thumbnailType) {
        sPreviewNames.remove(thumbnailType);
    }

    private static int value(AdjustmentType type) {
        Integer value = sSettings.adjustments.get(type);
        return value != null ? value : 0;
    }

    /**
     * Orientations are AdobeOrientation ordinals: mirror (ordinal >= 4) first, then ordinal % 4
     * quarter turns clockwise. Returns the orientation of applying a, then b.
     */
    public static int compose(int a, int b) {
        int ra = a % 4, rb = b % 4;
        boolean ma = a >= 4, mb = b >= 4;
        int r = mb ? (rb - ra + 4) % 4 : (rb + ra) % 4;
        return (ma != mb ? 4 : 0) + r;
    }

    private static int total() {
        return compose(sFileOrientation, sSettings.userOrientation);
    }

    public static int fileOrientation(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
                case 6: return 1;
                case 3: return 2;
                case 8: return 3;
                case 2: return 4;
                case 7: return 5;
                case 4: return 6;
                case 5: return 7;
                default: return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** The image oriented, cropped and scaled by scale (relative to the given image's size). */
    private static Bitmap render(Bitmap source, float scale) {
        int orientation = total();
        Matrix matrix = new Matrix();
        if (orientation >= 4) {
            matrix.postScale(-1, 1);
        }
        matrix.postRotate(90 * (orientation % 4));
        Bitmap oriented = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        Settings s = sSettings;
        int left = Math.round(oriented.getWidth() * s.cropLeft);
        int top = Math.round(oriented.getHeight() * s.cropTop);
        int width = Math.max(1, Math.round(oriented.getWidth() * s.cropRight) - left);
        int height = Math.max(1, Math.round(oriented.getHeight() * s.cropBottom) - top);
        Bitmap cropped = Bitmap.createBitmap(oriented, left, top, width, height);
        if (scale == 1f || scale <= 0f) {
            return cropped;
        }
        return Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    /** ARGB pixels, one int each, as PSThumbnailHandler.getBitmapFromBuffer reads them. */
    private static ByteBuffer pixels(Bitmap bitmap) {
        int[] colors = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(colors, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        ByteBuffer buffer = ByteBuffer.allocate(colors.length * 4);
        buffer.asIntBuffer().put(colors);
        return buffer;
    }

    private static String attribute(String name, Object value) {
        return " crs:" + name + "=\"" + value + "\"";
    }

    private static byte[] xmp(String attributes) {
        return ("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">"
                + "<rdf:Description xmlns:crs=\"http://ns.adobe.com/camera-raw-settings/1.0/\"" + attributes
                + "/></rdf:RDF></x:xmpmeta>").getBytes(StandardCharsets.UTF_8);
    }

    /** Reads settings back from a packet that getBaseXMP or getLooksXMP wrote. */
    private static void readXmp(String xmp) {
        if (xmp == null) {
            return;
        }
        Map<String, String> values = new HashMap<>();
        Matcher matcher = Pattern.compile("crs:(\\w+)=\"([^\"]*)\"").matcher(xmp);
        while (matcher.find()) {
            values.put(matcher.group(1), matcher.group(2));
        }
        Settings s = sSettings;
        for (AdjustmentType type : AdjustmentType.values()) {
            if (values.containsKey(type.name())) {
                s.adjustments.put(type, Integer.parseInt(values.get(type.name())));
            }
        }
        if (values.containsKey("CropLeft")) {
            s.cropLeft = Float.parseFloat(values.get("CropLeft"));
            s.cropRight = Float.parseFloat(values.get("CropRight"));
            s.cropTop = Float.parseFloat(values.get("CropTop"));
            s.cropBottom = Float.parseFloat(values.get("CropBottom"));
            s.cropAngle = Float.parseFloat(values.get("CropAngle"));
            s.constraintIndex = Integer.parseInt(values.get("CropConstraint"));
            s.autoCorrect = Boolean.parseBoolean(values.get("AutoCorrect"));
            s.autoWhiteBalance = Boolean.parseBoolean(values.get("AutoWhiteBalance"));
            s.autoExposure = Boolean.parseBoolean(values.get("AutoExposure"));
        }
        if (values.containsKey("Look")) {
            s.look = Integer.parseInt(values.get("Look"));
        }
    }
}
