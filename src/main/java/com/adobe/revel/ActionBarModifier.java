package com.adobe.revel;

import android.app.ActionBar;

import com.adobe.revel.adapter.NavigationMenuAdapter;

/**
 * Controls changes to the action bar
 */
public interface ActionBarModifier {

    /**
     * Get the title string for an action bar
     *
     * @return the string representing the title of the action bar at a given point in time
     */
    String getActionBarTitle();

    /**
     * Get the listNavigationListener for the action bar
     *
     * @return the AB.OnNavigationListener
     */
    ActionBar.OnNavigationListener getListNavigationListener();

    /**
     * Get the selected nav list index for the action bar
     *
     * @return the selected nav list index
     */
    int getListNavigationSelectedIndex();

    /**
     * Get the adapter for a navigation menu
     *
     * @return the NavigationMenuAdapter created.
     */
    NavigationMenuAdapter getListNavigationAdapter();
}
