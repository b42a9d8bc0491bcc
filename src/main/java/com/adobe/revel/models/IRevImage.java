package com.adobe.revel.models;

import android.graphics.Bitmap;

/**
 * Bitmap callback model for one asset's image, tied to that asset's id.
 */
public interface IRevImage extends IModelCallback<Bitmap> {
    /**
     * 
     * @return The id of the asset for which this image is.  This is the id that needs to be 
     * passed back to search for more properties on this asset
     */
    public String getAssetID();
}
