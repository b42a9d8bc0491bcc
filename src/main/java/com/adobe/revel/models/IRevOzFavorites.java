/*
 * Favourites state for a library. It reports whether favourites exist and whether more than one
 * user has any, and lets the view switch between only my favourites and everyone's.
 */
package com.adobe.revel.models;

public interface IRevOzFavorites extends IModelCallback<Void> {
    
    public abstract boolean libraryHasFavorites();
    public abstract boolean hasMultipleUsers();
    public abstract boolean hasMyFavoritesOnly();
    public abstract void setFavoritesFilter(boolean myFavoritesOnly);

    public abstract IRevCardDetail getCardViewModel(String assetID);
}
