/*
 * Keeps the state of one photo asset, read from a "loupe" workflow sub-model keyed by the asset
 * and album IDs given to the constructor. Each data update copies the keys it carries into fields,
 * and the getters expose them, mostly as plain booleans. Actions either post a named event to the
 * workflow model or resolve a promise model and pass the result to the caller's observer. A
 * develop model is made on request and closed when it is replaced or when this model closes.
 */
package com.adobe.revel.models;

import android.graphics.Bitmap;

import com.adobe.coreutils.IObserver;

import java.util.List;
import java.util.Map;

/**
 * Represents Photo Asset
 */
public class RevOzLoupeViewModel extends AbstractDataModel<Map<String, Object>, Void> implements IRevLoupeModel 
{
	/**
	 * Replaced only when an update carries a "preview" key; it stays null until then.
	 */
	private Bitmap mPreview;
	private Boolean mCanDelete;
	private Boolean mCanRemove;
	/**
	 * These three flags start as true, so their getters report true before any data arrives; the
	 * other Boolean flags start null, which the getters read as false.
	 */
	private Boolean mCanComment = true;
	private Boolean mCanFavorite = true;
	private Boolean mCanCaption = true;
	private Boolean mIsShared;
	private Boolean mCanDevelop;
	private String mCannotDevelopMessage;
	private String mByUserLine;
	private Boolean mHasMyComment;
	private Boolean mIsMyFavorite;
	private Boolean mIsReadyToPlayVideo;
	private Boolean mCanReportAbuse;
	private int mFavoriteCount;
	private int mCommentCount;
	private String mAssetId;
	private String mAlbumID;
	private String mCaptionText;
	/**
	 * The develop model last returned by getDevelopModel; it is kept so it can be closed later.
	 */
	RevOzDevelop mRevOzDevelop;
	
	public RevOzLoupeViewModel(WFModelContainer model, String assetID, String albumID) 
	{
		super(model);
		this.mAssetId = assetID;
		this.mAlbumID = albumID;
	}
	
	@Override
	protected WFModel createWFModel(WFModel parentModel) 
	{
		// With no parent workflow model, no sub-model is made and null is returned.
		if (parentModel != null)
		{
			//Create the Workflow Model with "loupe" argument.
			return parentModel.createSubModel("loupe", this.mAssetId, this.mAlbumID);
		}
		else
			return null;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onDataReceived(Map<String, Object> data)
	{
		// Each key is applied only when present, so a partial update keeps earlier values for the
		// keys it leaves out.
		if (data.containsKey("canComment")) 
		{
			this.mCanComment = (Boolean) getValue(data, "canComment");
		}
		if (data.containsKey("hasMyComment")) 
		{
			this.mHasMyComment = (Boolean) getValue(data, "hasMyComment");
		}
		if (data.containsKey("canDelete")) 
		{
			this.mCanDelete = (Boolean) getValue(data, "canDelete");
		}
		if (data.containsKey("isMyFavorite")) 
		{
			this.mIsMyFavorite = (Boolean) getValue(data, "isMyFavorite");
		}
		if (data.containsKey("commentCount")) 
		{
			// Counts arrive as Double values and are truncated by intValue, e.g. 3.0 becomes 3.
			Double cCount = (Double) getValue(data, "commentCount");
			this.mCommentCount = cCount.intValue();
		}
		if (data.containsKey("isReadyToPlayVideo")) 
		{
			this.mIsReadyToPlayVideo = (Boolean) getValue(data, "isReadyToPlayVideo");
		}
		if (data.containsKey("canFavorite")) 
		{
			this.mCanFavorite = (Boolean) getValue(data, "canFavorite");
		}
		if (data.containsKey("byline")) 
		{
			this.mByUserLine = (String) getValue(data, "byline");
		}
		if (data.containsKey("favoriteCount")) 
		{
			Double favCount = (Double) getValue(data, "favoriteCount");
			this.mFavoriteCount = favCount.intValue();
		}
		if (data.containsKey("canDevelop")) 
		{
			// The value is a list whose element 0 is the flag; element 1, read only when the size
			// is exactly 2, is the message. A one-element list leaves any earlier message in
			// place.
			List<Object> object = (List<Object>) getValue(data, "canDevelop");
			this.mCanDevelop = (Boolean) object.get(0);
			if (object.size() == 2) 
			{
				this.mCannotDevelopMessage = (String) object.get(1);
			}
		}
		if (data.containsKey("canReportAbuse")) 
		{
			this.mCanReportAbuse = (Boolean) getValue(data, "canReportAbuse");
		}
		if (data.containsKey("isShared")) 
		{
			this.mIsShared = (Boolean) getValue(data, "isShared");
		}
		if (data.containsKey("canRemove")) 
		{
			this.mCanRemove = (Boolean) getValue(data, "canRemove");
		}
		if (data.containsKey("canCaption")) 
		{
			this.mCanCaption = (Boolean) getValue(data, "canCaption");
		}
		// Unlike the other keys, the caption is cleared when it is absent, so an update without a
		// caption makes getCaption return null.
		if (data.containsKey("captionText")) 
		{
			this.mCaptionText = (String) getValue(data, "captionText");
		}
		else
		{
			this.mCaptionText = null;
		}

		if (data.containsKey("preview")) 
		{
			mPreview = (Bitmap) getValue(data, "preview");
		}
	}
	
	@Override
	public Bitmap getImage() 
	{
		return this.mPreview;
	}

	@Override
	public void toggleFavorite() 
	{
		mWFModel.postEvent("toggleFavorite");
	}

	@Override
	public void addAssetToAlbum(String assetID, String albumID) 
	{
		// Nothing happens when the parent container reference yields null.
		if (this.mParentModel.get() != null) 
		{	
			// The asset ID is wrapped in a one-element array, and that array is the single
			// argument passed to the new sub-model.
			Object[] assetsArg = new Object[1];
			assetsArg[0] = assetID;
			Object[] args = new Object[1];
			args[0] = assetsArg;
			
			// The add sub-model hangs off the parent container's workflow model, not this loupe's,
			// and receives the target album ID through the "addToAlbum" event.
			WFModel photoAddModel = this.mParentModel.get().mWFModel.createSubModel("photoAddToExistingAlbum", args);
			photoAddModel.postEvent("addToAlbum", albumID);
		}
	}

	@Override
	public void removeAssetFromAlbum() 
	{
		mWFModel.postEvent("removeAssetFromAlbum");
	}

	@Override
	public void deleteAssetFromLibrary() 
	{
		mWFModel.postEvent("deleteAssetFromLibrary");
	}

	@Override
	public void setCaption(String caption) 
	{
		mWFModel.postEvent("setCaption", caption);
	}

	@Override
	public String getCaption() 
	{
		return this.mCaptionText;
	}

	public void disableSharing() 
	{
		mWFModel.postEvent("disableSharing");
	}

	@Override
	public IRevCommentsModel getComments() 
	{
		// A new comments model bound to this loupe is built on every call.
		return new RevAssetCommentsModel(this);
	}

	@Override
	public void getReportAbuseUrl(final IObserver<String> resultObserver) 
	{
		// The observer gets the URL only on success.
		this.mWFModel.resolvePromiseModel("reportAbuseUrl", new WFModelDelegate<String>() 
		{
			@Override
			public void receiveData(String url) 
			{
				resultObserver.update(url);
			}

			@Override
			public void receiveError(String error) 
			{

			}

			@Override
			public void receiveDone() 
			{

			}
		});
	}

	public void shareUrl() 
	{
	}

	public void unshare() 
	{
	}

	public void shareUrlAndCaption() 
	{
	}

	public void shareDataAndCaption() 
	{
	}

	@Override
	public void duplicateAsset(final IObserver<String> observer) 
	{
		// On success the observer gets the returned string; on error it gets null.
		this.mWFModel.resolvePromiseModel("duplicateAsset", new WFModelDelegate<String>() 
		{

			@Override
			public void receiveData(String data) 
			{
				observer.update(data);
			}

			@Override
			public void receiveError(String errStr) 
			{
				observer.update(null);
			}

			@Override
			public void receiveDone() 
			{

			}
		});
	}

	@Override
	public void savePhotoToGallery(String folder, final IObserver<Boolean> resultObserver) 
	{
		// The folder is passed as an extra argument. Any returned data counts as success and is
		// reported as true, and an error is reported as false.
		this.mWFModel.resolvePromiseModel("saveToCameraRoll", new WFModelDelegate<Object>() 
		{

			@Override
			public void receiveData(Object data) 
			{
				resultObserver.update(true);
			}

			@Override
			public void receiveError(String errorStr) 
			{
				resultObserver.update(false);
			}

			@Override
			public void receiveDone() 
			{
			}
		}, folder);
	}

	@Override
	public boolean canDelete() 
	{
		// A flag that was never received (null) reads as false; the getters below follow the same
		// rule.
		return (mCanDelete == null)? false : mCanDelete.booleanValue();
	}

	@Override
	public boolean canRemove() 
	{
		return (mCanRemove == null)? false : mCanRemove.booleanValue();
	}

	@Override
	public boolean canComment() 
	{
		return (mCanComment == null)? false : mCanComment.booleanValue();
	}

	@Override
	public boolean canCaption() 
	{
		return (mCanCaption == null)? false : mCanCaption.booleanValue();
	}

	@Override
	public boolean canFavorite() 
	{
		return (mCanFavorite == null)? false : mCanFavorite.booleanValue();
	}

	/**
	 * The Boolean is returned as is, so null here means no "canDevelop" value has been received.
	 */
	@Override
	public Boolean canDevelop() 
	{
		return mCanDevelop;
	}

	@Override
	public String getCannotDevelopMessage() 
	{
		return this.mCannotDevelopMessage;
	}

	@Override
	public String getByLine() 
	{
		return this.mByUserLine;
	}

	@Override
	public boolean isMyFavorite() 
	{
		return (mIsMyFavorite == null)? false : mIsMyFavorite.booleanValue();
	}

	@Override
	public boolean hasMyComment() 
	{
		return (mHasMyComment == null)? false : mHasMyComment.booleanValue();
	}

	@Override
	public int getCommentCount() 
	{
		return this.mCommentCount;
	}

	@Override
	public int getFavoriteCount() 
	{
		return this.mFavoriteCount;
	}

	@Override
	public boolean isReadyToPlayVideo() 
	{
		return (mIsReadyToPlayVideo == null)? false: mIsReadyToPlayVideo.booleanValue();
	}

	@Override
	public boolean canReportAbuse() 
	{
		return (mCanReportAbuse == null)? false : mCanReportAbuse.booleanValue();
	}

	@Override
	public RevOzDevelop getDevelopModel() 
	{
		// The earlier develop model is closed before it is replaced, so at most one develop model
		// made here stays open.
		if (mRevOzDevelop != null) 
		{
			mRevOzDevelop.close();
		}
		
		mRevOzDevelop = new RevOzDevelop(this, "develop");
		
		return mRevOzDevelop;
	}

	@Override
	protected void onModelClosing()
	{
		// The base class closes first, then the develop model, if one was made, is closed too.
		super.onModelClosing();
		
		if (mRevOzDevelop != null)
		{
			mRevOzDevelop.close();
		}
	}

}
