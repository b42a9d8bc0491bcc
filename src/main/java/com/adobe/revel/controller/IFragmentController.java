package com.adobe.revel.controller;

/**
 * Interface to indicate the controlling (parent) to the given fragment.
 */
public interface IFragmentController {

    /**
     * Check to see if this controlling controller manages this fragment.
     *
     * @param fragment fragment to check
     * @return true if this controller controls this fragment
     */
    boolean controlsFragment(Object fragment);

}
