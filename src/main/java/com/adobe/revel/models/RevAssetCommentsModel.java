/*
 * Keeps the comments and favourite state of one asset, optionally inside an album, in sync with a
 * "comments" sub-model. Each data update changes only the fields whose keys are present, except
 * the favourite user names and comments, which are reset to null when absent. The nested comment
 * maps are turned into RevAssetComments groups. Adding, deleting and favouriting are events posted
 * to the same sub-model.
 */
package com.adobe.revel.models;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RevAssetCommentsModel extends AbstractDataModel<Map<String, Object>, Void> implements IRevCommentsModel{

	private String mAssetID;
	private String mAlbumId;
	private Bitmap mPreview;
	private Boolean mIsMyFavorite;
	private int mFavoriteCount;
	// might be null
	private ArrayList<String> mFavoriteUsers;
	// might be null for no comments
	private List<IRevAssetComments> mComments;
	/**
	 * Boxed so it can be null before any data arrives; canAddComments treats null as false.
	 */
	private Boolean mCanAddComments;

	public boolean canAddComments() {
		return Boolean.TRUE.equals(mCanAddComments);
	}

	
	public Boolean getIsMyFavorite() {
		return mIsMyFavorite;
	}

	public Bitmap getPreview() {
		return mPreview;
	}

	public int getFavoriteCount() {
		return mFavoriteCount;
	}

	public String getAssetID() {
		return mAssetID;
	}

	public RevAssetCommentsModel(WFModelContainer loupeModel) {
		super(loupeModel);
	}

	public RevAssetCommentsModel(WFModelContainer libraryModel, String assetID) {
		super(libraryModel);
		mAssetID = assetID;
	}
	
	public RevAssetCommentsModel(WFModelContainer libraryModel, String assetID, String optAlbumId) {
		super(libraryModel);
		mAssetID = assetID;
		mAlbumId = optAlbumId;
	}	

	/**
	 * The arguments follow which ids are set: none, the asset alone, or the asset with its album.
	 * Having an album without an asset matches no case and leaves the model null.
	 */
	@Override
	protected WFModel createWFModel(WFModel parentModel) {
		WFModel model;
		if(mAssetID == null && mAlbumId ==null) {
			model = parentModel.createSubModel("comments");
		}
		else if (mAlbumId == null) {
			model = parentModel.createSubModel("comments", mAssetID);
		}
		else if (mAssetID != null && mAlbumId != null) {
			model = parentModel.createSubModel("comments", mAssetID, mAlbumId);
		}
        else {
        	assert(false) : "This case shouldn't arise ";
        	model = null;
        }
		return model;
	}

	/**
	 * Keys missing from an update keep their earlier values. This lets partial updates, such as
	 * one carrying only "favoriteCount", leave the other fields as they were.
	 */
	@Override
	protected void onDataReceived(Map<String, Object> data) {
		if (data.containsKey("canAddComments")) {
			mCanAddComments = (Boolean) getValue(data, "canAddComments");
		}
		if (data.containsKey("isMyFavorite")) {
			mIsMyFavorite = (Boolean) getValue(data, "isMyFavorite");

		}
		if (data.containsKey("preview")) {
			mPreview = (Bitmap) data.get("preview");
		}
		if (data.containsKey("favoriteCount")) {
			// The count arrives as a Double and is truncated by intValue, so 3.0 becomes 3.
			Double favCount = (Double)getValue(data, "favoriteCount");
			mFavoriteCount = favCount.intValue();
		}
		if (data.containsKey("favoriteUserNames"))
		{
			mFavoriteUsers = (ArrayList<String>)getValue(data, "favoriteUserNames");
		}
		else
		{
			mFavoriteUsers= null;
		}
		// Each entry in the list is one group with its own title and its own inner "comments"
		// list.
		if (data.containsKey("comments")) {
			List<Map<String, Object>> commentWrapper = (List<Map<String, Object>>) getValue(
					data, "comments");
			mComments = getCommentsList(commentWrapper);
		} 
		else {
			//Comments can be absent for an asset
			mComments = null;
		}

	}

	
	public List<IRevAssetComments> getCommentsList() {
		return mComments;
	}


	@Override
	public ArrayList<String> getFavoriteUserNames() {
		return mFavoriteUsers;
	}


	/**
	 * Counts groups, not individual comments. For example, two groups holding five comments in
	 * total give 2, and no "comments" key gives 0.
	 */
	public int getCommentCount() {
		return mComments == null ? 0 : mComments.size();
	}


	/**
	 * Walks group by group and then comment by comment. Missing string keys become null and a
	 * missing canDelete becomes false, so each comment is built even from sparse data.
	 */
	private List<IRevAssetComments> getCommentsList(
			List<Map<String, Object>> commentWrapper) {
		List<IRevAssetComments> commentList = new ArrayList<IRevAssetComments>();

		for (Map<String, Object> commentData : commentWrapper) {

			String title = null;
			if(commentData.containsKey("title")) {
				title = (String)commentData.get("title");
			}
			List<Map<String, Object>> commentsList = (List<Map<String, Object>>) getValue(
					commentData, "comments");

			List<IRevAssetComment> comments = new ArrayList<IRevAssetComment>();

			for (Map<String, Object> comment : commentsList) {
				String id = null;
				if(comment.containsKey("id")) {
					id=(String)comment.get("id");
				}
				String body = null;
				if(comment.containsKey("body")) {
				  	body = (String)comment.get("body");
				}
				String displayDate = null;
				if(comment.containsKey("displayDate")) {
					displayDate = (String)comment.get("displayDate");
				}
				String authorTitle = null;
				if(comment.containsKey("authorTitle")) {
					authorTitle = (String)comment.get("authorTitle");
				}
				Boolean canDelete = false;
				if(comment.containsKey("canDelete")) {
					canDelete = (Boolean)comment.get("canDelete");
				}
				comments.add(new RevAssetComment(id, body, displayDate,
						authorTitle, canDelete
						));
			}
			RevAssetComments com = new RevAssetComments(title, comments);
			commentList.add(com);
		}

		return commentList;
	}

	/**
	 * The album id goes along with the comment, so a comment added from an album view is tied to
	 * that album.
	 */
	public void addComment(String commentText, String albumID)
	{
        mWFModel.postEvent("addComment", commentText, albumID);
	}

	public void deleteComment(String commentID)
	{
        mWFModel.postEvent("deleteComment", commentID );
	}

	public void toggleFavorite() {
		mWFModel.postEvent("toggleFavorite");
	}
}
