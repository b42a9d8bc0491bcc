/*
 * Lists the assets that are in conflict, using the "conflictedPhotos" selector, and creates a
 * resolution model for any one of them.
 */
package com.adobe.revel.models;

public class RevOzAssetConflictsModel extends RevOzAssetList implements IRevConflictingAssetsModel {

    public RevOzAssetConflictsModel(WFModelContainer statusModel) {
        super(statusModel, "conflictedPhotos");
    }

    @Override
    public IRevAssetConflictResolutionModel getConflictResolutionModel(String assetId) {
        return new RevOzAssetConflictResolutionModel(this, assetId);
    }
}
