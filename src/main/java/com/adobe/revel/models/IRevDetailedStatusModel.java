package com.adobe.revel.models;

/**
 * Detailed sync status for a library: progress, conflicts, error message and subscription state.
 */
public interface IRevDetailedStatusModel extends IModelCallback<Void>{

    public double getSyncProgress();
    
    /*
     * showBigCloudyInsteadOfBar == true means show a big cloudy, else small cloudy
     */
    public boolean getShowBigCloudyInsteadOfBar();
    public boolean getHasConflictSubModel();
    public IRevConflictingAssetsModel getAssetConflictsModel();
    
    // Message to show when there is an error.
    public String getErrorMessage();
    
    public IRevSubscriptionModel getSubscriptionModel();
    
}
