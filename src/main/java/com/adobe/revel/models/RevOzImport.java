/*
 * Reads upload limits from the "importModel" sub-model and starts imports by posting a
 * "startImport" event with the chosen file paths. The Boolean getters treat null as false, the
 * offline state is a string matched against a literal, and the photo limit has no default.
 */
package com.adobe.revel.models;

import java.util.Map;

public class RevOzImport extends AbstractDataModel<Map<Object,Object>, Void> implements IRevImport
{

    RevOzImport( WFModelContainer libraryModel )
    {
        super( libraryModel );
    }

    @Override
    protected WFModel createWFModel(WFModel parentModel)
    {
        // A null parent yields a null model instead of a call on null.
        return parentModel == null ? null : parentModel.createSubModel( "importModel" );
    }

    @Override
    protected void onDataReceived( Map<Object,Object> data )
    {
        mPhotoLimit = getValue( data, "photoLimit" );
        mUploadIsLimited = getValue( data, "uploadIsLimited" );
        mOfflineAndLimited = getValue( data, "offlineAndLimited" );
        mUploadIsLimitedAndNoPhotosLeft = getValue( data, "uploadIsLimitedAndNoPhotosLeft" );
    }

    @Override
    public int getPhotoLimit()
    {
        // Call only after an update with photoLimit has arrived, since this getter supplies no
        // default.
        return mPhotoLimit.intValue();
    }

    @Override
    public boolean isUploadLimited() {
        return mUploadIsLimited == null ? false : mUploadIsLimited;
    }

    @Override
    public boolean isOfflineAndLimited() {
        // Calling equals on the literal gives false when the field is null.
        return "offlineAndLimited".equals( mOfflineAndLimited );
    }

    @Override
    public boolean isUploadLimitedAndNoPhotosLeft() {
        return mUploadIsLimitedAndNoPhotosLeft == null ? false : mUploadIsLimitedAndNoPhotosLeft;
    }

    @Override
    public void importMedia( String filePath )
    {
        // A single path is wrapped in a one-element array and sent through the array overload.
        importMedia( new String[] { filePath } );
    }

    @Override
    public void importMedia( String [] filePaths )
    {
        // Wrapping puts the whole path array into one element, e.g. {"a","b"} becomes a single
        // Object holding both paths.
        Object [] objects = new Object[] { filePaths };

        mWFModel.postEvent( "startImport", objects );
    }

    private Number mPhotoLimit;
    private Boolean mUploadIsLimited;
    private Boolean mUploadIsLimitedAndNoPhotosLeft;
    private String mOfflineAndLimited;
}
