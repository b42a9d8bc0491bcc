/*
 * Gives the cached list of assets whose sync is in conflict, and a separate conflict-resolution
 * model for any one of them, looked up by asset id.
 */
package com.adobe.revel.models;

public interface IRevConflictingAssetsModel extends IRevCachedAssetsList<IRevOzAssetInfo> {
    
    public IRevAssetConflictResolutionModel getConflictResolutionModel(String assetId);
    
}
