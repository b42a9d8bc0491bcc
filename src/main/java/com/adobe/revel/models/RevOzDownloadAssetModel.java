/*
 * Tracks an export of a list of assets through the "photoExporting" sub-model, which is created
 * with that list. Updates supply progress and a result flag, and cancelExport posts an event to
 * stop the export.
 */
package com.adobe.revel.models;

import java.util.Map;

public class RevOzDownloadAssetModel extends AbstractDataModel<Map<Object,Object>, Void>
{
    RevOzDownloadAssetModel(WFModelContainer parentModel, Object assetList)
    {
        super(parentModel);
        mAssetList = assetList;
        // Progress starts at 0 so getProgress can unbox it before any update arrives.
        mProgress = 0d;
    }

    @Override
    protected WFModel createWFModel(WFModel parentModel)
    {
        WFModel model = parentModel.createSubModel( "photoExporting", mAssetList );
        mAssetList = null; // Drop the reference once it has been handed to the sub-model.
        return model;
    }

    @Override
    protected void onDataReceived( Map<Object,Object> data )
    {
        // Only replaced when present, so an update without progress keeps the last value.
        Double progress = getValue( data, "progress" );
        if ( progress != null ) {
            mProgress = progress;
        }

        Boolean aBoolean = getValue( data, "result" );
        // Overwritten on each update, so an update without a result resets the stored value.
        mbResult = aBoolean;
    }

    public void cancelExport()
    {
        mWFModel.postEvent( "cancelExport" );
    }

    public int getProgress()
    {
        // Truncates the stored value, e.g. 42.7 becomes 42.
        return mProgress.intValue();
    }

    public boolean getResult()
    {
        // Reads false until a true result has been stored.
        return mbResult == null ? false : mbResult;
    }

    private Double mProgress;
    private Boolean mbResult;
    private Object mAssetList;
}
