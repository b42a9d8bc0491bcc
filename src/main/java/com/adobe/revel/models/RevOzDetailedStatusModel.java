/*
 * Reads four status values from the "detailedStatusView" sub-model on each update, and its getters
 * supply defaults of false or 0.0 when a value is null. It also creates a subscription child model
 * and an asset-conflicts child model lazily, passing itself as their container, so both attach
 * beneath this model. Each child is built on first request and the same instance is returned
 * afterwards.
 */
package com.adobe.revel.models;

import java.util.Map;

public class RevOzDetailedStatusModel extends AbstractDataModel<Map<String,Object>, Void> implements IRevDetailedStatusModel
{
    public RevOzDetailedStatusModel( WFModelContainer libraryModel )
    {
        super( libraryModel );
    }

    @Override
    protected WFModel createWFModel( WFModel parentModel )
    {
        return parentModel.createSubModel( "detailedStatusView" );
    }

    @Override
    protected void onDataReceived( Map<String, Object> data )
    {
        mShowBigCloudyInsteadOfBar = getValue( data, "showBigCloudyInsteadOfBar" );
        mErrorMessage = getValue( data, "errorMessage" );
        mSyncProgress = getValue( data, "syncProgress");
        // Every field is overwritten on each update, with no containsKey check as used elsewhere.
        mHasConflictSubModel = getValue( data, "hasConflictSubModel");
    }

    @Override
    public boolean getShowBigCloudyInsteadOfBar()
    {
        return mShowBigCloudyInsteadOfBar == null ? false : mShowBigCloudyInsteadOfBar;
    }

    @Override
    public String getErrorMessage()
    {
        // No default is applied here, so callers can receive null.
        return mErrorMessage;
    }

    @Override
    public double getSyncProgress()
    {
        // Returns 0.0 until a syncProgress value has been stored.
        return mSyncProgress != null ? mSyncProgress : 0.0;
    }

    @Override
    public boolean getHasConflictSubModel()
    {
        return mHasConflictSubModel == null ? false : mHasConflictSubModel;
    }

    @Override
    public IRevSubscriptionModel getSubscriptionModel()
    {
        // Created once per instance on first call and reused, so repeated calls share one child
        // model.
        if ( mSubscriptionModel == null ) {
            // Passing this makes the child's sub-model a child of this model's sub-model.
            mSubscriptionModel = new RevOzSubscriptionModel(this);
        }

        return mSubscriptionModel;
    }

    @Override
    public IRevConflictingAssetsModel getAssetConflictsModel()
    {
        if ( mAssetConflictsModel == null )
        {
            mAssetConflictsModel = new RevOzAssetConflictsModel( this );
        }

        return mAssetConflictsModel;
    }

    private Boolean mShowBigCloudyInsteadOfBar;

    private String mErrorMessage;
    private Boolean mHasConflictSubModel;
    private Double mSyncProgress;
    private RevOzSubscriptionModel mSubscriptionModel;
    private RevOzAssetConflictsModel mAssetConflictsModel;
}
