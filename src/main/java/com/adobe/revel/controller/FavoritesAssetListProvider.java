package com.adobe.revel.controller;

import com.adobe.revel.models.IRevAssetsList;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.IRevOzAssetInfo;

/**
 * Manages and provides access to list of assets that are set as "Favorites".
 */
public class FavoritesAssetListProvider extends AssetsListProvider {
  
    @Override
    protected IRevAssetsList<IRevOzAssetInfo> createModel(IRevLibrary revLibrary) {
        return revLibrary.getFavouriteAssets();
    }

    /**
     * Left empty, so the favorites list is not closed when the provider switches libraries or
     * closes.
     */
    @Override
    protected void closeModel() {
    }
}
