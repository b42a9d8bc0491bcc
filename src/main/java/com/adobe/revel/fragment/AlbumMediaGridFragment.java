/*
 * Sets up the album grid screen by giving AdaptiveGridFragment album-specific settings. The asset
 * provider is the one handed in by the owning activity, held weakly, or else a new
 * AlbumAssetsListProvider for the album id read from the arguments. Grid spacing and sizing come
 * from album dimension resources, and the header view comes from the hosting AlbumViewActivity.
 * Image clicks carry the album id into the loupe context with origin ALBUM.
 */
package com.adobe.revel.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.adobe.revel.R;
import com.adobe.revel.adapter.ImageClickAction;
import com.adobe.revel.controller.AlbumAssetsListProvider;
import com.adobe.revel.controller.AssetsListProvider;
import com.adobe.revel.controller.LoupeViewContext;
import com.adobe.revel.models.IRevOzAssetInfo;
import com.adobe.revel.view.AlbumViewActivity;
import com.adobe.revel.view.MediaCellView;

import java.lang.ref.WeakReference;

/**
 * Fragment for the grid view within the album.
 * 
 */
public class AlbumMediaGridFragment extends AdaptiveGridFragment {
	
	/**
	 * Weak so the fragment does not keep the activity's provider alive; null until
	 * setAssetProvider is called.
	 */
	WeakReference<AlbumAssetsListProvider> mProvider;
    
    /**
     * Set the provider from the owning activity
     * @param assetListProvider the asset list provider to be used by this fragment
     */
    public void setAssetProvider( final AlbumAssetsListProvider assetListProvider) {
    	// The reference is only replaced when a different provider is passed in.
    	if (mProvider == null || mProvider.get() != assetListProvider)	{
    		mProvider = new WeakReference<AlbumAssetsListProvider>(assetListProvider);
    	}
    }
    
    @Override protected AssetsListProvider getAssetsListProvider() {
    	// Falls back on a new provider when none has been set
    	return mProvider != null && mProvider.get() != null? mProvider.get(): new AlbumAssetsListProvider(getAlbumId());
    }
    
    @Override
	protected AdaptiveGridParams getAdaptiveGridParams() {
    	AdaptiveGridParams params = new AdaptiveGridParams();
		// The cell gap and the row spacing use the same row spacing dimension.
		params.mCellGapResourceId        =  R.dimen.album_media_grid_row_spacing;
		params.mColoumnSpacingResourceId =  R.dimen.album_media_grid_column_spacing;
		params.mRowHeightResourceId      =  R.dimen.album_adaptive_grid_row_height;
		params.mRowSpacingResourceId	 =  R.dimen.album_media_grid_row_spacing;
		params.mbShowMediaFrame			 =  true;
		params.mGutterSpacingresourceId  =  R.dimen.album_media_grid_gutter;
		params.mPaddingTop				 =  R.dimen.album_adaptive_grid_padding_top;
		return params;		
	}
    
    @Override
    protected LinearLayout getEmptyFragmentLayout() 
    {
    	// No empty-state layout is supplied for this grid.
    	return null;
    }
    
    @Override
    protected String getAlbumId() {
        // Read from the arguments on each call, so the fragment must be created through
        // newInstance.
        String albumId = getArguments().getString("albumId");
        return albumId;
    }
    
    @Override
    public View getListHeader(){
    	// The host activity must be an AlbumViewActivity for this cast to succeed.
    	return ((AlbumViewActivity)getActivity()).getHeaderView();
    }
    
    /**
     * Create a new instance of AlbumMediaGridFragment for the given album
     * 
     * @param albumID the id of the album
     */
    public static final AlbumMediaGridFragment newInstance(String albumID) {
    	
       // Checked only when Java assertions are enabled; otherwise a null or empty id passes
       // through.
       assert((albumID != null) && !albumID.isEmpty());
       
       AlbumMediaGridFragment newFragment = new AlbumMediaGridFragment();
       Bundle bundle = new Bundle(1);
       bundle.putString("albumId", albumID);
        
       newFragment.setArguments(bundle);
       return newFragment;
    }
    
    @Override protected LoupeViewContext.LoupeViewOrigin getLoupeViewOrigin()	{ return LoupeViewContext.LoupeViewOrigin.ALBUM; }

    @Override
    protected Runnable getImageClickListener(MediaCellView cellView, IRevOzAssetInfo assetInfo) {
    	Runnable listener = super.getImageClickListener(cellView, assetInfo);
    	
    	// Only an ImageClickAction carries a loupe context that can receive the album id.
    	if (listener instanceof ImageClickAction)	{
    		((ImageClickAction)listener).getLoupeViewContext().setAlbumID(getAlbumId());
    	}
    	
    	return listener;
    }
    
    /**
     * Returns false only when the active provider is the one set through setAssetProvider, so a
     * provider supplied by the activity is not reported for closing.
     */
    @Override protected boolean shouldCloseProvider()	{ return mProvider == null || mAssetsListProvider != mProvider.get(); }
}
