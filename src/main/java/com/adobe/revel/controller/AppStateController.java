package com.adobe.revel.controller;

import static android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND;
import static android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE;
import static android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;

import com.adobe.coreutils.CoreUtils;
import com.adobe.coreutils.IObserver;
import com.adobe.coreutils.Notifier;
import com.adobe.revel.R;
import com.adobe.revel.fontsupport.FontUtils;
import com.adobe.revel.log.Logger;
import com.adobe.revel.models.AppStateModel;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.IRevLibraryList;
import com.adobe.revel.models.RevEpochModel;
import com.adobe.revel.models.RevOzErrorModel;
import com.adobe.revel.models.RevOzLibrary;
import com.adobe.revel.utility.AppConfig;
import com.adobe.revel.utility.DeviceUtility;
import com.adobe.revel.utility.MemoryUtils;
import com.adobe.revel.utility.ToastUtils;
import com.adobe.revel.view.CrashReporterActivity;
import com.adobe.revel.view.MainActivity;
import com.adobe.revel.view.NewUserActivity;
import com.adobe.revel.view.OnBoardingActivity;
import com.adobe.revel.view.RevelActivity;
import com.adobe.revel.view.RevelAlertActivity;
import com.adobe.revel.view.RevelSplashScreenActivity;
import com.adobe.wichitafoundation.CrashHandler;
import com.adobe.wichitafoundation.WFInitializer;
import com.adobe.wichitafoundation.WFMessageBroadcaster;
import com.github.nativehandler.NativeCrashHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

/**
 * <p>
 * AppStateController is an abstraction class that manages interactions between
 * all MVC layers
 * 
 */
public class AppStateController implements Thread.UncaughtExceptionHandler
{
	private static final String TAG = "AppStateController";

	//
	// Member variables
	//

	private Notifier<Void> _mLibrarySwitchNotifier; // Tell observers the
													// library has been
													// switched.
	private Notifier<IRevLibrary> mCurrentLibraryNotifier;
	private Notifier<NetworkInfo> mNetworkStatusNotifier;

	private IRevLibraryList _mLibraryList; // The list of available libraries

	private AppStateModel _mAppStateModel; // The global application view model
	private IRevLibrary _mLibrary; // The currently open library
	private RevelActivity _mCurrentActivity;
	private String _mCantAccessReason; // The last reason we got for why we can't
										// access this
										// library
	private boolean _mbFirstDataReceived; // True if we've ever received data
											// from model.
	private String _mPrevUserID; // The current user ID

	private boolean _mbIsNewUser; // The logged in user isNew
	
	private WeakReference<RevelActivity> _mMainRootActivity; // The last MainActivity shown

	private Context mApplicationContext;
	private AppConfig mConfig;

	private BroadcastReceiver mNetworkBroadcastReceiver;
	private RevOzErrorModel mErrorModel;
	// Singleton Pattern
	private static final AppStateController _msAPPSTATEINSTANCE = new AppStateController();

	private RevEpochModel mRevEpochModel;

	private NetworkInfo mCurrentNetworkInfo = null;

	// Paths waiting to be imported.
	private String[] mImportPaths;

	private boolean mDiskSpaceLow = false;

	private String mUserCountry;

	private boolean mIsPrintingEnabled = false;

	private AppStateController()
	{
		Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG, "Initialized");
	}

	public void initalizeController(Context context)
	{
		// A null context skips all platform setup, including crash handling and the network
		// receiver, but the state below is still reset.
		if (context != null)
		{
			mApplicationContext = context;

			// Config initialize
			mConfig = new AppConfig(mApplicationContext);

			// Wichita input
			WFInitializer.initialize(context, mConfig.getDefaultOzServer(),
					"Revel",
					new Runnable()
					{
						@Override
						public void run()
						{
							Logger.getInstance().logW(TAG,
									"got low memory warning from WF");
							handleLowMemory(TRIM_MEMORY_COMPLETE);
						}
					});

			setupCrashHandling();

			// Fonts
			FontUtils.createFonts(context.getAssets());

			// Device Utility
			DisplayMetrics metrics = context.getResources()
					.getDisplayMetrics();
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			// The stored size is always portrait, with width no larger than height: a 1920x1080
			// landscape display is recorded as 1080x1920.
			if (width > height)
			{
				width = metrics.heightPixels;
				height = metrics.widthPixels;
			}
			DeviceUtility.setScreeSize(new Point(width, height));

			// Network changes
			mNetworkBroadcastReceiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context iContext, Intent iIntent)
				{
					String action = iIntent.getAction();
					if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
					{
						getCurrentNetworkInfo();
						mNetworkStatusNotifier.notifyObservers(mCurrentNetworkInfo);
					}
				}
			};

			mApplicationContext.registerReceiver(mNetworkBroadcastReceiver,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

			// Restore the last used catalog, if any.
			String prevCatalogID = AppPreferencesManager.getInstance().getPreference(AppPreferencesManager.AppPreferences.LAST_USED_CATALOG_ID, null);
			if(prevCatalogID != null)
			{
				LibraryPreferencesManager.getInstance().setCatalogID(prevCatalogID);
			}
		}

		// This reset runs even when context is null. Creating new notifiers discards every
		// observer registered on the old ones.
		_mLibrary = null;
		_mPrevUserID = null;
		_mbFirstDataReceived = false;

		_mLibrarySwitchNotifier = new Notifier<Void>();
		mNetworkStatusNotifier = new Notifier<NetworkInfo>();
		MemoryUtils.dumpMemoryInfo(true);
	}

	// Default handler for uncaught exceptions.
	// Logs the crash and restarts the app with the crash data.
	@Override
	public void uncaughtException(Thread t, final Throwable e)
	{
		// The stack trace is always logged; the message is logged separately only when non-null.
		// The extras carry the trace and memory figures in megabytes at the moment of the crash.
		final String stackTrace = android.util.Log.getStackTraceString(e);
		if(e.getMessage() != null)
		{
			Logger.getInstance().logE(TAG, e.getMessage());
		}
		Logger.getInstance().logE(TAG, stackTrace);
		Intent data = new Intent();
		data.putExtra("com.adobe.wf.EXTRA_CRASH_RESTART", true);
		data.putExtra("com.adobe.wf.EXTRA_CRASH_DATA", stackTrace);
		data.putExtra("com.adobe.wf.EXTRA_CRASH_APP_TOTAL_HEAP_MBS", MemoryUtils.getAppTotalHeapMBs());
		data.putExtra("com.adobe.wf.EXTRA_CRASH_APP_TOTAL_PSS_MBS", MemoryUtils.getAppTotalPSSMBs());
		data.putExtra("com.adobe.wf.EXTRA_CRASH_APP_ALLOCATED_HEAP_MBS", MemoryUtils.getAppAllocatedHeapMBs());
		data.putExtra("com.adobe.wf.EXTRA_CRASH_AVAILABLE_SYSTEM_MBS", MemoryUtils.getAvailableSystemMemoryMBs());

		CrashHandler.restartApp(null, data);
	}

	public void handleLowMemory(int i_TrimLevel)
	{
		// Branches are tried top to bottom and the first match wins; a level below every threshold
		// keeps 0. The WF low-memory callback always passes TRIM_MEMORY_COMPLETE, so it always
		// trims at 10.
		int kCacheTrimLevel = 0;

		if (i_TrimLevel >= TRIM_MEMORY_COMPLETE)
		{
			Logger.getInstance().logD(TAG,
					"onTrimMemory called with level: TRIM_MEMORY_COMPLETE");
			MemoryUtils.dumpMemoryInfo(false);
			kCacheTrimLevel = 10;
		} else if (i_TrimLevel >= TRIM_MEMORY_BACKGROUND)
		{
			kCacheTrimLevel = 8;
			Logger.getInstance().logD(TAG,
					"onTrimMemory called with level: TRIM_MEMORY_BACKGROUND");
		} else if (i_TrimLevel >= TRIM_MEMORY_MODERATE)
		{
			kCacheTrimLevel = 5;
			Logger.getInstance().logD(TAG,
					"onTrimMemory called with level: TRIM_MEMORY_MODERATE");
		}

		// The cast expects the open library to be a RevOzLibrary.
		if (_mLibrary != null)
		{
			((RevOzLibrary) _mLibrary).trimMemory(kCacheTrimLevel);
		}
		// At this level memory is dumped before and after the trim, so the two dumps bracket its
		// effect.
		if (i_TrimLevel >= TRIM_MEMORY_COMPLETE)
		{
			MemoryUtils.dumpMemoryInfo(false);
		}

	}

	/**
	 * <p>
	 * Gets the singleton instance
	 * 
	 * @return AppStateController the singleton instance
	 */
	public static AppStateController getInstance()
	{
		return _msAPPSTATEINSTANCE;
	}

	// ////////////////////////////////////////////////////////
	// Library List Querying
	// ////////////////////////////////////////////////////////

	/**
	 * <p>
	 * Sets the library manager list.
	 * 
	 * @param i_LibraryList
	 *            : The library list of the logged in user.
	 */
	public void setLibraryList(IRevLibraryList i_LibraryList)
	{
		_mLibraryList = i_LibraryList;
	}

	/**
	 * <p>
	 * Gets the list of libraries for the current logged in user
	 * 
	 * @return IRevLibraryList the library list
	 */
	public IRevLibraryList getLibraryList()
	{
		return _mLibraryList;
	}

	/**
	 * <p>
	 * Forces an update of the current catalogs list
	 */
	public void updateCatalogList()
	{
		_mAppStateModel.updateCatalogList();
	}

	// ////////////////////////////////////////////////////////
	// Application State Involving User
	// ////////////////////////////////////////////////////////

	public void promptForRelogin()
	{
		_mAppStateModel.logoutForRelogin();
	}

	// ////////////////////////////////////////////////////////
	// Application State Involving Android Activities
	// ////////////////////////////////////////////////////////

	/**
	 * <p>
	 * Sets the current activity that represents the view
	 * 
	 * @param i_CurActivity
	 *            : The newly presented activity
	 */
	public void setCurrentActivity(RevelActivity i_CurActivity)
	{
		Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG,
				"setCurrentActivity: " + i_CurActivity.toString());
		assert (i_CurActivity != null);

		_mCurrentActivity = i_CurActivity;
		
		// Only MainActivity instances are remembered as root. The weak reference does not keep a
		// finished activity in memory.
		if(_mCurrentActivity instanceof MainActivity)
		{
			_mMainRootActivity = new WeakReference<RevelActivity>(i_CurActivity);
		}
	}

	/**
	 * <p>
	 * Opens the application state model if it isn't open yet, along with the
	 * epoch and error models.
	 */
	public synchronized void ensureModelOpen()
	{
		Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG,
				"ensureModelOpen");

		// The method is synchronized, so concurrent first calls create only one model. Later calls
		// only route away from the splash or onboarding screen.
		if (_mAppStateModel == null)
		{
			Logger.getInstance()
					.logMessage(Logger.Level.DEBUG, TAG,
							"ensureModelOpen: Initiating Model");
			_mAppStateModel = new AppStateModel();
			IObserver<Void> anyUpdateObserver = new AppStateObserver();
			IObserver<String> anyErrorObserver = new AppStateErrorObserver();
			_mAppStateModel.connect(anyUpdateObserver, anyErrorObserver);
		} else if (isInSplashView())
		{
			// Leave the splash view: main activity if a library is open,
			// otherwise the login activity.
			if (_mLibrary != null)
			{
				startMainActivity();
			} else
			{
				startLoginActivity();
			}
		}
		
		// The epoch and error models are each connected once, on the first call.
		if (mRevEpochModel == null)
		{
			mRevEpochModel = RevEpochModel.getInstance();
			mRevEpochModel.connect(null);
		}
		
		if (mErrorModel == null)
		{
			mErrorModel = new RevOzErrorModel();
			mErrorModel.connect(new IObserver<Void>()
			{
				@Override
				public void update(Void i_AnyUpdate)
				{
					ArrayList<RevOzErrorModel.RevErrorInfo> errorInfo = mErrorModel.getErrors();
					if(errorInfo != null)
					{
						processErrors(errorInfo);
					}
				}
			});
		}
	}

	/**
	 * <p>
	 * Tell the applcication state controller that the user has logged in to the
	 * revel site.
	 * 
	 * @param bLoggedIn
	 *            : whether the user is logged in
	 * @param bNewUser
	 *            : this is the new user flag
	 * @param catalogID
	 *            : the catalog to open, may be null
	 */
	public void userLoggedIntoRevel(final boolean bLoggedIn, final boolean bNewUser, String catalogID)
	{
		Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG,
				"userLoggedInToRevel");
		_mbIsNewUser = bNewUser;

		//If we've already got the catalog,
		//don't try to get the default library again.
		if(catalogID != null)
		{
			openCatalog(catalogID, null);
		}

		if (_mLibrary == null)
		{
			_mAppStateModel.getPreferredCatalog(new IObserver<String>()
			{
				@Override
				public void update(String i_CatalogID)
				{
					//can be null in case of an error.
					if (i_CatalogID != null)
					{
						openCatalog(i_CatalogID, null);
						handleUserLoggedIn(bNewUser, bLoggedIn);
					}
				}
			});
		} else
		{
			handleUserLoggedIn(_mbIsNewUser, bLoggedIn);
		}
	}
	
	public void getCurrentLibrary(IObserver<IRevLibrary> o_libraryObserver)
	{
		// The observer runs at once when a library is open. Otherwise it waits for the next
		// RevOzLibrary set by setLibrary and is called only that one time.
		if(_mLibrary != null)
		{
			o_libraryObserver.update(_mLibrary);
		}
		else
		{
			Log.d("viv","Current Library is null");
			if(mCurrentLibraryNotifier == null)
			{
				mCurrentLibraryNotifier = new Notifier<IRevLibrary>();				
			}
			mCurrentLibraryNotifier.registerObserver(o_libraryObserver);
		}
	}
	

	public boolean shouldShowPrinting()
	{
		return mIsPrintingEnabled;
	}

	public void clearDefaultCatalog()
	{
		_mAppStateModel.clearDefaultCatalog();
	}

	/**
	 * <p>
	 * Allows caller to switch to a new catalog.
	 * 
	 * @param i_NewCatalogID
	 *            : the new catalog
	 */
	public void switchToCatalog(String i_NewCatalogID)
	{
		// The switch observers fire only when the catalog actually changed.
		boolean bDidOpenNewCatalog = openCatalog(i_NewCatalogID,
				new IObserver<Void>()
				{
					@Override
					public void update(Void i_Data)
					{
						// The library has changed. Tell All the views who care.
						_mLibrarySwitchNotifier.notifyObservers(null);
					}
				});

		if (!bDidOpenNewCatalog)
		{
			// Catalog didn't have to change
			Logger.getInstance().logMessage(
					Logger.Level.DEBUG,
					TAG,
					"Didn't open catalog: " + i_NewCatalogID);
		}
	}
	
	public void switchToSomeCatalog(final IObserver<String> dataObserver)
	{
		_mAppStateModel.getPreferredCatalog(new IObserver<String>()
		{
			@Override
			public void update(final String i_CatalogID)
			{
				//can be null in case of an error.
				if (i_CatalogID != null)
				{
					switchToCatalog(i_CatalogID);
					if(dataObserver != null) 
					{
						dataObserver.update(i_CatalogID);
					}
				}
			}
		});
	}

	/**
	 * <p>
	 * Get information about the logged in Revel user
	 * 
	 * @param dataObserver
	 *            : The callback when data is received
	 */
	public void getUserInfo(final IObserver<Map<Object, Object>> dataObserver)
	{
		_mAppStateModel.getUserInformation(new IObserver<Map<Object, Object>>()
		{
			@Override
			public void update(Map<Object, Object> i_data)
			{
				if(i_data != null)
				{
					// assign to method level variable.
					String country = (String) i_data.get("country");
					mUserCountry = country;
	
					// Printing is enabled only for the country "us", case ignored. Null data
					// leaves both country and flag unchanged but is still passed to the caller.
					if (country != null && (country
							.equalsIgnoreCase("us")))
					{
						mIsPrintingEnabled = true;
					} else
					{
						mIsPrintingEnabled = false;
					}
				}
				// Inform calling method.
				if (dataObserver != null)
				{
					dataObserver.update(i_data);
				}
			}
		});
	}

	/**
	 * <p>
	 * Gets the country code of the user from cached local copy or by asking for the user information.
	 * @param observer
	 */
	public void getUserCountry(final IObserver<String> observer)
	{
		// check cached info..
		if (AppStateController.getInstance().mUserCountry == null
				|| AppStateController.getInstance().mUserCountry.isEmpty())
		{
			AppStateController.getInstance().getUserInfo(new IObserver<Map<Object, Object>>()
			{
				@Override
				public void update(Map<Object, Object> data)
				{
					if(data != null) 
					{
						AppStateController.getInstance().mUserCountry = (String) data.get("country");
					}
					observer.update(AppStateController.getInstance().mUserCountry);
				}
			});
		} else
		{
			observer.update(AppStateController.getInstance().mUserCountry);
		}
	}

	/**
	 * <p>
	 * Get the current users access token
	 * 
	 * @param dataObserver
	 *            : The callback when data is receive
	 */
	public void getUserAccessToken(IObserver<String> dataObserver)
	{
		_mAppStateModel.getUserAccessToken(dataObserver);
	}

	/**
	 * <p>
	 * Add observer for notification of library switches
	 * 
	 * @param i_Observer
	 *            : The observer to be invoked when library is switched
	 */
	public void addLibrarySwitchObserver(IObserver<Void> i_Observer)
	{
		_mLibrarySwitchNotifier.registerObserver(i_Observer);
	}

	/**
	 * <p>
	 * Remove observer from listening to library switch
	 * 
	 * @param i_Observer
	 *            : The observer to be removed from library switch listeners
	 */
	public void removeLibrarySwitchObserver(IObserver<Void> i_Observer)
	{
		_mLibrarySwitchNotifier.unRegisterObserver(i_Observer);
	}

	/**
	 * <p>
	 * Add observer for notification of network change
	 * 
	 * @param i_Observer
	 *            : The observer to be invoked when network state changes
	 */
	public void addNetworkStatusChangedObserver(IObserver<NetworkInfo> i_Observer)
	{
		// The new observer first gets the cached info, which is null before any connectivity
		// broadcast or when no network is active.
		i_Observer.update(mCurrentNetworkInfo);
		mNetworkStatusNotifier.registerObserver(i_Observer);
	}

	/**
	 * <p>
	 * Remove observer from listening to network changes
	 * 
	 * @param i_Observer
	 *            : The observer to be removed from network status listeners
	 */
	public void removeNetworkStatusChangedObserver(IObserver<NetworkInfo> i_Observer)
	{
		mNetworkStatusNotifier.unRegisterObserver(i_Observer);
	}

	/**
	 * <p>
	 * <p>
	 * Invoke another Android Activity on top of the current one. This should
	 * include any activity that is a "child" of another. Do not pass activities
	 * that are expected to be called at the root such as the splash or the main
	 * revel catalog view which is only called at root. An extra parameters can
	 * be passed to the activity by populating the Intent.
	 * 
	 * @param i_NewActivityClass
	 *            : This is the activity to invoke. Should not invoke certain
	 *            activities such as splash or main catalog view
	 * @param intent
	 *            : This is the intent that can have more information for the
	 *            child intent
	 */
	public <T> void startChildActivity(Class<T> i_NewActivityClass, Intent intent)
	{
		if (_mCurrentActivity != null)
		{
			// Child activities start from the current activity, so they join its task; with no
			// current activity nothing happens.
			Context rootActivityContext = _mCurrentActivity;
			intent.setClass(rootActivityContext, i_NewActivityClass);
			rootActivityContext.startActivity(intent);
		}
	}

	/**
	 * <p>
	 * <p>
	 * Invoke another Android Activity on top of the current one. This should
	 * include any activity that is a "child" of another. Do not pass activities
	 * that are expected to be called at the root such as the splash or the main
	 * revel catalog view which is only called at root. An extra parameters can
	 * be passed to the activity by populating the Intent. Use this for
	 * activities to report results
	 * 
	 * @param i_NewActivityClass
	 *            : This is the activity to invoke. Should not invoke certain
	 *            activities such as splash or main catalog view
	 * @param intent
	 *            : This is the intent that can have more information for the
	 *            child intent
	 * @param requestCode
	 *            : The activity will set this code if it sets the result
	 */
	public <T> void startChildActivityForResult(Class<T> i_NewActivityClass, Intent intent, int requestCode)
	{
		if (_mCurrentActivity != null)
		{
			Context rootActivityContext = _mCurrentActivity;
			intent.setClass(rootActivityContext, i_NewActivityClass);
			((Activity) rootActivityContext).startActivityForResult(intent, requestCode);
		}
	}
	
	/**
	 * <p>
	 * Close the given Android Activity.
	 * 
	 * @param i_CurrentActivity
	 *            : The currently running activity which will "close"
	 */
	public void closeActivity(RevelActivity i_CurrentActivity)
	{
		Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG,
				"closeActivity: " + i_CurrentActivity);
		if (i_CurrentActivity != null)
			i_CurrentActivity.finish();
	}
	
	private boolean mbAppInBackground = false;
	/**
	 * The flag makes repeated background calls do the work only once; appResumed undoes only what
	 * this did. Pending import paths are lost, so popImportPaths returns null after resuming.
	 */
	public synchronized void appGoingInBackGround() {
		if(!mbAppInBackground) {
			MemoryUtils.dumpMemoryInfo(false);
			Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG, "App entering background");
			if(_mLibrary != null && _mLibrary instanceof RevOzLibrary)
				((RevOzLibrary)_mLibrary).stopSync();
			// Pending import paths are dropped.
			clearImportPaths();
			WFMessageBroadcaster.broadcastAppReceivedMemoryWarning();
			mbAppInBackground = true;
			MemoryUtils.dumpMemoryInfo(false);
		}
	}
	
	public synchronized void appResumed() {
		if(mbAppInBackground) {
			MemoryUtils.dumpMemoryInfo(false);
			Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG, "App resuming from background");
			if(_mLibrary != null && _mLibrary instanceof RevOzLibrary)
				((RevOzLibrary)_mLibrary).startSync();
			mbAppInBackground = false;
		}
	}
	
	public void prefetchCatalogID()
	{
		if(_mLibrary == null
				&& _mAppStateModel != null)
		{
			_mAppStateModel.getPreferredCatalog(new IObserver<String>()
			{
				@Override
				public void update(String i_CatalogID)
				{
					//can be null in case of an error.
					Logger.getInstance().logD(TAG, "Library prefetched: " + i_CatalogID);
				}
			});
		}
	}


	//
	// Private methods
	//
	private void setupCrashHandling()
	{
		// The crash activity class is set before the handlers are registered. After this line,
		// this class handles every uncaught exception on any thread without its own handler.
		CrashHandler.sCrashActivity = CrashReporterActivity.class;
		NativeCrashHandler restartOnCrash = new NativeCrashHandler();
		restartOnCrash.registerForNativeCrash(mApplicationContext);
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	private void processErrors(ArrayList<RevOzErrorModel.RevErrorInfo> errors)
	{
		if(_mCurrentActivity != null)
		{

			// Alerts are flattened into one list of title, message pairs, so even indexes hold
			// titles and odd indexes hold messages; two alerts give four entries. Every error is
			// dismissed whatever its type. When there is no current activity, nothing is shown and
			// nothing is dismissed.
			ArrayList<String> alertMsgTitleMapList = new ArrayList<String>();
			for(RevOzErrorModel.RevErrorInfo error: errors)
			{
				String type = error.getType();
				if("alert".equals(type))
				{
					alertMsgTitleMapList.add(error.getTitle());
					alertMsgTitleMapList.add(error.getMessage());
				}
				else if("toast".equals(type))
				{
					ToastUtils.showToast(_mCurrentActivity, error.getMessage());
				}

				mErrorModel.dismissError(error.getErrorId());
			}

			if(!alertMsgTitleMapList.isEmpty())
			{
				Intent newAlertIntent = new Intent(_mCurrentActivity, RevelAlertActivity.class);
				newAlertIntent.putExtra("errorMsgList", alertMsgTitleMapList);
				startChildActivity(RevelAlertActivity.class, newAlertIntent);
			}
		}
	}

	private void setLibrary(IRevLibrary library)
	{
		Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG, "setLibrary");

		// The previous library is closed before it is replaced; the cast expects it to be a
		// RevOzLibrary. Clearing the reason makes the new library's first reason count as a
		// change.
		if (_mLibrary != null)
		{
			((RevOzLibrary) _mLibrary).close();
			Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG,
					"closed current library");
		}
		_mLibrary = library;
		_mCantAccessReason = null;

		if (_mLibrary == null)
		{
			Logger.getInstance().logMessage(Logger.Level.ERROR, TAG,
					"set NULL library");
		}

		// This needs an exact class match: a subclass is still stored, but it is not saved as
		// default, not connected, and does not release waiting observers.
		if (library != null && library.getClass() == RevOzLibrary.class)
		{
			RevOzLibrary ozLibrary = (RevOzLibrary) library;

			// Extract the catalog id and save it as default
			final String catalogId = ozLibrary.getCatalogID();
			getAppStateModel().saveDefaultCatalog(catalogId);

			// Register for the cantAccessLibrary message
			_mLibrary.connect(new IObserver<Void>()
			{
				@Override
				public void update(Void i_AnyUpdate)
				{
					observeCantAccessReason(library.getCantAccessReason());

					String libraryTitle = _mLibrary.getTitle();
					if(libraryTitle != null)
					{
						LibraryPreferencesManager.getInstance().setPreference(LibraryPreferencesManager.LibraryPreference.LIBRARY_TITLE,
																_mLibrary.getTitle());
					}
				}
			});

			AppPreferencesManager.getInstance().setPreference(AppPreferencesManager.AppPreferences.LAST_USED_CATALOG_ID, catalogId);
			
			LibraryPreferencesManager.getInstance().setCatalogID(catalogId);
			
			// Observers waiting in getCurrentLibrary are called once and then dropped; a later
			// call with no library starts a fresh notifier.
			if(mCurrentLibraryNotifier != null)
			{
				mCurrentLibraryNotifier.notifyObservers(_mLibrary);
				mCurrentLibraryNotifier.clear();
				mCurrentLibraryNotifier = null;
			}
			
		}
	}

	private void handleUserLoggedIn(boolean bIsNewUser, boolean bIsLoggedIn)
	{
		if (bIsNewUser == true)
		{
			// Start a new user screen
			handleNewUserLoggedIn();
		} else
		{
			if (bIsLoggedIn)
			{
				// Start a main screen with All the business : Act 1
				startMainActivity();
			}
		}
	}

	private void handleNewUserLoggedIn()
	{
		Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG,
				"startNewUserActivity");
		startActivityAtRoot(NewUserActivity.class);

	}

	private void startMainActivity()
	{
		Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG,
				"startMainActivity");

		//If we're not already on Main Activity
		if(_mCurrentActivity != null 
				&& (!(_mCurrentActivity instanceof MainActivity)))
		{
			UserLoginController.close();
	
			startActivityAtRoot(MainActivity.class);		
		}
	}
	
	/**
	 * The current activity is cleared before the new one starts, so it stays null until the new
	 * activity calls setCurrentActivity. The application context is not an activity, which is why
	 * FLAG_ACTIVITY_NEW_TASK is set. The old activity is finished only after the start call.
	 */
	private <T> void startActivityAtRoot(Class<T> revActivityClass)
	{		
		if (_mCurrentActivity != null)
		{
			// Start the activity in a new task
			Context cxt = _mCurrentActivity.getApplicationContext();
			Intent intent = new Intent(cxt, revActivityClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Close the current activity
			RevelActivity oldActivity = _mCurrentActivity;
			_mCurrentActivity = null;
			cxt.startActivity(intent);
			
			closeActivity(oldActivity);
		}	
	}

	private void handleNotLoggedIn(boolean bFromSplash)
	{
		// Start the login activity
		Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG,
				"handleNotLoggedIn");
		
		startLoginActivity();
	}

	private boolean openCatalog(String catalogID,
			IObserver<Void> changeObserver)
	{
		boolean didOpen = false;
		Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG,
				"openCatalog: " + catalogID);

		CoreUtils.Assert(catalogID != null,
				"openCatalog: passed null");

		// A new library is created only when none is open or the open one has a different catalog
		// ID. The same ID returns false and the observer is not called. A library that is not a
		// RevOzLibrary is never replaced here.
		if (_mLibrary == null
				|| ((_mLibrary instanceof RevOzLibrary) && (!((RevOzLibrary) _mLibrary)
						.getCatalogID().equals(catalogID))))
		{
			// Create a new library from the catalog id
			RevOzLibrary revLibrary = new RevOzLibrary(catalogID);
			setLibrary(revLibrary);

			// Notify observers on change if supplied
			if (changeObserver != null)
			{
				changeObserver.update(null);
				Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG,
						"Library change propagation complete");
			}

			didOpen = true;
		} else
		{
			Logger.getInstance().logMessage(
					Logger.Level.DEBUG,
					TAG,
					"openCatalog skipped for catalogID: "
							+ catalogID);
		}

		return didOpen;
	}

	private void observeCantAccessReason(String cantAccessReason)
	{
		// A reason counts as new unless it is the same reference or an equal string. So null to
		// null and "x" to "x" do nothing, null to "x" acts, and "x" to null only records null.
		// "forceUpdate" is recorded but never starts the inaccessible-library handling.
		if (_mCantAccessReason != cantAccessReason && (cantAccessReason == null || !(cantAccessReason
				.equals(_mCantAccessReason))))
		{
			// save what we found
			_mCantAccessReason = cantAccessReason;

			if (_mCantAccessReason != null)
			{
				if (!_mCantAccessReason.equals("forceUpdate"))
				{
					// observed unexpected reason
					libraryCantBeAccessed();
				}
			}
		}
	}

	/**
	 * The alert is built first so it reads the title of the library that failed, before
	 * switchToSomeCatalog replaces it. The catalog list is refreshed again once the switch
	 * completes.
	 */
	private void libraryCantBeAccessed()
	{
		reportInaccessibleLibrary();
		clearDefaultCatalog();
		updateCatalogList();
		switchToSomeCatalog(new IObserver<String>()
		{
			@Override
			public void update(String data)
			{
				updateCatalogList();
			}
		});
	}

	private void reportInaccessibleLibrary()
	{
		// Alert user
		String libraryName = _mLibrary.getTitle();

		// Show modal alert
		AlertDialog.Builder builder = new AlertDialog.Builder(
				_mCurrentActivity);
		builder.setTitle(mApplicationContext
				.getString(R.string.CantAccessLibrary_Title));

		if (libraryName != null)
		{
			String msg = mApplicationContext
					.getString(R.string.CantAccessNamedLibrary);
			builder.setMessage(String.format(
					msg, libraryName));
		}
		else
		{
			builder.setMessage(mApplicationContext
					.getString(R.string.CantAccessLibrary));
		}

		// A null listener means the button only dismisses the dialog.
		builder.setPositiveButton("Ok", null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void startLoginActivity()
	{
		Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG, "startLoginActivity");

		// Onboarding is not restarted if it is already showing. The last main activity is finished
		// first so it does not stay behind the new root.
		if(_mCurrentActivity != null 
				&& (!(_mCurrentActivity instanceof OnBoardingActivity)))
		{
			if(_mMainRootActivity != null 
					&& _mMainRootActivity.get() != null) 
			{
				Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG, "Going to finish main activity!!");				
				_mMainRootActivity.get().finish();		
			}
			
			startActivityAtRoot(OnBoardingActivity.class);		
		}
		else
		{
			Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG, "startLoginActivity skipped !!");
		}
	}

	private AppStateModel getAppStateModel()
	{
		CoreUtils.Assert(_mAppStateModel != null,
				"App state model is not yet initialized");
		return _mAppStateModel;
	}

	private boolean isInSplashView()
	{
		// Onboarding also counts as the splash view.
		return (_mCurrentActivity != null
				&& (_mCurrentActivity instanceof RevelSplashScreenActivity || _mCurrentActivity instanceof OnBoardingActivity));
	}

	public void setImportPaths(String[] paths)
	{
		CoreUtils.Assert(paths != null);
		mImportPaths = paths;
	}

	/**
	 * Returns the paths and clears them, so each set is handed out only once.
	 */
	public String[] popImportPaths() 
	{
		if(mImportPaths == null)
			return null;
		
		String[] toReturn = mImportPaths;
		clearImportPaths();
		return toReturn;
	}

	public void clearImportPaths()
	{
		mImportPaths = null;
	}

	public AppConfig getAppConfig()
	{
		return mConfig;
	}

	public Context getApplicationContext()
	{
		return mApplicationContext;
	}

	public NetworkInfo getCurrentNetworkInfo()
	{
		ConnectivityManager cm = (ConnectivityManager) mApplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Refreshes the cached value, which is null when no network is active.
		mCurrentNetworkInfo = cm.getActiveNetworkInfo();
		return mCurrentNetworkInfo;
	}

	public void setDiskSpaceLow(boolean spaceLow)
	{
		mDiskSpaceLow = spaceLow;
	}
	
	public boolean isDiskSpaceLow()
	{
		return mDiskSpaceLow;
	}
	// ////////////////////////////////////////////////////////
	// Private Inner classes
	// ////////////////////////////////////////////////////////

	/**
	 * <p>
	 * AppStateObserver is the observer callback that listens to any change on
	 * the user, library list and specific library
	 * 
	 */
	private class AppStateObserver implements IObserver<Void>
	{
		@Override
		public void update(Void i_AnyUpdate)
		{
			Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG,
					"receive model data");

			// Get what we need.
			String curUserID = getAppStateModel().getCurrentUserID();
			// A user ID, when present, is expected to be 32 characters.
			assert( curUserID == null || curUserID.length() == 32 );
			boolean bHasValidLogin = getAppStateModel().hasValidLogin();

			boolean bFirstData = false;
			if (!_mbFirstDataReceived)
			{
				bFirstData = true;
			}

			if (bFirstData)
			{
				_mbFirstDataReceived = true;
			}

			// Determine if a user changed
			boolean bUserChanged = true;
			// The user counts as changed unless the previous ID is non-null and equal. An update
			// with no user after no user therefore still counts as a change and re-runs the
			// logged-out handling.
			if (_mPrevUserID != null && _mPrevUserID.equals(curUserID))
			{
				bUserChanged = false;
			}

			// save off state for next time
			_mPrevUserID = curUserID;

			// is the user logged in now?
			if (bUserChanged && curUserID != null)
			{
				// the user changed, and is logged in.

				if (_mLibrary == null)
				{
					// No library yet: open the preferred catalog and
					// leave the splash view if we're still on it.
					_mAppStateModel.getPreferredCatalog(new IObserver<String>()
					{
						@Override
						public void update(final String i_CatalogID)
						{
							//can be null in case of an error.
							if (i_CatalogID != null)
							{
								openCatalog(i_CatalogID, null);
								if (isInSplashView())
								{
									startMainActivity();
								}
							} else
							{
								Logger.getInstance()
										.logMessage(
												Logger.Level.DEBUG,
												TAG,
												"CatalogID is null");
							}
						}
					});

				} else
				{
					// user changed with valid library
					// and an active UI
					if (isInSplashView())
					{
						startMainActivity();
					}
				}
			}
			else if (bUserChanged || bFirstData)
			{
				// Closes and clears any open library before the login handling runs.
				setLibrary(null);
				// Handle loading of splash or login if user logged in/out
				// and not already loaded
				handleNotLoggedIn(isInSplashView());
			}
			
			//Check if the login is no longer valid and prompt for re-login
			if ( ((curUserID != null) && !bHasValidLogin) )
			{
				promptForRelogin();
			}
		}
	}

	/**
	 * <p>
	 * AppStateErrorObserver will catch any model error
	 * 
	 */
	private class AppStateErrorObserver implements IObserver<String>
	{
		/**
		 * Model errors are only logged here.
		 */
		@Override
		public void update(String i_Error)
		{
			// Receive any error from model.
			Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG,
					"receive model error: " + i_Error);
		}
	}
}
