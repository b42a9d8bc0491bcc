/*
 * One model serves both creating and renaming an album; which one depends on whether an album id
 * was given. The two static factories fix that choice, createWFModel turns it into a "createAlbum"
 * or "renameAlbum" sub-model, and onDataReceived fills in the outcome. After creation succeeds,
 * the returned id is stored in mAlbumId.
 */
package com.adobe.revel.models;

import com.adobe.revel.log.Logger;

import java.util.Map;

public class RevAlbumCreateOrRenameModel extends AbstractDataModel<Map<Object, Object>, Void> implements IModelCallback<Void>{

	private String mAlbumId;
	private String mAlbumTitle;
	/**
	 * Stays null until a rename reply without an error arrives.
	 */
	private Boolean mbSuccess;
	private String mError;
    /**
     * Error code strings that callers can compare against getErrorString.
     */
    public static final String ERROR_INVALID_NAME = "InvalidName";
    public static final String ERROR_NAME_EXISTS = "NameExists";
	
	/**
	 * Private so that the null-or-not state of albumId is set only through the two factories
	 * below.
	 */
	private RevAlbumCreateOrRenameModel(WFModelContainer parentModel, String albumId, String albumTitle) {
		super(parentModel);
		mAlbumTitle = albumTitle;
		mAlbumId = albumId;
	}
	
	/**
	 * A null album id is what marks this model as a create.
	 */
	public static RevAlbumCreateOrRenameModel newAlbumCreateModel(WFModelContainer parentModel, String albumTitle) {
		RevAlbumCreateOrRenameModel newModel = new RevAlbumCreateOrRenameModel(parentModel, null, albumTitle);
		return newModel;
	}
	
	/**
	 * A non-null album id marks a rename; passing null here would make the model create an album
	 * instead.
	 */
	public static RevAlbumCreateOrRenameModel newAlbumRenameModel(WFModelContainer parentModel, String albumId, String albumTitle) {
		RevAlbumCreateOrRenameModel newModel = new RevAlbumCreateOrRenameModel(parentModel, albumId, albumTitle);
		return newModel;
	}

	public String getAlbumId(){
		return mAlbumId;
	}
	
	public Boolean getIsRenameSuccess() {
		return mbSuccess;
	}
	
	public String getErrorString() {
		return mError;
	}
	
	/**
	 * "createAlbum" takes only the title, while "renameAlbum" takes the album id followed by the
	 * new title.
	 */
	protected WFModel createWFModel(WFModel parentModel) {
		WFModel model;
		if(mAlbumId == null) {
			model = parentModel.createSubModel("createAlbum", mAlbumTitle);
		}
		else {
			model = parentModel.createSubModel("renameAlbum", mAlbumId, mAlbumTitle);
		}
		return model;
	}
    
    /**
     * The error is read first and takes priority: when it is present, neither the album id nor the
     * success flag is touched.
     */
    protected void onDataReceived(Map<Object, Object> data) {
    	mError = (String) getValue(data, "Error");
    	
    	if (mError != null)
    	{
    		Logger.getInstance().logE("RevAlbumCreateRenameModel", "Got error while creating/renaming album: " + mError);
    	}
    	else if(mAlbumId == null) {
    		// Create case: mAlbumId goes from null to the new id, so getAlbumId returns it after a
    		// successful create.
    		mAlbumId = (String)getValue(data, "AlbumId");
    	}
    	else {
    		// Rename case: the value under "AlbumId" is read as a Boolean and becomes the success
    		// flag.
    		mbSuccess = (Boolean)getValue(data, "AlbumId");
    	}
    }

 
}
