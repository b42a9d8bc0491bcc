/*
 * Holds one album row's display data. Name and date are pushed in by the album list, while photo
 * count, cover bitmap and shared flag come from this row's own sub-model keyed by the album id.
 * The count and shared flag are boxed so a missing key can arrive as null, and their getters turn
 * null into 0 or false.
 */
package com.adobe.revel.models;

import android.graphics.Bitmap;

import java.util.Map;

public class RevOzAlbumListCellInfo extends CacheableModel<String, Map<Object, Object>, Void> implements IRevAlbumListCellInfo {
    private String _mAlbumId;
    private String _mAlbumName;
    private String _mAlbumCaptureDate;
    private String _mAlbumUpdateTimeStamp;
    private Bitmap _mAlbumCover = null;
    private Double _mAlbumPhotoCount = 0.0;
    private Boolean _mbIsAlbumShared = false;

    public RevOzAlbumListCellInfo(WFModelContainer modelForAlbum, String albumId) {
        super(modelForAlbum);
        _mAlbumId = albumId;
        _mAlbumUpdateTimeStamp = null;
    }

    @Override
    public String getAlbumId() {
        return _mAlbumId;
    }

    @Override
    public String getAlbumName() {
        return _mAlbumName;
    }

    @Override
    public String getAlbumCaptureDate() {
        return _mAlbumCaptureDate;
    }

    @Override
    public String getAlbumUpdateTimeStamp() {
        return _mAlbumUpdateTimeStamp;
    }

    @Override
    public Bitmap getCoverImage() {
        return _mAlbumCover;
    }

    @Override
    public int getPhotoCount() {
        // A push without "photoCount" leaves null, which is reported as 0; intValue drops any
        // fraction, so 12.0 gives 12.
        return _mAlbumPhotoCount == null ? 0 : _mAlbumPhotoCount.intValue();
    }

    @Override
    public boolean isAlbumShared() {
        return _mbIsAlbumShared == null ? false : _mbIsAlbumShared.booleanValue();
    }

    /* package */ void setAlbumInfo(String albumName, String dateString) {
        _mAlbumName = albumName;
        _mAlbumCaptureDate = dateString;
    }

    @Override
    protected WFModel createWFModel(WFModel parentModel) {
        WFModel model = parentModel.createSubModel("albumListCellViewModelForAlbumId", _mAlbumId);
        return model;
    }

    @Override
    protected void onDataReceived(Map<Object, Object> data) {
        _mAlbumPhotoCount = (Double)data.get("photoCount");
        // Any non-Bitmap value, or no value at all, clears the cover rather than keeping an older
        // one.
        if (data.containsKey("coverImage") && data.get("coverImage") instanceof Bitmap) {
            _mAlbumCover = (Bitmap)data.get("coverImage");
        } else {
            _mAlbumCover = null;
        }
        _mbIsAlbumShared = (Boolean)data.get("isSharedToWeb");
    }

    @Override
    protected void onModelClosing() {
        // Only drops the reference; the bitmap is not recycled here.
        _mAlbumCover = null;
    }
}
