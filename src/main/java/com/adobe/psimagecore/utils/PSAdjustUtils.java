package com.adobe.psimagecore.utils;

import android.content.Context;
import android.content.res.Resources;

import com.adobe.psimagecore.R;
import com.adobe.psimagecore.jni.ValraTraJNILib.AdjustmentType;

import java.util.LinkedHashMap;

/**
 * Singleton class that provides details about Adjustments provided by PsImageCore
 * Provides: 1. Total adjusts possible in sdk
 *           2. mapping of adjustType to adjust name resource id
 *
 */
public final class PSAdjustUtils {

    /**
     * Width and height in dp of one adjust item; getThumbSize converts it to pixels.
     */
    public static final int ADJUST_SCROLL_ITEM_SIZE = 70;

    private static PSAdjustUtils sharedSingleton = null;

    private LinkedHashMap<AdjustmentType, Integer> mAdjustInfoMap = null;

    private PSAdjustUtils(){
        initializeAdjustInfo();
    }

    /**
     * Created on the first call, and every later call returns that same instance.
     */
    public static PSAdjustUtils sharedInstance(){
        if(sharedSingleton == null){
            sharedSingleton = new PSAdjustUtils();
        }
        return sharedSingleton;
    }

    private void initializeAdjustInfo() {

        // LinkedHashMap keeps insertion order, so callers iterating the map see adjustments in the
        // order of the puts below; moving a put moves that adjustment.
        mAdjustInfoMap = new LinkedHashMap<>();
        mAdjustInfoMap.put(AdjustmentType.EXPOSURE, R.string.adjustment_exposure);
        mAdjustInfoMap.put(AdjustmentType.CONTRAST, R.string.adjustment_contrast);
        mAdjustInfoMap.put(AdjustmentType.HIGHLIGHTS, R.string.adjustment_highlights);
        mAdjustInfoMap.put(AdjustmentType.SHADOWS, R.string.adjustment_shadows);
        mAdjustInfoMap.put(AdjustmentType.TEMPERATURE, R.string.adjustment_temperature);
        mAdjustInfoMap.put(AdjustmentType.TINT, R.string.adjustment_tint);
        mAdjustInfoMap.put(AdjustmentType.VIBRANCE, R.string.adjustment_vibrance);
        mAdjustInfoMap.put(AdjustmentType.CLARITY, R.string.adjustment_clarity);

    }

    /**
     * This is the live map, not a copy, so any change a caller makes is seen by every later
     * caller.
     */
    public LinkedHashMap<AdjustmentType, Integer> getAdjustInfo() {
        return mAdjustInfoMap;
    }

    public int getAdjustmentsCount(){
        return mAdjustInfoMap.size();
    }

    /**
     * Returns the thumbnail size for the Adjust rows.
     *
     * @param context the context.
     *
     * @return the thumb size in pixels.
     */
    public int getThumbSize(Context context) {

        final Resources resources = context.getResources();
        float scaledDensity = resources.getDisplayMetrics().density;
        // Converts dp to pixels and truncates; for example, density 1.5 gives 105 px and 3.0 gives
        // 210 px.
        int size = (int)(ADJUST_SCROLL_ITEM_SIZE * scaledDensity);

        return size;
    }
}
