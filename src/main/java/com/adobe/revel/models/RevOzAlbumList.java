/*
 * Backs the album list: keeps the raw album maps pushed by the "albumsViewModel" sub-model and
 * hands out per-album cell objects from a 20-entry cache keyed by album id. getAlbumAtIndex reuses
 * a cached cell when it can and rewrites its name and date from the current map, so a cell object
 * survives list refreshes while its text follows the latest data. prefetch connects a cell before
 * it is shown. The cache is trimmed to the visible row count on request and cleared when the model
 * closes.
 */
package com.adobe.revel.models;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.log.Logger;
import com.adobe.revel.models.utility.IPrefetchable;
import com.adobe.revel.models.utility.RevModelCache;

import java.util.ArrayList;
import java.util.Map;

public class RevOzAlbumList extends AbstractDataModel<Map<Object, Object>, Void> implements IRevAlbumList, IPrefetchable {
    private static final String TAG = "RevOzAlbumList";
    ArrayList<Map<String, Object>> mAlbumInfoMapArray;
    public Boolean mCanCreateAlbum;
    /**
     * Starts at 20 cells; reduceAlbumCoverCacheForVisibility can shrink it to the number of
     * visible rows.
     */
    RevModelCache<String, RevOzAlbumListCellInfo> mAlbumListCellCache = new RevModelCache<String, RevOzAlbumListCellInfo>(20);
    public RevOzAlbumList(WFModelContainer model) {
        super(model);
    }


    @Override
    protected WFModel createWFModel(WFModel parentModel) {
        WFModel model = parentModel.createSubModel("albumsViewModel");
        return model;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDataReceived(Map<Object, Object> data) {
        // The old list is emptied first. If the new push has no "albums" entry, the emptied list
        // stays in place, so the model reads as empty rather than showing stale albums.
        if (mAlbumInfoMapArray != null) mAlbumInfoMapArray.clear();
        Object albumList = getValue(data, "albums");
        if (albumList != null) mAlbumInfoMapArray = (ArrayList<Map<String, Object>>) getValue(data, "albums");
        mCanCreateAlbum = (Boolean)getValue(data, "canCreateAlbum");
    }

    @Override
    public boolean isEmpty() {
        return mAlbumInfoMapArray == null || mAlbumInfoMapArray.isEmpty();
    }

    @Override
    public int getNumberOfAlbums() {
        // isEmpty covers both a null list and an empty one, so this path never dereferences a null
        // list.
        return isEmpty() ? 0 : mAlbumInfoMapArray.size();
    }

    @Override
    public IRevAlbumListCellInfo getAlbumAtIndex(int index) {
        RevOzAlbumListCellInfo cachedInfo;
        // There is no bounds or null check here: data must have arrived and index must be within
        // 0..getNumberOfAlbums()-1. prefetch checks both before calling.
        Map<String, Object> albumInfoMap = mAlbumInfoMapArray.get(index);
        String albumId = (String) getValue(albumInfoMap, "id");
        String albumName = (String) getValue(albumInfoMap, "name");
        String albumCaptureDate = (String) getValue(albumInfoMap, "captureDate");
        String albumUpdateTimeStamp = (String) getValue(albumInfoMap, "updateTimeStamp");
        // A cache hit returns the same cell object as before, so a cell that is already connected
        // keeps the cover and counts it has loaded.
        cachedInfo = mAlbumListCellCache.getItem(albumId);
        if (cachedInfo == null) {
            cachedInfo = new RevOzAlbumListCellInfo(this, albumId);
            mAlbumListCellCache.addItem(albumId, cachedInfo);
        }

        // Fall back to the update timestamp when the album has no capture date.
        if (null == albumCaptureDate) {
            albumCaptureDate = albumUpdateTimeStamp;
        }
        // Name and date are written on every call, hit or miss, so a renamed album shows its new
        // name even when its cell comes from the cache.
        cachedInfo.setAlbumInfo(albumName, albumCaptureDate);
        return cachedInfo;
    }

    @Override
    public RevOzAlbumDetailModel getAlbumDetailModel(String albumId) {
        return new RevOzAlbumDetailModel(this, albumId);
    }

    public Boolean canCreateAlbum() { return mCanCreateAlbum; }

    /**
     * Both observers are called without null checks. The model is closed after either outcome, and
     * the second observer logs and passes the error to albumCreateErrorObserver.
     */
    @Override
    public void createAlbum(final String albumTitle, final IObserver<String> albumCreateObserver,
                            final IObserver<String> albumCreateErrorObserver) {
        final RevAlbumCreateOrRenameModel createAlbumModel =
                RevAlbumCreateOrRenameModel.newAlbumCreateModel(this, albumTitle);
        createAlbumModel.connect(new IObserver<Void>() {
            @Override
            public void update(Void data) {
                String error = createAlbumModel.getErrorString();
                if (error != null) {
                    albumCreateErrorObserver.update(error);
                } else {
                    String albumId = createAlbumModel.getAlbumId();
                    Logger.getInstance().logD(TAG, "Got album ID for album: " + albumId);
                    albumCreateObserver.update(albumId);
                }
                createAlbumModel.close();
            }
        }, new IObserver<String>() {
            @Override
            public void update(String error) {
                Logger.getInstance().logE(TAG, "Got error while creating album: " + albumTitle);
                albumCreateErrorObserver.update(error);
                createAlbumModel.close();
            }
        });
    }

    @Override
    public void addToAlbum(String albumId, String[] assetIds) {
        mWFModel.postEvent("addToAlbum", albumId, assetIds);
    }

    @Override
    public void prefetch(int index) {
        if (mAlbumInfoMapArray != null) {
            // Out-of-range indexes, and calls made before any list has arrived, are ignored.
            if (index >= 0 && index < mAlbumInfoMapArray.size()) {
                IRevAlbumListCellInfo albumInfo = getAlbumAtIndex(index);
                if (albumInfo != null) {
                    // Connects the cell with no observer, only to start it before its row is
                    // shown.
                    albumInfo.connect(null);
                }
            }
        }
    }

    public void clearCache() {
        if (mAlbumListCellCache != null) {
            mAlbumListCellCache.clear();
        }
    }

    public void reduceAlbumCoverCacheForVisibility(int visibleItems) {
        // Passes the visible row count to the cache as its size. A cell evicted this way is
        // recreated by the next getAlbumAtIndex for its id.
        mAlbumListCellCache.trimCacheToSize(visibleItems);
    }

    @Override
    protected void onModelClosed() {
        // Empties the cell cache once the model has closed.
        clearCache();
    }
}
