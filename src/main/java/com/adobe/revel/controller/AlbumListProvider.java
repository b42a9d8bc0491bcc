package com.adobe.revel.controller;

import com.adobe.revel.models.IRevAlbumList;

/**
 * Abstract class that the provides an model that manages a list of albums
 * contained in the current catalog.
 */
public abstract class AlbumListProvider extends LibraryBasedModelProvider<Void, IRevAlbumList> {

    /**
     * Provide access to the album model that it controls.
     *
     * @return an instance of the album list model.
     */
    public IRevAlbumList getCurrentAlbumsList() {
        // Null until the first library has been delivered and the model opened.
        return mModel;
    }
}
