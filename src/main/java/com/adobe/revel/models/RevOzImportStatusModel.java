/*
 * Tracks import progress and status text from the "import" sub-model, keeping the last value of
 * each key when an update omits it. Progress is stored as a fraction and reported as a whole
 * percent. The error-watch event is posted at most once per instance, while cancelImport posts its
 * event on every call.
 */
package com.adobe.revel.models;

import java.util.Map;

public class RevOzImportStatusModel extends AbstractDataModel<Map<String,Object>, Void> implements IRevImportStatusModel
{
    private static final String IMPORT_PROGRESS = "importProgress";
    private static final String IMPORT_STATUS_STRING = "importStatusString";

    public RevOzImportStatusModel( WFModelContainer modelContainer )
    {
        super( modelContainer );
    }

    @Override
    protected WFModel createWFModel( WFModel parentModel )
    {
        return parentModel.createSubModel( "import" );
    }

    @Override
    protected void onDataReceived( Map<String, Object> data )
    {
        // The key checks let partial updates keep the previously stored status or progress.
        if ( data.containsKey( IMPORT_STATUS_STRING ) )
        {
            mImportStatusString = getValue( data, IMPORT_STATUS_STRING );
        }

        if ( data.containsKey( IMPORT_PROGRESS ) )
        {
            mImportProgress = getValue( data, IMPORT_PROGRESS );
        }
    }

    @Override
    public String getImportStatus()
    {
        return mImportStatusString;
    }

    @Override
    public int getImportProgress()
    {
        // The fraction is scaled and truncated, e.g. 0.257 becomes 25; a null value gives 0.
        return mImportProgress != null ? (int)( mImportProgress * 100 ) : 0;
    }

    @Override
    public void watchAndReportImportErrors()
    {
        // The flag turns repeat calls into no-ops, so the watch event is posted once per model
        // instance.
        if ( !mbWatchingForImportErrors )
        {
            mWFModel.postEvent( "watchForAndReportImportErrors" );

        }
        mbWatchingForImportErrors = true;
    }

    @Override
    public void cancelImport()
    {
        mWFModel.postEvent( "cancelImport" );
    }

    private Double mImportProgress;
    private String mImportStatusString;
    private boolean mbWatchingForImportErrors = false;
}
