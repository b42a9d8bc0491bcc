/*
 * Turns the activity feed data pushed by the "activityViewModel" sub-model into ActivityInfo
 * objects. Each onDataReceived call stores the list hash and replaces the whole activity list,
 * building one ActivityInfo per entry of "activityData". Each ActivityInfo reads its fields from
 * its map at construction and can build an asset list for its activity against this model.
 */
package com.adobe.revel.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RevOzActivityModel extends  AbstractDataModel<Map<Object, Object>, Void> implements IModelCallback<Void> {
	/**
	 * Immutable view of one activity map; the fields are filled once in the constructor and never
	 * change.
	 */
	public class ActivityInfo {
		
		
		/**
		 * One entry is either a named user or a marker for a removed user; the two constructors
		 * set exactly one of these.
		 */
		public class ActivityUserInfo
		{
			private String mUserName;
			private boolean mIsUserRemoved;
			
			public ActivityUserInfo(String userName)
			{
				this.mUserName = userName;
				this.mIsUserRemoved = false;
			}
			
			/**
			 * Unboxes the Boolean, so passing null throws; the only caller passes a non-null true.
			 */
			public ActivityUserInfo(Boolean isUserRemoved)
			{
				this.mIsUserRemoved = isUserRemoved;
				this.mUserName = null;
			}
			
			public String getUserName()
			{
				return this.mUserName;
			}
			
			public boolean isUserRemoved()
			{
				return this.mIsUserRemoved;
			}
		}
		
		private String                 mActivityId    = null;
		
		private ArrayList<String> 	   mThumbnailIds  = null;
		
		private String                 mTimestamp     = null;
		
		private String                 mTitle         = null;
		
		private Boolean                mOneUpInCaptionMode  = null;
		
		private Boolean                mShouldOpenInGridView  = null;
		
		private String      		   mActivityType  = null;
		
		private List<ActivityUserInfo> mUsers         = null;
		
		private Boolean                mYourPhotos    = null;

		private String                 mAlbumName     = null;
		
		private String                 mComment       = null;
		
		/**
		 * Each value is cast to the expected type; a key whose value has another type throws
		 * ClassCastException here, and missing keys become null.
		 */
		ActivityInfo(Map<Object, Object> activityInfo){
			
			mThumbnailIds =  (ArrayList<String> )getValue(activityInfo, "thumbnailIds");
			mTimestamp    =  (String)getValue(activityInfo, "timestamp");
			mTitle        =  (String)getValue(activityInfo, "title");
			mActivityId   =  (String)getValue(activityInfo, "id");
			mOneUpInCaptionMode = (Boolean)getValue(activityInfo, "oneUpInCaptionMode");
			mShouldOpenInGridView = (Boolean)getValue(activityInfo, "openInGrid");
			mActivityType =  (String)getValue(activityInfo, "type");
			
			// get the users who interacted with the activity
			ArrayList<Map<Object, Object>> usersWhoInteracted =  (ArrayList<Map<Object, Object>>) getValue(activityInfo, "users");
			// Always non-null, so callers can iterate even when "users" is missing.
			this.mUsers = new ArrayList<ActivityUserInfo>();
			if (usersWhoInteracted != null)
			{
				for (Map<Object,Object> userData: usersWhoInteracted)
				{
				
					String userName =  (String)getValue(userData, "fullName");
					// Empty names are skipped. A user map with both a name and isRemoved true adds
					// two entries, and a map with neither adds none.
					if (userName != null && !userName.isEmpty())
					{
						this.mUsers.add(new ActivityUserInfo(userName));
					}
					
					Boolean isRemoved = (Boolean)getValue(userData, "isRemoved");
					if (isRemoved != null && isRemoved)
					{
						this.mUsers.add(new ActivityUserInfo(isRemoved));
					}
			
				}
			}
			
			this.mYourPhotos    = (Boolean) getValue(activityInfo,  "yourPhotos");
			Map<Object,Object> albumData = (Map<Object, Object>)getValue(activityInfo, "album");
			// The album name stays null when there is no "album" map.
			if (albumData != null)
			{
				this.mAlbumName = (String)getValue(albumData, "name");
			}
			
			this.mComment = (String)getValue(activityInfo, "comment");
		}
		
		public List<ActivityUserInfo> getUsers()
		{
			return this.mUsers;
		}
		
		public String getActivityID() {
			return this.mActivityId;
		}
		
		public ArrayList<String> getThumbnailIds() {
			return this.mThumbnailIds;
		}
		
		public RevOzAssetList getAssetList() {
			// A new list is built on each call, keyed by this activity's ID, under the
			// "activityCollectionInfo" collection.
			return new RevOzAssetList(RevOzActivityModel.this, "activityCollectionInfo", mActivityId);
		}
		
		public String getTimestamp() {
			return this.mTimestamp;
		}
		
		public int getThumbCount(){
			return (this.mThumbnailIds == null) ? 0 : this.mThumbnailIds.size();
		}
		
		public String getTitle() {
			return this.mTitle;
		}
		
		public boolean hasCaptionMode(){
			// A missing flag counts as false, and so does shouldOpenInGridView below.
			return (mOneUpInCaptionMode != null && mOneUpInCaptionMode) ? true : false;
		}
		
		public boolean shouldOpenInGridView(){		
			return (mShouldOpenInGridView != null && mShouldOpenInGridView) ? true : false;
		}
		
		public ACTIVITY_TYPE getActivityType(){ 
			
			// Matching is exact and case-sensitive; any other type string maps to UNKNOWN.
			return mActivityType.equals("new comment") ? 
					ACTIVITY_TYPE.NEW_COMMENT : mActivityType.equals("new asset") ? 
					ACTIVITY_TYPE.NEW_ASSET : mActivityType.equals("new asset in album") ? 
					ACTIVITY_TYPE.NEW_ASSET_IN_ALBUM : mActivityType.equals("new favorite") ? 
					ACTIVITY_TYPE.NEW_FAVORITE : ACTIVITY_TYPE.UNKNOWN;
		}
		
		
		/**
		 * Returns the "yourPhotos" flag of the activity.
		 * @return the flag, false if it is missing.
		 */
		public Boolean getIsYourPhotos() {
			return this.mYourPhotos == null ? false : this.mYourPhotos;
		}
		
		
		/**
		 * Returns the comment added to the activity. 
		 * @return comment string
		 */
		public String getComment() { 
			return this.mComment;
		}
		
		/**
		 * Returns the name of the album of the activity.
		 * @return album name
		 */
		public String getAlbumName()
		{
			return this.mAlbumName;
		}
	}

	public static enum ACTIVITY_TYPE
	{
		NEW_COMMENT,
		NEW_ASSET,
		NEW_ASSET_IN_ALBUM,
		NEW_FAVORITE,
		UNKNOWN
	};
	
	/**
	 * Null until the first data arrives; after that it is replaced as a whole on each update, not
	 * edited in place.
	 */
	private ArrayList<ActivityInfo> mActivities;

	private String                  mListHash;

	/**
	 * Package-private, so instances come from code in this package that supplies the parent
	 * container.
	 */
	RevOzActivityModel(WFModelContainer libModel) {
		super(libModel);
	}

	public ArrayList<ActivityInfo> getActivities() {
		return mActivities;
	}

	public RevOzAssetList getAssetListForActivity(String activityID) {
		return new RevOzAssetList(this, "activityCollectionInfo", activityID);
	}

	/* (non-Javadoc)
	 * @see com.adobe.revel.models.AbstractDataModel#createWFModel(com.adobe.revel.models.WFModel)
	 */
	@Override
	protected WFModel createWFModel(WFModel parentModel) {
		// The feed comes from the parent's "activityViewModel" sub-model.
		return parentModel.createSubModel("activityViewModel");
	}

	@Override
	protected void onDataReceived(Map<Object, Object> data) {
		String newAlbumsHash = (String) getValue(data, "listHash");

		if (mListHash != null && mListHash != newAlbumsHash) {

		}

		// The hash is stored on each update, even when it is missing.
		mListHash = newAlbumsHash;

		// Get all the activities data.
		mActivities = new ArrayList<ActivityInfo>();
		// When "activityData" is missing, the activities become an empty list rather than staying
		// at their old contents.
		ArrayList<Map<Object, Object>> activities = (ArrayList<Map<Object, Object>>) getValue(data, "activityData");
		if (activities != null) {
			for (Map<Object, Object> activityInfo : activities) {
				mActivities.add(new ActivityInfo(activityInfo));
				
			}
		}
	}
}
