package com.adobe.revel.controller;

import com.adobe.revel.models.IRevAssetsList;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.IRevOzAssetInfo;

/**
 * Provides access to a list of assets given the album identifier.
 */
public class AlbumAssetsListProvider extends AssetsListProvider {

    // The identifier of the album associated to the model.
    private String mAlbumId;

    /**
     * Creates an instance of this object
     *
     * @param albumId
     */
    public AlbumAssetsListProvider(String albumId) {
        super();
        mAlbumId = albumId;
    }

    @Override
    protected IRevAssetsList<IRevOzAssetInfo> createModel(IRevLibrary revLibrary) {
        return revLibrary.getAlbumAssets(mAlbumId);
    }

    @Override
    protected void closeModel() {
        // The model is still null if close runs before the posted initialize has created it, hence
        // the check.
        if (mModel != null)
            mModel.close();
    }

}
