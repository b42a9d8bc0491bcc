package com.adobe.revel.view;

/**
 * A listener for page commit selection
 */
public interface IPageSelectionListener
{
    /**
     * Called when a page selection is committed; the flag says whether the next page is loading.
     */
    void onPageSelected(boolean isLoadingNextPage);

}
