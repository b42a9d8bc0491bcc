/*
 * Holds a fixed table of looks, each with a display string resource, an XMP file name, a paid flag
 * and a rank, in a lazily created single instance. The constructor fills the table once, and the
 * getters then read from it. The table is a HashMap, so its iteration order is not the display
 * order; callers sort LookInfo values by rank through compareTo. getFreeLooks filters the table
 * into a new map, and getThumbSize converts a fixed item size to pixels.
 */
package com.adobe.psimagecore.utils;

import android.content.Context;
import android.content.res.Resources;

import com.adobe.psimagecore.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton class that provides details about Looks
 * Provides: 1. Total looks possible in sdk
 *           2. mapping of look name to look info
 *
 */
public final class PSLooksUtils {

    /**
     * Size of a look thumbnail in density-independent units, before getThumbSize scales it to
     * pixels.
     */
    public static final int LOOKS_SCROLL_ITEM_SIZE = 70;

    private static PSLooksUtils sharedSingleton = null;

    /**
     * Keyed by the look's internal name; several keys differ from the resource chosen for display,
     * so lookups must use these keys rather than the shown names.
     */
    private HashMap<String, LookInfo> mLooksInfoMap;

    private PSLooksUtils() {
        initializeLookInfo();
    }

    /**
     * The first call builds the instance and fills the table; each later call returns that same
     * instance without rebuilding it.
     */
    public static PSLooksUtils sharedInstance() {
        if (sharedSingleton == null) {
            sharedSingleton = new PSLooksUtils();
        }
        return sharedSingleton;
    }
    private void initializeLookInfo() {

        mLooksInfoMap = new HashMap<String, LookInfo>();
        // Ranks start at 1 and each following entry pre-increments, so the 26 entries below get
        // ranks 1 through 26 in the order they are written here.
        int rank = 1;
        mLooksInfoMap.put("Normal", new LookInfo(R.string.look_normal, "", false, rank));
        mLooksInfoMap.put("Porter", new LookInfo(R.string.look_autumn, "Porter.xmp", false, ++rank));
        mLooksInfoMap.put("Venice", new LookInfo(R.string.look_spring, "Venice.xmp", false, ++rank));
        mLooksInfoMap.put("Savin", new LookInfo(R.string.look_summer, "Savin.xmp", false, ++rank));
        mLooksInfoMap.put("Spillman", new LookInfo(R.string.look_winter, "Spillman.xmp", false, ++rank));
        mLooksInfoMap.put("PSXNegative", new LookInfo(R.string.look_invert, "PSXNegative.xmp", false, ++rank));
        mLooksInfoMap.put("Bueno", new LookInfo(R.string.look_bueno, "Bueno.xmp", false, ++rank));
        mLooksInfoMap.put("TestPalestSummer", new LookInfo(R.string.look_pastel, "TestPalestSummer.xmp", false, ++rank));
        mLooksInfoMap.put("TestSunshine&Rain", new LookInfo(R.string.look_haze, "TestSunshine&Rain.xmp", false, ++rank));
        mLooksInfoMap.put("Mason", new LookInfo(R.string.look_koi, "Mason.xmp", false, ++rank));
        mLooksInfoMap.put("Austell", new LookInfo(R.string.look_aquatic, "Austell.xmp", false, ++rank));
        mLooksInfoMap.put("Murphy", new LookInfo(R.string.look_misty, "Murphy.xmp", false, ++rank));
        mLooksInfoMap.put("Prospect", new LookInfo(R.string.look_dappled, "Prospect.xmp", false, ++rank));
        mLooksInfoMap.put("Atlantic", new LookInfo(R.string.look_dream, "Atlantic.xmp", false, ++rank));
        mLooksInfoMap.put("Shelby", new LookInfo(R.string.look_superpunch, "Shelby.xmp", false, ++rank));
        mLooksInfoMap.put("Moreland", new LookInfo(R.string.look_vivid, "Moreland.xmp", false, ++rank));
        mLooksInfoMap.put("Vibrant", new LookInfo(R.string.look_vibrant, "PSXVibrant.xmp", false, ++rank));
        mLooksInfoMap.put("TestGlowMirror", new LookInfo(R.string.look_glow, "TestGlowMirror.xmp", false, ++rank));
        mLooksInfoMap.put("TestBrandon05", new LookInfo(R.string.look_contrastpunch, "TestBrandon05.xmp", false, ++rank));
        mLooksInfoMap.put("Corona", new LookInfo(R.string.look_bw, "Corona.xmp", false, ++rank));
        mLooksInfoMap.put("Olympic", new LookInfo(R.string.look_noir, "Olympic.xmp", false, ++rank));
        mLooksInfoMap.put("Carson", new LookInfo(R.string.look_silvered, "Carson.xmp", false, ++rank));
        mLooksInfoMap.put("Parker", new LookInfo(R.string.look_sepia, "Parker.xmp", false, ++rank));
        mLooksInfoMap.put("TestRedux", new LookInfo(R.string.look_carmine, "TestRedux.xmp", false, ++rank));
        mLooksInfoMap.put("Willowbrook", new LookInfo(R.string.look_memory, "Willowbrook.xmp", false, ++rank));
        mLooksInfoMap.put("TinType", new LookInfo(R.string.look_tinType, "TestTinType.xmp", false, ++rank));
    }

    /**
     * Counts map entries, which is 26 here; a duplicate key added to the table would replace an
     * entry and keep the count unchanged.
     */
    public int getLooksCount() {
        return mLooksInfoMap.size();
    }

    /**
     * Returns the thumbnail size for the LooksItem rows.
     *
     * @param context the context.
     *
     * @return the thumb size in pixels.
     */
    public int getThumbSize(final Context context) {
        // Converts the fixed dp size to pixels with truncation, e.g. density 2.0 gives 140 and
        // density 2.625 gives 183.75, which is cut to 183.
        final Resources resources = context.getResources();
        final float scaledDensity = resources.getDisplayMetrics().density;
        return (int)(LOOKS_SCROLL_ITEM_SIZE * scaledDensity);
    }

    /**
     * Returns a new map, so changes the caller makes do not touch the shared table; since every
     * entry above passes false for paid, the result currently holds all entries.
     */
    public HashMap<String, LookInfo> getFreeLooks() {
        HashMap<String, LookInfo> freeItems = new HashMap<String, LookInfo>();
        for (final Map.Entry<String, LookInfo> mapEntry : mLooksInfoMap.entrySet()) {
            if (!mapEntry.getValue().isPaid()) {
                freeItems.put(mapEntry.getKey(), mapEntry.getValue());
            }
        }

        return freeItems;
    }

    /**
     * Immutable description of one look, ordered by its rank rather than by name or file.
     */
    public static class LookInfo implements Comparable<LookInfo> {
        private final Integer mDisplayNameResourceId;
        private final String mFileName;
        private final Boolean mPaid;
        private final Integer mRank;

        /**
         * The resource id and rank are boxed from ints, so they are never null; the paid flag is
         * taken as a Boolean as passed in.
         */
        public LookInfo(final int displayNameResourceId, final String fileName, final Boolean paid, final int rank) {
            this.mDisplayNameResourceId = displayNameResourceId;
            this.mFileName = fileName;
            this.mPaid = paid;
            this.mRank = rank;
        }

        public final int getDisplayNameResourceId() {
            return mDisplayNameResourceId;
        }

        public final String getFileName() {
            return mFileName;
        }

        public final Boolean isPaid() {
            return mPaid;
        }

        /**
         * Orders looks by ascending rank only, so sorting the values of getLooksCount's table puts
         * rank 1 first.
         */
        public final int compareTo(final LookInfo another) {
            return this.mRank.compareTo(another.mRank);
        }

        /**
         * Hashes the same three fields that equals compares, which keeps equal objects on equal
         * hash codes; the file name takes part in neither.
         */
        @Override
        public final int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + mDisplayNameResourceId.hashCode();
            result = prime * result + mPaid.hashCode();
            result = prime * result + mRank.hashCode();
            return result;
        }

        /**
         * Two looks are equal when their display resource, paid flag and rank all match, each
         * compared null-safely; the file name is ignored.
         */
        @Override
        public final boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }

            final LookInfo other = (LookInfo) obj;
            if (mDisplayNameResourceId == null) {
                if (other.mDisplayNameResourceId != null) {
                    return false;
                }
            } else if (!mDisplayNameResourceId.equals(other.mDisplayNameResourceId)) {
                return false;
            }
            if (mPaid == null) {
                if (other.mPaid != null) {
                    return false;
                }
            } else if (!mPaid.equals(other.mPaid)) {
                return false;
            }
            if (mRank == null) {
                if (other.mRank != null) {
                    return false;
                }
            } else if (!mRank.equals(other.mRank)) {
                return false;
            }
            return true;
        }
    }
}
