package com.adobe.revel.controller;

/**
 * Interface for registering listener for any clicks on the assets
 * from the grid or the card view.
 */
public interface IAssetClickHandler {
    /**
     * Receives the clicked asset's ID and its hasEditInXap flag.
     */
    void onAssetClickHandler(String assetId, boolean hasEditInXap);
}
