/*
 * Backs the single-photo (loupe) view. It exposes permission flags, favourite and comment counts,
 * the caption, and the image, plus actions such as favouriting, removing, deleting, duplicating,
 * developing and saving to the gallery. Actions with a result (duplicate, report-abuse URL, save)
 * answer through an IObserver rather than a return value.
 */
package com.adobe.revel.models;

import android.graphics.Bitmap;

import com.adobe.coreutils.IObserver;

public interface IRevLoupeModel extends IModelCallback<Void> {
    
    public abstract boolean canCaption();
    public abstract void setCaption(String newCaption);
    public abstract boolean canFavorite();
    public abstract int getCommentCount();
    public abstract int getFavoriteCount();
    public abstract boolean isMyFavorite();
    public abstract boolean hasMyComment();
    public abstract IRevCommentsModel getComments();
    public abstract void toggleFavorite();
    public abstract String getCaption();
    public abstract boolean canDelete();
    /**
     * Unlike the other can* flags this returns a boxed Boolean, so callers must allow for null;
     * getCannotDevelopMessage gives the text to show when developing is not allowed.
     */
    public abstract Boolean canDevelop();
    public abstract boolean canComment();
    public abstract boolean canRemove();
    public abstract Bitmap getImage();
    public abstract boolean canReportAbuse();
    
    /**
     * Remove takes the asset out of the current album only, while deleteAssetFromLibrary removes
     * it from the library.
     */
    public abstract void removeAssetFromAlbum();
    public abstract void deleteAssetFromLibrary();
    public abstract void addAssetToAlbum(String assetID, String albumId);
    /**
     * The observer receives a String result of the duplication.
     */
    public abstract void duplicateAsset(IObserver<String> completion);
    public abstract void getReportAbuseUrl(IObserver<String> completion);
    public abstract RevOzDevelop getDevelopModel();      
    /**
     * The observer receives whether saving into the given gallery folder succeeded.
     */
    public abstract void savePhotoToGallery(String folder, IObserver<Boolean> observer);
    
    public abstract String getByLine();
    
    public abstract String getCannotDevelopMessage();
    
    public abstract boolean isReadyToPlayVideo();
}
