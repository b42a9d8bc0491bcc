package com.adobe.revel.controller;

import com.adobe.coreutils.IObserver;

/**
 * Interface to indicate title fetching
 */
public interface TitleProvider {
    /**
     * The title comes back through the observer rather than as a return value, so an
     * implementation may answer later.
     */
    public void getTitleString(IObserver<String> observer);
}
