/*
 * Exposes the current library's activity model, reached by casting the library to RevOzLibrary.
 * Closing does nothing here, so the activity model itself stays open.
 */
package com.adobe.revel.controller;

import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.RevOzActivityModel;
import com.adobe.revel.models.RevOzLibrary;

public class ActivityListProvider extends LibraryBasedModelProvider<Void, RevOzActivityModel> {

    @Override
    protected RevOzActivityModel createModel(IRevLibrary revLibrary) {
        RevOzLibrary ozLibrary = (RevOzLibrary) revLibrary;
        return ozLibrary.getActivityModel();
    }

    @Override
    protected void closeModel() {
    }
}
