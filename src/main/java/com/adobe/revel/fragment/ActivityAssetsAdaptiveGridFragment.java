/*
 * Supplies the adaptive grid with the assets of one activity, whose id is read from the hosting
 * activity's launch intent under ActivityAssetsGridActivity.kActivityIDKey; both the asset
 * provider and each cell's click action are built from that id.
 */
package com.adobe.revel.fragment;

import android.widget.LinearLayout;

import com.adobe.revel.adapter.ImageClickAction;
import com.adobe.revel.controller.ActivityAssetListProvider;
import com.adobe.revel.controller.AssetsListProvider;
import com.adobe.revel.controller.LoupeViewContext;
import com.adobe.revel.models.IRevOzAssetInfo;
import com.adobe.revel.view.ActivityAssetsGridActivity;
import com.adobe.revel.view.MediaCellView;
import com.adobe.revel.view.SingleImageActivityCell;

public class ActivityAssetsAdaptiveGridFragment extends AdaptiveGridFragment
{

    /**
     * Builds a new provider on every call, bound to the activity id in the intent at that moment.
     */
    protected AssetsListProvider getAssetsListProvider() {
        return new ActivityAssetListProvider(getActivityId());
    }

    /**
     * Needs the fragment to be attached, since the result of getActivity() is dereferenced without
     * a check.
     */
    private String getActivityId()
    {
        return getActivity().getIntent().getStringExtra(
                ActivityAssetsGridActivity.kActivityIDKey);
    }

    /**
     * A tap opens that single asset, passing its id, its video flag and the owning activity id.
     */
    protected ImageClickAction getImageClickListener(MediaCellView getViewObj,IRevOzAssetInfo assetInfo)
    {
        return new SingleImageActivityCell.SingleImageActivityCellClickAction(
                assetInfo.getAssetId(), assetInfo.isVideo(), getActivityId(),
                false);
    }

    @Override
    protected LoupeViewContext.LoupeViewOrigin getLoupeViewOrigin()
    {
        return null;
    }

    protected LinearLayout getEmptyFragmentLayout()
    {
        return null;
    }
}
