package com.adobe.revel.models;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.log.Logger;

import java.util.Map;

/**
 * A root model. It has no parent, so it never joins a close chain, and its WFModel comes from the
 * factory, not from a parent tree.
 */
public class AppStateModel extends AbstractDataModel<Map<Object, Object>, Void> {

    private String mCurrentUserID;
    private boolean mIsValidLogin;
    private String mUserCatalog;
    private String mAuthenticationService;

    public AppStateModel() {
        super(null);
        mIsValidLogin = false;
    }

    /**
     * Returns the id of the current active user.
     * 
     * @return a String representing the user id.
     */
    public String getCurrentUserID() {
        return mCurrentUserID;
    }

    /**
     * Returns whether the current user has a valid login or not.
     * 
     * @return true if the current user has valid login.
     */
    public boolean hasValidLogin() {
        return mIsValidLogin;
    }

    /**
     * Returns the authentication service for the logged in user.
     * 
     * @return a String representing the authentication service.
     */
    public String getAuthenticationService() {
        return mAuthenticationService;
    }

    /**
     * Asynchronously fetch the preferred catalog for the current user.
     * 
     * @param dataObserver Observer to provide the callback to on completion.
     */
    public void getPreferredCatalog(final IObserver<String> dataObserver) {
        // A known catalog is delivered synchronously. Otherwise the callback is asynchronous.
        // mUserCatalog is also overwritten by every data push through onDataReceived().
        if (mUserCatalog != null) {
            dataObserver.update(mUserCatalog);
        } else {

            mWFModel.resolvePromiseModel("findCatalogToSwitchTo",
                    new WFModelDelegate<String>() {

                        @Override
                        public void receiveData(String data) {
                            Logger.getInstance().logI("AppStateModel",
                                    "The catalog to switch to is: " + data);
                            mUserCatalog = data;
                            dataObserver.update(data);
                        }

                        // On error the observer is never called, so callers must not wait on it.
                        @Override
                        public void receiveError(String issue) {
                        }

                        @Override
                        public void receiveDone() {
                        }
                    });
        }
    }

    /**
     * Asynchronously fetch the current active user information.
     * 
     * @param dataObserver Observer to provide the callback to on completion.
     */
    public void getUserInformation(final IObserver<Map<Object, Object>> dataObserver) {
        mWFModel.resolvePromiseModel("userInfo", new WFModelDelegate<Map<Object, Object>>() {

            @Override
            public void receiveData(Map<Object, Object> data) {
                dataObserver.update(data);
            }

            @Override
            public void receiveError(String issue) {
                // Errors are reported to the caller as a null map.
                dataObserver.update(null);
            }

            @Override
            public void receiveDone() {
            }
        });
    }

    /**
     * Asynchronously fetch the access token of the current active user.
     * 
     * @param dataObserver Observer to provide the callback to on completion.
     */
    public void getUserAccessToken(final IObserver<String> dataObserver) {
        mWFModel.resolvePromiseModel("currentUserAccessToken", new WFModelDelegate<String>() {

            @Override
            public void receiveData(String data) {
                dataObserver.update(data);
            }

            @Override
            public void receiveError(String issue) {
                // Errors are reported to the caller as a null token.
                dataObserver.update(null);
            }

            @Override
            public void receiveDone() {
            }
        });
    }

    /**
     * Returns the default catalog of the user.
     * 
     * @return the default catalog ID.
     */
    public String getDefaultCatalogID() {
        return mUserCatalog;
    }

    /**
     * Asynchronously validates a catalog id.
     * 
     * @param catalogID The catalog ID to be validated.
     * @param dataObserver Observer to provide the callback to on completion.
     */
    public void validateCatalogId(String catalogID, final IObserver<Boolean> dataObserver) {
        mWFModel.resolvePromiseModel("validateCatalogId", new WFModelDelegate<Boolean>() {

            @Override
            public void receiveData(Boolean data) {
                dataObserver.update(data);
            }

            @Override
            public void receiveError(String issue) {
                // Errors are reported to the caller as a null result.
                dataObserver.update(null);
            }

            @Override
            public void receiveDone() {
            }
        }, catalogID);
    }

    /**
     * Logs out current user to prepare for re-login.
     */
    public void logoutForRelogin() {
        mWFModel.postEvent("logoutForRelogin");
    }

    /**
     * Sets the device token for push notifications.
     * 
     * @param deviceToken for push notification
     */
    public void setDeviceToken(final String deviceToken) {
        mWFModel.postEvent("registerDeviceToken", deviceToken);
    }

    /**
     * Sets the device token for push notifications.
     * 
     * @param deviceToken for push notification
     */
    public void setDeviceToken(final Byte[] deviceToken) {
        // A Byte[] is itself an Object[]. Wrapping it keeps the whole array as a single event
        // argument if postEvent takes varargs.
        mWFModel.postEvent("registerDeviceToken", new Object[] { deviceToken });
    }

    /**
     * Clears the current default catalog. Note that it would need to be re-fetched on the next invocation of
     * getPreferredCatalog()
     */
    public void clearDefaultCatalog() {
        // The next getPreferredCatalog() goes back to the WFModel, unless a data push refills the
        // field first.
        mUserCatalog = null;
    }

    /**
     * Saves the default catalog as the preferred catalog for the current active user.
     * 
     * @param catalogId - The catalog id to be set as the preferred default catalog.
     */
    public void saveDefaultCatalog(String catalogId) {
        // A null or empty id is ignored without any callback.
        if (catalogId != null && !catalogId.isEmpty()) {
            mWFModel.postEvent("saveDefaultCatalog", catalogId);
        }
    }

    public void updateCatalogList() {
        mWFModel.postEvent("updateCatalogList");
    }

    @Override
    protected WFModel createWFModel(WFModel inputModel) {
        // inputModel is ignored; this model always builds its own tree from the factory.
        return RevOzLibraryService.getModelFactory().createModel("RevOzAccountService.appStateModel");
    }

    @Override
    protected void onDataReceived(Map<Object, Object> data) {
        Logger.getInstance().logMessage(Logger.Level.DEBUG, "AppStateModel", "Received data");
        // The delegate already drops null data. This check only covers direct calls.
        if (data == null) {
            Logger.getInstance().logMessage(Logger.Level.DEBUG, "AppStateModel",
                    "Received data null");
            return;
        }
        // Absent keys leave these fields null, and the login not valid.
        this.mCurrentUserID = (String) data.get("currentUserId");
        this.mIsValidLogin = Boolean.TRUE.equals(data.get("hasValidLogin"));
        this.mUserCatalog = (String) data.get("defaultCatalogId");
        this.mAuthenticationService = (String) data.get("authentication_service");
    }
}
