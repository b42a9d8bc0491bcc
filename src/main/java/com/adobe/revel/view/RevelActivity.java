/*
 * Base for the app's activities, tying each one to AppStateController. It registers itself as the
 * current activity on create and start, makes sure the model is open, and reports resume, going to
 * the background and memory pressure. It also listens for library switches from onCreate until
 * onDestroy. Subclasses override onLibrarySwitch to react to a switch and setPhotoAtIndexInFocus
 * to receive a photo returned under request code 3, and the shared home, sync status and settings
 * menu items are handled here.
 */
package com.adobe.revel.view;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.log.Logger;
import com.adobe.revel.omniture.RevAnalyticsHelper;

public abstract class RevelActivity extends BaseActivity {
	private static final String TAG = "RevelActivity";
	private IObserver<Void> mLibrarySwitchObserver;
	@Override
	protected void onCreate(Bundle savedInstance){
		super.onCreate(savedInstance);
		// This is set again in onStart, so an activity returning to the foreground becomes current
		// again.
		AppStateController.getInstance().setCurrentActivity(this);
		AppStateController.getInstance().ensureModelOpen();
		// The observer is kept in a field so the same instance can be removed in onDestroy.
		mLibrarySwitchObserver = new IObserver<Void>() {

			@Override
			public void update(Void data) {
				onLibrarySwitch();
			}
		};
		AppStateController.getInstance().addLibrarySwitchObserver(mLibrarySwitchObserver);
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		AppStateController.getInstance().setCurrentActivity(this);

	}
	
	@Override
	protected void onResume(){
		// The controller is told before the framework's resume runs.
		AppStateController.getInstance().appResumed();
		super.onResume();
	}

   @Override
   protected void onDestroy(){
	  AppStateController.getInstance().removeLibrarySwitchObserver(mLibrarySwitchObserver);
	  mLibrarySwitchObserver = null;
	  super.onDestroy();
   }

   @Override
   public void onTrimMemory(int level)
   {
      super.onTrimMemory(level);
      // Only the UI-hidden level is reported as going to the background; every other trim level is
      // passed to the low-memory handler with its level.
      if(level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
      {
         AppStateController.getInstance().appGoingInBackGround();
      }
      else
      {
         AppStateController.getInstance().handleLowMemory(level);
      }

   }

   @Override
   public boolean onOptionsItemSelected(final MenuItem selectedItem) {
	     boolean retValue = false;
	     switch(selectedItem.getItemId()) {
	     // Home goes through onBackPressed, so subclasses that override back also handle up.
	     case android.R.id.home:
	    	 onBackPressed();
	    	 retValue = true;
	    	 break;
	     case R.id.sync_status:
	    	 Intent syncStatusIntent = new Intent();
	    	 AppStateController.getInstance().startChildActivity(LibraryStatusActivity.class, syncStatusIntent);
	    	 retValue = true;
	    	 break;
	     case R.id.action_settings:
	    	 RevAnalyticsHelper.trackAppState("Settings", "Settings: Main", false);
	    	 Intent intent = new Intent();
	    	 AppStateController.getInstance().startChildActivity(RevelSettingsActivity.class, intent);
	    	 retValue = true;
	    	 break;
	     default:
	    	 retValue =  super.onOptionsItemSelected(selectedItem);
	     }
	     return retValue;

	 }

	/**
	 * Receives the asset id from a request code 3 result; the base does nothing with it.
	 */
	protected void setPhotoAtIndexInFocus(final String assetId) {
		 // to be overridden
	}

	/**
	 * The default reaction to a library switch only logs a warning; activities that depend on the
	 * library override this.
	 */
	protected void onLibrarySwitch() {
		Logger.getInstance().logW(TAG, "%s", "Library Switched and unhandled in current activity");
	}
	
	 @Override
	protected void onActivityResult(final int requestCode, final int resultCode,
	            final Intent intent) {
	       super.onActivityResult(requestCode, resultCode, intent);
	       switch (requestCode) {
	       // An OK result for request code 3 carries the asset id in the extra named by
	       // LoupeViewActivity.CURRENTINDEX, so the intent must be non-null then.
	       case 3:
	          if (resultCode == Activity.RESULT_OK) {
	             final String lastAssetId = intent.getStringExtra(LoupeViewActivity.CURRENTINDEX);
	             setPhotoAtIndexInFocus(lastAssetId);
	          }
	          break;
	       default:
	    	  break;

	       }
	    }
	 @Override
	protected boolean shouldWaitForLibrary() {
		// By default activities wait for the library; subclasses may override this.
		return true;
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(hasFocus) {
			// Once the window is focused its background drawable is removed, so only the content
			// draws.
			getWindow().setBackgroundDrawable(null);
		}
	}
}
