/*
 * Runs a sign-in screen. A WebView shows the chosen login service's pages, and two footer buttons
 * switch between three services; the Facebook and Google paths sign in through their SDKs instead.
 * In onCreate the UserLoginController gets five observers, and each observer posts a message to
 * mHandler, so WebView loads and result delivery run on the thread that created the handler. The
 * start URL is fetched on a single-thread executor. A Google token is fetched on its own thread
 * after the account picker returns through onActivityResult. When the controller reports an
 * outcome string, the handler callback sets the activity result (catalog ID and new-user flag on
 * success) and finishes; WebView errors, network loss and a cancelled Google pick also finish with
 * their own result codes.
 */
package com.adobe.revel.view;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.coreutils.IObserver;
import com.adobe.coreutils.VoidObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.controller.UserLoginController;
import com.adobe.revel.log.Logger;
import com.adobe.revel.omniture.RevAnalyticsHelper;
import com.adobe.revel.utility.RevelConstants.ResultCodes;
import com.adobe.wichitafoundation.WFInitializer;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginActivity extends BaseActivity
{

	/**
	 * Name of the private SharedPreferences file that receives "catalogid" when a login succeeds.
	 */
	public final static String APP_PREFS = "AppPreferenceFile";
	public final static String OZ_LOGIN_MESSAGE = "oz_login_message";
	public final static String REQUIRE_LOGIN = "Login";	
	
	/**
	 * Reuses REQUIRE_LOGIN's value, so log lines are tagged "Login".
	 */
	private final static String TAG = REQUIRE_LOGIN;

	private static final int REVEL_REAL_BAD_ERROR_DIALOG = 733;

	/**
	 * Custom-scheme URLs that pages navigate to as signals; shouldOverrideUrlLoading intercepts
	 * both, so neither is ever loaded. While a page with the carousel prefix finishes, the spinner
	 * also stays visible.
	 */
	private static final String START_BUSY_URI = "air-auth://start-busy";
	private static final String IMS_LOGIN_REDIRECT_URI = "air-auth://carousel";

	

	private WebView mWebView;

	private Handler mHandler;

	/**
	 * Message codes dispatched by mHandlerCallback; the five codes used there (1 to 5) must stay
	 * distinct.
	 */
	private static final int LOAD_WEB_VIEW_MSG = 2;

	private static final int RETURN_RESULT_MSG = 1;

	private static final int SHOW_ERROR_DIALOG_MSG = 3;

	/**
	 * Process-wide controller instance; it is nulled in onDestroy, which is why WebView callbacks
	 * and the footer code check it for null.
	 */
	private UserLoginController loginVM;

	

	private Button mSignInButton1;

	private Button mSignInButton2;
	
	private TextView mSignInTextView1;
	
	private TextView mSignInTextView2;
	
	/**
	 * Spinner inflated into the WebView; the null checks cover the case where inflation yields no
	 * view.
	 */
	private View mProgress;

	private static final int LOAD_WEB_VIEW_DATA = 4;

	private static final int MODIFY_WEB_VIEW_ANCHOR = 5;

	// SSO
	private static final int REQUEST_CODE_ACCOUNT_PICK = 9000;

	/**
	 * Both request codes are handled the same way in onActivityResult; any other code is forwarded
	 * to the active Facebook Session.
	 */
	private static final int REQUEST_AUTHORIZATION = 9002;

	/**
	 * Joined with single spaces into the api_scope part of the token scope in getGoogleToken.
	 */
	private static final String[] googlePermissionsArray = { "https://www.googleapis.com/auth/plus.login",
			"https://www.googleapis.com/auth/userinfo.profile", "https://www.googleapis.com/auth/userinfo.email",
			"https://www.googleapis.com/auth/plus.me" };

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle bun = getIntent().getExtras();

		loginVM = UserLoginController.getInstance();
		// The launching intent must carry extras with a "loginType" string, since getExtras() is
		// dereferenced directly; that string picks the service every later isLoginService check
		// reads.
		loginVM.changeService(bun.getString("loginType"));

		this.setContentView(R.layout.webholder);

		// The create-account service hides the whole lower header, including both switch buttons.
		if(loginVM.isLoginServiceCreateAccount()){
			LinearLayout lowerHeader = (LinearLayout)findViewById(R.id.lowerheader);
			lowerHeader.setVisibility(View.GONE);
		}			
		
		mSignInButton1 = (Button) findViewById(R.id.sign_in_btn1);
		mSignInButton2 = (Button) findViewById(R.id.sign_in_btn2);
		mSignInTextView1 = (TextView) findViewById(R.id.orSignInText1);
		mSignInTextView2 = (TextView) findViewById(R.id.orSignInText2);
	
		// The handler binds to the looper of the thread running onCreate, so messages posted from
		// the executor or the token thread run their view work there.
		mHandler = new Handler(mHandlerCallback);

		// WebView
		mWebView = (WebView) findViewById(R.id.webView);

		mWebView.requestFocus(View.FOCUS_DOWN);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setSavePassword(false);

		webSettings.setJavaScriptEnabled(true);
		// The setting is applied by reflection on API 16 and up; any failure is swallowed and the
		// settings stay as they were.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			try
			{
				Class<?> clazz = mWebView.getSettings().getClass();
				Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
				if (method != null)
				{
					method.invoke(mWebView.getSettings(), true);
				}
			}
			catch (Exception e)
			{
			}
		}
		// Clears every WebView cookie before the first page loads, so no earlier session cookie
		// goes out with it.
		CookieManager.getInstance().removeAllCookie();

		// Progress:
		LayoutInflater inflater = LayoutInflater.from(this.getBaseContext());
		if (inflater != null)
		{
			// Passing mWebView as root attaches the inflated spinner layout to the WebView, and
			// the returned view is searched for the spinner.
			View view = inflater.inflate(R.layout.progress_spinner, mWebView);
			mProgress = view.findViewById(R.id.progress_spinner);
		}

		if (mProgress != null)
		{
			mProgress.setVisibility(View.VISIBLE);
		}

		// Observers are registered before any content is requested, so the controller's first
		// callback already has somewhere to go.
		loginVM.setObservers(mReturnResultLogin, mLoadWebContentInHelper, mLoadWebContent, mResetLoginView,
				mModifyAnchor);

		View.OnClickListener handler = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{				
				// Each footer slot toggles between two services and matches the labels set in
				// setFooterForLoginService. For example, while on Facebook, slot 1 shows the
				// switchToAdobe target and switches to it; on any other service it switches to
				// Facebook.
				switch (v.getId())
				{
					case R.id.sign_in_btn1:
					case R.id.orSignInText1:
					{
						if (loginVM.isLoginServiceFacebook())
						{
							RevAnalyticsHelper.trackAppState("Sign In", "Sign In: Or SignIn Adobe Button", false);
							loginVM.switchToAdobe();
						}
						else
						{
							RevAnalyticsHelper.trackAppState("Sign In", "Sign In: Or SignIn Facebook Button", false);
							loginVM.switchToFacebook();
						}
						break;
					}
					case R.id.sign_in_btn2:
					case R.id.orSignInText2:
					{
						if (loginVM.isLoginServiceGoogle())
						{
							RevAnalyticsHelper.trackAppState("Sign In", "Sign In: Or SignIn Adobe Button", false);
							loginVM.switchToAdobe();
						}
						else
						{
							RevAnalyticsHelper.trackAppState("Sign In", "Sign In: Or SignIn Google Button", false);
							loginVM.switchToGoogle();
						}
						break;
					}
				}
			}
		};	
		
		findViewById(R.id.sign_in_btn1).setOnClickListener(handler);
		findViewById(R.id.sign_in_btn2).setOnClickListener(handler);
		findViewById(R.id.orSignInText1).setOnClickListener(handler);
		findViewById(R.id.orSignInText2).setOnClickListener(handler);
			
		// The WebView and Chrome clients are installed last, after the controller observers and
		// footer listeners.
		createWebContent();
	}
	
	@Override
	protected boolean shouldWaitForLibrary(){
		return false;
	}

	@Override
	protected void closeActiveModels() {
	}

	@Override
	protected void openModel() {
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Workaround to give focus to webview
		mWebView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(final View v, final MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (v.hasFocus() == false)
						v.requestFocus();
					break;
				}
				return false;
			}
		});
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mWebView.setOnTouchListener(null);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (mWebView != null)
		{
			// Saving and restoring the WebView's state keeps its page history across activity
			// recreation.
			mWebView.saveState(outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedState)
	{
		super.onRestoreInstanceState(savedState);
		if (mWebView != null)
		{
			mWebView.restoreState(savedState);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Pending messages are dropped first, so none run against the WebView destroyed below. The
		// clients are detached and the holder emptied before destroy() is called.
		mHandler.removeCallbacksAndMessages(null);
		loginVM.disconnect();
		loginVM = null;
		mWebView.setWebViewClient(null);
		mWebView.setWebChromeClient(null);
		ViewGroup webholder = (ViewGroup) findViewById(R.id.webholder);
		webholder.removeAllViews();
		mWebView.destroy();
		mWebView = null;

		mExecutor.shutdown();
		super.onDestroy();
	}

	@Override
	protected boolean isPersistentActivity() {
		// Only the services that are not the isLoginServiceAdobeId one report a persistent
		// activity; with the controller already released it returns false.
		if(loginVM != null &&  !loginVM.isLoginServiceAdobeId()){
			return true;
		} else{
			return false;
		}
	}

	private void createWebContent()
	{
		mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so the page is never shown.
                handler.cancel();
            }
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				// Any load error ends the activity with RESULT_WEBVIEW_ERROR, and the error text
				// goes under the "errorDesc" extra.
				Logger.getInstance().logE(TAG, "Error (msg = %s) loading URL %s", description, failingUrl);
				Intent intent = new Intent();
				intent.putExtra("errorDesc", description);
				setResult(ResultCodes.RESULT_WEBVIEW_ERROR, intent);
				finish();
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				// The spinner stays up when the finished URL starts with the carousel redirect
				// prefix.
				if (mProgress != null && !url.startsWith(IMS_LOGIN_REDIRECT_URI))
				{
					mProgress.setVisibility(View.GONE);
				}

				// Filter SSO pages
				if (!url.startsWith("javascript:") && loginVM != null)
				{
					loginVM.notifyLoginServiceLoadFinished();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				if (mProgress != null)
				{
					// Show Progress
					mProgress.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Returning true stops the WebView from loading the URL. Traced cases: start-busy
				// shows the spinner and returns true without telling the controller; carousel
				// tells the controller and then returns true; "newwindow" and "resource" schemes
				// return true; everything else, including a URISyntaxException, returns false and
				// loads normally.
				boolean result = true;
				try
				{
					if (url.startsWith(START_BUSY_URI))
					{
						if (mProgress != null)
						{
							mProgress.setVisibility(View.VISIBLE);
						}
						return result;
					}
					// Filter SSO pages
					if (loginVM != null)
					{
						loginVM.notifyLoginServiceLoadStarted(url);
					}

					if (url.startsWith(IMS_LOGIN_REDIRECT_URI))
					{
						return result;
					}

					URI ur = new URI(url);
					String scheme = ur.getScheme();
					if (scheme.compareTo("newwindow") == 0 || scheme.equals("resource"))
						return result;
				}
				catch (URISyntaxException e)
				{
					e.printStackTrace();
				}
				return false;
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient()
		{

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
			{
				// Defers to the default alert handling.
				return super.onJsAlert(view, url, message, result);
			}
		});
	}

	/**
	 * The three loader observers and mReturnResultLogin only post messages, so the actual WebView
	 * and result work runs on mHandler's thread.
	 */
	private final IObserver<UserLoginController.uriData> mLoadWebContentInHelper = new IObserver<UserLoginController.uriData>()
	{
		@Override
		public void update(UserLoginController.uriData data)
		{
			Message msg = mHandler.obtainMessage(LOAD_WEB_VIEW_DATA, data);
			mHandler.sendMessage(msg);
		}
	};

	private final IObserver<String> mLoadWebContent = new IObserver<String>()
	{
		@Override
		public void update(String url)
		{
			Message msg = mHandler.obtainMessage(LOAD_WEB_VIEW_MSG, url);
			mHandler.sendMessage(msg);
		}
	};

	private final IObserver<String> mModifyAnchor = new IObserver<String>()
	{
		@Override
		public void update(String data)
		{
			Message msg = mHandler.obtainMessage(MODIFY_WEB_VIEW_ANCHOR, data);
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * Picks the sign-in path. Facebook goes to its SDK. Google uses the account picker only when
	 * Play services report SUCCESS; otherwise it falls through to the web page path like every
	 * other service.
	 */
	private final VoidObserver mResetLoginView = new VoidObserver()
	{
		@Override
		public void update()
		{
			Logger.getInstance().logD("LoginActivity.mResetLoginView", "%s", "Login Begins");
			if (loginVM.isLoginServiceFacebook())
			{
				launchFacebookSSO();
			}else if (loginVM.isLoginServiceGoogle() && GooglePlayServicesUtil.isGooglePlayServicesAvailable(LoginActivity.this) == ConnectionResult.SUCCESS){
				launchGoogleSSO();
			}else{
				setContentURL();
			}
		}
	};

	/**
	 * Maps the outcome string, ignoring case, onto arg1. For example, "LoginSucceded" saves the
	 * catalog id, sets RESULT_OK and records analytics. "LoginFailed" and "unknown connection
	 * error" map to their own codes. Any other string still posts the message with arg1 left at 0.
	 */
	private final IObserver<String> mReturnResultLogin = new IObserver<String>()
	{
		@Override
		public void update(String str)
		{
			Message msg = mHandler.obtainMessage(RETURN_RESULT_MSG, str);
			if (str.compareToIgnoreCase("loginsucceded") == 0)
			{
				SharedPreferences userPref = LoginActivity.this.getSharedPreferences(APP_PREFS, MODE_PRIVATE);				
				
				SharedPreferences.Editor userPrefEditor = userPref.edit();
				userPrefEditor.putString("catalogid",loginVM.getCatalogId());
				// commit() writes synchronously, so the catalog id is stored before the result
				// message is sent.
				userPrefEditor.commit();

				msg.arg1 = RESULT_OK;

				RevAnalyticsHelper.trackAppState("Library View", "Library View: Main", true);

				if (loginVM.isLoginServiceAdobeId())
				{
					RevAnalyticsHelper.trackAppState("Sign In Success", "Sign In: AdobeID Success", true);
				}
				else if (loginVM.isLoginServiceGoogle())
				{
					RevAnalyticsHelper.trackAppState("Sign In Success", "Sign In: Google Success", true);
				}
				else if (loginVM.isLoginServiceFacebook())
				{
					RevAnalyticsHelper.trackAppState("Sign In Success", "Sign In: Facebook Success", true);
				}
			}
			else if (str.compareToIgnoreCase("loginfailed") == 0)
			{
				msg.arg1 = ResultCodes.RESULT_LOGIN_FAILED;
			}
			else if (str.compareToIgnoreCase("unknown connection error") == 0)
			{
				msg.arg1 = ResultCodes.RESULT_CONNECTION_ERROR;
			}
			mHandler.sendMessage(msg);
		}
	};
	
	/**
	 * Written on the token thread and read and cleared on the handler thread when a result is
	 * delivered.
	 */
	private String _msGoogleAccessToken = null;

	private final Handler.Callback mHandlerCallback = new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case RETURN_RESULT_MSG:
			{
				Intent data = new Intent();
				//google: clear cached token
				if (_msGoogleAccessToken != null) {
					GoogleAuthUtil.invalidateToken(getApplicationContext(), _msGoogleAccessToken);
					_msGoogleAccessToken = null;
				}
				if (msg.arg1 == RESULT_OK)
				
				{	
					//prefetch selected catalogID
					AppStateController.getInstance().prefetchCatalogID();
					{						
						// Both extras come straight from the controller's fields, not from the
						// outcome string.
						data.putExtra("catalogID", loginVM.mCatalogId);
						data.putExtra("isNewUser", loginVM.mbNewUser);
						Log.d(TAG, "finishing login activity, Login Succeeded");
						setResult(msg.arg1, data);
						finish();
					}
				}
				else if (msg.arg1 == ResultCodes.RESULT_LOGIN_FAILED)
				{
					Log.d(TAG, "finishing login activity, Login Failed");
					setResult(msg.arg1, data);
					finish();
				}
				else if (msg.arg1 == ResultCodes.RESULT_CONNECTION_ERROR)
				{
					Log.d(TAG, "finishing login activity, connection error");
					setResult(msg.arg1, data);
					finish();
				}
				break;
			}
			case LOAD_WEB_VIEW_MSG:
			{
				if (mWebView != null)
				{
					mWebView.loadUrl((String) msg.obj);
				}
				// Refreshing the footer after each URL load keeps the two switch slots matched to
				// the current service.
				setFooterForLoginService();

				if (mProgress != null)
				{
					mProgress.setVisibility(View.GONE);
				}
				break;
			}
			case SHOW_ERROR_DIALOG_MSG:
			{
				showDialog(REVEL_REAL_BAD_ERROR_DIALOG);
				break;
			}
			case LOAD_WEB_VIEW_DATA:
			{
				if (mWebView != null)
				{
					mWebView.loadDataWithBaseURL("file:///android_asset/" + ((UserLoginController.uriData) msg.obj).baseUrl,
							((UserLoginController.uriData) msg.obj).data, "text/html", null, null);
				}

				if (mProgress != null)
				{
					mProgress.setVisibility(View.GONE);
				}
				break;
			}
			case MODIFY_WEB_VIEW_ANCHOR:
			{
				if (mWebView != null)
				{
					mWebView.loadUrl((String) msg.obj);
				}
				break;
			}
			default:
			{
				break;
			}
			}
			return true;
		}

	};

	/**
	 * A single worker runs URL requests one at a time, in submission order.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

	private void setContentURL()
	{
		// Captured locally because loginVM may be nulled by onDestroy while the task is still
		// running.
		final UserLoginController vm = loginVM;
		mExecutor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				String strUrl = null;
				try
				{
					strUrl = vm.requestUrl();
					vm.notifyLoginServiceLoadStarted(strUrl);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					// A null URL, whether the request threw or returned null, falls back to the
					// bundled nodomain.html page. A URL containing "file:" or "resource:" is not
					// posted at all, so the view keeps its current content.
					if (strUrl == null)
					{
						strUrl = "file:///android_asset/nodomain.html";
						mHandler.sendMessage(mHandler.obtainMessage(LOAD_WEB_VIEW_MSG, strUrl));
					}
					else if (!strUrl.contains("file:") && !strUrl.contains("resource:"))
					{
						Message msg = mHandler.obtainMessage(LOAD_WEB_VIEW_MSG, strUrl);
						mHandler.sendMessage(msg);
					}
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void launchFacebookSSO()
	{
		Logger.getInstance().logD("LoginActivity.FACEBOOK_SSO_LOGIN", "%s", "Facebook SSO Request Launched");
		// Posting an empty URL also refreshes the footer and hides the spinner through
		// LOAD_WEB_VIEW_MSG.
		Message msg = mHandler.obtainMessage(LOAD_WEB_VIEW_MSG, "");
		mHandler.sendMessage(msg);

		Session session = Session.getActiveSession();
		final String FACEBOOK_ID;
		// The app id is chosen from the cached server environment: production, then stage, else
		// the dev value.
		if (WFInitializer.isCachedOzProductionServer())
			FACEBOOK_ID = "YOUR_FACEBOOK_APP_ID_PRODUCTION"; // Production
		else if (WFInitializer.isCachedOzStageServer())
			FACEBOOK_ID = "YOUR_FACEBOOK_APP_ID_STAGE"; // Stage
		else
			FACEBOOK_ID = "YOUR_FACEBOOK_APP_ID_DEV"; // Dev

		// A fresh session replaces one that is missing, closed, failed, or left in OPENING.
		if (session == null || session.getState().equals(SessionState.CLOSED)
				|| session.getState().equals(SessionState.CLOSED_LOGIN_FAILED)||
				session.getState().equals(SessionState.OPENING))
		{
			session = new Session(this, FACEBOOK_ID, null);

			Session.setActiveSession(session);
		}

		// A new session opens interactively with read permissions; the callback passes the token
		// on OPENED or finishes with RESULT_LOGIN_FAILED. A session that already holds a token
		// sends it to the controller at once.
		if (session.getState().equals(SessionState.CREATED))
		{
			final String appIdForOpen = FACEBOOK_ID;
			Session.OpenRequest openRequest = new Session.OpenRequest(this).setCallback(new Session.StatusCallback()
			{
				@Override
				public void call(Session session, SessionState state, Exception exception)
				{
					if (session != null && session.isOpened() && state.equals(SessionState.OPENED))
					{
						mProgress.setVisibility(View.VISIBLE);
						Logger.getInstance().logD("LoginActivity.FACEBOOK_SSO_LOGIN", "%s", "Sending Token Request to Models");
						loginVM.loadFacebookLoginWithAppId(appIdForOpen, session.getAccessToken());

					}
					else if (state.equals(SessionState.CLOSED_LOGIN_FAILED))
					{
						setResult(ResultCodes.RESULT_LOGIN_FAILED);
						finish();
					}
				}
			});

			openRequest.setPermissions("user_about_me", "user_photos", "email", "user_location");

			session.openForRead(openRequest);
		}
		else if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED) || session.getState().equals(SessionState.OPENED))
		{
			final Session finalSession = session;
			Logger.getInstance().logD("LoginActivity.FACEBOOK_SSO_LOGIN", "%s", "Sending Exisitng Token Request to Models");
			loginVM.loadFacebookLoginWithAppId(FACEBOOK_ID, finalSession.getAccessToken());
		}
	}

	private void launchGoogleSSO()
	{
		Logger.getInstance().logD("LoginActivity.GOOGLE_SSO_LOGIN", "%s", "Google SSO Request Launched");
		Message msg = mHandler.obtainMessage(LOAD_WEB_VIEW_MSG, "");
		mHandler.sendMessage(msg);
		mProgress.setVisibility(View.VISIBLE);
		// The picker only offers accounts of type "com.google"; the choice arrives in
		// onActivityResult as REQUEST_CODE_ACCOUNT_PICK.
		Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[] { "com.google" }, false, null, null, null,
				null);
		startActivityForResult(intent, REQUEST_CODE_ACCOUNT_PICK);
	}

	@SuppressWarnings("deprecation")
	private void getGoogleToken(final String accountName)
	{
		mProgress.setVisibility(View.VISIBLE);
		final UserLoginController vm = loginVM;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// This work runs off the main thread because GoogleAuthUtil.getToken blocks.
				_msGoogleAccessToken = null;
				final String APP_ID;
				if (WFInitializer.isCachedOzProductionServer())
					APP_ID = "YOUR_GOOGLE_CLIENT_ID_PRODUCTION.apps.googleusercontent.com"; // Production
				else if (WFInitializer.isCachedOzStageServer())
					APP_ID = "YOUR_GOOGLE_CLIENT_ID_STAGE.apps.googleusercontent.com";// stage
				else
					APP_ID = "YOUR_GOOGLE_CLIENT_ID_STAGE.apps.googleusercontent.com"; // devo

				// Builds "oauth2:server:client_id:" + APP_ID + ":api_scope:" followed by the four
				// permission strings, separated by spaces.
				String scope = "oauth2:server:client_id:" + APP_ID + ":api_scope:"
						+ TextUtils.join(" ", googlePermissionsArray);
				try
				{
					Logger.getInstance().logD("LoginActivity.GOOGLE_SSO_LOGIN", "%s", "Google SSO Token Request Begin");
					_msGoogleAccessToken = GoogleAuthUtil.getToken(LoginActivity.this, accountName, scope);
					Logger.getInstance().logD("LoginActivity.GOOGLE_SSO_LOGIN", "%s", "Google SSO Token Request End");
				}
				catch (UserRecoverableAuthException e)
				{
					Logger.getInstance().logD("LoginActivity.GOOGLE_SSO_LOGIN", "%s", "Google SSO Requesting Authorization");
					// The user must grant access first; an OK result under REQUEST_AUTHORIZATION
					// calls getGoogleToken again through onActivityResult.
					startActivityForResult(e.getIntent(), REQUEST_AUTHORIZATION);
				}
				catch (Exception e)
				{
					Log.e("revel_android_google", "Exception: ", e);
					// An IOException maps to RESULT_CONNECTION_ERROR and anything else to
					// RESULT_LOGIN_FAILED. The code goes straight into arg1, so mReturnResultLogin
					// is skipped.
					Message msg = mHandler.obtainMessage(RETURN_RESULT_MSG, (e instanceof IOException) ? ResultCodes.RESULT_CONNECTION_ERROR : ResultCodes.RESULT_LOGIN_FAILED, 0);
					mHandler.sendMessage(msg);
				}

				// Only a non-empty token is passed to the controller.
				if (_msGoogleAccessToken != null && !_msGoogleAccessToken.isEmpty())
				{
					Logger.getInstance().logD("LoginActivity.GOOGLE_SSO_LOGIN", "%s", "Sending Token Request to Models");

					vm.loadGoogleLoginWithAppId(APP_ID, _msGoogleAccessToken);
				}
			}

		}).start();

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// On an OK result for either Google request code, the account name is read from the result
		// extras and a token is requested for it.
		if ((requestCode == REQUEST_CODE_ACCOUNT_PICK || requestCode == REQUEST_AUTHORIZATION) && resultCode == RESULT_OK)
		{
			String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
			getGoogleToken(accountName);
		}
		else if ((requestCode == REQUEST_CODE_ACCOUNT_PICK || requestCode == REQUEST_AUTHORIZATION) && resultCode == RESULT_CANCELED)
		{
			setResult(RESULT_CANCELED);
			finish();
		}
		else
		{
			// Any other request code belongs to the Facebook login activity, so it is forwarded to
			// the active session.
			if (Session.getActiveSession() != null)
			{
				Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
			}
		}
	}

	private void setFooterForLoginService()
	{
		// The footer offers the two services that are not active. For example, on Google, slot 1
		// reads Facebook and slot 2 reads Adobe. The else branch covers the isLoginServiceAdobeId
		// service and a released controller.
		if (loginVM != null && !loginVM.isLoginServiceAdobeId())
		{
			if (loginVM.isLoginServiceFacebook())
			{
				mSignInButton1.setBackgroundResource(R.drawable.adobeid_mini);
				mSignInButton2.setBackgroundResource(R.drawable.google_mini);
				mSignInTextView1.setText(R.string.adobe);
				mSignInTextView2.setText(R.string.google);
			}
			else if (loginVM.isLoginServiceGoogle())
			{
				mSignInButton1.setBackgroundResource(R.drawable.facebook_mini);
				mSignInButton2.setBackgroundResource(R.drawable.adobeid_mini);
				mSignInTextView1.setText(R.string.facebook);
				mSignInTextView2.setText(R.string.adobe);
			}else if(loginVM.isLoginServiceCreateAccount()){
				LinearLayout lowerHeader = (LinearLayout)findViewById(R.id.lowerheader);
				lowerHeader.setVisibility(View.GONE);
			}
		}
		else
		{
			mSignInButton1.setBackgroundResource(R.drawable.facebook_mini);
			mSignInButton2.setBackgroundResource(R.drawable.google_mini);
			mSignInTextView1.setText(R.string.facebook);
			mSignInTextView2.setText(R.string.google);
		}
	}

	@Override
	protected void onNetworkStatusChanged(NetworkInfo networkInfo)
	{
		// Losing connectivity at any point ends the login with RESULT_NETWORK_DISCONNECTED.
		if (isNetworkConnected() == false)
		{
			setResult(ResultCodes.RESULT_NETWORK_DISCONNECTED);
			finish();
		}
	}
	
	@Override
	public String getActionBarTitle()
	{
		return null;
	}	
}
