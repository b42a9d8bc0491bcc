package com.adobe.revel.models;

import android.graphics.Bitmap;

import com.adobe.coreutils.IObserver;

/**
 * Changes carry no payload; observers get Void and re-read the getters.
 */
public interface IRevAlbumDetailInfo extends IModelCallback<Void> {

    /**
     * Deletes the album.
     *
     * @param observer receives the result of the deletion.
     */
    void deleteAlbum(final IObserver<Boolean> observer);

    /**
     * Remove the asset from that album based on the id of the object.
     *
     * @param id of the asset.
     */
    void removeFromAlbum(final Object id);

    /**
     * Gets the album title.
     *
     * @return The album title.
     */
    String getAlbumTitle();

    /**
     * Gets the album id.
     *
     * @return The album id.
     */
    String getAlbumId();

    /**
     * Gets an image to be used for the album.
     *
     * @return The image.
     */
    Bitmap getAlbumCover();

    /**
     * Gets the card information for the given asset.
     * 
     * @param assetId Id for which the CardViewModel asked.
     * @param observer receives the card information.
     */
    void getCardViewModel(final String assetId, IObserver<IRevCardDetail> observer);

    /**
     * checks if the album is shared.
     *
     * @return returns true if it is shared.
     */
    boolean isAlbumShared();

    /**
     * returns the album sharing model
     *
     * @return object of RevAlbumSharingSectionsModel
     */
    public RevAlbumSharingSectionsModel getAlbumSharingModel();

}
