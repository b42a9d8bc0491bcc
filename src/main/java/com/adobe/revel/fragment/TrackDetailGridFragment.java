/*
 * Shows one track's assets in the adaptive grid, built from the "trackId", "groupingCriteria" and
 * "filteringCriteria" extras of the host activity's intent. The same extras are copied onto the
 * loupe context of multi-select click actions so the loupe view opens with the track information.
 * A separate empty-library layout is inflated only to keep the LinearLayout that
 * getEmptyFragmentLayout returns.
 */
package com.adobe.revel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.adobe.revel.R;
import com.adobe.revel.adapter.MultiSelectClickAction;
import com.adobe.revel.controller.AssetsListProvider;
import com.adobe.revel.controller.LoupeViewContext;
import com.adobe.revel.controller.TrackAssetListProvider;
import com.adobe.revel.models.IRevOzAssetInfo;
import com.adobe.revel.view.MediaCellView;

public class TrackDetailGridFragment extends AdaptiveGridFragment {

    private LinearLayout mEmptyLibraryLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching to the container; the view returned to the framework comes
        // from the superclass.
        View rootView = inflater.inflate(R.layout.empty_library_layout, container,
                false);
        mEmptyLibraryLayout = (LinearLayout) rootView
                .findViewById(R.id.empty_library_layout_id);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected LoupeViewContext.LoupeViewOrigin getLoupeViewOrigin() {
        return LoupeViewContext.LoupeViewOrigin.TRACK;
    }

    @Override
    protected AssetsListProvider getAssetsListProvider() {
        Intent intent = getActivity().getIntent();
        // The provider takes grouping, filtering, then track ID, while setTrackInfo below takes
        // track ID first.
        AssetsListProvider assetsListProvider = new TrackAssetListProvider(
                intent.getStringExtra("groupingCriteria"),
                intent.getStringExtra("filteringCriteria"),
                intent.getStringExtra("trackId"));
        return assetsListProvider;
    }

    @Override
    protected Runnable getImageClickListener(MediaCellView cell,
            IRevOzAssetInfo assetInfo) {
        Runnable clickAction = super.getImageClickListener(cell, assetInfo);
        // Only MultiSelectClickAction exposes a loupe context; any other action is returned
        // unchanged.
        if (clickAction instanceof MultiSelectClickAction) {
            Intent intent = getActivity().getIntent();
            LoupeViewContext loupeViewContext = ((MultiSelectClickAction) clickAction)
                    .getLoupeViewContext();
            loupeViewContext.setTrackInfo(
                    intent.getStringExtra("trackId"),
                    intent.getStringExtra("groupingCriteria"),
                    intent.getStringExtra("filteringCriteria"));
        }
        return clickAction;
    }

    @Override
    protected LinearLayout getEmptyFragmentLayout() {
        return mEmptyLibraryLayout;
    }
}
