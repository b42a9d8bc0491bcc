package com.adobe.revel.controller;

import com.adobe.revel.models.RevSectionsModel;

/**
 * Gets the model associated with sections
 */
public abstract class RevSectionModelProvider {
    /**
     * Subclasses supply the sections model; close is their matching teardown.
     */
    public abstract RevSectionsModel getSectionModel();

    public abstract void close();
}
