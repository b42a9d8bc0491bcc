/*
 * Turns thumbnail pixel buffers produced by native code into square ARGB bitmaps, keeps them in
 * one list per thumbnail type indexed by thumbnail number, and announces each new thumbnail with a
 * local broadcast. The static callbacks in ValraTraJNILib reach thumbGeneratedCallback through the
 * shared instance from getInstance. Callers need initializeObject for the broadcast context,
 * initializePreviews to size the slot list and initThumbnailImages to record the side length, all
 * before the native side calls back. Listeners then read the bitmap with getBufferForIndex using
 * the index in the broadcast.
 */
package com.adobe.psimagecore.jni;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class handles callbacks from look/adjustment previews and buffers.
 */
public class PSThumbnailHandler {

    public static final String LOOKS_THUMB_GENERATED_CALLBACK = "looksThumbCallback";
    public static final String ADJUSTS_THUMB_GENERATED_CALLBACK = "adjustThumbCallback";
    public static final String INDEX_OF_GENERATED_THUMB = "thumbIndex";
    private static final int BYTES_IN_A_PIXEL = 4;
    private static PSThumbnailHandler instance = new PSThumbnailHandler();
    /**
     * Static, so one context serves every broadcast; initializeObject must set it before any
     * callback sends an intent.
     */
    private static Context applicationContext = null;
    private ArrayList<Bitmap> looksThumbBuffers = null;
    private ArrayList<Bitmap> adjustThumbBuffers = null;
    /**
     * Side length in pixels per thumbnail type, written by initThumbnailImages; a missing entry
     * makes the Integer unboxing in thumbGeneratedCallback throw.
     */
    private final HashMap<ThumbnailType, Integer> thumbSizeMap = new HashMap<ThumbnailType, Integer>();
    /**
     * Both flags are set by the first callback of their type and gate cancelPreviews and
     * deletePreviews; clearImagePreviews leaves them as they are.
     */
    private boolean isLooksPreviewGenerated = false;
    private boolean isAdjustPreviewGenerated = false;


    /**
     * Setup method for the instance of this class.
     *
     * @param appContext application context
     */
    public static void initializeObject(final Context appContext) {
        applicationContext = appContext;
    }


    /**
     * getInstance method for the instance of this class.
     */
    public static PSThumbnailHandler getInstance() {
        if (instance == null) {
            instance = new PSThumbnailHandler();
        }
        return instance;
    }


    /**
     * The thumbnail callback handler of the JNI.
     */
    public final void thumbGeneratedCallback(final ByteBuffer buffer, final int thumbIndex, final Boolean isAdjust) {

        if (isAdjust) {
            isAdjustPreviewGenerated = true;
            final Bitmap thumbBitmap = getBitmapFromBuffer(buffer, thumbSizeMap.get(ThumbnailType.ADJUST));
            // A null list means initializePreviews was never run for this type, so the bitmap is
            // dropped and no broadcast is sent.
            if (adjustThumbBuffers != null) {
                // The slot must already exist, because set() throws when thumbIndex is not below
                // the list size.
                adjustThumbBuffers.set(thumbIndex, thumbBitmap);
                final Intent thumbCallbackIntent = new Intent();
                thumbCallbackIntent.setAction(ADJUSTS_THUMB_GENERATED_CALLBACK);
                thumbCallbackIntent.putExtra(INDEX_OF_GENERATED_THUMB, thumbIndex);
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(thumbCallbackIntent);
            }
        }
        else {
            isLooksPreviewGenerated = true;
            final Bitmap thumbBitmap = getBitmapFromBuffer(buffer, thumbSizeMap.get(ThumbnailType.LOOK));
            if (looksThumbBuffers != null) {
                looksThumbBuffers.set(thumbIndex, thumbBitmap);
                final Intent thumbCallbackIntent = new Intent();
                thumbCallbackIntent.setAction(LOOKS_THUMB_GENERATED_CALLBACK);
                thumbCallbackIntent.putExtra(INDEX_OF_GENERATED_THUMB, thumbIndex);
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(thumbCallbackIntent);
            }
        }
    }


    /**
     * Utils function for getting bitmap from the thumb generated from Photoshop core lib.
     */
    public Bitmap getBitmapFromBuffer(final ByteBuffer buffer, final int thumbLength) {
        // One int per 4-byte pixel; a 64-pixel thumbnail arrives as 16384 bytes and gives 4096
        // ints.
        final int[] intColorArray = new int[buffer.capacity() / BYTES_IN_A_PIXEL];
        // Each int is read in the buffer's byte order and used directly as a packed ARGB color.
        buffer.asIntBuffer().get(intColorArray);
        // clear() only resets position and limit, so the buffer can be read again from the start.
        buffer.clear();
        // Bitmap.createBitmap needs at least thumbLength squared colors, so the buffer must hold a
        // full square thumbnail.
        final Bitmap newBitmap = Bitmap.createBitmap(intColorArray, thumbLength, thumbLength, Bitmap.Config.ARGB_8888);

        return newBitmap;
    }


    /**
     * Getter function for a looks/adjustment thumb buffer.
     */
    final public Bitmap getBufferForIndex(final int index, final ThumbnailType type) {
        // Stays null for CROP, for a list that was never created, for an index past the end, or
        // for a slot not yet filled by a callback.
        Bitmap bufferAddress = null;
        if (type == ThumbnailType.ADJUST) {
            if (adjustThumbBuffers != null && index < adjustThumbBuffers.size()) {
                bufferAddress = adjustThumbBuffers.get(index);
            }
        }
        else if (type == ThumbnailType.LOOK) {
            if (looksThumbBuffers != null && index < looksThumbBuffers.size()) {
                bufferAddress = looksThumbBuffers.get(index);
            }
        }
        return bufferAddress;
    }


    /**
     * Setup image store buffer for particular previews (adjustment/look). This also calls JNI Wrapper to init buffers there.
     *
     * @param previewNames list of preview names
     * @param type         the type of previews. look/adjustment
     */
    final public void initializePreviews(final Object[] previewNames, final ThumbnailType type) {

        if (type == ThumbnailType.ADJUST) {
            // A list is rebuilt only when it is missing or shorter than needed; a longer list is
            // kept together with any bitmaps already in it.
            if (adjustThumbBuffers == null || adjustThumbBuffers.size() < previewNames.length) {
                adjustThumbBuffers = new ArrayList<Bitmap>(previewNames.length);
                // A list created with a capacity still has size zero, so it is padded with nulls
                // before set() can be used on it.
                initializeBufferWithNull(adjustThumbBuffers, previewNames.length);
            }
        }
        else if (type == ThumbnailType.LOOK) {
            if (looksThumbBuffers == null || looksThumbBuffers.size() < previewNames.length) {
                looksThumbBuffers = new ArrayList<Bitmap>(previewNames.length);
                initializeBufferWithNull(looksThumbBuffers, previewNames.length);
            }
        }
        // Runs for every type, CROP included, and whether or not the list changed; the native side
        // gets the enum ordinal, not the enum.
        ValraTraJNILib.initializeLooks(previewNames, type.ordinal());
    }


    final public void initializeBufferWithNull(final ArrayList<Bitmap> newBuffer, final int length) {

        // Clearing first makes the final size exactly length, whatever the list held before.
        newBuffer.clear();
        for (int i = 0; i < length; i++) {
            newBuffer.add(null);
        }
    }


    /**
     * Initialize thumbnails of look/adjustment type.
     *
     * @param size       of thumbnail buffer
     * @param startIndex index of the first thumbnail
     * @param type       thumbnail type
     */
    final public void initThumbnailImages(final int size, final int startIndex, final ThumbnailType type) {

        // Only LOOK and ADJUST sizes are kept; the native call below still receives the size for
        // CROP.
        if (type == ThumbnailType.ADJUST) {
            thumbSizeMap.put(ThumbnailType.ADJUST, size);
        }
        else if (type == ThumbnailType.LOOK) {
            thumbSizeMap.put(ThumbnailType.LOOK, size);
        }
        ValraTraJNILib.initializeThumbnails(size, startIndex, type.ordinal());
    }


    /**
     * Cancels previews for the given type. I.e look/adjustment.
     */
    final public void cancelPreviews(final ThumbnailType type) {
        // The native call is skipped only when ADJUST or LOOK has produced no thumbnail yet; CROP
        // always passes, e.g. type CROP makes both clauses true.
        if ((type != ThumbnailType.ADJUST || isAdjustPreviewGenerated) && (type != ThumbnailType.LOOK || isLooksPreviewGenerated)) {
            ValraTraJNILib.cancelPreviews(type.ordinal());
        }

    }


    /**
     * Deletes the preview buffer for the given type. I.e look/adjustment/crop.
     */
    final public void deletePreviews(final ThumbnailType type) {
        // Uses the same gate as cancelPreviews, so a type that has produced no thumbnail yet is
        // never deleted natively.
        if ((type != ThumbnailType.ADJUST || isAdjustPreviewGenerated) && (type != ThumbnailType.LOOK || isLooksPreviewGenerated)) {
            ValraTraJNILib.deletePreviews(type.ordinal());
        }

    }


    /**
     * Utils function for clearing all image preview buffers memory.
     */
    final public void clearImagePreviews() {
        // Keeps each list's length but drops every bitmap reference, so later callbacks can still
        // fill the same indices.
        if (looksThumbBuffers != null) {
            initializeBufferWithNull(looksThumbBuffers, looksThumbBuffers.size());
        }
        if (adjustThumbBuffers != null) {
            initializeBufferWithNull(adjustThumbBuffers, adjustThumbBuffers.size());
        }
    }

    /**
     * Ordinals go to the native library as ints, so reordering the constants changes the numbers
     * it receives.
     */
    public enum ThumbnailType {
        LOOK,
        ADJUST,
        CROP
    }

}
