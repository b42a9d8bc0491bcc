package com.adobe.revel.view;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.models.IRevAlbumDetailInfo;

/**
 * Implemented by views that can provide an {@link IRevAlbumDetailInfo}.
 */
public interface IAlbumDetailSupport
{
    /**
     * The album detail model is handed to the observer, not returned.
     */
    void getAlbumDetailModel(IObserver<IRevAlbumDetailInfo> observer);
}
