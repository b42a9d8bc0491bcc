package com.adobe.revel.fragment;

import android.os.Bundle;
import android.view.View;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.adapter.ImageClickAction;
import com.adobe.revel.controller.AlbumAssetsListProvider;
import com.adobe.revel.controller.AssetsListProvider;
import com.adobe.revel.controller.LoupeViewContext;
import com.adobe.revel.models.IRevAlbumDetailInfo;
import com.adobe.revel.models.IRevCardDetail;
import com.adobe.revel.models.IRevOzAssetInfo;
import com.adobe.revel.view.AlbumViewActivity;
import com.adobe.revel.view.IAlbumDetailSupport;
import com.adobe.revel.view.MediaCellView;

import java.lang.ref.WeakReference;

/**
 * Fragment for the cards view within the album.
 * 
 */
public class AlbumMediaCardFragment extends CardViewFragment {
	
	/**
	 * Cached weakly after the first fetch from the activity, so later card lookups skip the
	 * activity.
	 */
	private WeakReference<IRevAlbumDetailInfo> mAlbumDetailModel;
	WeakReference<AlbumAssetsListProvider> mProvider;
	private String mAlbumId; // cached album id, read lazily from the arguments

	/**
     * Set the provider from the owning activity
     * @param assetListProvider the asset list provider to be used by this fragment
     */
    public void setAssetProvider( final AlbumAssetsListProvider assetListProvider) {
    	// The reference is replaced only when a different provider is passed in.
    	if (mProvider == null || mProvider.get() != assetListProvider)	{
    		mProvider = new WeakReference<AlbumAssetsListProvider>(assetListProvider);
    	}
    }
    
    /**
     * Without a live provider, a new one is created on every call.
     */
    @Override protected AssetsListProvider getAssetsListProvider() {
    	// Falls back on a new provider when none has been set
    	return mProvider != null && mProvider.get() != null? mProvider.get(): new AlbumAssetsListProvider(getAlbumId());
    }
    
    @Override 
	protected void getCardDetailModel(final String assetId, final IObserver<IRevCardDetail> observer) {
		// Without a cached model and without an IAlbumDetailSupport activity, the observer is
		// never called.
		if (mAlbumDetailModel != null && mAlbumDetailModel.get() != null) {
			mAlbumDetailModel.get().getCardViewModel(assetId, observer);
		}
		else if (getActivity() instanceof IAlbumDetailSupport) {
			((IAlbumDetailSupport)getActivity()).getAlbumDetailModel(new IObserver<IRevAlbumDetailInfo>()	{
				@Override public void update(final IRevAlbumDetailInfo model)	{
					// Connected before caching, so later lookups use a connected model.
					model.connect(null);
					mAlbumDetailModel = new WeakReference<IRevAlbumDetailInfo>(model);
					model.getCardViewModel(assetId, observer);
				} });
		}
    }
    
    @Override
    public View getListHeader(){
    	// Assumes the hosting activity is AlbumViewActivity.
    	return ((AlbumViewActivity)getActivity()).getHeaderView();
    }
    
    @Override protected LoupeViewContext.LoupeViewOrigin getLoupeViewOrigin()	{ return LoupeViewContext.LoupeViewOrigin.ALBUM; }
    
    /**
     * The provider is closed only when it is not the one supplied by the owning activity, so a
     * shared provider stays open.
     */
    @Override protected boolean shouldCloseProvider()	{ return mProvider == null || mAssetsListProvider != mProvider.get(); }

    @Override
    protected Runnable getImageClickListener(MediaCellView cellView, IRevOzAssetInfo assetInfo) {
    	Runnable listener = super.getImageClickListener(cellView, assetInfo);
    	// Only ImageClickAction listeners receive the album id for the loupe view.
    	if (listener instanceof ImageClickAction)	{
    		((ImageClickAction)listener).getLoupeViewContext().setAlbumID(getAlbumId());
    	}
    	
    	return listener;
    }

	
    /**
     * Create a new instance of AlbumMediaCardFragment for the given album
     * 
     * @param albumID 	the id of the Album
     */
    public static AlbumMediaCardFragment newInstance(String albumID) {
    	AlbumMediaCardFragment albumMediaCardFragment = new AlbumMediaCardFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString("albumId", albumID);
        
        albumMediaCardFragment.setArguments(bundle);
        return albumMediaCardFragment;
    }
    
    /**
     * Get the album id associated with this fragment
     * @return a string representing the ID of the album
     */
    @Override
    protected String getAlbumId() {
        // Read from the arguments once and cached. The arguments must hold "albumId", as
        // newInstance sets them up.
        if(mAlbumId == null) {
            String albumId = getArguments().getString("albumId");
            mAlbumId = albumId;
        }
        return mAlbumId;
    }

}
