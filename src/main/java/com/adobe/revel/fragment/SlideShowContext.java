/*
 * Extends the loupe view context with the stop asset ID. That ID survives a round trip through a
 * Bundle under PREVIOUS_IMAGE_ID.
 */
package com.adobe.revel.fragment;

import android.os.Bundle;

import com.adobe.revel.controller.LoupeViewContext;

/**
 * This class keeps track of the assetID at which slide-show was stopped.
 */
public class SlideShowContext extends LoupeViewContext{
  private String mSlideShowStopAssetID;
  
  public final static String PREVIOUS_IMAGE_ID = "previousImageId";

  public SlideShowContext(String assetID, String albumID, LoupeViewOrigin origin) {
    super(assetID, false, origin);
    setAlbumID(albumID);
    
    // Null means no stop position has been recorded yet.
    mSlideShowStopAssetID = null;
  }
  
  public SlideShowContext(Bundle bundle){
    super(bundle);
    mSlideShowStopAssetID = bundle.getString(PREVIOUS_IMAGE_ID);
  }
  
  @Override
  public Bundle getAsBundleObj() {
    Bundle retBundle = super.getAsBundleObj();
    // Added to the parent's bundle so that the Bundle constructor can restore it.
    retBundle.putString(PREVIOUS_IMAGE_ID, mSlideShowStopAssetID);
    return retBundle;
  }
  
  void setSlideShowStoppedAtAssetID(String assetID) {
    mSlideShowStopAssetID = assetID;
  }
  
  String getSlideShowStopAssetID(){
    return mSlideShowStopAssetID;
  }
}
