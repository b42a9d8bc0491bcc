/*
 * Loads the bitmap of one asset at one of three sizes, each size mapping to a different sub-model.
 * When an update carries an image, the model keeps it, registers itself in the optional image
 * cache, and then notifies observers via super.notifyChange. Its own notifyChange override is
 * empty, so the notification comes only from that path. updateCachedData hands the stored bitmap
 * to a new observer, and closing the model drops the bitmap.
 */
package com.adobe.revel.models;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.models.utility.IModelCache;

import java.lang.ref.WeakReference;
import java.util.Map;

public class RevOzImage extends CacheableModel<String,Map<Object, Object>, Bitmap> implements IRevImage
{
    RevOzImage( WFModelContainer parentModel,
                String assetID,
                String hint,
                IRevAssetsList.RevImageSizeLimit sizeLimit,
                IModelCache<String,RevOzImage> imageCache)
    {
        super( parentModel );
        mSizeLimit = sizeLimit;
        mAssetID = assetID;
        mAssetHint = hint;
        // The cache is held weakly, so this model does not keep it alive; with no cache, the
        // registration step is skipped.
        if ( imageCache != null )
            mModelCache = new WeakReference<>(imageCache);
    }

    @Override
    public String getAssetID()
    {
        return mAssetID;
    }

    @Override
    protected WFModel createWFModel( WFModel parentModel )
    {
        WFModel model = null;

        // With no parent, the method returns null and creates no sub-model.
        if ( parentModel != null ) {
            switch ( mSizeLimit ) {
                case RevImageSizeLimitThumbnail:
                    // Thumbnails also pass the hint and the current elapsedRealtime value as extra
                    // sub-model arguments.
                    model = parentModel.createSubModel( "thumbnailCell", mAssetID, mAssetHint, SystemClock.elapsedRealtime() );
                    break;
                case RevImageSizeLimitSmallPreview:
                    model = parentModel.createSubModel( "largeCell", mAssetID );
                    break;
                case RevImageSizeLimitFullScreen:
                    model = parentModel.createSubModel( "previewImage", mAssetID );
                    break;
            }
        }

        return model;
    }

    @Override
    protected void onDataReceived( Map<Object, Object> data )
    {
        Bitmap image = (Bitmap) data.get( "image" );
        // An update without an image is ignored, with no caching and no notification.
        if ( image != null )
        {
            mBitmap = image;
            // The model registers in the cache under its asset id before observers are notified.
            if ( mModelCache != null && mModelCache.get() != null )
                mModelCache.get().addItem( mAssetID, this );

            // The call goes to super because this class's own notifyChange does nothing.
            super.notifyChange( image );
        }
    }

    @Override
    protected void notifyChange(Bitmap data)
    {
        // NOTE: Suppress base class's "notifyChange" method so we can call super.notifyChange 
        // under certain conditions. 
    }
    
    @Override
    protected void updateCachedData(IObserver<Bitmap> changeObserver)
    {
        // Passes null if no image has arrived yet or the model has been closed.
        changeObserver.update( mBitmap );
    }

    @Override
    protected void onModelClosing()
    {
        // Releases the bitmap reference when the model closes.
        mBitmap = null;
    }

    IRevAssetsList.RevImageSizeLimit mSizeLimit;
    String mAssetID;
    String mAssetHint;
    private WeakReference<IModelCache<String,RevOzImage>> mModelCache;
    private Bitmap mBitmap;
}
