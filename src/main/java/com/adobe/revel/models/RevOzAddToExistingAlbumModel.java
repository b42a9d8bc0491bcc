/*
 * Drives a "photoAddToExistingAlbum" sub-model for a given asset list: it keeps the preview count
 * and description the sub-model sends, and posts addToAlbum with the chosen album ID.
 */
package com.adobe.revel.models;

import android.graphics.Bitmap;

import java.util.Map;

public class RevOzAddToExistingAlbumModel extends
		AbstractDataModel<Map<Object, Object>, Void> {

	private Object mAssetList;
	private String mPreviewDescription;
	private Bitmap[] mPreviews;
	private Double mPreviewCount;
	
	RevOzAddToExistingAlbumModel(WFModelContainer parentModel, Object assetList) {
		super(parentModel);
		mAssetList = assetList;
	}

	@Override
	protected WFModel createWFModel(WFModel parentModel) {
		// The asset list is needed only to create the sub-model, so the reference is dropped right
		// after.
		WFModel model = parentModel.createSubModel("photoAddToExistingAlbum", mAssetList);
		mAssetList = null;
		return model;
	}
	
	@Override
	protected void onDataReceived(Map<Object, Object> data) {
		// The count arrives as a Double; getPreviewCount truncates it to an int, giving 0 when it
		// is missing.
		mPreviewCount = (Double)getValue(data, "previewCount");

		mPreviewDescription = (String)getValue(data, "previewDescription");
	}
	
	public void addToAlbum(String albumId)
	{
		mWFModel.postEvent("addToAlbum", albumId);
	}
	
	public String getPreviewDesscription() {
		return mPreviewDescription;
	}
	
	public Bitmap[] getPreviewBitmaps() {
		return mPreviews;
	}
	
	public int getPreviewCount() {
		return (mPreviewCount == null ? 0 : mPreviewCount.intValue());
	}
}
