/*
 * Exposes one flag saying whether the cloudy button should show, fed by the
 * "showCloudyButtonModel" sub-model whose data is a single Boolean.
 */
package com.adobe.revel.models;

public class RevOzCloudyStatusModel extends AbstractDataModel<Boolean, Void> implements IRevCloudyStatusModel
{
    public RevOzCloudyStatusModel(WFModelContainer libraryModel)
    {
        super( libraryModel );
    }

    @Override
    protected WFModel createWFModel( WFModel parentModel )
    {
        return parentModel.createSubModel( "showCloudyButtonModel" );
    }

    @Override
    public boolean showCloudy()
    {
        // Before any data arrives, or when the data is null, this returns false.
        return mShowCloudy == null ? false : mShowCloudy;
    }

    @Override
    protected void onDataReceived( Boolean data )
    {
        mShowCloudy = data;
    }

    private Boolean mShowCloudy;
}
