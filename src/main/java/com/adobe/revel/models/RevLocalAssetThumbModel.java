/*
 * Supplies the thumbnail for one local MediaStore asset to observers. connect first looks in a
 * shared, weakly held cache; on a miss it starts a background fetch, unless one is already
 * pending. When the fetch finishes, the bitmap is cached, remembered weakly and pushed to every
 * registered observer. When the last observer disconnects, the model closes: it cancels any
 * pending fetch and recycles its own bitmap, but only if the cache does not hold that same bitmap.
 */
package com.adobe.revel.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.adobe.coreutils.IObserver;
import com.adobe.coreutils.Notifier;
import com.adobe.revel.models.utility.IModelCache;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RevLocalAssetThumbModel implements IRevImage {
	/**
	 * A cached pool shared by all instances, so thumbnails for many assets can be fetched in
	 * parallel instead of queueing on AsyncTask's default serial executor.
	 */
	private static final ExecutorService      EXECUTOR_SERVICE 	  = Executors.newCachedThreadPool();
	
	/**
	 * The model does not keep the cache alive, so every use checks get() for null and skips
	 * caching or lookup when it is gone.
	 */
	private WeakReference<IModelCache<String, Bitmap>> mThumbCache = null;  
	private Context				  mContext  			      = null;         
	private IRevLocalAssetInfo    mAssetInfo                  =    null;
	private ThumbnailFetchTask    mThumbTask                  =    null;
	/**
	 * Set in onPostExecute, and read by close to decide whether the bitmap can be recycled.
	 */
	private WeakReference<Bitmap> mThumbBitmap			      =    null;
	  
	/** Used to notify the fetched thumbnail's availability to the observers */
    private final Notifier<Bitmap> mThumbnailNotifier                 = new Notifier<Bitmap>();
    
	public RevLocalAssetThumbModel(Context activityContext, IRevLocalAssetInfo assetInfo, IModelCache<String, Bitmap> aThumbCache){
		mContext   =  activityContext;
		mAssetInfo =  assetInfo;
		mThumbCache =  new WeakReference<IModelCache<String,Bitmap>>(aThumbCache);
	}

	@Override
	public void connect(IObserver<Bitmap> changeObserver) {
		
		// The observer is registered before the cache lookup, so it stays registered on a cache
		// hit and will also receive any later fetch result.
		mThumbnailNotifier.registerObserver(changeObserver);
		
		Bitmap cachedThumb = null;
		
		//Check from cache 
		
		if(   mThumbCache.get() != null){
		      cachedThumb =  mThumbCache.get().getItem(mAssetInfo.getAssetId());
		}
		
		
		if(cachedThumb != null && cachedThumb.isRecycled() ==  false){		
			 // A cache hit is delivered only to this observer, synchronously, and no fetch is
			 // started; a recycled cached bitmap counts as a miss.
			 changeObserver.update(cachedThumb);
			 return;
		}	
		
		// A finished task cannot be executed again, so it is dropped and a new one is created
		// below; a pending or running task is kept, so repeated connects share one fetch.
		if(mThumbTask != null) {
			AsyncTask.Status status = mThumbTask.getStatus();			
			if(status == AsyncTask.Status.FINISHED)				
				mThumbTask = null;
		}
		
		if(mThumbTask == null){		
			mThumbTask =  new ThumbnailFetchTask(mContext);
			
			mThumbTask.executeOnExecutor(EXECUTOR_SERVICE , mAssetInfo);
		}
	}
	

	@Override
	public void connect(IObserver<Bitmap> changeObserver,
			IObserver<String> errorObserver){
		// The error observer is ignored, because a failed fetch is reported as a null bitmap
		// through the change observer.
		connect(changeObserver);
	}

	@Override
	public void disConnect(IObserver<Bitmap> changeObserver,
			IObserver<String> errorObserver) {
		
		mThumbnailNotifier.unRegisterObserver(changeObserver);

		// Closes the model only when this was the last registered observer.
		closeIfPossible();
	}

	@Override
	public void close() {

		mThumbnailNotifier.clear();
		
		if(mThumbTask != null) {
			
			AsyncTask.Status status = mThumbTask.getStatus();
			
			// cancel(true) may interrupt the background thread; onPostExecute then sees
			// isCancelled and neither caches nor notifies.
			if(status != AsyncTask.Status.FINISHED) 
				mThumbTask.cancel(true);
			
			mThumbTask = null;
		} 

		if(mThumbBitmap != null) {
			
			Bitmap thumbBitmap = mThumbBitmap.get();
			
			if(thumbBitmap != null && mThumbCache.get() != null){
				
			    Bitmap cachedThumb = mThumbCache.get().getItem(mAssetInfo.getAssetId());			
				
				// A bitmap that is also in the cache may still be drawn by other models, so only a
				// bitmap the cache does not hold is recycled.
				if(thumbBitmap != cachedThumb && thumbBitmap.isRecycled() ==  false){	
					thumbBitmap.recycle();					
					mThumbBitmap.clear(); 
					mThumbBitmap = null;
				}
			}

		}
	}
		
	@Override
	public String getAssetID() {

		return mAssetInfo.getAssetId();
	}
	
	
	/**
	 * Notifies the registered observers with the fetched thumbnail.
	 */	
	private void notifyObservers(Bitmap thumb)
	{
        mThumbnailNotifier.notifyObservers(thumb);
		
	}
	
	private void closeIfPossible() {
		
        if (mThumbnailNotifier.countObservers() == 0) 
		     close();
		
	}
	
	/**
	 * Fetches the image thumbnail asynchronously.
	 */
	private class ThumbnailFetchTask extends AsyncTask<IRevLocalAssetInfo, Void, Bitmap> 
	{
		private Context  mRequestContext  = null;
				
		
		public ThumbnailFetchTask(Context context)
		{
			mRequestContext  =  context;
		}
			
		@Override
		protected Bitmap doInBackground(IRevLocalAssetInfo ... params) {

			Bitmap assetBitmap =  null;
			
			try{
				   IRevLocalAssetInfo assetInfo =  params[0]; 
				   if(isCancelled()){
					   return null;
				   }
				   
				   // The ID is stored as a string and parsed back here; a non-numeric ID throws,
				   // is caught below, and yields a null thumbnail.
				   int assetId = Integer.valueOf(assetInfo.getAssetId());
				   
				   if(assetInfo.isVideo() == false){
					   assetBitmap = MediaStore.Images.Thumbnails.getThumbnail(mRequestContext.getContentResolver() , assetId , MediaStore.Images.Thumbnails.MINI_KIND  , null);
				   }else{
					   assetBitmap = MediaStore.Video.Thumbnails .getThumbnail(mRequestContext.getContentResolver() , assetId , MediaStore.Video.Thumbnails.MINI_KIND  , null);
				   }
				   
			}catch(Exception e){
				e.printStackTrace();
			}
			
			return assetBitmap;			
		}
		
		@Override
		protected void onPostExecute(Bitmap thumbnail)
		{			 
			 // A cancelled task delivers nothing, so observers of a closed model are never
			 // updated.
			 if (!isCancelled()) {
				 
				    if(mThumbCache.get() != null && thumbnail != null)
				       mThumbCache.get().addItem(mAssetInfo.getAssetId(), thumbnail);
				    
					// Stored even when null, so observers are notified with null when the
					// thumbnail could not be fetched.
					mThumbBitmap = new WeakReference<Bitmap>(thumbnail);

					notifyObservers(thumbnail);				
			    
			  }
		}
		
				
	}
	
}
