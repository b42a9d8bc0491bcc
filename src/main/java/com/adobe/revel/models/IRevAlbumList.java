package com.adobe.revel.models;

import com.adobe.coreutils.IObserver;

/**
 * A basic implementation for album collection model.
 *
 */
public interface IRevAlbumList extends IModelCallback<Void> {

    /**
     * Creates an album.
     *
     * @param albumTitle
     * @param observer
     * @param errorObserver
     */
    public void createAlbum(final String albumTitle, final IObserver<String> observer,
            final IObserver<String> errorObserver);

    /**
     * Adds the given assets to the album.
     *
     * @param albumId
     * @param assetIds
     */
    public void addToAlbum(final String albumId, final String[] assetIds);

    /**
     * Returns the number of albums.
     *
     * @return
     */
    public int getNumberOfAlbums();

    /**
     * Method to check whether the album list is empty.
     *
     * @return true if there are no albums.
     */
    boolean isEmpty();

    /**
     * Returns the album at the given index. Always use getNumberOfAlbums(){@link #getNumberOfAlbums()} to confirm
     * availability.
     *
     * @param index
     * @return
     */
    public IRevAlbumListCellInfo getAlbumAtIndex(int index);

    /**
     * Prefetching using the index passed by the application.
     *
     * @param index index from which prefetching starts.
     */
    public void prefetch(int index);

    /**
     * Returns album model for the album with id albumID
     *
     * @param albumID
     * @return album model for the album with id albumID
     */
    public RevOzAlbumDetailModel getAlbumDetailModel(String albumID);
}
