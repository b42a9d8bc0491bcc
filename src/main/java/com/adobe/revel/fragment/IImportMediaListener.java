/*
 * Callback contract for anything that can start the media import workflow.
 */
package com.adobe.revel.fragment;

public interface IImportMediaListener {
	public void startImportWorkflow();
}
