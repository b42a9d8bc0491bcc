package com.adobe.revel.models;

/**
 * Interface that provides the info about the asset.
 *
 */
public interface IAssetInfo {

    /**
     * @return Returns a unique identifier for the asset that is used to
     *         identify it.
     */
    public String getAssetId();

    /**
     * @return Returns the total play time of the video.
     */
    public double getVideoDisplayDuration();

    /**
     * @return whether this is a video item or not.
     */
    public Boolean isVideo();
}
