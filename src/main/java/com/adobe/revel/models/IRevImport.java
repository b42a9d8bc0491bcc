/*
 * Contract for adding media to a library. Callers can first check the upload limits, which cover a
 * photo quota and being offline, and then pass one asset or several to importMedia.
 */
package com.adobe.revel.models;

public interface IRevImport extends IModelCallback<Void>{
        
    public abstract boolean isUploadLimited();
    /**
     * The photo quota itself; it is meaningful alongside isUploadLimited.
     */
    public abstract int getPhotoLimit();
    public abstract boolean isUploadLimitedAndNoPhotosLeft();
    public abstract boolean isOfflineAndLimited();
	public abstract void importMedia(String asset);
	public abstract void importMedia(String[] assets);	
}
