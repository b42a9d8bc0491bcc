/*
 * Drives a web-based login flow through one shared instance that owns a login model and a proxy
 * object handed to that model. The constructor starts the login for the chosen service.
 * setObservers then registers the UI observers and watches the model until it reports a non-empty
 * URL, after which requestUrl and getCatalogId return values. Proxy handlers turn the model's
 * requests into notifications for HTML content, URLs, JavaScript and login status. close tears
 * everything down so the next getInstance builds a fresh instance.
 */
package com.adobe.revel.controller;

import com.adobe.coreutils.IObserver;
import com.adobe.coreutils.Notifier;
import com.adobe.coreutils.VoidObserver;
import com.adobe.revel.dispatch.MainThreadHandler;
import com.adobe.revel.log.Logger;
import com.adobe.revel.models.RevLoginModel;
import com.adobe.revel.models.WFLuaStateAdapter;
import com.adobe.revel.models.WFProxyObject;

public class UserLoginController {
    
    /**
     * Created lazily by getInstance with the Adobe ID service, and reset to null by close.
     */
    static private UserLoginController mInstance = null;
    
    static public final String mRevLoginServiceGoogle = "google";
    static public final String mRevLoginServiceFacebook = "facebook";
    static public final String mRevLoginServiceAdobeId = "adobeId";
    static public final String mRevLoginServiceFacebookNative = "facebookNative";
    static public final String mRevLoginActionAsServiceCreateAccount = "createAccount";
    
    /**
     * Static, unlike the proxy, so close can release it through the class. After close it is null,
     * which the notify methods check for.
     */
    static private RevLoginModel _mLoginModel;
    private LoginProxyHandler _mLoginProxy;
    private boolean mbIsInitialized;
    
    private String mLoginService;
    private IObserver<String> mLoginErrorObserver;
    
    public Notifier<String> mLoginStatusChanged;
    public Notifier<uriData> mRequestSetHTMLContent;
    public Notifier<String> mRequestLoadURL;
    public Notifier<String> mModifyAnchor;
    public Notifier<Void> mResetLoginView;
    public String mCatalogId;

    private VoidObserver mLoginModelObserver;
    
    public boolean mbNewUser;
    
    /**
     * Pairs a base URL with HTML content. Both fields default to empty strings, but
     * setTranslatedHtmlContent_L overwrites them with whatever the model supplies.
     */
    public class uriData{
        public String baseUrl = "";
        public String data = "";
    }
    
    static public UserLoginController getInstance(){
        if(mInstance==null){
            mInstance = new UserLoginController(mRevLoginServiceAdobeId);
        }

        return mInstance;
    }

    private UserLoginController(String loginService) {
        mLoginService = loginService;

        _mLoginProxy = new LoginProxyHandler();
        _mLoginModel = new RevLoginModel();

        // Connects with no observer. The observers that track initialization are attached later,
        // in setObservers.
        _mLoginModel.connect(null);

        mbIsInitialized = false;

        _mLoginModel.initLogin(loginService, _mLoginProxy);

        mLoginStatusChanged = new Notifier<String>();
        mRequestSetHTMLContent = new Notifier<UserLoginController.uriData>();
        mRequestLoadURL = new Notifier<String>();
        mModifyAnchor = new Notifier<String>();
        mResetLoginView = new Notifier<Void>();
    }

    /**
     * Call this after getInstance. Until the model observer sees a URL, mbIsInitialized stays
     * false and requestUrl returns null. The status observer also serves as the model's error
     * observer.
     */
    public void setObservers(IObserver<String> statusObserver,
                    IObserver<uriData> htmlJavascriptObserver, IObserver<String> urlObserver,
                    VoidObserver resetLoginViewObserver, IObserver<String> anchorModifyObserver){
        mLoginStatusChanged.registerObserver(statusObserver);
        mRequestSetHTMLContent.registerObserver(htmlJavascriptObserver);
        mRequestLoadURL.registerObserver(urlObserver);
        mModifyAnchor.registerObserver(anchorModifyObserver);
        mResetLoginView.registerObserver(resetLoginViewObserver);

        mLoginModelObserver = new VoidObserver() {
            @Override
            public void update() {
                // Initialization counts as complete only the first time the model reports a
                // non-null, non-empty URL for the current service. Later updates are ignored until
                // disconnect clears the flag.
                if (!mbIsInitialized && _mLoginModel.getUrl(mLoginService) != null && !_mLoginModel.getUrl(mLoginService).isEmpty()) {
                    modelInitializationComplete();
                }
            }
        };
        mLoginErrorObserver = statusObserver;
        _mLoginModel.connect(mLoginModelObserver, mLoginErrorObserver);
    }
    
    /**
     * Detaches both model observers and drops every UI observer. Because the flag is reset, a
     * later setObservers must again wait for a URL before requestUrl returns one.
     */
    public void disconnect() {
        if (_mLoginModel != null){
            _mLoginModel.disConnect(mLoginModelObserver, mLoginErrorObserver);
        }
        mLoginStatusChanged.clear();
        mRequestSetHTMLContent.clear();
        mRequestLoadURL.clear();
        mModifyAnchor.clear();
        mResetLoginView.clear();
        mbIsInitialized = false;
    }
    
    public boolean isLoginServiceGoogle(){
        // compareTo returning zero means exact, case-sensitive equality with the current service
        // name.
        return mRevLoginServiceGoogle.compareTo(mLoginService)==0;
    }
    
    public boolean isLoginServiceFacebook(){
        return mRevLoginServiceFacebook.compareTo(mLoginService)==0;
    }
    
    public boolean isLoginServiceAdobeId(){
        return mRevLoginServiceAdobeId.compareTo(mLoginService)==0;
    }
    
    public boolean isLoginServiceCreateAccount(){
        return mRevLoginActionAsServiceCreateAccount.compareTo(mLoginService)==0;
    }
    
    public void switchToGoogle(){
        changeService(mRevLoginServiceGoogle);
    }
    
    public void switchToFacebook(){
        changeService(mRevLoginServiceFacebook);
    }
    
    public void switchToAdobe(){
        changeService(mRevLoginServiceAdobeId);
    }
    
    public void switchToSignup(){
        changeService(mRevLoginActionAsServiceCreateAccount);
    }
    
    /**
     * Only the service name changes; initialization is not repeated. requestUrl therefore asks the
     * model for the new service's URL straight away, and the reset notification tells the view to
     * reload.
     */
    public void changeService(String service){
        mLoginService = service;
        mResetLoginView.notifyObservers(null);
    }
    
    /**
     * Order matters here. disconnect runs while the model still exists, then the model is closed
     * with this instance's proxy, and only then are both statics nulled so the next getInstance
     * creates a new model.
     */
    public static void close(){
        if(mInstance != null){
            mInstance.disconnect();
            mInstance.mLoginService = "";
            _mLoginModel.close(mInstance._mLoginProxy);
            _mLoginModel = null;
            mInstance = null;
        }
    }
    
    /**
     * Returns null until initialization completes. After that it returns whatever the model holds
     * for the current service, which may itself be null.
     */
    public String requestUrl(){
        String result = null;
        if (mbIsInitialized){
            result = _mLoginModel.getUrl(mLoginService);
        }
        return result;
    }

    public void modelInitializationComplete() {
        mbIsInitialized = true;
        mResetLoginView.notifyObservers(null);
    }

    /**
     * These null checks cover calls made after close.
     */
    public void notifyLoginServiceLoadStarted(String input){
        if( _mLoginModel !=null )
           _mLoginModel.notifyLoginServiceLoadStarted(input, _mLoginProxy);
    }

    public void notifyLoginServiceLoadFinished(){
        if( _mLoginModel !=null )
            _mLoginModel.notifyLoginServiceLoadFinished(_mLoginProxy);
    }
    
    public void notifySSOUrlRequest(String extra_format, final Object... args)
    {
        Logger.getInstance().logD("LoginActivity.SSO_LOGIN", "%s","Login Application SSO token Received");
        // For example, the format "%s&idp_client_id=%s&fb_token=%s" with U, A and T yields
        // "U&idp_client_id=A&fb_token=T", which is passed to the URL observers.
        String newUrl = String.format(extra_format,args);
        mRequestLoadURL.notifyObservers(newUrl);
    }
    
    public void loadFacebookLoginWithAppId(final String appId, final String fbAccessToken) {
        // With no URL available yet, the model is asked from the UI-thread handler and its answer
        // arrives in the callback. Otherwise the current URL is used immediately. A null answer
        // reports "loginfailed".
        if (requestUrl() == null) {
            MainThreadHandler.getUIThreadHandler().post(new Runnable() {

                @Override
                public void run() {
                    // Checked again inside the runnable because close may run before it executes.
                    if (_mLoginModel != null)
                        _mLoginModel.loadFacebookLoginWithAppId(new IObserver<String>() {
                            @Override
                            public void update(String url) {
                                // A failed request (null) fails the login.
                                if (url == null)
                                    mLoginStatusChanged.notifyObservers("loginfailed");
                                else
                                    notifySSOUrlRequest("%s&idp_client_id=%s&fb_token=%s", url, appId, fbAccessToken);
                            }
                        });
                }
            });
        } else {
            notifySSOUrlRequest("%s&idp_client_id=%s&fb_token=%s", requestUrl(), appId, fbAccessToken);
        }
    }

    /**
     * Follows the same flow as the Facebook variant, but the token goes in the google_auth_code
     * parameter.
     */
    public void loadGoogleLoginWithAppId(final String appId, final String googleAccessToken) {
        if (requestUrl() == null) {
            MainThreadHandler.getUIThreadHandler().post(new Runnable() {
                
                @Override
                public void run() {
                    if (_mLoginModel != null)
                        _mLoginModel.loadGoogleLoginWithAppId(new IObserver<String>() {
                            @Override
                            public void update(String url) {
                                // A failed request (null) fails the login.
                                if (url == null)
                                    mLoginStatusChanged.notifyObservers("loginfailed");
                                else
                                    notifySSOUrlRequest("%s&idp_client_id=%s&google_auth_code=%s", url, appId, googleAccessToken);
                            }
                        });
                }
            });
        } else {
            notifySSOUrlRequest("%s&idp_client_id=%s&google_auth_code=%s", requestUrl(), appId, googleAccessToken);
        }
    }

    public String getCatalogId(){
        // Before initialization this returns null even if a login callback has already set the id.
        String result = mbIsInitialized?mCatalogId:null;
        return result;
    }
    
    /**
     * Each handler reads its arguments from positions 2 and 3 of the given Lua state and forwards
     * them to the matching notifier.
     */
    private class LoginProxyHandler implements WFProxyObject {

        public int loginSucceeded_L(long LuaState){
            WFLuaStateAdapter adapter = new WFLuaStateAdapter(LuaState);
            // If the value is missing, the unboxing below throws NullPointerException; the assert
            // only checks when assertions are enabled.
            Boolean isNewUser = adapter.getBooleanObjFromLua(2);
            assert(isNewUser!=null);
            mbNewUser = isNewUser;
            mCatalogId = adapter.getStringObjFromLua(3);
            assert(mCatalogId!=null);
            // Status observers receive the literal strings "loginsucceded" and "loginfailed".
            mLoginStatusChanged.notifyObservers("loginsucceded");
            return 0;
        }

        public int setTranslatedHtmlContent_L(long LuaState){
            WFLuaStateAdapter adapter = new WFLuaStateAdapter(LuaState);
            uriData data = new uriData();
            data.baseUrl = adapter.getStringObjFromLua(2);
            data.data = adapter.getStringObjFromLua(3);
            mRequestSetHTMLContent.notifyObservers(data);
            return 0;
        }

        public int loadUrl_L(long LuaState){
            WFLuaStateAdapter adapter = new WFLuaStateAdapter(LuaState);
            String url = adapter.getStringObjFromLua(2);
            mRequestLoadURL.notifyObservers(url);
            return 0;
        }
        
        public int loginFailed_L(long LuaState) {
            // Set to empty rather than null, so once initialized, getCatalogId after a failure
            // returns an empty string.
            mCatalogId="";
            mLoginStatusChanged.notifyObservers("loginfailed");
            return 0;
        }

        public int runJavascriptWithWebView_L(long LuaState) { 
            WFLuaStateAdapter adapter = new WFLuaStateAdapter(LuaState);
            String javascript = adapter.getStringObjFromLua(2);
            // The script is delivered as a "javascript:" URL through the same notifier as page
            // loads, so URL observers receive both. Anchor changes use their own notifier.
            mRequestLoadURL.notifyObservers("javascript:"+javascript);
            return 0;
        }
        
        public int modifyAnchorInWebView_L(long LuaState)
        {
            WFLuaStateAdapter adapter = new WFLuaStateAdapter(LuaState);
            String javascript = adapter.getStringObjFromLua(2);
            mModifyAnchor.notifyObservers("javascript:"+javascript);
            return 0;
        }
    }
}
