package com.adobe.revel.fragment;

import com.adobe.revel.controller.LoupeViewContext;
import com.adobe.revel.models.IRevLoupeModel;

/**
 * Interface for the fragments that show a loupe view page
 *
 */
public interface ILoupePageFragment {
	
	public LoupeViewContext getLoupeContext();
	public String getAssetId();
	public String getAlbumId();
	public IRevLoupeModel getLoupeViewModel();
	/**
	 * True when the page's asset is a video rather than a still image.
	 */
	public boolean isAssetVideo();
};
