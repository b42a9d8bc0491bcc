/*
 * Describes what the loupe view is showing: the current asset, whether it is a video, and the
 * origin that led to it. It also holds origin-specific data such as an album ID, track grouping
 * and filtering criteria, or an activity ID. A context is built directly or restored from a
 * Bundle, can be written back to a Bundle with getAsBundleObj, and chooses the AssetsListProvider
 * that supplies the assets to page through. The Bundle reader and writer use the same keys and the
 * same per-origin branches, so only the fields belonging to the current origin survive a round
 * trip.
 */
package com.adobe.revel.controller;

import android.os.Bundle;

import com.adobe.coreutils.CoreUtils;
import com.adobe.revel.view.ActivityAssetsGridActivity;

public class LoupeViewContext
{
    private String mCurrentAssetID;
    private LoupeViewOrigin mLoupeOrigin;
    private String mAlbumID;
    private boolean mbIsVideo;
    private String mTrackFilteringCriteria;
    private String mTrackGroupingCriteria;
    private String mTrackId;
    private boolean mbShouldShowComments;
    private String mActivityID;

    public static final String KEY_ASSET_ID = "asset_id";
    public static final String KEY_LOUPE_ORIGIN = "loupe_origin";
    public static final String KEY_TRACK_FILTER = "track_filter";
    public static final String KEY_TRACK_GROUPING = "track_grouping";
    public static final String KEY_TRACK_ID = "track_id";
    public static final String KEY_IS_VIDEO = "isVideo";
    public static final String KEY_ALBUM_ID = "album_id";
    public static final String KEY_SHOW_COMMENTS = "showComments";

    /**
     * The string value is what gets stored under KEY_LOUPE_ORIGIN, and
     * getLoupeViewOriginFromString maps it back to the constant.
     */
    public static enum LoupeViewOrigin {
        ALLMEDIA("allMedia"), ALBUM("album"), FAVORITE("favorite"), TRACK("track"), ACTIVITY("activity");

        private String mStrValue;
        private LoupeViewOrigin(String value) {
            mStrValue = value;
        }
        public String getStringValue() {
            return mStrValue;
        }
    }

    /**
     * Origin-specific fields start null and comments start hidden. Callers fill them through
     * setAlbumID, setTrackInfo, setActivityID and setShouldShowComments.
     */
    public LoupeViewContext(String assetId, Boolean isVideo, LoupeViewOrigin loupeOrigin) {
        mLoupeOrigin = loupeOrigin;
        mCurrentAssetID = assetId;
        mbIsVideo = isVideo;
        mbShouldShowComments = false;
    }

    public LoupeViewContext(Bundle args) {
        mCurrentAssetID = args.getString(LoupeViewContext.KEY_ASSET_ID, null);
        mbIsVideo = args.getBoolean(LoupeViewContext.KEY_IS_VIDEO, false);
        // No default is given here, and the parser calls equals on this value, so the Bundle must
        // contain KEY_LOUPE_ORIGIN.
        String loupeOriginStr = args.getString(LoupeViewContext.KEY_LOUPE_ORIGIN);
        mLoupeOrigin = getLoupeViewOriginFromString(loupeOriginStr);

        // Only the keys for the decoded origin are read. For an ALLMEDIA or FAVORITE context every
        // origin-specific field stays null and comments stay hidden.
        if (mLoupeOrigin == LoupeViewOrigin.ALBUM) {
            mAlbumID = args.getString(LoupeViewContext.KEY_ALBUM_ID, null);
        } else if (mLoupeOrigin == LoupeViewOrigin.TRACK) {
            mTrackId = args.getString(LoupeViewContext.KEY_TRACK_ID);
            mTrackGroupingCriteria = args.getString(LoupeViewContext.KEY_TRACK_GROUPING);
            mTrackFilteringCriteria = args.getString(LoupeViewContext.KEY_TRACK_FILTER);
        } else if (mLoupeOrigin == LoupeViewOrigin.ACTIVITY) {
            // The activity ID key comes from ActivityAssetsGridActivity rather than from this
            // class, and getAsBundleObj writes the value under that same key.
            mActivityID = args.getString(ActivityAssetsGridActivity.kActivityIDKey);
            mbShouldShowComments = args.getBoolean(LoupeViewContext.KEY_SHOW_COMMENTS, false);
        }
    }

    public Bundle getAsBundleObj() {
        Bundle args = new Bundle();
        args.putString(LoupeViewContext.KEY_ASSET_ID, this.mCurrentAssetID);
        // Requires a non-null origin, since its string value is written unconditionally.
        args.putString(LoupeViewContext.KEY_LOUPE_ORIGIN, this.mLoupeOrigin.getStringValue());
        args.putBoolean(LoupeViewContext.KEY_IS_VIDEO, mbIsVideo);

        // Mirrors the Bundle constructor. For example, an album ID set on a TRACK context is not
        // written, so it is lost when the Bundle is read back.
        if (mLoupeOrigin == LoupeViewOrigin.ALBUM) {
            args.putString(LoupeViewContext.KEY_ALBUM_ID, mAlbumID);
        } else if (mLoupeOrigin == LoupeViewOrigin.TRACK) {
            args.putString(LoupeViewContext.KEY_TRACK_FILTER, mTrackFilteringCriteria);
            args.putString(LoupeViewContext.KEY_TRACK_GROUPING, mTrackGroupingCriteria);
            args.putString(LoupeViewContext.KEY_TRACK_ID, mTrackId);
        } else if (mLoupeOrigin == LoupeViewOrigin.ACTIVITY) {
            args.putString(ActivityAssetsGridActivity.kActivityIDKey, mActivityID);
            args.putBoolean(LoupeViewContext.KEY_SHOW_COMMENTS, mbShouldShowComments);
        }

        return args;
    }

    public String getCurrentAssetID() {
        return mCurrentAssetID;
    }

    public void setCurrentAssetID(String currentAssetID) {
        this.mCurrentAssetID = currentAssetID;
    }

    public String getAlbumID() {
        return mAlbumID;
    }

    public void setAlbumID(String albumID) {
        this.mAlbumID = albumID;
    }

    public void setAssetVideo(boolean isVideo) {
        mbIsVideo = isVideo;
    }

    public void setActivityID(String activityID) {
        this.mActivityID = activityID;
    }

    public boolean shouldShowComments() {
        return mbShouldShowComments;
    }

    public void setShouldShowComments(boolean shouldShowComments) {
        mbShouldShowComments = shouldShowComments;
    }

    public boolean getIsVideo() {
        return mbIsVideo;
    }

    public void setTrackInfo(String trackId, String groupingCriteria, String filteringCriteria) {
        this.mTrackGroupingCriteria = groupingCriteria;
        this.mTrackFilteringCriteria = filteringCriteria;
        this.mTrackId = trackId;
    }

    public String getTrackId() {
        return mTrackId;
    }

    public String getTrackGroupingCriteria() {
        return mTrackGroupingCriteria;
    }

    public String getTrackFilteringCriteria() {
        return mTrackFilteringCriteria;
    }

    /**
     * Picks the provider by origin and passes it the data kept for that origin. If no branch
     * matches, the provider stays null.
     */
    public AssetsListProvider getAssetListProvider() {

        AssetsListProvider provider = null;

        if (mLoupeOrigin == LoupeViewOrigin.ALLMEDIA) {
            provider = new AllMediaAssetsListProvider();
        } else if (mLoupeOrigin == LoupeViewOrigin.ALBUM) {
            provider = new AlbumAssetsListProvider(mAlbumID);
        } else if (mLoupeOrigin == LoupeViewOrigin.FAVORITE) {
            provider = new FavoritesAssetListProvider();
        } else if (mLoupeOrigin == LoupeViewOrigin.TRACK) {
            provider = new TrackAssetListProvider(mTrackGroupingCriteria, mTrackFilteringCriteria, mTrackId);
        } else if (mLoupeOrigin == LoupeViewOrigin.ACTIVITY) {
            provider = new ActivityAssetListProvider(mActivityID);
        } else {
            CoreUtils.Assert(false, "Got unknown loupe context string: " + mLoupeOrigin);
        }

        return provider;
    }

    /**
     * Compares the text with each constant's string value, so "track" yields TRACK. An
     * unrecognised string is reported through the assertion, and if execution continues, ALLMEDIA
     * is used.
     */
    private LoupeViewOrigin getLoupeViewOriginFromString(String loupeOrigin) {
        LoupeViewOrigin result = null;

        if (loupeOrigin.equals(LoupeViewOrigin.ALLMEDIA.getStringValue())) {
            result = LoupeViewOrigin.ALLMEDIA;
        } else if (loupeOrigin.equals(LoupeViewOrigin.ALBUM.getStringValue())) {
            result = LoupeViewOrigin.ALBUM;
        } else if (loupeOrigin.equals(LoupeViewOrigin.FAVORITE.getStringValue())) {
            result = LoupeViewOrigin.FAVORITE;
        } else if (loupeOrigin.equals(LoupeViewOrigin.TRACK.getStringValue())) {
            result = LoupeViewOrigin.TRACK;
        } else if (loupeOrigin.equals(LoupeViewOrigin.ACTIVITY.getStringValue())) {
            result = LoupeViewOrigin.ACTIVITY;
        } else {
            CoreUtils.Assert(false, "Got unknown loupe context string: " + loupeOrigin);
            result = LoupeViewOrigin.ALLMEDIA;
        }

        return result;
    }
}
