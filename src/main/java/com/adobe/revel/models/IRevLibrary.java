/*
 * Entry point to one library (catalog). It hands out the sub-models the screens need: import,
 * status, asset lists (all, album, favourites, track), albums, comments, loupe, favourites and
 * album editing. It also carries async queries that answer through an IObserver instead of a
 * return value. Every model returned here is obtained per call with the ids given, so callers ask
 * again with new arguments rather than mutating a returned model.
 */
package com.adobe.revel.models;

import com.adobe.coreutils.IObserver;

public interface IRevLibrary extends IModelCallback<Void> {

	public abstract String getCatalogID();
	
	public abstract boolean isEmpty();
	public abstract String getTitle();
	public abstract String getCantAccessReason();
    public abstract IRevImport getImportModel();
    public abstract IRevStatusModel getStatusModel();
    public abstract IRevDetailedStatusModel getDetailedStatusModel();
    public abstract IRevCloudyStatusModel getCloudyStatusModel();
    public abstract NewUserActivityModel getNewUserActivityModel();
    public abstract IRevAssetsList<IRevOzAssetInfo> getAllAssets();
    public IRevAssetsList<IRevOzAssetInfo> getAlbumAssets(String id);
    public IRevAssetsList<IRevOzAssetInfo> getFavouriteAssets();
    public abstract IRevAlbumList getAlbumsList();
    public abstract RevOzDownloadAssetModel getDownloadAssetModel(
            String[] assetArray);
    
    /**
     * Image requests name the asset, its revision and a size limit from IRevAssetsList.
     */
    public IRevImage getAssetImage(String assetID, String revision, IRevAssetsList.RevImageSizeLimit sizeLimit);
    
    public IRevCommentsModel getComments(String assetID);
    /**
     * Same as getComments(assetID), but scoped to an album when optionalAlbumID is given.
     */
    public IRevCommentsModel getComments(String assetID, String optionalAlbumID);
    
    /**
     * Deletion is by asset id, and several assets can be removed in one call.
     */
    public void deleteLibraryAssets(String[] asset);
    public IRevOzFavorites getFavoritesModel();
    
    public RevOzAddToNewAlbumModel getAddToNewAlbumModel();
    public RevOzAddToExistingAlbumModel getAddToExistingAlbumModel(String[] assets);
    
    /**
     * Tracks are requested with a grouping and a filter, and getTrackAssets takes the same pair so
     * that a track's asset list matches the tracks shown.
     */
    public IRevTracks getTracksModel(String viewGrouping, String viewFilter);
    public IRevAssetsList<IRevOzAssetInfo> getTrackAssets(String trackId, String viewGrouping, String viewFilter);
    
    public IRevLoupeModel getLoupeViewImageInfo(String assetID, String albumID);
    
    /**
     * Answers asynchronously: the observer receives true or false for whether catalog work is
     * still under way.
     */
    public void hasOngoingCatalogWork(IObserver<Boolean> completion);
    /**
     * The video URL arrives later through the observer, not as a return value.
     */
    public void requestVideoURLReferenceForAsset(String assetID, IObserver<String> completion);
}
