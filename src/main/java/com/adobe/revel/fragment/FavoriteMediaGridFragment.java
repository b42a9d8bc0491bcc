/*
 * Adaptive grid of favorite assets, with its own empty-state layout and spacing and padding
 * resources; loupe views opened from here are tagged as favorites. onCreateView marks the data set
 * changed, inflates the empty view, and only then calls the superclass. When the page is hidden,
 * the current library's preview cache is reduced to mMaxItemsInView items. favFilterChanged lets
 * callers mark the provider's data as changed after the favorites filter changes.
 */
package com.adobe.revel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.controller.AssetsListProvider;
import com.adobe.revel.controller.FavoritesAssetListProvider;
import com.adobe.revel.controller.LoupeViewContext;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.RevOzLibrary;
import com.adobe.revel.view.IPageSelectionListener;

/**
 * Shows the thumbnails of the favorite assets in an adaptive grid.
 *
 */
public class FavoriteMediaGridFragment extends AdaptiveGridFragment implements IPageSelectionListener {
	/**
	 * Number of items passed to reducePreviewCacheForVisibility when this page is hidden.
	 */
	private static final int mMaxItemsInView = 5;
	private LinearLayout mEmptyFavoriteLayout;

	@Override
	protected AssetsListProvider getAssetsListProvider() {
		return new FavoritesAssetListProvider();
	}

	@Override
	protected LoupeViewContext.LoupeViewOrigin getLoupeViewOrigin() {
		return LoupeViewContext.LoupeViewOrigin.FAVORITE;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// This runs before the superclass builds the view, so each creation of the view marks the
		// data set as changed.
		updateAsDataSetChanged();
		View emptyView = inflater.inflate(R.layout.empty_favourites_layout, container, false);
		mEmptyFavoriteLayout = (LinearLayout) emptyView.findViewById(R.id.empty_favorites_layout_id);
		View view = super.onCreateView(inflater, container, savedInstanceState); 
	
		
		return view;
	}
	
	@Override
	public void onPageSelected(boolean isSelected) {
		// Nothing happens when the page becomes selected; only hiding it trims the cache.
		if(!isSelected)
		{
			AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {
				
				@Override
				public void update(IRevLibrary data) {
					RevOzLibrary model = (RevOzLibrary) data;
					model.reducePreviewCacheForVisibility(mMaxItemsInView);
				}
			});
		}
		
	}
	
	@Override
	protected AdaptiveGridParams getAdaptiveGridParams() {
		AdaptiveGridParams params = new AdaptiveGridParams();
		// The cell gap reuses the row spacing dimension, so both follow
		// album_media_grid_row_spacing.
		params.mCellGapResourceId = R.dimen.album_media_grid_row_spacing;
		params.mColoumnSpacingResourceId = R.dimen.album_media_grid_column_spacing;
		params.mRowHeightResourceId = R.dimen.album_adaptive_grid_row_height;
		params.mRowSpacingResourceId = R.dimen.album_media_grid_row_spacing;
		params.mbShowMediaFrame = true;
		params.mGutterSpacingresourceId = R.dimen.album_media_grid_gutter;
		//Always add extra top padding
		params.mPaddingTop = R.dimen.favorite_adaptive_grid_padding_top;
		return params;
	}

	@Override
	protected LinearLayout getEmptyFragmentLayout() {
		return mEmptyFavoriteLayout;
	}

	public void favFilterChanged(){
		// When no provider has been set, the call does nothing.
		if (mAssetsListProvider != null) {
			mAssetsListProvider.setDataSetChanged();
		}
	}
}
