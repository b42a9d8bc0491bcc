/*
 * Exposes the device's local images, and optionally videos, as an indexed list backed by a
 * MediaStore cursor loaded through a LoaderManager. The first connect starts the loader. When the
 * loader delivers a cursor, the model stores it, looks up the column positions and notifies the
 * change observers. getAssetAtIndex then builds RevLocalAssetInfo objects lazily from cursor rows
 * and memoizes them by position until the next cursor arrives. close releases the cursor, the memo
 * and the loader.
 */
package com.adobe.revel.models;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.adobe.coreutils.IObserver;
import com.adobe.coreutils.Notifier;
import com.adobe.revel.log.Logger;

import java.util.HashMap;

public class RevLocalAssetsListModel implements IRevAssetsList<IRevLocalAssetInfo>{

	/**
	 * Loader ID passed to initLoader and destroyLoader; it must be unique within the LoaderManager
	 * that is passed in.
	 */
	private static final int CURSORLOADER_MEDIA = 0;

	/**
	 * Memo of the info objects already built, keyed by cursor position; it is valid only for the
	 * current cursor and is cleared when a new one arrives.
	 */
	private HashMap<Integer, RevLocalAssetInfo> mLocalAssetsInfoMap 
	                                            = null;
	/** Observer change notifier */
	private Notifier<Void> mChangeNotifier      = null;

	/** Error notifier */
	private Notifier<String> mErrorNotifier     = null;
	
	private LoaderManager    mLoaderManager     = null;
	
	private Context          mActivityContext   = null;

	private boolean          mbIncludeVideos    = false;
	
	private CursorLoaderCallback mCursorLoaderCallback   = null;


	/**
	 * Null until the loader finishes, and again after a reset or close; while null, the list
	 * reports zero assets.
	 */
	private Cursor mMediaCursor = null;
	
	/**
	 * Column positions resolved in onLoadFinished; getColumnIndex gives -1 for a column the cursor
	 * lacks.
	 */
	private int mMediaIdColoumnIndex        = -1;
	private int mMediaTypeColoumnIndex      = -1;
	private int mMediaPathColoumnIndex      = -1;
	private int mVideoDurationColoumnIndex  = -1;
	

	
	@SuppressLint("UseSparseArrays")
	public RevLocalAssetsListModel(Context context,LoaderManager manager ,boolean bIncludeVideos) {
		
		mActivityContext   = context;
		mChangeNotifier    = new Notifier<Void>();
		mErrorNotifier     = new Notifier<String>();
		mLoaderManager     = manager;
		mCursorLoaderCallback = new CursorLoaderCallback();
		mLocalAssetsInfoMap   = new HashMap<Integer, RevLocalAssetInfo>();
		mbIncludeVideos       = bIncludeVideos;
		
	}
			
	@Override
	public void connect(IObserver<Void> changeObserver) {
		connect(changeObserver, null);
	}

	@Override
	public void connect(IObserver<Void> changeObserver,
			IObserver<String> errorObserver) {

		// Either observer may be null, so one-way listeners can connect.
		if(changeObserver != null){
			mChangeNotifier.registerObserver(changeObserver);
		}		
		
		if(errorObserver !=null){
		   mErrorNotifier.registerObserver(errorObserver);
		}
		 
		// With no cursor yet, the loader is started; initLoader reuses an existing loader with the
		// same ID. When the data is already loaded, only the new observer is told at once, with a
		// null payload, as in onLoadFinished.
		if(mMediaCursor  == null){		
		   mLoaderManager.initLoader(CURSORLOADER_MEDIA, null, mCursorLoaderCallback);//Fetch all the media
		}else if(changeObserver != null){
			//Data already available notify UI
		   changeObserver.update(null);
		}
		
	}

	@Override
	public void disConnect(IObserver<Void> changeObserver,
			IObserver<String> errorObserver) {

		// Disconnecting does not close the model or stop the loader; only close does.
		if(changeObserver !=  null)
		    mChangeNotifier.unRegisterObserver(changeObserver);
		
		if(errorObserver != null)
		   mErrorNotifier.unRegisterObserver(errorObserver);

	}


	@Override
	public void close() {
		
		mChangeNotifier.clear();
		mErrorNotifier.clear();
		
		if(mMediaCursor != null){
		  mMediaCursor.close();	
		  mMediaCursor = null;
		}
		
		mLocalAssetsInfoMap.clear();
		// Destroying the loader ends its callbacks, so a later connect starts a fresh load.
		mLoaderManager.destroyLoader(CURSORLOADER_MEDIA);
	}
	
	@Override
	public boolean isEmpty() {
		int assetCount =  getNumberOfAssets();
		
		return  (assetCount == 0) ? true : false;
	}
	
	@Override
	public int getNumberOfAssets() {
		// The count comes straight from the cursor, so the list size follows the latest loaded
		// cursor.
		return (mMediaCursor != null) ? mMediaCursor.getCount() : 0;
	}

	@SuppressWarnings("boxing")
	@Override
	public IRevLocalAssetInfo getAssetAtIndex(int index) {
		
		RevLocalAssetInfo  assetInfo = null;
		
		
		// A hit returns the same object as before, so repeated calls for one index do not reread
		// the cursor.
		if(mLocalAssetsInfoMap.containsKey(index)){
			assetInfo = mLocalAssetsInfoMap.get(index);
		}else if(mMediaCursor !=  null){
			
			// An index out of range makes moveToPosition fail, and null is returned without
			// caching anything.
			if(  mMediaCursor.moveToPosition(index) == true ){
				
				int    assetID       =  mMediaCursor.getInt(mMediaIdColoumnIndex);
				int    assetType     =  mMediaCursor.getInt(mMediaTypeColoumnIndex);
				String localPath     =  mMediaCursor.getString(mMediaPathColoumnIndex);	
				long videoDuration = 0;
				
				// The duration column is read only for videos; for images it stays 0, so the info
				// object reports a duration of 0.
				if(assetType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO){			
				   videoDuration  =  mMediaCursor.getLong(mVideoDurationColoumnIndex);
				}				
								
				assetInfo  =  new RevLocalAssetInfo(assetID, assetType, localPath, videoDuration);
				mLocalAssetsInfoMap.put(index, assetInfo);				
			}
						
		}
		
		return assetInfo;
	}


	private class CursorLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor>{
		
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			CursorLoader cursorLoader     = null;
			
        
            // DURATION is requested from the Files table alongside the common columns; it is only
            // read for video rows.
            final String[] cursorColoumnSelectors ={
                    android.provider.MediaStore.Files.FileColumns._ID
                  , android.provider.MediaStore.Files.FileColumns.DATA
            	  , android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE
            	  , android.provider.MediaStore.Video.VideoColumns.DURATION
            };        
                
            //Display images only
            String selectionCriteria =   android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE + "=" 
                                       + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
			
            
            // Appends an OR, so the filter becomes a match on the image media type or the video
            // media type.
            if(mbIncludeVideos){
            	   selectionCriteria +=  " OR " 
		                                    + android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE  + "=" 
		                                    + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            }
            
            // Queries the Files table on the external volume, which holds both images and videos.
            Uri contentURI      =   MediaStore.Files.getContentUri("external");
            
            try{
                 // No selection arguments are used, because the media type values are written into
                 // the selection string. Results are sorted by modification date, newest first.
                 cursorLoader = new CursorLoader(mActivityContext,
           													   contentURI,        
						                                       cursorColoumnSelectors,
						                                       selectionCriteria,
						                                       null,
						                                       android.provider.MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC"
                                                               );
            }catch(Exception excp){
            	// On failure the error is logged and null is returned as the loader.
            	Logger.getInstance().logE("RevLocalAssetsListModel","%s", excp.getMessage());
            }
            
        return cursorLoader;
	}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			
			if(   cursor    != null ){
				
				   mMediaCursor = cursor;
				   // Positions in the memo referred to the previous cursor, so the memo must be
				   // emptied before any rows are read from the new one.
				   mLocalAssetsInfoMap.clear();
				
			       mMediaIdColoumnIndex        = mMediaCursor.getColumnIndex(android.provider.MediaStore.Files.FileColumns._ID);
			       mMediaTypeColoumnIndex      = mMediaCursor.getColumnIndex(android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE);
			       mMediaPathColoumnIndex      = mMediaCursor.getColumnIndex(android.provider.MediaStore.Files.FileColumns.DATA);
			       mVideoDurationColoumnIndex  = mMediaCursor.getColumnIndex(android.provider.MediaStore.Video.VideoColumns.DURATION);
			       
				   // Change observers get a null payload; they are expected to re-query the count
				   // and items.
				   mChangeNotifier.notifyObservers(null);
			}
	
		
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			
			// The LoaderManager is about to close the cursor, so the reference is dropped; the
			// asset count then reads as 0.
			mMediaCursor = null;			
		}
		
	}


}
