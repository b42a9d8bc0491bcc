/*
 * Text and icon for library and account status, plus the model for the import currently running.
 */
package com.adobe.revel.models;

public interface IRevStatusModel extends IModelCallback<Void> {

    public abstract String getCloudyInnerIcon();
    public abstract String getLibraryStatusString();
    public abstract String getAccountStatusString();
    public abstract IRevImportStatusModel getImportStatusModel();
}
