/*
 * Immutable value holding one comment: id, body, display date, author title and the delete
 * permission, all fixed at construction.
 */
package com.adobe.revel.models;

public class RevAssetComment implements IRevAssetComment {

	private String mAuthorTitle;
	private String mDisplayDate;
	private String mBody;
	private String mID;
	private Boolean mCanDelete;

	public String getDisplayDate() {
		return mDisplayDate;
	}

	public Boolean getCanDelete() {
		return mCanDelete;
	}

	public String getAuthorTitle() {
		return mAuthorTitle;
	}

	public String getBody() {
		return mBody;
	}

	public String getID() {
		return mID;
	}

	/**
	 * Any argument may be null; RevAssetCommentsModel passes null for keys that are absent and
	 * false for a missing canDelete.
	 */
	public RevAssetComment(String id, String body, String displayDate, String authorTitle, Boolean canDelete) {
		mID = id;
		mBody = body;
		mDisplayDate = displayDate;
		mAuthorTitle = authorTitle;
		mCanDelete = canDelete;
	}

}
