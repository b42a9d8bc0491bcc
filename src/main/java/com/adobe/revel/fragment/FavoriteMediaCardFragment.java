/*
 * Card view of the favorite assets, fed by a FavoritesAssetListProvider, with loupe views marked
 * as opened from favorites. Card details arrive asynchronously: getCardDetailModel waits for the
 * current library, connects its favorites model, and passes that model's card view for the asset
 * to the callback. As a page listener, it frees card item memory and shrinks the preview cache
 * when the page is hidden.
 */
package com.adobe.revel.fragment;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.controller.AssetsListProvider;
import com.adobe.revel.controller.FavoritesAssetListProvider;
import com.adobe.revel.controller.LoupeViewContext;
import com.adobe.revel.models.IRevCardDetail;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.IRevOzFavorites;
import com.adobe.revel.models.RevOzLibrary;
import com.adobe.revel.view.CardItemView;
import com.adobe.revel.view.IPageSelectionListener;

public class FavoriteMediaCardFragment extends CardViewFragment implements IPageSelectionListener{

	/**
	 * Returns assets list provider for favorite media
	 */
	protected AssetsListProvider getAssetsListProvider() {
		// A new provider is created on each call.
		return new FavoritesAssetListProvider();
	}

	@Override
	protected void getCardDetailModel(String assetId,
			final IObserver<IRevCardDetail> callback) {
		// Copied into a final local so the anonymous observer can read it.
		final String curAssetId = assetId;
		AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {

			public void update(IRevLibrary library) {
				IRevOzFavorites favoritesModel = library.getFavoritesModel();
				// The favorites model is connected, with no observer, before its card view model
				// is read.
				favoritesModel.connect(null);
				callback.update(favoritesModel.getCardViewModel(curAssetId));
			}
		});
	}
	
	@Override
	protected LoupeViewContext.LoupeViewOrigin getLoupeViewOrigin() {
		return LoupeViewContext.LoupeViewOrigin.FAVORITE;
	}
	
	@Override
	public void onPageSelected(boolean isSelected) {
		// Only when the page is hidden are the card views' memory released and the preview cache
		// reduced. mMaxItemsInView matches the one in the favorites grid.
		if(!isSelected)
		{
			// Memory is released at once, while the cache reduction waits for the library
			// callback.
			CardItemView.releaseMemory();
			AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {
				
				@Override
				public void update(IRevLibrary data) {
					RevOzLibrary model = (RevOzLibrary) data;
					model.reducePreviewCacheForVisibility(mMaxItemsInView);
				}
			});
		}
		
	}

}
