package com.adobe.revel.models;

import android.graphics.Bitmap;

import com.adobe.coreutils.VoidObserver;

/**
 * Change updates carry no payload. The preview and the option texts are re-read through the
 * getters after each update.
 */
public interface IRevAssetConflictResolutionModel extends IModelCallback<Void> {

    /**
     * Thumbnail Image for the asset.
     * 
     * @return Bitmap
     */
    Bitmap getPreview();

    /**
     * Text for first option or change.
     * 
     * @return String
     */
    String getFirstChangeMsg();

    /**
     * Text for second option or change.
     * 
     * @return String
     */
    String getSecondChangeMsg();

    /**
     * Get String Description for first conflict resolution option.
     * 
     * @return String
     */
    String getKeepFirstOption();

    /**
     * Get String Description for second conflict resolution option.
     * 
     * @return String
     */
    String getKeepSecondOption();

    /**
     * Get Message to be displayed for option 1, if they pick it.
     * 
     * @return - String.
     */
    String getFirstOptionMsg();

    /**
     * Get Message to be displayed for option 2, if they pick it.
     * 
     * @return - String.
     */
    String getSecondOptionMsg();

    /**
     * The resolution options for an asset in conflict.
     * 
     */
    public enum ResolutionOption {
        /**
         * No explicit codes are attached. Reordering these constants changes their ordinal()
         * values.
         */
        KEEP_LOCAL, KEEP_REMOTE, KEEP_BOTH
    }

    /**
     * Resolve the conflict for the asset.
     * 
     * @param assetID ID of local asset
     * @param resolutionOption resolution in question
     * @param model observer called on completion
     */
    void resolve(String assetID, ResolutionOption resolutionOption, VoidObserver model);

}
