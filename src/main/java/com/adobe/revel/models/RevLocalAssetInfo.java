/*
 * Holds one local media item's ID, type, file path and video duration as read from a MediaStore
 * row, and answers the asset queries of IRevLocalAssetInfo from these values.
 */
package com.adobe.revel.models;

import android.provider.MediaStore;

public class RevLocalAssetInfo implements IRevLocalAssetInfo {


	private String  mAssetId         = null;
	private int     mMediaType   	 = 0;
	private String  mLocalPath       = null;
	private double  mVideoDuration   = 0;


	
	public RevLocalAssetInfo(int assetId, int mediaType, String localPath, long videoDuration){
		mAssetId 	   =  String.valueOf(assetId);
		mMediaType 	   =  mediaType;
		mLocalPath     =  localPath;
		// The division is on a long, so fractions are dropped before widening to double: 2500
		// gives 2.0, not 2.5.
		mVideoDuration =  (videoDuration / 1000);
	}
	
	@Override
	public String getAssetId() {
		return mAssetId;
	}
	
	@Override
	public Boolean isVideo() {		
		// Any media type other than an image counts as video.
		if(mMediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
			return false;
		else
			return true;
	}

	@Override
	public String  getAssetPath(){
		return mLocalPath;
	}

	@Override
	public double getVideoDisplayDuration(){	
		return mVideoDuration;
	}
}
