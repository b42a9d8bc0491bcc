package com.adobe.revel.controller;

import com.adobe.revel.models.IRevOzFavorites;

/**
 * Abstract class that provides access to the information extracted out of any favorite
 * list model.
 */
public abstract class FavoriteInfoProvider extends LibraryBasedModelProvider<Void, IRevOzFavorites> {
    /**
     * @return the current favorite model being managed by the class.
     */
    public IRevOzFavorites getCurrentFavoritesModel() {
        // Null before the first library is delivered; FavoriteViewController checks for this.
        return mModel;
    }

}
