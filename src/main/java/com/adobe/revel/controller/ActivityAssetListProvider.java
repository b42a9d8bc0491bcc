/*
 * Supplies the asset list of one activity. When the base class opens its model, the library is
 * cast to RevOzLibrary and its activity model is asked for the stored activity's assets; closing
 * the provider closes that list.
 */
package com.adobe.revel.controller;

import com.adobe.revel.models.IRevAssetsList;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.IRevOzAssetInfo;
import com.adobe.revel.models.RevOzActivityModel;
import com.adobe.revel.models.RevOzLibrary;

public class ActivityAssetListProvider extends AssetsListProvider {

    private String mActivityID;

    public ActivityAssetListProvider(String activityID) {
        super();
        mActivityID = activityID;
    }

    @Override
    protected IRevAssetsList<IRevOzAssetInfo> createModel(IRevLibrary revLibrary) {
        RevOzLibrary ozlibrary = (RevOzLibrary) revLibrary;
        RevOzActivityModel activityModel = ozlibrary.getActivityModel();
        return activityModel.getAssetListForActivity(mActivityID);
    }

    @Override
    protected void closeModel() {
        // Runs on close and before each library switch reopens the model, releasing the previous
        // list.
        mModel.close();
    }

}
