/*
 * Wraps the "photoDeletion" sub-model, created with a limit of 500, and forwards deletion requests
 * to it as events; the data the sub-model sends back is ignored.
 */
package com.adobe.revel.models;

import java.util.Map;

public class RevOzDeleteAssetModel extends AbstractDataModel<Map<Object,Object>, Void>
{
    private static final int MULTISELECT_LIMIT = 500;

    RevOzDeleteAssetModel(WFModelContainer parentModel)
    {
        super(parentModel);
    }

    @Override
    protected WFModel createWFModel(WFModel parentModel)
    {
        // The limit is boxed to an Integer before it is handed over as the sub-model argument.
        WFModel model = parentModel.createSubModel( "photoDeletion", (Integer) MULTISELECT_LIMIT );
        return model;
    }

    @Override
    protected void onDataReceived( Map<Object,Object> data )
    {
    }

    public void deleteAssets(Object assetIDs)
    {
        // Post a deleteAssets event onto the model
        mWFModel.postEvent( "deleteAssets", assetIDs);
    }
}
