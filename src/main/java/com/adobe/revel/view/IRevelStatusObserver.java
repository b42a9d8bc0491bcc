package com.adobe.revel.view;

/**
 * The callback carries no data; observers read the current values back from the provider.
 */
public interface IRevelStatusObserver
{
    /**
     * Callback from {@link IRevelStatusProvider} to update the view
     * with the latest data
     */
    void update();
}
