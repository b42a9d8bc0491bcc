/*
 * Grid of all media assets in which taps go through MultiSelectClickAction. Its handler always
 * reports selection as enabled and routes toggles into the shared selection helper. After each
 * toggle, and after select-all, onSelectionCountChanged reads the current selection size. It
 * starts the selection workflow at the first selected asset, ends it when the count reaches zero,
 * and writes the count into the action mode title.
 */
package com.adobe.revel.view;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.adobe.revel.R;
import com.adobe.revel.adapter.MultiSelectClickAction;
import com.adobe.revel.controller.AllMediaAssetsListProvider;
import com.adobe.revel.controller.AssetsListProvider;
import com.adobe.revel.controller.LoupeViewContext;
import com.adobe.revel.fragment.AdaptiveGridFragment;
import com.adobe.revel.models.IRevOzAssetInfo;

public class AddToThisAlbumFragment extends AdaptiveGridFragment {

    @Override
    public void onCreate(Bundle savedInstance) {

        super.onCreate(savedInstance);
    }

    @Override
    protected AssetsListProvider getAssetsListProvider() {
        return new AllMediaAssetsListProvider();
    }

    @Override
    protected LoupeViewContext.LoupeViewOrigin getLoupeViewOrigin() {
        return LoupeViewContext.LoupeViewOrigin.ALLMEDIA;
    }

    @Override
    protected LinearLayout getEmptyFragmentLayout() {
        return null;
    }

    /**
     * isCountIncreased tells whether the change was an addition. Going from 0 to 1 by adding
     * starts the workflow, going from 2 to 1 by removing does not restart it, and going from 1 to
     * 0 ends it.
     */
    private void onSelectionCountChanged(boolean isCountIncreased)
    {
        // Get the total number of selected items
        int selectionCount = mMultiSelectionHelper.getMultiSelectionSize() ;

        if (selectionCount == 0) {
            updateUIAfterSelectionWorkflow();
        } else if (selectionCount == 1 && isCountIncreased) {
            updateUIForSelectionWorkflow();
        }

        // At zero the title is left as it was, since the workflow is ending at that point.
        if(selectionCount > 0) {
            mMode.setTitle(getString(R.string.multi_select_selected_photos, selectionCount));
        }
    }

    @Override
    protected Runnable getImageClickListener(MediaCellView holder, IRevOzAssetInfo assetInfo) {

        // The loupe context carries the asset id, video flag and ALLMEDIA origin into the click
        // action together with the selection handler.
        LoupeViewContext loupeViewContext = new LoupeViewContext(assetInfo.getAssetId(),assetInfo.isVideo(),
                getLoupeViewOrigin());

        Runnable listener =
                new MultiSelectClickAction(loupeViewContext, holder, assetInfo, new MultiSelectClickAction.SelectionHandler() {
                    @Override
                    public boolean isSelected(String assetId) {
                        return mMultiSelectionHelper.isAssetSelected(assetId);
                    }

                    @Override
                    public void toggleSelection(IRevOzAssetInfo assetInfo) {
                        // Membership is checked by asset id, so the same asset cannot be added
                        // twice; a second tap removes it.
                        if (mMultiSelectionHelper.isAssetSelected(assetInfo.getAssetId())) {
                            // remove the asset from selected list
                            mMultiSelectionHelper.removeAssetFromSelection(assetInfo);
                            onSelectionCountChanged(false);
                        } else {
                            // add the asset to selected list
                            mMultiSelectionHelper.addAssetToSelection(assetInfo);
                            onSelectionCountChanged(true);
                        }
                    }

                    @Override
                    public boolean isSelectionEnabled() {
                        return true;
                    }

                    @Override
                    public void setSelectionMode(Boolean bSelection){
                    }
                });
        return listener;
    }

    @Override
    protected void toggleAllAssetSelected(ActionMode mode, MenuItem item) {
        super.toggleAllAssetSelected(mode, item);
        // The all-selected flag is passed as whether the count grew, so deselecting all reaches
        // the zero branch and ends the workflow.
        onSelectionCountChanged(mbAllSelected);
    }
}
