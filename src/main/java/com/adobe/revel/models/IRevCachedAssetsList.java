package com.adobe.revel.models;

import java.util.ArrayList;

/**
 * An abstraction of a List that can dole out a cached list currently active.
 *
 * @param <T>
 */
public interface IRevCachedAssetsList<T extends IAssetInfo> extends IRevAssetsList<T> {

    /**
     * Returns the current list from an in-memory cache.
     *
     * @return current list wrapped around with an interface.
     */
    public ArrayList<? extends IAssetInfo> getCurrentAssetList();
}
