/*
 * Represents one catalog, named by its id, as a data model fed by a catalog model from the shared
 * library factory. Each received map sets the title, shared-user count, access reason and
 * emptiness flag. Several sub-models are built lazily on first request, kept, and registered in
 * the close chain: asset lists, albums, favorites, import, delete, activity and view options.
 * Per-call models such as album assets, tracks, comments, loupe and share models are built fresh
 * each time. Images are held in three bounded caches keyed by size limit; these are sized from the
 * large-heap class, trimmed by memory and visibility hints, and cleared on close.
 */
package com.adobe.revel.models;

import android.app.ActivityManager;
import android.content.Context;
import android.util.SparseArray;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.models.utility.IModelCache;
import com.adobe.revel.models.utility.RevModelCache;
import com.adobe.wichitafoundation.Core;
import com.adobe.wichitafoundation.WFMessageBroadcaster;

import java.util.Map;

public class RevOzLibrary extends AbstractDataModel<Map<Object, Object>, Void> implements IRevLibrary
{
    private RevOzAlbumList _mAlbumList;
    private RevOzFavorites _mFavorites;
    private String mCatalogID;
    private String mCatalogTitle;

    private IRevCloudyStatusModel mShowCloudyModel;

    private boolean mIsEmpty;

    //Store the shared user count for the library;
    private Number mSharedUserCount;

    //reason why library can't be accessed

    private String mCantAccessReason;

    private RevOzAssetList mAllAssetList;
    private RevOzAssetList mFavAssetList;
    private String mVideoURL;

    /**
     * Maps the integer from RevImageSizeLimit.getLimit() to the cache for that size. The
     * constructor fills exactly three entries (thumbnail, small preview, full screen), so
     * getImageCache returns null for any other limit.
     */
    private SparseArray<RevModelCache<String, RevOzImage>> mImageCacheList;

    // Image cache size limits
    private int mThumbnailCacheSize = 100;
    /**
     * These defaults, with the thumbnail limit of 100 above, hold only when the large memory class
     * is over 128 MB; otherwise the constructor lowers the three limits to 50, 10 and 2.
     */
    private int mPreviewCacheSize = 20;
    private int mLargePreviewCacheSize = 5;


    private RevOzActivityModel mActivityModel;


    /**
     * trimMemory compares the level by equality, so only the exact values 5, 8 and 10 trigger
     * work; a level such as 7 does nothing.
     */
    public static final int LEVEL_MODERATE = 5;
    public static final int LEVEL_HIGH = 8;
    public static final int LEVEL_CRITICAL = 10;


    private RevOzLibraryViewOptions mAvailableViewOptions;
    private RevOzImport _mImportModel;
    private RevOzDeleteAssetModel _mDeleteAssetsModel;

    /**
     * Built once and registered in the close chain, so later calls return the same options model
     * and it closes with this library.
     */
    public RevOzLibraryViewOptions getLibraryViewOptions()
    {
        if (mAvailableViewOptions == null) {
            mAvailableViewOptions = new RevOzLibraryViewOptions(this);
            addSubModelStrictlyInCloseChain(mAvailableViewOptions);
        }

        return  mAvailableViewOptions;
    }

    /**
     * Passes no container to the parent class. All three image caches exist before any image can
     * be requested.
     */
    public RevOzLibrary(String catalogid)
    {
        super(null);
        this.mCatalogID = catalogid;
        this.mIsEmpty = false;

        this.mImageCacheList = new SparseArray<RevModelCache<String, RevOzImage>>();

        // determine and set the cache size limit based on the large heap size

        ActivityManager amanager = ((ActivityManager) Core.getAppContext().getSystemService(Context.ACTIVITY_SERVICE));
        // getLargeMemoryClass reports megabytes. For example, a device reporting 128 gets caches
        // of 50, 10 and 2, and one reporting 256 keeps 100, 20 and 5.
        Integer amLargeHeapMBs = amanager.getLargeMemoryClass();
        if (amLargeHeapMBs <= 128) {
            mThumbnailCacheSize = 50;
            mPreviewCacheSize = 10;
            mLargePreviewCacheSize = 2;
        }

        
        RevModelCache<String, RevOzImage> oThumbnailCache = new RevModelCache<String, RevOzImage>(mThumbnailCacheSize);
        // Each cache is keyed by its size limit's integer, which is the same value getImageCache
        // looks up.
        this.mImageCacheList.put(IRevAssetsList.RevImageSizeLimit.RevImageSizeLimitThumbnail.getLimit(), oThumbnailCache);

        RevModelCache<String, RevOzImage> oPreviewCache = new RevModelCache<String, RevOzImage>(mPreviewCacheSize);
        this.mImageCacheList.put(IRevAssetsList.RevImageSizeLimit.RevImageSizeLimitSmallPreview.getLimit(), oPreviewCache);


        RevModelCache<String, RevOzImage> oLargePreviewCache = new RevModelCache<String, RevOzImage>(mLargePreviewCacheSize);
        this.mImageCacheList.put(IRevAssetsList.RevImageSizeLimit.RevImageSizeLimitFullScreen.getLimit(), oLargePreviewCache);
    }

    @Override
    protected WFModel createWFModel(WFModel parentModel)
    {
        // The catalog id is the factory argument, so the model built here is bound to this one
        // catalog.
        return RevOzLibraryService.getModelFactory().createModel("RevLibraryService.makeCatalogModel", mCatalogID);
    }

    @Override
    protected void onDataReceived(Map<Object, Object> data)
    {
        // The title is replaced only when the key is present, so an update without catalogName
        // keeps the earlier title.
        if (data.containsKey("catalogName")) {
            this.mCatalogTitle =  (String)getValue(data,"catalogName");
        }

        // Unlike the title, the shared count and access reason are reassigned on every update from
        // whatever getValue returns.
        this.mSharedUserCount = (Number)getValue(data, ("sharedUserCount"));
        this.mCantAccessReason =  (String)getValue(data,"cantAccessReason");



        // A missing hasAnyAssets key counts as not empty. When the key is present, false makes the
        // library empty and true makes it non-empty.
        if (!data.containsKey("hasAnyAssets")) {
            this.mIsEmpty = false;
        } else {
            this.mIsEmpty = !(Boolean)getValue(data, ("hasAnyAssets"));
        }
    }

    /**
     * Empties every size cache and the album cover cache. It runs for memory levels 8 and 10 and
     * when the model closes.
     */
    public void clearCache()
    {
        for (int i=0;i<this.mImageCacheList.size();i++) {
            IModelCache<String, RevOzImage> oImageCache = this.mImageCacheList.valueAt(i);
            oImageCache.clear();
        }
        clearAlbumCoverCache();
    }



    public void clearAlbumCoverCache()
    {
        // The album list exists only after getAlbumsList has been called, so before that there are
        // no covers to clear.
        if (_mAlbumList != null) {
            _mAlbumList.clearCache();
        }
    }

    @Override
    public boolean isEmpty()
    {
        return this.mIsEmpty;
    }

    @Override
    public String getTitle()
    {
        return this.mCatalogTitle;
    }

    @Override
    public String getCantAccessReason()
    {
        return mCantAccessReason;
    }

    @Override
    public IRevAssetsList<IRevOzAssetInfo> getAllAssets()
    {
        if (this.mAllAssetList == null) {
            // One list serves every call. Being in the close chain, it closes together with the
            // library.
            this.mAllAssetList = new RevOzAssetList(this, "allPhotos");
            addSubModelStrictlyInCloseChain(this.mAllAssetList);

        }
        return this.mAllAssetList;
    }

    @Override
    public IRevAssetsList<IRevOzAssetInfo> getFavouriteAssets()
    {
        if (this.mFavAssetList == null) {
            this.mFavAssetList = new RevOzAssetList(this, "favorites");
            addSubModelStrictlyInCloseChain(this.mFavAssetList);
        }
        return this.mFavAssetList;
    }



    @Override
    public IRevAssetsList<IRevOzAssetInfo> getAlbumAssets(String albumID)
    {
        // A new list is built on each call and is neither stored nor added to the close chain,
        // unlike getAllAssets.
        return new RevOzAssetList(this, "album", albumID);
    }

    @Override
    public com.adobe.revel.models.IRevAlbumList getAlbumsList()
    {
        if (_mAlbumList == null) {
            _mAlbumList = new RevOzAlbumList(this);
            addSubModelStrictlyInCloseChain(_mAlbumList);
        }
        return _mAlbumList;
    }

    @Override
    public IRevOzFavorites getFavoritesModel()
    {
        if (_mFavorites == null) {
            _mFavorites = new RevOzFavorites(this);
            addSubModelStrictlyInCloseChain(_mFavorites);
        }
        return _mFavorites;
    }

    @Override
    public IRevTracks getTracksModel(String viewGrouping, String viewFilter)
    {
        // A new tracks model is built per call, bound to this library and the given grouping and
        // filter.
        return new RevOzLibraryTracksModel(this,viewGrouping, viewFilter);
    }

    @Override
    public IRevAssetsList<IRevOzAssetInfo> getTrackAssets(String trackId, String viewGrouping, String viewFilter)
    {
        return new RevOzAssetList(this, "trackCollection" ,null, viewGrouping,viewFilter,trackId);
    }



    /**
     * The cache is looked up by asset id alone, so a hit returns the stored image whatever
     * revision is passed. On a miss, the new image receives the cache itself; this method does not
     * insert it.
     */
    @Override
    public IRevImage getAssetImage(String assetID, String revision, IRevAssetsList.RevImageSizeLimit sizeLimit)
    {
        IModelCache<String, RevOzImage> oImageCache = getImageCache(sizeLimit);

        RevOzImage oImage = oImageCache.getItem(assetID);
        if (oImage == null) {
            oImage = new RevOzImage(this, assetID, revision, sizeLimit, oImageCache);
            
        }
        return oImage;
    }

    @Override
    public String getCatalogID()
    {
        return mCatalogID;
    }

    @Override
    public IRevLoupeModel getLoupeViewImageInfo(String assetID, String albumID)
    {
        return new RevOzLoupeViewModel(this, assetID,albumID);

    }

    @Override
    public IRevCommentsModel getComments(String assetId)
    {
        return new RevAssetCommentsModel(this, assetId);
    }

    @Override
    public IRevCommentsModel getComments(String assetId, String albumId)
    {
        return new RevAssetCommentsModel(this, assetId,albumId);
    }

    /**
     * The result goes to the observer when data arrives. An error is reported as false, and a null
     * observer is ignored.
     */
    @Override
    public void hasOngoingCatalogWork(final IObserver<Boolean> dataObserver)
    {
        this.mWFModel.resolvePromiseModel("hasOngoingCatalogWork",
                                          new WFModelDelegate<Boolean>()
                                          {
                                              @Override
                                              public void receiveData(Boolean data)
                                              {
                                                  if (dataObserver != null)
                                                      dataObserver.update(data);
                                              }

                                              @Override
                                              public void receiveError(String errorText)
                                              {
                                                  if (dataObserver != null)
                                                      dataObserver.update(false);
                                              }

                                              @Override
                                              public void receiveDone()
                                              {

                                              }

                                          });
    }


    @Override
    public void requestVideoURLReferenceForAsset(String assetId, final IObserver<String> dataObserver)
    {
        // The asset id is passed as the promise argument. Only the "url" entry reaches the
        // observer, as its string form, when data arrives; on an error it gets an empty string.
        this.mWFModel.resolvePromiseModel("prepareForStreamingPlayback", new WFModelDelegate<Map<Object, Object>>()
                {
                    @Override
                    public void receiveData(Map<Object, Object> data)
                    {
                        String key = "url";
                        Object url = data.get(key);
                        String urlStr = url.toString();
                        dataObserver.update(urlStr);
                    }

                    @Override
                    public void receiveError(String errorText)
                    {
                        dataObserver.update("");
                    }

                    @Override
                    public void receiveDone()
                    {
                        System.out.println("");
                    }

                }, assetId
        );
    }

    public String getVideoURL()
    {
        return mVideoURL;
    }


    @Override
    public RevOzImport getImportModel()
    {
        if (_mImportModel == null) {
            _mImportModel = new RevOzImport(this);
            addSubModelStrictlyInCloseChain(_mImportModel);
        }
        return _mImportModel;
    }

    /**
     * On the first call the delete model is created, added to the close chain and connected before
     * it is used. Later calls reuse it and skip the connect.
     */
    @Override
    public void deleteLibraryAssets(String[] assets)
    {
        if (_mDeleteAssetsModel == null) {
            this._mDeleteAssetsModel = new RevOzDeleteAssetModel(this);
            addSubModelStrictlyInCloseChain(_mDeleteAssetsModel);
            _mDeleteAssetsModel.connect(null);
        }
        _mDeleteAssetsModel.deleteAssets(assets);

     }


    @Override
    public RevOzDownloadAssetModel getDownloadAssetModel(String[] selectedAssets)
    {
        return new RevOzDownloadAssetModel(this, selectedAssets);
    }

    @Override
    public RevOzAddToExistingAlbumModel getAddToExistingAlbumModel(String[] selectedAssets) {
        return new RevOzAddToExistingAlbumModel(this, selectedAssets);
    }

    @Override
    public RevOzAddToNewAlbumModel getAddToNewAlbumModel()
    {
        return new RevOzAddToNewAlbumModel(this);
    }



    /**
     * Level 10 clears every cache and then broadcasts a memory warning to other models. Level 5
     * clears the previews, full-screen images and album covers and halves the thumbnails. Level 8
     * clears every cache without the broadcast.
     */
    public void trimMemory(int level)
    {
        if (level == RevOzLibrary.LEVEL_CRITICAL) {

            clearCache();
            // We are running really low on memory any modal which register for memeoyWarning (on Main Thread) will clean their cache
            WFMessageBroadcaster.broadcastAppReceivedMemoryWarning();

        }
        else if (level == RevOzLibrary.LEVEL_MODERATE){
            // Clear All Chces Except Thumbnail, and trim ThumbnailCache by 50 percent

            clearAllCachesExceptThumbnail();
            IModelCache<String, RevOzImage> thumbImageCache = getImageCache(IRevAssetsList.RevImageSizeLimit.RevImageSizeLimitThumbnail);

            // The check guards against a null, which getImageCache returns for a size limit it has
            // no cache for.
            if (thumbImageCache != null) {
                thumbImageCache.trimCache(0.5);
            }
        } else if (level == RevOzLibrary.LEVEL_HIGH) {
            // We are getting close to critical , Clear all caches
            clearCache();
        }
    }


    /**
     * Forwards the visible count to the album list, but only if the album list has been created.
     */
    public void reduceAlbumCoverCacheForVisibility(int visibleRItems)
    {
        if (_mAlbumList != null) {
            _mAlbumList.reduceAlbumCoverCacheForVisibility(visibleRItems);
        }
    }

    /**
     * Only the small-preview cache is trimmed, and the count of visible items is the target size.
     * Thumbnails and full-screen images are left unchanged.
     */
    public void reducePreviewCacheForVisibility(int visibleItems)
    {
            RevModelCache<String, RevOzImage> smallPreviewCache = getImageCache(IRevAssetsList.RevImageSizeLimit.RevImageSizeLimitSmallPreview);
            smallPreviewCache.trimCacheToSize(visibleItems);


    }



    @Override
    public NewUserActivityModel getNewUserActivityModel()
    {
        return new NewUserActivityModel(this);
    }


    private RevOzStatusModel mRevStatusModel;

    /**
     * Created lazily and kept, but unlike most sub-models here it is not added to the close chain.
     * The same holds for the detailed and cloudy status models below.
     */
    @Override
    public IRevStatusModel getStatusModel()
    {
        if (mRevStatusModel == null) {
            mRevStatusModel = new RevOzStatusModel(this);
        }
        return mRevStatusModel;
    }

    private RevOzDetailedStatusModel mRevDetailedStatusModel;

    @Override
    public IRevDetailedStatusModel getDetailedStatusModel()
    {
        if (mRevDetailedStatusModel == null) {

            mRevDetailedStatusModel = new  RevOzDetailedStatusModel(this);
        }
        return mRevDetailedStatusModel;
    }
    @Override
    public IRevCloudyStatusModel getCloudyStatusModel()
    {
        if (mShowCloudyModel == null) {

            mShowCloudyModel = new RevOzCloudyStatusModel(this);
        }
        return mShowCloudyModel;
    }


    public RevOzActivityModel getActivityModel()
    {
        if (mActivityModel == null) {
            mActivityModel = new RevOzActivityModel(this);
            addSubModelStrictlyInCloseChain(mActivityModel);

        }
        return mActivityModel;
    }

    /**
     * Sends the event with a null payload to the catalog model. stopSync below does the same with
     * its own event name.
     */
    public void startSync()
    {
        this.mWFModel.postEvent("startSync",(Object)null);
    }

    public void stopSync()
    {
        this.mWFModel.postEvent("stopSync",(Object)null);
    }

    public CreateEventModel getCreateEventModel(String viewGrouping, String filter, String eventsTrackId)
    {
        return new CreateEventModel(this, viewGrouping,filter,eventsTrackId);
    }


    public RevAssetsShareModel makePhotoShareModel(String[] selectedAssets)
    {
        RevAssetsShareModel model = new RevAssetsShareModel(this, selectedAssets);
        return model;
    }


    /**
     * Resolves the shareUrl promise with the video id as its argument. The map's shareUrl value
     * goes to dataObserver and the error text goes to errorObserver, so both observers must be
     * supplied.
     */
    public void getVideoUrlForSharing(String videoId,final IObserver<String> dataObserver, final IObserver<String> errorObserver)
    {
        this.mWFModel.resolvePromiseModel("shareUrl",
                new WFModelDelegate<Map<Object, Object>>() {
                    public void receiveData(Map<Object, Object> data) {
                        String urlStr = (String)RevOzLibrary.this.getValue(data,"shareUrl");
                        dataObserver.update(urlStr);

                    }
                    public void receiveError(String errorText) {
                        errorObserver.update(errorText);
                    }
                    public void receiveDone() {
                        ;
                    }
                }, videoId);

    }

    public AdjustDateModel getAdjustDateModel(String assetIds) {
        return new AdjustDateModel(this, assetIds);
    }


    /**
     * Closing drops all cached images and album covers.
     */
    @Override
    protected void onModelClosing()
    {
        clearCache();
        return;
    }

    /**
     * Returns null for any size limit other than the three filled in the constructor.
     */
    private RevModelCache<String, RevOzImage> getImageCache(IRevAssetsList.RevImageSizeLimit sizeLimit)
    {
        RevModelCache<String, RevOzImage> oImageCache = this.mImageCacheList.get(sizeLimit.getLimit());
        return oImageCache;
    }

    /**
     * Thumbnails are kept and the other image caches and album covers are emptied. Each cache is
     * null-checked in case its size limit has no cache.
     */
    private void clearAllCachesExceptThumbnail()
    {
        // Clear All Chces Except Thumbnail.

            IModelCache<String, RevOzImage> imageCache = getImageCache(IRevAssetsList.RevImageSizeLimit.RevImageSizeLimitSmallPreview);
            if (imageCache != null)
                imageCache.clear();

            imageCache = getImageCache(IRevAssetsList.RevImageSizeLimit.RevImageSizeLimitFullScreen);
            if (imageCache != null)
                imageCache.clear();

            clearAlbumCoverCache();
    }

}
