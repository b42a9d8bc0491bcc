package com.adobe.revel.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * This model represents the error queue.
 */
public class RevOzErrorModel extends AbstractDataModel<Map<Object,Object>, Void>
{
    public RevOzErrorModel()
    {
        // No container; createWFModel gets the model directly from the factory.
        super(null);
    }

    @Override
    protected WFModel createWFModel(WFModel parentModel)
    {
        // NOTE: Need to pass in ModelFactory explicitly since there is no container.
        return RevOzLibraryService.getModelFactory().createModel( "RevErrors.pendingErrorsModel" );
    }

    @Override
    protected void onDataReceived( Map<Object,Object> data )
    {
        // Map.get returns null for a missing queue, which leaves the list empty.
        ArrayList <Map<Object,Object>> errors = (ArrayList<Map<Object, Object>>) data.get("errorQueue");
        // A new list on every update, so a list handed out earlier keeps its old contents.
        mErrorList = new ArrayList<>();
        if ( errors != null ) {
            for ( Map<Object, Object> error : errors ) {
                RevErrorInfo errorInfo = new RevErrorInfo( error );
                mErrorList.add( errorInfo );
                break;        // Get the first one only.
            }
        }
    }

    public void dismissError(int errorId)
    {
        // Ids arrive as Double and getErrorId truncates them; the id posted back is that int.
        mWFModel.postEvent( "removeError", errorId );
    }

    public ArrayList<RevErrorInfo> getErrors()
    {
        return mErrorList;
    }

    @SuppressWarnings("UnusedDeclaration")
    public class RevErrorInfo
    {
        // type of error (toast or alert)
        public static final String TYPE_TOAST = "toast";
        public static final String TYPE_ALERT = "alert";

        // error ID
        public int getErrorId() { return _mErrorId != null ?  _mErrorId.intValue() : 0; }

        // title
        public String getTitle() { return _mTitle; }

        // message
        public String getMessage() { return _mMessage; }

        // type
        public String getType() { return _mType; }

        RevErrorInfo(Map<Object, Object> error)
        {
            if (error != null)
            {
                // Any failure here is only printed; fields not
                // yet read stay null, and the type then stays null instead of alert.
                try
                {
                    _mErrorId = getValue( error, "id" );
                    _mTitle = getValue( error, "title" );
                    _mMessage = getValue( error, "message" );
                    if (_mMessage != null)
                        _mMessage = _mMessage.trim();

                    _mType = getValue( error, "type" );
                    if (TextUtils.isEmpty( _mType ))
                    {
                        // default to alert
                        _mType = TYPE_ALERT;
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        } // constructor

        private Double _mErrorId; // id
        private String _mTitle; // title
        private String _mMessage; // message
        private String _mType; // type

    } // nested class

    ArrayList<RevErrorInfo> mErrorList;
}
