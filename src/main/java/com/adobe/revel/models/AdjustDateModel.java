/*
 * Edits one asset's capture date by opening an asset date-edit sub model for the stored asset id,
 * or none when the parent has no model.
 */
package com.adobe.revel.models;

public class AdjustDateModel extends DateChangeModel {
    private String mAssetID;

    public AdjustDateModel(WFModelContainer parentModel, String assetID) {
        super(parentModel);
        this.mAssetID = assetID;
    }

    @Override
    protected WFModel createWFModel(WFModel inputModel) {
        WFModel subModelTree = null;
        if (inputModel != null) {
            subModelTree = inputModel.createSubModel("assetDateEditModel", this.mAssetID);
        }
        return subModelTree;

    }
}
