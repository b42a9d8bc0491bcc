package com.adobe.revel.controller;

import com.adobe.revel.models.IRevLibrary;

/**
 * This class provides general information about the library loaded by the Application. It provide
 * generic information such as:
 *
 * - the library title (display name), falling back to the cached one
 * - the library id
 */
public class LibraryInfoProvider extends LibraryBasedModelProvider<Void, IRevLibrary> {

    /**
     * Gets the title of the current catalog
     *
     * @return The title of the current catalog
     */
    public String getLibraryTitle() {
        // The cached title is the fallback when no model exists yet or the model has no title.
        String title = LibraryPreferencesManager.getInstance()
                .getPreference(LibraryPreferencesManager.LibraryPreference.LIBRARY_TITLE, null);

        if( mModel != null && mModel.getTitle() != null )
            title = mModel.getTitle();

        return title;
    }

    /**
     * Gets the id of the current catalog
     *
     * @return The id of the current catalog
     */
    public String getLibraryId() {
        // Null before the first library is delivered.
        return mModel != null ? mModel.getCatalogID() : null;
    }

    @Override
    protected IRevLibrary createModel(IRevLibrary revLibrary) {
        // The library itself is the model, so closeModel leaves it open.
        return revLibrary;
    }

    @Override
    protected void closeModel() {
        //nothing to close
    }
}
