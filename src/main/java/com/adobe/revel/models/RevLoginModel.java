package com.adobe.revel.models;

import com.adobe.coreutils.IObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps the login service script model and keeps the values it sends as strings, looked up by key.
 */
public class RevLoginModel extends AbstractDataModel<Map<Object,Object>, Void> {
	
	private HashMap<String,String> _mModelData = new HashMap<String,String>();
	
	/**
	 * Loads the login service script; it is closed again in close(WFProxyObject).
	 */
	private final WFModelFactory _mLoginModelFactory = new WFModelFactory("RevLoginService.lua");
	
	public RevLoginModel(){
		// There is no parent container; the model comes from this class's own factory.
		super(null);
	}

	/**
	 * 
	 * @see com.adobe.revel.models.AbstractDataModel#createWFModel(com.adobe.revel.models.WFModel)
	 */
	@Override
	protected WFModel createWFModel(WFModel parentModel) {
		return _mLoginModelFactory.createModel("RevLoginService.model");
	}

	/**
	 * 
	 * @see com.adobe.revel.models.AbstractDataModel#onDataReceived(java.lang.Object)
	 */
	@Override
	protected void onDataReceived(Map<Object, Object> data) {
		for( Object k: data.keySet() ){
			// Every value must be non-null, since toString() is called on it. Keys are stored by
			// their string form, so a later key with the same text overwrites an earlier one.
			_mModelData.put( k.toString(), data.get( k ).toString() );
		}
	}
	
	/**
	 * Returns the value received from the login model for the given key.
	 * @param key - login service key
	 * @return - url for the login service provider. 
	 */
	public String getUrl( String key ){
		// Null for a key that has not been received.
		return _mModelData.get( key );
	};
	
	/**
	 * Posts the initLogin event to the login model.
	 * @param url login service passed with the event.
	 * @param loginServiceProxy proxy passed with the event.
	 */
	public void initLogin( String url, WFProxyObject loginServiceProxy ){
		mWFModel.postEvent("initLogin",loginServiceProxy,url); 
	}
	
	/**
	 * Notifies the login model that the login page started loading.
	 * @param url Url being loaded
	 * @param loginServiceProxy proxy passed with the event.
	 */
	public void notifyLoginServiceLoadStarted( String url, WFProxyObject loginServiceProxy ){
		mWFModel.postEvent("webViewDidStartLoad",loginServiceProxy,url);
	}
	
	/**
	 * Notifies the login model that the login page finished loading.
	 * @param loginServiceProxy proxy passed with the event.
	 */
	public void notifyLoginServiceLoadFinished( WFProxyObject loginServiceProxy ){
		mWFModel.postEvent("webViewDidFinishLoad", loginServiceProxy);
	}
	
	/**
	 * Posts the loginClosing event with a value of zero, then closes the model factory and the model.
	 * @param loginServiceProxy proxy passed with the event.
	 */
	public void close(WFProxyObject loginServiceProxy) {
		// The closing event is posted first, while the factory and the model are still open.
		mWFModel.postEvent("loginClosing",0, loginServiceProxy);
		_mLoginModelFactory.close();
		super.close();
	}
	
	/**
	 * Resolves the Facebook login url from the login model.
	 * @param observer The URL is returned through this observer.
	 */
	public void loadFacebookLoginWithAppId( final IObserver<String> observer) {
		// Data reaches the observer, and on failure the observer receives null; completion is
		// ignored.
		mWFModel.resolvePromiseModel("facebookUrl", new WFModelDelegate<String>() {

			@Override
			public void receiveData(String value) {
				observer.update( value );
			}

			@Override
			public void receiveError(String value) {
				observer.update( null );
			}

			@Override
			public void receiveDone() {}
			
		}, (Object[]) null);
	}
	
	/**
	 * Resolves the Google login url from the login model.
	 * @param observer The URL is returned through this observer.
	 */
	public void loadGoogleLoginWithAppId( final IObserver<String> observer ) {
		mWFModel.resolvePromiseModel("googleUrl", new WFModelDelegate<String>() {

			@Override
			public void receiveData(String value) {
				observer.update( value );
			}

			@Override
			public void receiveError(String value) {
				observer.update( null );
			}

			@Override
			public void receiveDone() {}
			
		}, (Object[]) null);
	}
}
