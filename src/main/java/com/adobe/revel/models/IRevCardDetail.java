package com.adobe.revel.models;

/**
 * Per-asset social state for a card. Updates carry no payload, so counts and flags are re-read
 * through the getters.
 */
public interface IRevCardDetail extends IModelCallback<Void> {

    /**
     * Returns the number of favourites on the asset it belongs to.
     *
     * @return a number which says how many times it has been favourited.
     */
    public int favoriteCount();

    /**
     * a toggle to mark it as a Favourite or a non-Favourite.
     */
    public void toggleFavorite();

    /**
     * Shows if the asset is a Favourite of the user.
     *
     * @return true if the asset is a Favourite.
     */
    public boolean isMyFavorite();

    /**
     * Checks if the current user has commented on it.
     *
     * @return true if he/she has commented.
     */
    public boolean hasMyComment();

    /**
     * @return the number of comments that were made on it.
     */
    public int commentCount();

    /**
     * Signals the calling views to hide social elements like comments and favourites.
     *
     * @return true if social elements should be hidden.
     */
    public boolean hideSocialElements();

}
