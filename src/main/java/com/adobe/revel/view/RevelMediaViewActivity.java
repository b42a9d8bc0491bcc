/*
 * Tracks a multi-selection of assets for subclasses that show media and a bottom context menu.
 * Selected assets live in a SelectedItemsMap keyed by asset id. Running counts of videos and PNGs
 * are changed by add, remove and clear as the map changes. Each map change is forwarded to the
 * bottom fragment when it is a MediaBottomFragment. Entering and leaving selection mode slides the
 * bottom layout in or out by the context-menu height, and leaving empties the selection; a back
 * press leaves selection mode before it leaves the screen.
 */
package com.adobe.revel.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;
import com.adobe.revel.fragment.MediaBottomFragment;
import com.adobe.revel.fragment.MediaViewFragment;
import com.adobe.revel.models.IRevOzAssetInfo;
import com.adobe.revel.utility.RevelConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class RevelMediaViewActivity extends RevelActivity implements MediaViewFragment.multiSelectionHelper
{
    /**
     * Boxed flag set to false in onCreate; getSelectionMode unboxes it, so that method must not be
     * called before onCreate.
     */
    protected Boolean mbIsSelectionMode;
    protected SelectedItemsMap<String, IRevOzAssetInfo> mSelectedAssetIdInfoMap = new SelectedItemsMap<String, IRevOzAssetInfo>();
    protected Fragment mBottomFragment;
    //Number of videos selected
    private int mVideoCount = 0;
    //Number of PNG's selected
    private int mPNGCount = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
	{
    	super.onCreate(savedInstanceState);
		
		mbIsSelectionMode = false;

		// Forwards the map's change value to the bottom fragment; any other fragment type ignores
		// it.
		mSelectedAssetIdInfoMap.setChangeObserver(new IObserver<Integer>() {
            @Override
            public void update(Integer data) {
                if(mBottomFragment instanceof MediaBottomFragment) {
                    ((MediaBottomFragment) mBottomFragment).onSelectionChanged(data);
                }
            }
        });
	}

    @Override
    public void onBackPressed()
    {
        // While in selection mode, back leaves that mode through closeMultiSelectionMode instead
        // of leaving the screen.
        if(getSelectionMode())
        {
            closeMultiSelectionMode();
        }
        else
        {
            super.onBackPressed();
        }
    }
    
	/*
	 * multiSelectionHelper implementation
	 */
	@Override
	public boolean isAssetSelected(String assetId)
	{
		return mSelectedAssetIdInfoMap.isSelected(assetId);
	}

	@Override
	public void toggleSelection(IRevOzAssetInfo asset)
	{
		if(mSelectedAssetIdInfoMap.isSelected(asset.getAssetId()))
		{
			removeAssetFromSelection(asset);
		}
		else
		{
			addAssetToSelection(asset);
		}
	}

	@Override
	public void addAssetToSelection(IRevOzAssetInfo asset)
	{
        // Video is checked first, so an asset that reports both video and PNG is counted only as a
        // video.
        if(asset.isVideo())
        {
            mVideoCount++;
        }
        else if(asset.isPNG())
        {
            mPNGCount++;
        }

        mSelectedAssetIdInfoMap.addItem(asset.getAssetId(), asset);
	}

	@Override
	public void removeAssetFromSelection(IRevOzAssetInfo asset)
	{
		// Counts drop only for assets already in the map, so removing an unselected asset leaves
		// the counts as they were.
		if(mSelectedAssetIdInfoMap.isSelected(asset.getAssetId()))
		{
            if(asset.isVideo())
            {
                mVideoCount--;
            }
            else if(asset.isPNG())
            {
                mPNGCount--;
            }

            mSelectedAssetIdInfoMap.removeItem(asset.getAssetId());
		}
	}

	@Override
	public int getMultiSelectionSize()
	{
		return mSelectedAssetIdInfoMap.getSize();
	}

	@Override
	public void clearAllSelected()
	{
		mSelectedAssetIdInfoMap.clearAllItems();
        mVideoCount = 0;
        mPNGCount = 0;
	}

	@Override
	public String[] getSelectedAssets()
	{
		String[] selectedAssets = new String[mSelectedAssetIdInfoMap.getSize()];
		// The array is sized to the map, so toArray fills it rather than allocating another.
		selectedAssets = mSelectedAssetIdInfoMap.getKeySet().toArray(selectedAssets);
		return selectedAssets;
	}

    @Override
    public String[] getSelectedPhotos()
    {
        Collection<IRevOzAssetInfo> selectedAssets = mSelectedAssetIdInfoMap.getSelectedItemValues();
        ArrayList<String> photoAsset = new ArrayList<String>();

        Iterator<IRevOzAssetInfo> iterator = selectedAssets.iterator();
        while(iterator.hasNext())
        {
            IRevOzAssetInfo assetInfo = iterator.next();
            // Every non-video asset counts as a photo, PNGs included.
            if(!assetInfo.isVideo())
            {
                photoAsset.add(assetInfo.getAssetId());
            }
        }

        return photoAsset.toArray(new String[photoAsset.size()]);
    }

    @Override
    public int getSelectedVideoCount()
    {
        return mVideoCount;
    }

    @Override
    public int getSelectedPNGCount()
    {
        return mPNGCount;
    }
    /* 
     * Sets the selection mode; leaving selection mode clears the current selection.
     */
    public void setSelectionMode(boolean modeToSet)
    {
    	// Turning the mode off empties the map and resets both counts before the flag changes.
    	if(!modeToSet)
    	{
    		clearAllSelected();
    	}
    	mbIsSelectionMode = modeToSet;
    }
    
    public boolean getSelectionMode()
    {
    	return mbIsSelectionMode;
    }
    
    public void updateUIForSelectionWorkflow()
    {
		// Acts only when not already selecting, so repeated calls do not restart the animation.
		if(!getSelectionMode())
		{
			// Get the animation edge from res values
			int animationEdge = (int)getResources().getDimension(R.dimen.bottom_context_menu_height);
			setSelectionMode(true);
			// Moves the layout from animationEdge pixels below its place up to its place, and
			// marks it VISIBLE when the slide ends.
			Animation slideIn = new TranslateAnimation(0, 0, animationEdge, 0);
			slideIn.setDuration(RevelConstants.AnimationConstant.SLIDE_DURATION);
			slideIn.setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationEnd(Animation arg0)
				{
					getBottomFragmentLayout().setVisibility(LinearLayout.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation arg0)
				{
				}

				@Override
				public void onAnimationStart(Animation arg0)
				{
				}
			});
			getBottomFragmentLayout().startAnimation(slideIn);
		}
    }
    
    public void updateUIAfterSelectionWorkflow()
    {
    	if(getSelectionMode())
		{
    		int animationEdge = (int)getResources().getDimension(R.dimen.bottom_context_menu_height);
			// The flag flips first, so a second call during the slide-out does nothing;
			// setSelectionMode(false) also clears the selection.
			setSelectionMode(false);
			// Slides from its place down by the menu height, then sets the layout GONE when the
			// slide ends.
			Animation slideOut = new TranslateAnimation(0, 0, 0, animationEdge);
    		slideOut.setDuration(RevelConstants.AnimationConstant.SLIDE_DURATION);
    		// Hidden once the slide-out ends.
    		slideOut.setAnimationListener(new Animation.AnimationListener(){
    			@Override
    			public void onAnimationEnd(Animation arg0)
    			{
    				getBottomFragmentLayout().setVisibility(LinearLayout.GONE);
    			}

    			@Override
    			public void onAnimationRepeat(Animation arg0)
    			{
    			}

    			@Override
    			public void onAnimationStart(Animation arg0)
    			{
    			}
    		});
    		getBottomFragmentLayout().startAnimation(slideOut);
    		clearAllSelected();
		}
    }
    
    public SelectedItemsMap<String, IRevOzAssetInfo> getSelectedAssetIdInfoMap()
    {
        return mSelectedAssetIdInfoMap;
    }
    
    protected abstract Fragment getBottomFragment();
    protected abstract FrameLayout getBottomFragmentLayout();

}
