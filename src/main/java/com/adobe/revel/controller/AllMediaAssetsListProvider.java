/*
 * Supplies the list of every asset in the current library, recreated by the base class when a
 * library opens or switches. Its close step releases nothing.
 */
package com.adobe.revel.controller;

import com.adobe.revel.models.IRevAssetsList;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.IRevOzAssetInfo;

/**
 * Provides access to all the assets in the library.
 */
public class AllMediaAssetsListProvider extends AssetsListProvider {

    @Override
    protected IRevAssetsList<IRevOzAssetInfo> createModel(IRevLibrary revLibrary) {
        return revLibrary.getAllAssets();
    }

    @Override
    protected void closeModel() {
    }

}
