package com.adobe.revel.models;

import android.graphics.Bitmap;

/**
 * One row of the album list. Change updates carry no payload, so the row is re-read through the
 * getters.
 */
public interface IRevAlbumListCellInfo extends IModelCallback<Void> {

    /**
     * Gets the album title.
     *
     * @return The album title.
     */
    public String getAlbumName();

    /**
     * Gets the album id.
     *
     * @return The album id.
     */
    public String getAlbumId();

    /**
     * Gets an image to be used for the album.
     *
     * @return The image.
     */
    public Bitmap getCoverImage();

    /**
     * Gets the number of photos for the album.
     *
     * @return Number of photos in the album.
     */
    public int getPhotoCount();

    /**
     * Method to determine if the album is shared.
     *
     * @return if it is shared.
     */
    boolean isAlbumShared();

    /**
     * Gets the album last updated time stamp.
     *
     * @return The album last updated time stamp.
     */
    public String getAlbumUpdateTimeStamp();

    /**
     * Gets the album max capture time stamp.
     *
     * @return The album max capture time stamp.
     */
    public String getAlbumCaptureDate();

}
