package com.adobe.revel.adapter;

import com.adobe.revel.controller.LoupeViewContext;
import com.adobe.revel.models.IRevOzAssetInfo;
import com.adobe.revel.view.MediaCellView;

/**
 * Handles clicks on a media cell on a multi-select grid. If selection is
 * enabled, this will add or remove the cell from the selected items list;
 * otherwise creates a regular single select case.
 * Also takes care of showing overlay based on selection.
 */
public class MultiSelectClickAction extends ImageClickAction {

    public interface SelectionHandler {
        /**
         * @return true if on selection mode else false
         */
        boolean isSelectionEnabled();

        /**
         * Method to turn selection mode on or off.
         * @param enabled - true for selection on, false for off
         */
        void setSelectionMode(Boolean enabled);

        /**
         * @param guid
         * @return True if the guid is selected.
         */
        boolean isSelected(String guid);

        /**
         * Toggles selection of a guid. Adds it to the list if not already present,
         * otherwise removes it.
         *
         * @param assetInfo AssetInfo object of the item to be toggled.
         */
        void toggleSelection(IRevOzAssetInfo assetInfo);
    }

    private SelectionHandler mSelectionHandler;
    private IRevOzAssetInfo mAssetInfo;
    private MediaCellView mCellView;

    /**
     * Constructor: Creates an instance of the MultiSelectClickAction
     *
     * @param loupeViewContext  Loupe view context.
     * @param cellView          Media cell view object.
     * @param assetInfo         AssetInfo object.
     * @param clickHandler      Selection handler object.
     */
    public MultiSelectClickAction(LoupeViewContext loupeViewContext, MediaCellView cellView, IRevOzAssetInfo assetInfo,
            SelectionHandler clickHandler) {
        super(loupeViewContext);
        mAssetInfo = assetInfo;
        mSelectionHandler = clickHandler;
        mCellView = cellView;
        // The handler, asset and cell must all be assigned before this call, because it reads
        // every one of them.
        updateOverlay();
    }

    @Override
    public void run() {
        // The overlay is flipped based on the state before the toggle. A selected item loses its
        // overlay and an unselected one gains it. Then the handler records the change.
        if (mSelectionHandler.isSelectionEnabled()) {
            if (mSelectionHandler.isSelected(mAssetInfo.getAssetId()))
                mCellView.hideOverlay();
            else
                mCellView.showOverlay();
            mSelectionHandler.toggleSelection(mAssetInfo);

        } else {
            // Outside selection mode, a click opens the loupe view like a plain image click.
            super.run();
        }
    }

    public SelectionHandler getSelectionHandler() {
        return mSelectionHandler;
    }

    /**
     * Makes the cell match the current selection when the action is built. Outside selection mode,
     * the overlay is always hidden, even for items still marked selected.
     */
    private void updateOverlay() {
        if (mSelectionHandler.isSelectionEnabled()) {
            if (mSelectionHandler.isSelected(mAssetInfo.getAssetId()))
                mCellView.showOverlay();
            else
                mCellView.hideOverlay();
        } else {
            mCellView.hideOverlay();
        }
    }

    /**
     * Returns the assetInfo object.
     *
     * @return  AssetInfo object.
     */
    public IRevOzAssetInfo getAssetInfo() {
      return mAssetInfo;
    }
}
