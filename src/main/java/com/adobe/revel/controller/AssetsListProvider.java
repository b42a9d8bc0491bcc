package com.adobe.revel.controller;

import com.adobe.revel.models.IRevAssetsList;
import com.adobe.revel.models.IRevOzAssetInfo;

/**
 * Base class that provides access to all derived provider of asset list.
 * All subclasses are expected to manage a collection of type {@link IRevAssetsList}.
 *
 */
public abstract class AssetsListProvider extends LibraryBasedModelProvider<Void, IRevAssetsList<IRevOzAssetInfo>> {

    /**
     * @return the current instance of the model owned.
     */
    public IRevAssetsList<IRevOzAssetInfo> getCurrentAssetsList() {
        // Null until the posted initialize has opened the model; callers check before use.
        return mModel;
    }

}
