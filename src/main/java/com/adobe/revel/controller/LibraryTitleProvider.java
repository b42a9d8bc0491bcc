/*
 * Reports the current library title by passing getLibraryTitle's result straight to the given
 * observer.
 */
package com.adobe.revel.controller;

import com.adobe.coreutils.IObserver;

/**
 * Gives the current library title
 */
public class LibraryTitleProvider extends LibraryInfoProvider implements TitleProvider {
    @Override
    public void getTitleString(IObserver<String> observer) {
        observer.update(getLibraryTitle());
    }
}
