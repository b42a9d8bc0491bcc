package com.adobe.revel.view;

/**
 * A listener for page commit selection
 */
public interface IPageSelectionListener
{
    /**
     * Called when a page selection is committed; the flag says whether this page is the one selected.
     */
    void onPageSelected(boolean isSelected);

}
