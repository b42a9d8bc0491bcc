package com.adobe.revel.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.ActionBarModifier;
import com.adobe.revel.adapter.NavigationMenuAdapter;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.log.Logger;
import com.adobe.revel.view.BaseActivity;

/**
 * The RevelFragment has three responsibilities: 
 * 1. Logs its life-cycle callbacks and makes sure the model is open when it is created.  
 * 2. Exposes a simpler interface for fragments to show/hide waiting screens.  
 * 3. Provides default implementations of <code>ActionBarModifier</code>.  
 * 
 */
public abstract class RevelFragment extends Fragment implements ActionBarModifier {
  private static final String TAG = "RevelFragment";
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG, "Attaching fragment: " + this.toString() + 
        " activity: " + activity.toString());
  }

  @Override
  public void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    
    // Subclasses calling super.onCreate first get an open model before their own setup.
    AppStateController.getInstance().ensureModelOpen();
    
    Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG, "onCreate called for Fragment: " + this.toString());
  }

  @Override
  public void onStart() {
    super.onStart();
    
    Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG, "onStart called for Fragment: " + this.toString());
  }
  
  @Override
  public void onResume() {
    super.onResume();
    
    Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG, "onResume called for Fragment: " + this.toString());
  }
  
  @Override
  public void onPause() {
    // Teardown callbacks log before super and startup callbacks log after it, so each entry is
    // written while the fragment is still in the state it names.
    Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG, "onPause called for Fragment: " + this.toString());
    super.onPause();
  }
  
  
  @Override
  public void onStop() {
    Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG, "onStop called for Fragment: " + this.toString());
    super.onStop();
  }
  @Override
  public void onDestroy() {
    Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG, "onDestroy called for Fragment: " + this.toString());
    super.onDestroy();
  }
  
  @Override
  public void onDestroyView() {
    Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG, "onDestroyView called for Fragment: " + this.toString());
    super.onDestroyView();
  }
  
  @Override
  public void onDetach() {
    Logger.getInstance().logMessage(Logger.Level.DEBUG, TAG, "onDetach called for Fragment: " + this.toString());
    super.onDetach();
  }

  // BEGIN: ACTION BAR MODIFIER METHODS
  @Override
  public String getActionBarTitle() {
    // These defaults mean no title and no list navigation; -1 means no selected index.
    return null;
  }

  @Override
  public NavigationMenuAdapter getListNavigationAdapter(){
    return null;
  }

  @Override
  public ActionBar.OnNavigationListener getListNavigationListener(){
    return null;
  }

  @Override
  public int getListNavigationSelectedIndex(){
    return -1;
  }
  // END: ACTION BAR MODIFIER METHODS
  
  public RevelWaitingDialogFragment showWaitingMessage(String caption, String msg) {
    // Uses isModal false and no cancel observer.
    return showWaitingMessage(caption, msg, false, null);
  }

  /**
   * @param caption Caption of the waiting message to be displayed
   * @param msg Message for the waiting message
   * @param isModal Whether the user can cancel the dialog
   * @param canceledObserver Optional observer that gets notified when user cancels the dialog once its shown.
   */
  public RevelWaitingDialogFragment showWaitingMessage(String caption, String msg, boolean isModal, IObserver<Void> canceledObserver) {
    // getActivity is null when detached, which fails the instanceof, so this returns null both
    // when detached and when the host is not a BaseActivity.
    Activity activity = getActivity();
    if(activity instanceof BaseActivity) {
      return ((BaseActivity)activity).showWaitingMessage(caption, msg, isModal, canceledObserver);
    }
    return null;
  }
  /**
   * Does nothing unless the host is a BaseActivity.
   */
  public void hideWaitingMessage() {
    Activity activity = getActivity();
    if(activity instanceof BaseActivity) {
      ((BaseActivity)activity).hideWaitingMessage();
    }
  }
  
}
