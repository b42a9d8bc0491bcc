/*
 * Holds the layout settings for an adaptive grid, with every spacing and size field defaulting to
 * an R.dimen resource id and the media frame hidden.
 */
package com.adobe.revel.fragment;

import com.adobe.revel.R;

class AdaptiveGridParams{

	boolean mbShowMediaFrame;
	
	int mCellGapResourceId;
	
	int mGutterSpacingresourceId;

	int mColoumnSpacingResourceId;
	
	int mRowSpacingResourceId;
	
	int mRowHeightResourceId;
	
	int mPaddingTop;

	
	/**
	 * The int fields, mPaddingTop included, store resource ids rather than pixel sizes, so they
	 * must be resolved through Resources before use.
	 */
	AdaptiveGridParams() {
		mCellGapResourceId = R.dimen.photoGridCellGap;
		mbShowMediaFrame = false;
		mRowHeightResourceId = R.dimen.adaptive_grid_row_height;
		mRowSpacingResourceId = R.dimen.photoGridRowSpacing;
		mColoumnSpacingResourceId= R.dimen.photoGridColumnSpacing; 
		mGutterSpacingresourceId = R.dimen.photoGridGutter;
		mPaddingTop = R.dimen.adaptive_grid_padding_top;
	}
}
