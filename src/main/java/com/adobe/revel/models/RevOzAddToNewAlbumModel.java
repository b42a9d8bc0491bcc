/*
 * Drives the "photoAddToNewAlbum" sub-model through two promise calls, creating an album from an
 * asset list and sharing an album by ID, each reporting success and failure to separate observers.
 */
package com.adobe.revel.models;

import com.adobe.coreutils.IObserver;

import java.util.Map;

public class RevOzAddToNewAlbumModel extends
		AbstractDataModel<Map<Object, Object>, Void> {

	RevOzAddToNewAlbumModel(WFModelContainer parentModel) {
		super(parentModel);
	}

	@Override
	protected WFModel createWFModel(WFModel parentModel) {
		WFModel model = parentModel.createSubModel("photoAddToNewAlbum");
		return model;
	}

	/**
	 * This model keeps no state from the sub-model; results arrive only through the promise
	 * callbacks.
	 */
	@Override
	protected void onDataReceived(Map<Object, Object> data) {
	}
	
	/**
	 * Resolves the "createAlbum" promise with the name and asset list. The value goes to
	 * dataObserver and the error to errorObserver; completion is ignored. Both observers must be
	 * non-null.
	 */
	public void createAlbum(String albumName, Object assetList, final IObserver<String> dataObserver, final IObserver<String> errorObserver)
	{
		mWFModel.resolvePromiseModel("createAlbum", new WFModelDelegate<String>() {

			@Override
			public void receiveData(String value) {
				dataObserver.update(value);
			}

			@Override
			public void receiveError(String value) {
				errorObserver.update(value);
			}

			@Override
			public void receiveDone() {
			}
			
		}, albumName, assetList);
		
	}
	
	/**
	 * Same flow as createAlbum for the "shareAlbum" promise, with the album ID as its only
	 * argument.
	 */
	public void shareAlbum(String albumId, final IObserver<String> dataObserver, final IObserver<String> errorObserver)
	{
		mWFModel.resolvePromiseModel("shareAlbum", new WFModelDelegate<String>() {

			@Override
			public void receiveData(String value) {
				dataObserver.update(value);
			}

			@Override
			public void receiveError(String value) {
				errorObserver.update(value);
			}

			@Override
			public void receiveDone() {
			}
			
		}, albumId);
	}
}
