/*
 * Holds one album's title, cover bitmap and shared flag, read from a sub-model keyed by the album
 * id, and forwards rename, delete, removal and sharing requests for that album. Each push from the
 * backing model refreshes the three fields through onDataReceived. The getters return whatever
 * arrived last, so they give null or false before the first push. Rename runs through a
 * short-lived create-or-rename model that is closed after either of its observers fires, and
 * delete goes through a promise on the backing model.
 */
package com.adobe.revel.models;

import android.graphics.Bitmap;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.log.Logger;

import java.util.Map;

public class RevOzAlbumDetailModel extends AbstractDataModel<Map<Object, Object>, Void> implements IRevAlbumDetailInfo {
    private static final String TAG = "RevOzAlbumDetailModel";
    private Bitmap mCoverImage;
    private String mAlbumTitle;
    private boolean mbIsShared;
    private String mAlbumId;
    private RevAlbumSharingSectionsModel mAlbumSharingModel;

    public RevOzAlbumDetailModel(WFModelContainer albumViewModel, String albumId) {
        super(albumViewModel);
        mAlbumId = albumId;
    }

    @Override
    public String getAlbumId() {
        return mAlbumId;
    }

    @Override
    public String getAlbumTitle() {
        return mAlbumTitle;
    }

    @Override
    public boolean isAlbumShared() { return mbIsShared; }

    @Override
    public Bitmap getAlbumCover() {
        return mCoverImage;
    }

    /**
     * A non-null error string goes to errorObserver when one is supplied. Otherwise the success
     * flag goes to renameObserver, so with no errorObserver the caller still gets a single
     * Boolean.
     */
    public void renameAlbum(final String newAlbumTitle, final IObserver<Boolean> renameObserver,
                            final IObserver<String> errorObserver) {
        final RevAlbumCreateOrRenameModel renameAlbumModel =
                RevAlbumCreateOrRenameModel.newAlbumRenameModel(this, mAlbumId, newAlbumTitle);
        renameAlbumModel.connect(new IObserver<Void>() {
            @Override
            public void update(Void data) {
                String error = renameAlbumModel.getErrorString();
                if (error != null && errorObserver != null) {
                    errorObserver.update(error);
                } else {
                    Boolean bSuccess = renameAlbumModel.getIsRenameSuccess();
                    if (renameObserver != null) {
                        renameObserver.update(bSuccess);
                    }
                }
                renameAlbumModel.close();
            }
        }, new IObserver<String>() {
            @Override
            public void update(String error) {
                Logger.getInstance().logE(TAG, "Got error while renaming album: " + newAlbumTitle);
                if (errorObserver != null) {
                    errorObserver.update(error);
                } else if (renameObserver != null) {
                    renameObserver.update(false);
                }
                renameAlbumModel.close();
            }
        });
    }

    @Override
    public void deleteAlbum(final IObserver<Boolean> observer) {
        // receiveError maps any failure to false, so the observer gets a Boolean on both success
        // and failure; receiveDone adds nothing.
        mWFModel.resolvePromiseModel("deleteAlbum", new WFModelDelegate<Boolean>() {
            @Override
            public void receiveError(String error) {
                observer.update(false);
            }

            @Override
            public void receiveDone() {
            }

            @Override
            public void receiveData(Boolean data) {
                observer.update(data);
            }
        }, mAlbumId);
    }

    @Override
    public RevAlbumSharingSectionsModel getAlbumSharingModel() {
        // Created on first request and reused afterwards; registering it in the close chain ties
        // its lifetime to this model's.
        if (mAlbumSharingModel == null) {
            mAlbumSharingModel = new RevAlbumSharingSectionsModel(this, "albumSharingViewModel", mAlbumId);
            addSubModelStrictlyInCloseChain(mAlbumSharingModel);
        }
        return mAlbumSharingModel;
    }

    @Override
    protected WFModel createWFModel(WFModel parentModel) {
        WFModel model = parentModel.createSubModel("albumDetailViewModelForAlbumId", mAlbumId);
        return model;
    }

    @Override
    public void getCardViewModel(String assetId, IObserver<IRevCardDetail> observer) {
        // return immediately; no extra data is loaded here
        observer.update(new RevOzCardViewModel(this, assetId));
    }

    @Override
    protected void onDataReceived(Map<Object, Object> data) {
        mAlbumTitle = (String) getValue(data, "title");
        mCoverImage = (Bitmap) getValue(data, "coverImage");
        mbIsShared = (Boolean) getValue(data, "isShared");
    }

    @Override
    public void removeFromAlbum(Object assetList) {
        mWFModel.postEvent("removeFromAlbum", assetList);
    }

    @Override
    protected void onModelClosing() {
        // The isRecycled check avoids recycling the bitmap twice. After close, getAlbumCover still
        // returns this recycled bitmap, which Android cannot draw.
        if (mCoverImage != null && !mCoverImage.isRecycled()) {
            mCoverImage.recycle();
        }
    }
}
