/*
 * Gives a pager-based loupe screen the asset-list plumbing that every subclass shares. In onCreate
 * it builds a LoupeViewContext from the fragment arguments and takes that context's asset list
 * provider, which is asserted to be non-null. Between onStart and onStop an observer forwards each
 * change the provider reports to the subclass's assetListChanged. The current page fragment is
 * looked up in a position-keyed sparse array by the pager's current item, so subclasses must set
 * mImageViewPager and fill that map. The current asset id and video flag are written to the saved
 * instance state.
 */
package com.adobe.revel.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.adobe.coreutils.CoreUtils;
import com.adobe.coreutils.IObserver;
import com.adobe.coreutils.VoidObserver;
import com.adobe.revel.controller.AssetsListProvider;
import com.adobe.revel.controller.LoupeViewContext;
import com.adobe.revel.log.Logger;
import com.adobe.revel.models.IAssetInfo;
import com.adobe.revel.models.IRevLoupeModel;
import com.adobe.revel.models.IRevOzAssetInfo;
import com.adobe.revel.view.RevelPagerView;

public abstract class LoupeViewBaseFragment extends RevelFragment {
	
	private static String TAG = "LoupeViewFragment";

	protected View mOperationInProgress;
	protected LoupeViewContext mLoupeViewContext;
	protected AssetsListProvider mAssetListProvider;
	protected View mMainView;
	/**
	 * Keyed by pager position; getCurrentPageFragment reads it with the pager's current item, so
	 * each entry must be stored under the position its page occupies.
	 */
	protected SparseArray<ILoupePageFragment> mLoupeChildFragmentsSparseMap;
	
	protected RevelPagerView mImageViewPager;
	/**
	 * Built once in onCreate, added in onStart and removed in onStop, so assetListChanged only
	 * runs while the fragment is started.
	 */
	private VoidObserver mAssetChangeObserver;
	
	public abstract void assetListChanged();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getAssetListProvider also assigns mLoupeViewContext, so every context getter below
		// depends on onCreate having run.
		mAssetListProvider = getAssetListProvider();
		CoreUtils.Assert(mAssetListProvider != null, "Asset list provider cannot be null for LoupeView");
		mAssetChangeObserver = new VoidObserver() {
			@Override
			public void update() {
				assetListChanged();
			}
		};
	}
	
	/**
	 * Finds the index of the asset with the given id in the current asset list.
	 * @param assetID
	 * @return the index of the asset, or -1 if it is not found
	 */
	protected int getAssetIndex(String assetID) {
		// A null id returns -1 without scanning; otherwise the first asset whose id equals the
		// argument wins, e.g. a match at positions 2 and 4 returns 2.
		if (assetID != null ) {
			IAssetInfo assetInfo;
			
			for (int index = 0; index < mAssetListProvider.getCurrentAssetsList().getNumberOfAssets(); index++) {
				assetInfo = mAssetListProvider.getCurrentAssetsList().getAssetAtIndex(index);
				if (assetInfo.getAssetId().equals(assetID)) {
					return index;
				}
			}
		}
		return -1;
	}

	/**
	 * The observer is called synchronously and only when a current page fragment exists; otherwise
	 * it is never called.
	 */
	public final void getCurrentLoupeModel(IObserver<IRevLoupeModel> loupeModelObserver) {
		ILoupePageFragment currentFrag = getCurrentPageFragment();
		if ( currentFrag != null) {
			loupeModelObserver.update(currentFrag.getLoupeViewModel());
		}
	}

	public final IRevLoupeModel getCurrentLoupeModel() {
		ILoupePageFragment currentFrag = getCurrentPageFragment();
		if ( currentFrag != null) {
			return currentFrag.getLoupeViewModel();
		}
		return null;
	}
	
	/**
	 * Returns null when there is no pager, no map, or no entry for the current position; the last
	 * two cases also log an error.
	 */
	protected final ILoupePageFragment getCurrentPageFragment() {
		
		if (mImageViewPager != null) {
			int curPos = mImageViewPager.getCurrentItem();
			ILoupePageFragment frag = null;
			if (mLoupeChildFragmentsSparseMap != null) {
				frag = mLoupeChildFragmentsSparseMap.get(curPos);
				if (frag == null) {
					Logger.getInstance().logE("LoupePager", "Could not find fragment in cached map for pos: "+curPos);
				}
			} else {
				Logger.getInstance().logE("LoupePager", "Could not find fragment in cached map for pos: "+curPos);
			}
			
			return frag;
	    }
		return null;
	}
	
	public String getCurrentAssetId() {
		return mLoupeViewContext.getCurrentAssetID();
	}
	
	public String getCurrentAlbumId() {
		return mLoupeViewContext.getAlbumID();
	}
	
	public LoupeViewContext getCurrentLoupeContext() {
		return mLoupeViewContext;
	}
	
	public boolean isCurrentAssetVideo() {
		return mLoupeViewContext.getIsVideo();
	}

	public IRevOzAssetInfo getCurrentAssetInfo() {
		//ensure preconditions met
		if ( mAssetListProvider == null || mAssetListProvider.getCurrentAssetsList() == null) {
			return null;
		}
		// The pager position is used directly as an index into the asset list, so pager positions
		// and list indices must line up.
		return mAssetListProvider.getCurrentAssetsList().getAssetAtIndex(mImageViewPager.getCurrentItem());
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mAssetListProvider.addChangeObserver(mAssetChangeObserver);
	}
	
	@Override
	public void onStop() {
		// Removed before super.onStop, the mirror of onStart, which adds it after super.onStart.
		mAssetListProvider.removeChangeObserver(mAssetChangeObserver);
		super.onStop();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outInstance) {
		Logger.getInstance().logD(TAG, "onSaveInstanceState called");
		// Stored under the keys "asset_id" and "isVideo".
		outInstance.putString("asset_id", mLoupeViewContext.getCurrentAssetID());
		outInstance.putBoolean("isVideo", mLoupeViewContext.getIsVideo());
		super.onSaveInstanceState(outInstance);
	}
	
	private AssetsListProvider getAssetListProvider() {
		Bundle arguments = this.getArguments();
		mLoupeViewContext = new LoupeViewContext(arguments);
		return mLoupeViewContext.getAssetListProvider();
	}
}
