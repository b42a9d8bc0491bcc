/*
 * Shared base for the app's activities that ties the activity lifecycle to app-wide state in
 * AppStateController, to analytics lifecycle collection and to a single tracked waiting dialog.
 * onCreate snapshots the current network info, applies the subclass orientation and opens the
 * subclass model. It also builds a network observer, which is registered in onResume and removed
 * in onPause and onDestroy, so updates arrive only while the activity is in the foreground.
 * onStart can hold the UI behind a waiting dialog until the library is available, then rebuilds
 * the action bar from the ActionBarModifier hooks that subclasses override.
 */
package com.adobe.revel.view;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.widget.SpinnerAdapter;

import com.adobe.coreutils.IObserver;
import com.adobe.mobile.Config;
import com.adobe.revel.ActionBarModifier;
import com.adobe.revel.R;
import com.adobe.revel.adapter.NavigationMenuAdapter;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.fontsupport.FontUtils;
import com.adobe.revel.fragment.RevelWaitingDialogFragment;
import com.adobe.revel.log.Logger;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.omniture.RevAnalyticsHelper;

public abstract class BaseActivity extends FragmentActivity implements ActionBarModifier {

    //Constants
    protected final static String TAG = "BaseActivity";

    /**
     * Last network state seen by this activity. It starts as the controller's snapshot in onCreate
     * and is replaced on each observer update; null is read as disconnected by isNetworkConnected.
     */
    private NetworkInfo mNetworkInfo = null;
    /**
     * The one waiting dialog this activity tracks, null when none is shown, so showWaitingMessage
     * can replace it and hideWaitingMessage can dismiss it.
     */
    private RevelWaitingDialogFragment mWaitingMessageView;
    /**
     * Created once in onCreate and reused for every add and remove call, so each removal matches
     * the instance that was registered.
     */
    private IObserver<NetworkInfo> mNetworkStatusChangedObserver;

    /**
     * Subclasses return true to cover the screen with a waiting dialog in onStart until
     * AppStateController delivers the current library.
     */
    protected boolean shouldWaitForLibrary() {
        return false;
    }
    
    @Override
    protected void onCreate(Bundle savedInstance) {
        Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG, "onCreate called for activity: " + toString());
        // Read before super.onCreate so that getNetworkInfo and isNetworkConnected have a value
        // before any network update arrives.
        mNetworkInfo = AppStateController.getInstance().getCurrentNetworkInfo();
        super.onCreate(savedInstance);
        this.setRequestedOrientation(getOrientationType());

        // openModel runs after the orientation request; its counterpart closeActiveModels runs in
        // onDestroy.
        openModel();
        mNetworkStatusChangedObserver = new IObserver<NetworkInfo>() {
            @Override
                public void update(NetworkInfo data) {
                    // The shared field is updated first, so a subclass that calls
                    // isNetworkConnected inside onNetworkStatusChanged already sees the new state.
                    handleNetworkStatusChanged(data);
                    onNetworkStatusChanged(data);
                }
            };                   
    }

    @Override
    protected void onResume() {
        Config.collectLifecycleData();
        // Paired with the removal in onPause, so network changes are delivered only between resume
        // and pause.
        AppStateController.getInstance().addNetworkStatusChangedObserver(mNetworkStatusChangedObserver);
        Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG, "onResume called for activity: " + toString());
        super.onResume();
    }

    @Override
    protected void onStart() {
        Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG, "onStart called for activity: " + toString());
        super.onStart();
        if (shouldWaitForLibrary()) {
            // The library callback dismisses this dialog; if the activity saves its state first,
            // onSaveInstanceState dismisses it instead.
            showWaitingMessage(null, this.getString(R.string.waiting_library));
            AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {
                
                @Override
                public void update(IRevLibrary data) {
                    hideWaitingMessage();
                }
            });
        }
        // resetActionBarProperties calls getActionBar without null checks, so it runs only when an
        // action bar exists.
        if (getActionBar() != null) {
            this.resetActionBarProperties();
        }

    }
    
    @Override
    protected void onStop() {
        Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG, "onStop called for activity: " + toString());
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The dialog is dismissed before super saves state, because dismissing a dialog fragment
        // commits a fragment transaction, and the fragment manager rejects that once state has
        // been saved.
        hideWaitingMessage();
        super.onSaveInstanceState(outState);
        if(!isPersistentActivity()){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG, "onDestroy called for activity: " + toString());
        closeActiveModels();
        AppStateController.getInstance().removeNetworkStatusChangedObserver(mNetworkStatusChangedObserver);
        mNetworkStatusChangedObserver = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppStateController.getInstance().removeNetworkStatusChangedObserver(mNetworkStatusChangedObserver);
        Config.pauseCollectingLifecycleData();
    }

    @Override
    public void onBackPressed() {
        // At the root of its task the activity is not finished; the whole task moves to the
        // background instead, so reopening the app resumes it.
        if (isTaskRoot()) {
            moveTaskToBack(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Implement this method in sub class to return true if the menu item
     * is shown as an action bar icon.
     *
     * @param itemId
     * @return true if the menu item is an action bar icon. Else false.
     */
    public boolean isActionBarVisibleIcon(int itemId) {
        return false;
    }

    /**
     * Reports each menu selection to analytics before normal handling. The home/up item is logged
     * as Top Menu Options / TopMost Left Button. Any other item uses its title as the sub-state,
     * under Top Menu Options when isActionBarVisibleIcon returns true and Context Menu Options
     * otherwise; for example, a Share item that is not an icon logs Context Menu Options / Share.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        String state = "";
        String subState = "";
        if (item.getItemId() != android.R.id.home) {
            subState = item.getTitle().toString();
            if(isActionBarVisibleIcon(item.getItemId())) {
                state = "Top Menu Options";
            } else {
                state = "Context Menu Options";
            }
        } else {
            //Add Title Condensed to Action items that can be an up button
            item.setTitleCondensed(item.getTitle().toString());
            state = "Top Menu Options";
            subState = "TopMost Left Button";
        }
        RevAnalyticsHelper.trackAppState(state, subState, false);
        return super.onMenuItemSelected(featureId, item);
    }
    
    /**
     * Portrait lock applied in onCreate by default; subclasses override this to allow rotation.
     */
    public int getOrientationType() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }


    @Override
    public String getActionBarTitle() {
        return null;
    }

    @Override
    public NavigationMenuAdapter getListNavigationAdapter() {
        return null;
    }

    @Override
    public ActionBar.OnNavigationListener getListNavigationListener() {
        return null;
    }

    /**
     * -1 means no preselected list item, and resetActionBarProperties then skips
     * setSelectedNavigationItem.
     */
    @Override
    public int getListNavigationSelectedIndex() {
        return -1;
    }

    public RevelWaitingDialogFragment showWaitingMessage(String title, String message) {
        return showWaitingMessage(title, message, false, null);
    }

    /**
     * Any dialog already shown is dismissed first, so at most one is tracked. A failure to show is
     * printed and ignored; the new fragment is still stored and returned, so a later
     * hideWaitingMessage still tries to dismiss it.
     */
    public RevelWaitingDialogFragment showWaitingMessage(String title, String message, boolean isCancellable, IObserver<Void> cancelObserver) {
        hideWaitingMessage();
        mWaitingMessageView = RevelWaitingDialogFragment.newInstance(title, message, isCancellable, cancelObserver);
        try {
            mWaitingMessageView.show(getFragmentManager(), "waiting_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG, "showWaitingMessage called for activity: " + toString());
        return mWaitingMessageView;
    }

    public void hideWaitingMessage() {
        if (mWaitingMessageView != null) {
            Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG, "hideWaitingMessage called for activity: " + toString());
            try {
                mWaitingMessageView.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when dismiss threw, so a failed dismiss is not retried.
            mWaitingMessageView = null;
        }
    }

    protected abstract void openModel();
    protected abstract void closeActiveModels();

    /**
     * In list navigation the title comes from the spinner adapter, so the adapter is refreshed and
     * the given title is ignored. Otherwise a non-null title is set with the custom action bar
     * font, and null leaves the current title.
     */
    public void resetActionBarTitle(String title) {
        NavigationMenuAdapter listNavAdapter = getListNavigationAdapter();
        if (listNavAdapter != null) {
            listNavAdapter.notifyDataSetChanged();
        } else {
            if (title != null)
                FontUtils.setCustomActionBarFont(this, title,
                        R.string.action_bar_font);
        }
    }

    /**
     * List navigation is used only when both an adapter and a listener are supplied. If either is
     * missing, the bar falls back to standard mode and shows getActionBarTitle. Callers must
     * ensure getActionBar is non-null.
     */
    public void resetActionBarProperties() {
    	ActionBar.OnNavigationListener listNavListener = getListNavigationListener();
    	SpinnerAdapter listNavAdapter = getListNavigationAdapter();
        int selectedIndex = getListNavigationSelectedIndex();
        if (listNavAdapter != null && listNavListener != null) {
            getActionBar().setDisplayShowTitleEnabled(false);
            getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        	getActionBar().setListNavigationCallbacks(listNavAdapter, listNavListener);
        	if (selectedIndex != -1) {
        		getActionBar().setSelectedNavigationItem(selectedIndex);
        	}
        } else {
            getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            getActionBar().setDisplayShowTitleEnabled(true);
            String titleName = getActionBarTitle();
            if(titleName != null)
            	FontUtils.setCustomActionBarFont(this, titleName, R.string.action_bar_font);
        }
    }

    /*** Handling of network change callback */
    
    protected void onNetworkStatusChanged(NetworkInfo networkInfo) {
        // Default hook that only logs a warning; overrides run after getNetworkInfo already holds
        // the new state.
        Logger.getInstance().logW(TAG, "%s", "Network Status updated and unhandled in current activity");
    }
    
    protected NetworkInfo getNetworkInfo() {
        return mNetworkInfo;
    }

    public boolean isNetworkConnected() {
        return ((mNetworkInfo != null) && mNetworkInfo.isConnected());
    }
    
    // When false, the activity finishes itself once its instance state is saved
    protected boolean isPersistentActivity(){
        return true;
    }
    
    private final void handleNetworkStatusChanged(NetworkInfo networkInfo) {
        mNetworkInfo = networkInfo;
        Logger.getInstance().logW(TAG, "%s", "Network Status Changed: " + isNetworkConnected());

    }
}
