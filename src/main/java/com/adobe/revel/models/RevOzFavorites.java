/*
 * Reads three favorites flags from the "favoritesViewModel" sub-model, and the getters default
 * each to false when its value is null. setFavoritesFilter posts an event and sets no field, so
 * hasMyFavoritesOnly changes only when new data arrives. getCardViewModel builds card models with
 * this model as their container, so each card's sub-model is created under the favorites
 * sub-model.
 */
package com.adobe.revel.models;

import java.util.Map;

public class RevOzFavorites extends AbstractDataModel<Map<Object, Object>, Void>
        implements IRevOzFavorites
{
    public RevOzFavorites(WFModelContainer model)
    {
        super( model );
    }

    @Override
    protected WFModel createWFModel(WFModel parentModel)
    {
        WFModel model = parentModel.createSubModel( "favoritesViewModel" );
        return model;
    }

    // IRevOzFavorites interface methods
    @Override
    public IRevCardDetail getCardViewModel(String assetId)
    {
        // A new model is created on every call with no caching, so two calls for the same asset
        // return two separate models.
        return new RevOzCardViewModel( this, assetId );
    }
    // end IRevOzFavorites interface methods

    @Override
    protected void onDataReceived( Map<Object, Object> data )
    {
        _mMyFavoritesOnly = getValue( data, "myFavoritesOnly" );
        _mLibraryHasFavorites = getValue( data, "libraryHasFavorites" );
        _mHasMultipleUsers = getValue( data, "hasMultipleUsers" );
    }

    // IRevOzFavorites clients access APIs
    @Override
    public void setFavoritesFilter(boolean bShowMyFavoritesOnly)
    {
        // The new filter shows up in hasMyFavoritesOnly only after the sub-model sends back data
        // with myFavoritesOnly.
        mWFModel.postEvent( "setFavoritesFilter", bShowMyFavoritesOnly );
    }

    @Override
    public boolean hasMyFavoritesOnly() {
        return _mMyFavoritesOnly == null ? false : _mMyFavoritesOnly;
    }

    @Override
    public boolean libraryHasFavorites() {
        return _mLibraryHasFavorites == null ? false : _mLibraryHasFavorites;
    }

    @Override
    public boolean hasMultipleUsers() {
        return _mHasMultipleUsers == null ? false : _mHasMultipleUsers;
    }

    // favorites view model-related information
    private Boolean _mLibraryHasFavorites;
    private Boolean _mMyFavoritesOnly;
    private Boolean _mHasMultipleUsers;
}
