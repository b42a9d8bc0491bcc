/*
 * Tracks an import in progress: its progress value and status text, a way to cancel it, and a call
 * that starts watching for and reporting import errors.
 */
package com.adobe.revel.models;

public interface IRevImportStatusModel extends IModelCallback<Void>{
	public abstract void watchAndReportImportErrors();

    public abstract int getImportProgress();
    public abstract String getImportStatus();
    public abstract void cancelImport();
}
