/*
 * A titled group of comments, as built by RevAssetCommentsModel from one entry of the "comments"
 * data.
 */
package com.adobe.revel.models;

import java.util.List;

public class RevAssetComments implements IRevAssetComments{

	private String mTitle;
	private List<IRevAssetComment> mComments;
	
	
	/**
	 * The given list is stored as is and returned by getComments.
	 */
	public RevAssetComments(String title, List<IRevAssetComment> comments) {
		mTitle = title;
		mComments = comments;
	}
	public List<IRevAssetComment> getComments() {
		return mComments;
	}

	public String getTitle() {
		return mTitle;
	}

}
