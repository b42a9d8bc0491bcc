/*
 * A list cell that shows the first asset of an activity's asset list in an embedded media cell and
 * opens that asset in the loupe view when tapped. When the asset list changes, it takes the asset
 * at index 0 from the inherited list. It then asks AppStateController for the current library
 * through an observer and passes the asset, library and a click action to the media cell. The
 * media cell is looked up in onFinishInflate, and closeModel is forwarded to it.
 */
package com.adobe.revel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;
import com.adobe.revel.adapter.ImageClickAction;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.controller.LoupeViewContext;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.IRevOzAssetInfo;
import com.adobe.revel.models.RevOzActivityModel;
import com.adobe.revel.models.RevOzAssetList;

public class SingleImageActivityCell extends ActivityListCell
{
    public static class SingleImageActivityCellClickAction extends ImageClickAction
    {

        /**
         * Builds a loupe context with ACTIVITY origin and attaches the activity ID; comments are
         * shown only when the activity is in caption mode.
         */
        public SingleImageActivityCellClickAction(String assetID, boolean isVideo, String activityID, boolean isCaptionMode)
        {
            super(new LoupeViewContext(assetID, isVideo, LoupeViewContext.LoupeViewOrigin.ACTIVITY));
            mLoupeViewContext.setActivityID(activityID);
            mLoupeViewContext.setShouldShowComments(isCaptionMode);
        }
    }

    IRevOzAssetInfo mAssetInfo;

    MediaCellView mImageCellView;

    public SingleImageActivityCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public SingleImageActivityCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SingleImageActivityCell(Context context)
    {
        super(context);
    }


    @Override
    public void onClick(View v)
    {
        // Built fresh on each tap from the current asset and activity info, so it relies on
        // mAssetInfo having been set by an earlier asset-list change.
        SingleImageActivityCellClickAction action = new SingleImageActivityCellClickAction(mAssetInfo.getAssetId(), mAssetInfo.isVideo(), mActivityInfo.getActivityID(), mActivityInfo.hasCaptionMode());
        action.run();
    }

    @Override
    protected void onFinishInflate()
    {
        // Cached so both asset updates and closeModel can reach the inner media cell.
        mImageCellView = (MediaCellView) findViewById(R.id.adaptive_grid_image);
        super.onFinishInflate();
    }

    @Override
    protected void onAssetListChanged(RevOzAssetList newAssetList)
    {
        if (mAssetList != null)
        {
            // Only the first asset is shown; with no list, any previously stored mAssetInfo stays
            // in place.
            mAssetInfo = mAssetList.getAssetAtIndex(0);
        }

        if (mAssetInfo != null)
        {
            AppStateController controller = AppStateController.getInstance();
            // The library arrives through the observer, possibly after this method returns, so the
            // media cell is filled in from the callback.
            controller.getCurrentLibrary(new IObserver<IRevLibrary>()
            {

                @Override
                public void update(IRevLibrary library)
                {
                    mImageCellView.setAssetInfo(mAssetInfo, library, new SingleImageActivityCellClickAction(mAssetInfo.getAssetId(), mAssetInfo.isVideo(), mActivityInfo.getActivityID(), mActivityInfo.hasCaptionMode()));
                }
            });
        }
    }

    @Override
    protected void onDataChanged(RevOzActivityModel.ActivityInfo activityInfo)
    {

    }

    @Override
    protected void closeModel()
    {
        // Guarded because closeModel can be called before inflation has found the media cell.
        if (mImageCellView != null)
            mImageCellView.closeModel();
    }
}
