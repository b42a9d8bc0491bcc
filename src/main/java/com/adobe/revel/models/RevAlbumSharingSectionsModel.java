/*
 * Adds album sharing actions to a sections model. Enabling or disabling sharing is a posted event.
 * The share URL and the sharing details are fetched through the "shareAlbumUrl" and "sharingInfo"
 * promises, and their results or errors go to caller-supplied observers.
 */
package com.adobe.revel.models;

import com.adobe.coreutils.IObserver;

import java.util.Map;

public class RevAlbumSharingSectionsModel extends RevSectionsModel{

	public RevAlbumSharingSectionsModel(WFModelContainer model, String selector, Object... args) {
		super(model, selector, args);
	}
	
	/**
	 * A one-way event carrying the new state; nothing is reported back to the caller.
	 */
	public void setSharingEnabled(boolean isEnabled){
		mWFModel.postEvent("setSharingEnabled", isEnabled);
	}

	/**
	 * Exactly one of the two observers gets called, depending on whether the promise resolves to a
	 * URL string or to an error.
	 */
	public void getShareAlbumUrl(IObserver<String> observer, IObserver<String> errorObserver) {
		mWFModel.resolvePromiseModel("shareAlbumUrl", new WFModelDelegate<String>(){

			@Override
			public void receiveData(String data) {
				observer.update(data);
			}

			@Override
			public void receiveError(String error) {
				errorObserver.update(error);
			}

			@Override
			public void receiveDone() {
				
			}}, (Object[])null);
	}
	
	/**
	 * The promise's map is unpacked into a SharingInfo holding the share URL and the email body
	 * text, and that object is sent to the observer.
	 */
	public void getSharingInfo(IObserver<SharingInfo> observer, IObserver<String> errorObserver) {
		mWFModel.resolvePromiseModel("sharingInfo",
				new WFModelDelegate<Map<String, Object>>() {

					@Override
					public void receiveData(Map<String, Object> data) {
						SharingInfo info = new SharingInfo();
						info.mShareUrl = (String) getValue(data, "sharedAlbumUrl");
						info.mEmailBodyText = (String) getValue(data, "emailBodyText");
						observer.update(info);
					}

					@Override
					public void receiveError(String error) {
						errorObserver.update(error);
					}

					@Override
					public void receiveDone() {
					}
				},
				(Object[])null);
	}

	/**
	 * Both fields start as empty strings, so readers get "" rather than null when a value was
	 * never set from promise data.
	 */
	public class SharingInfo {
		private String mShareUrl = "";
		private String mEmailBodyText = "";

		public String getShareUrl() {
			return mShareUrl;
		}

		public String getEmailBodyText() {
			return mEmailBodyText;
		}
	}
}
