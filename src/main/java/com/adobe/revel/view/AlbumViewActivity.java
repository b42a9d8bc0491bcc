/*
 * Shows one album: a header with an editable title and a cover image, a media area that shows
 * either a grid fragment or a card fragment chosen from the action bar list navigation, an
 * empty-album layout, and a bottom context menu. onCreate reads the album id from the intent,
 * builds the shared asset provider, the header and both fragments. Between onStart and onStop an
 * asset-change observer switches between the empty layout and the media area. The album detail
 * model loads asynchronously from the current library. Once loaded, a change observer connected to
 * it refreshes the header through updateView, which does nothing until onCreate has finished and
 * the model exists.
 */
package com.adobe.revel.view;

import android.app.ActionBar;
import android.app.ActionBar.OnNavigationListener;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.adobe.coreutils.IObserver;
import com.adobe.coreutils.VoidObserver;
import com.adobe.revel.R;
import com.adobe.revel.adapter.IconMenuAdapter.MenuItemData;
import com.adobe.revel.adapter.NavigationMenuAdapter;
import com.adobe.revel.controller.AlbumAssetsListProvider;
import com.adobe.revel.controller.AppPreferencesManager;
import com.adobe.revel.controller.AppPreferencesManager.AppPreferences;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.controller.LoupeViewContext;
import com.adobe.revel.controller.TitleProvider;
import com.adobe.revel.fontsupport.FontUtils;
import com.adobe.revel.fragment.AlbumBottomFragment;
import com.adobe.revel.fragment.AlbumMediaCardFragment;
import com.adobe.revel.fragment.AlbumMediaGridFragment;
import com.adobe.revel.fragment.MediaViewFragment;
import com.adobe.revel.log.Logger;
import com.adobe.revel.log.Logger.Level;
import com.adobe.revel.models.IRevAlbumDetailInfo;
import com.adobe.revel.models.IRevAlbumList;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.RevOzAlbumDetailModel;
import com.adobe.revel.omniture.RevAnalyticsHelper;
import com.adobe.revel.utility.ApplicationUtils;
import com.adobe.revel.utility.ToastUtils;

public class AlbumViewActivity extends RevelMediaViewActivity implements IAlbumDetailSupport
{
	private static final String TAG = "AlbumViewActivity";
	
    private FrameLayout mMediaFragmentLayout;
    private LinearLayout mEmptyGridLayout;

    private AlbumMediaGridFragment mAlbumMediaGridFragment;
    private AlbumMediaCardFragment mAlbumMediaCardFragment;

    private TextView mAlbumTitleView;
    private EditText mAlbumTitleEditView;
    
    /**
     * Registered with mAssetListProvider in onStart and removed in onStop, so asset counts are
     * only tracked while the activity is started.
     */
    private VoidObserver mAssetChangeObserver;
    
    /**
     * Built in onCreate before super.onCreate and closed in onDestroy; onAttachFragment gives this
     * same instance to both media fragments.
     */
    private AlbumAssetsListProvider mAssetListProvider;
    
    /**
     * Taken from the "albumId" intent extra; passed to both fragments, the slideshow, the
     * add-media screen and the settings screen.
     */
    private String mCurAlbumId;
    
    /**
     * Stays null until the library callback in the private openModel sets it; closeActiveModels
     * closes it and resets it to null.
     */
    private IRevAlbumDetailInfo mAlbumDetailInfo;
    private AlbumDetailChangeObserver mAlbumChangeObserver;
    
    /**
     * Maps list navigation positions to fragments: 0 shows the grid and 1 shows the card view; any
     * other position is only recorded and stored.
     */
    private class AlbumViewNavigationListener implements ActionBar.OnNavigationListener
    {
		@Override
		public boolean onNavigationItemSelected(int position, long itemID) 
		{
			// Keeps the adapter's selected index in step with the user's choice so the spinner
			// shows the current view.
			_mAlbumMediaViewChangeAdapter.mSelectedPosition = position;
			if (position == 0)
			{
				RevAnalyticsHelper.trackAppState("Album", "Album: Drill Down View: Grid View", false );
				setupAlbumMediaViewFragment(mAlbumMediaGridFragment);
			}
			else if (position == 1)
			{
				RevAnalyticsHelper.trackAppState("Album", "Album: Drill Down View: Card View", false );
				setupAlbumMediaViewFragment(mAlbumMediaCardFragment);
			}
			
			// Persisted so getListNavigationSelectedIndex returns the same view the next time the
			// adapter is built in onCreate.
			AppPreferencesManager.getInstance().setPreference(AppPreferences.ALBUM_DETAIL_CUR_VIEW, position);
			return true;
		}
    }
    
    private NavigationMenuAdapter _mAlbumMediaViewChangeAdapter;
    private AlbumViewNavigationListener _mAlbumViewNavigationListener;
    
    /**
     * A long press on the title switches the header into edit mode, pre-filled with the current
     * title.
     */
    private class AlbumTitleLongClickListener implements OnLongClickListener
    {

		@Override
		public boolean onLongClick(View view) 
		{
			boolean bHandled = false;
			if (view == mAlbumTitleView)
			{
				String albumTitle = mAlbumTitleView.getText().toString();
				
				// The edit field is made visible before requestFocus, because a view whose
				// visibility is GONE cannot take focus.
				toggleAlbumTitleEditState(true);
				mAlbumTitleEditView.setText(albumTitle);
				mAlbumTitleEditView.requestFocus();
				ApplicationUtils.showSoftKeyboard(AlbumViewActivity.this);
				bHandled = true;
			}
			return bHandled;
		}
    	
    }
    
    /**
     * Acts only on the IME Done action; any other action returns false so the editor keeps its
     * default handling.
     */
    private class AlbumTitleEditListener implements OnEditorActionListener
    {

		@Override
		public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) 
		{
			boolean bHandled = false;
			if (actionId == EditorInfo.IME_ACTION_DONE)
			{
				final String albumTitle = mAlbumTitleEditView.getText().toString();
				// Renaming goes through the model only when it is a RevOzAlbumDetailModel; for any
				// other model the Done action is still consumed and the field stays in edit mode.
				if (mAlbumDetailInfo instanceof RevOzAlbumDetailModel)
				{
					RevOzAlbumDetailModel album = (RevOzAlbumDetailModel) mAlbumDetailInfo;
					// The first observer receives the completion flag and the second receives an
					// error string.
					album.renameAlbum(albumTitle, new IObserver<Boolean>()
							{

								@Override
								public void update(Boolean bSuccess)
								{
									//Hide the edit, show the text.
									InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
								    imm.hideSoftInputFromWindow(mAlbumTitleEditView.getWindowToken(), 0);
									// The new title is shown and edit mode is closed even when
									// bSuccess is false; the failure is only logged.
									mAlbumTitleView.setText(albumTitle);
									toggleAlbumTitleEditState(false);
									
									if (!bSuccess)
									{
										Logger.getInstance().logE(TAG, "Got failure while renaming album to: " + albumTitle);
									}
								}
					}, new IObserver<String>()
					{
						@Override
						public void update(String error)
						{
							// For "NameExists", the field stays in edit mode with all of its text
							// selected so the user can type a different name right away; other
							// errors are only logged.
							if (error.equals("NameExists"))
							{
								String errMessage = getString(R.string.error_album_name_exists, albumTitle);
								ToastUtils.showToast(AlbumViewActivity.this, errMessage, Toast.LENGTH_LONG);
								
								
								 mAlbumTitleEditView.selectAll();
							}
							else
							{
								Logger.getInstance().logE(TAG, "Got unknown error while renaming album to: " + albumTitle);
							}
						}
					});			
				}

				bHandled = true;
			}
			return bHandled;
		}
    	
    }
    
    private View mAlbumHeaderView;
    private ImageView mAlbumCoverImageView;
    
    /**
     * Connected to the model in the public openModel, so every change the model reports redraws
     * the title and cover.
     */
    private class AlbumDetailChangeObserver implements IObserver<Void>
    {

		@Override
		public void update(Void data)
		{
			updateView();
		}
    	
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
    	// mbViewCreated stays false until the end of onCreate, so any updateView call made before
    	// then only logs.
    	mbViewCreated = false;
    	mbMediaAvailable = false;
    	mCurAlbumId = getIntent().getStringExtra("albumId");
    	// Created before super.onCreate because restoring saved fragments there fires
    	// onAttachFragment, which passes this provider to them.
    	mAssetListProvider = new AlbumAssetsListProvider(mCurAlbumId);
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_detail_layout);
        
        //Add the empty view to the main layout
        mEmptyGridLayout = (LinearLayout) findViewById(R.id.album_detail_empty_layout_container);
        // Clears the container so the inflated empty view is its only child, at index 0.
        mEmptyGridLayout.removeAllViewsInLayout();
        
        LayoutInflater inflater = getLayoutInflater();
    	// Inflated without a parent, and only the inner view with this id is added; if that view
    	// is missing, no empty view or add-media click handler is set up.
    	View emptyView = inflater.inflate(R.layout.empty_album_layout, null).findViewById(R.id.empty_album_layout_id);
    	if (emptyView != null)
    	{
    		mEmptyGridLayout.addView(emptyView, 0);
    		View addToAlbumView = emptyView.findViewById(R.id.empty_album_id);
    		addToAlbumView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//Start AddToAlbum Activity when this button is clicked.
					startAddToThisAlbumActivity();					
				}});
    	}
    	
    	// The empty state is shown first and stays until the asset observer reports a count above
    	// zero.
    	mEmptyGridLayout.setVisibility(View.VISIBLE);
    	
    	//Add the view selection spinner.
        final MenuItemData menuItems[] =
        	  {
        		new MenuItemData(0, R.string.list_nav_grid),
        		new MenuItemData(1, R.string.list_nav_card)
        	  };
       	  
       	  // Item ids 0 and 1 match the positions handled by AlbumViewNavigationListener.
       	  _mAlbumMediaViewChangeAdapter = new NavigationMenuAdapter(this, 0, menuItems);
       	  // Starts from the stored view preference, which defaults to 0 (grid).
       	  _mAlbumMediaViewChangeAdapter.mSelectedPosition = getListNavigationSelectedIndex();
       	  _mAlbumMediaViewChangeAdapter.setTitleProvider(new TitleProvider() {

       		    @Override
				public void getTitleString(IObserver<String> observer)
				{
       		    	// Answers synchronously with the fixed activity title string.
       		    	observer.update(getResources().getString(R.string.title_activity_album_view));
				}
           });  
          
          _mAlbumViewNavigationListener = new AlbumViewNavigationListener();
          
          mMediaFragmentLayout = (FrameLayout) findViewById(R.id.album_detail_media_container);
          // Inflated without a parent; it is handed out through getHeaderView.
          mAlbumHeaderView = getLayoutInflater().inflate(R.layout.album_detail_header, null);
          
          Button publishBtn = (Button) mAlbumHeaderView.findViewById(R.id.album_detail_publish);
          publishBtn.setOnClickListener(new OnClickListener()
          {

			@Override
			public void onClick(View v)
			{
				RevAnalyticsHelper.trackAppState("Album", "Album: Main Album Share Button", false );
				AlbumViewActivity.this.startSettingsActivity();
			}
        	  
          });
          
          mAlbumCoverImageView = (ImageView) mAlbumHeaderView.findViewById(R.id.album_detail_cover_image);
          
         mAlbumTitleEditView = (EditText) mAlbumHeaderView.findViewById(R.id.album_detail_title_edit);
         mAlbumTitleEditView.setOnEditorActionListener(new AlbumTitleEditListener());
         
         mAlbumTitleView = (TextView) mAlbumHeaderView.findViewById(R.id.album_detail_title);
         mAlbumTitleView.setOnLongClickListener(new AlbumTitleLongClickListener());
         // The header starts in display mode, with the edit field hidden.
         toggleAlbumTitleEditState(false);
         
         // Either field may already have been set by onAttachFragment during fragment restoration
         // in super.onCreate, so a new instance is created only when it is still null.
         if(mAlbumMediaGridFragment == null)  {
        	 mAlbumMediaGridFragment = AlbumMediaGridFragment.newInstance(mCurAlbumId);
     	 }
        
         if(mAlbumMediaCardFragment == null) {
     		mAlbumMediaCardFragment = AlbumMediaCardFragment.newInstance(mCurAlbumId);
     	 }
         
         // On a fresh start the grid fragment is added; after recreation the FragmentManager
         // restores whichever fragment was attached before.
         if (savedInstanceState == null) 
         {
             setupAlbumMediaViewFragment(mAlbumMediaGridFragment);
         }
         
 		mAssetChangeObserver = new VoidObserver()
 		{

 			@Override
 			public void update() 
 			{
 				// Reads the count from the provider's current asset list each time a change is
 				// reported.
 				onMediaListChange(mAssetListProvider.getCurrentAssetsList().getNumberOfAssets());
 			}};
 			
 			
		// The flag is set before updateView so the header fills in if the model is already loaded.
		mbViewCreated = true;
		updateView();
 		
 		// bottom layout fragment
 		mBottomContextMenu = (FrameLayout) findViewById(R.id.bottom_context_menu);
 		Fragment bottomFragment = this.getBottomFragment();
 		if (bottomFragment !=null)
 		{
 			this.getSupportFragmentManager().beginTransaction().replace(R.id.bottom_context_menu, bottomFragment).commit(); 	    
 		}
 		// The bottom menu is placed in its container but hidden; getBottomFragmentLayout exposes
 		// the container to the superclass.
 		mBottomContextMenu.setVisibility(View.GONE);
	 
	}
    
    @Override
    protected void onStart()
    {
		super.onStart();
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
        
        mAssetListProvider.addChangeObserver(mAssetChangeObserver);
    }
    
    @Override
    protected void onStop()
    {
    	// Removed before super.onStop, matching the registration in onStart.
    	mAssetListProvider.removeChangeObserver(mAssetChangeObserver);
    	super.onStop();
    }
    
    @Override
    protected void closeActiveModels()
    {
        // Releases the model; openModel or getAlbumDetailModel loads a new one later.
        if (mAlbumDetailInfo != null)
        {
        	mAlbumDetailInfo.close();
        	mAlbumDetailInfo = null;
        }
    }
    
    @Override
    protected void onDestroy()
    {
    	// The provider is released only once, when the activity is destroyed.
    	mAssetListProvider.close();
    	super.onDestroy();
    }
    
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);
	    // Only the settings request is handled; a delete result closes this view because the album
	    // is gone.
	    switch(requestCode) {
	        // This is the request code passed in startSettingsActivity(). Any other result code
	        // leaves this activity open.
	        case AlbumSettingsActivity.ALBUM_SETTINGS_REQUEST_CODE:
	            // Settings screen asked to close the album view
	            if (resultCode == AlbumSettingsActivity.ALBUM_SETTINGS_DELETE_RESULT_CODE)
	            {
	                finish();
	            }
	            break;
	    }
	}
    
    /**
     * Runs for newly added and restored fragments alike; it records the fragment as current and
     * gives it the shared asset provider.
     */
    @Override
	public void onAttachFragment(Fragment fragment) 
    {
    	 super.onAttachFragment(fragment);
    	 if (fragment instanceof AlbumMediaGridFragment)
         {   
	        mAlbumMediaGridFragment = (AlbumMediaGridFragment) fragment;
	        mCurrentFragment = (MediaViewFragment) fragment;
	        mAlbumMediaGridFragment.setAssetProvider(mAssetListProvider);
         }
         else if (fragment instanceof AlbumMediaCardFragment)
         {
        	 mAlbumMediaCardFragment = (AlbumMediaCardFragment) fragment;
        	 mCurrentFragment = (MediaViewFragment) fragment;
        	 mAlbumMediaCardFragment.setAssetProvider(mAssetListProvider);
         }
    	 
		 Logger.getInstance().logD(TAG, "Fragment Attached: " + fragment);
	}
	
	@Override
	public void openModel()
    {
        if (mAlbumDetailInfo != null)
        {
            Logger.getInstance().logMessage(Level.WARN, TAG, "%s", "Shouldn't have come here without closing model in closeModel()");
            mAlbumDetailInfo.close();
            mAlbumDetailInfo = null;
        }

        // After the model loads, a new change observer is created and connected so model updates
        // reach updateView.
        openModel(new IObserver<Void>()
        {
			@Override
			public void update(Void data)
			{
				mAlbumChangeObserver = new AlbumDetailChangeObserver();
				mAlbumDetailInfo.connect(mAlbumChangeObserver);
			} });
    }
	
	    @Override
		public boolean onCreateOptionsMenu(Menu menu) {
	
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.album_detail_action_bar_menu, menu);
			FontUtils.setCustomMenuFont(this, menu, R.string.menu_font);
			
			return true;
		}
	

		@Override
		public boolean onPrepareOptionsMenu(Menu menu) {
			// Returning false while in selection mode keeps the options menu from being shown.
			return !mbIsSelectionMode;
		}

		@Override
		public boolean isActionBarVisibleIcon(int itemId)
		{
			// Only slideshow and add-media are reported as visible icons; every other item id
			// returns false.
			if (itemId == R.id.action_album_detail_slideshow || itemId == R.id.action_album_detail_add_media)
				return true;
			
			return false;
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
	
			// Starts as handled; ids not listed here go to the superclass.
			boolean bHandled = true;
			switch (item.getItemId()) {
			case android.R.id.home: // let's handle clicking on up
				onBackPressed();
				break;
				
           case R.id.action_album_detail_slideshow:
           case R.id.action_album_detail_slideshow_collapsed:
           {
               // mbMediaAvailable is maintained by onMediaListChange; an empty album shows a toast
               // instead.
               if (mbMediaAvailable)
               {
                   startSlideShow();
                   
               }
               else
               {
                   ToastUtils.showToast(this, R.string.no_media_album);
               }
               break;
           }

			case R.id.select_album_items:
				// The selection workflow belongs to whichever media fragment is current.
				mCurrentFragment.updateUIForSelectionWorkflow();
				break;	
			case R.id.action_album_detail_add_media:
			case R.id.action_album_detail_add_media_collapsed:
				startAddToThisAlbumActivity();
				break;
			case R.id.action_album_settings:
				
				startSettingsActivity();
				break;
			default:
				bHandled = super.onOptionsItemSelected(item);
			}
	
			return bHandled;
		}

	/**
	 * Answers at once if the model is loaded, otherwise after the asynchronous load; if the model
	 * cannot be found, the observer is never called.
	 */
	@Override
	public void getAlbumDetailModel(final IObserver<IRevAlbumDetailInfo> observer) 
	{	
		if (mAlbumDetailInfo != null)
		{
			observer.update(mAlbumDetailInfo);
		}
		else
		{
			openModel(new IObserver<Void>()
			{
				@Override
				public void update(Void data)
				{
					observer.update(mAlbumDetailInfo);
				} });
		}
	}

	@Override
	public String getActionBarTitle() {
		return null;
	}
	
	@Override
	public OnNavigationListener getListNavigationListener()
	{
	    	return _mAlbumViewNavigationListener;
	}
	
	public View getHeaderView()
	{
		return mAlbumHeaderView;
	}

	public void removeFromAlbum(String[] assetList)
	{
		 // Needs the model to be loaded first, through openModel or getAlbumDetailModel.
		 mAlbumDetailInfo.removeFromAlbum(assetList);
	}

	@Override
	protected void setPhotoAtIndexInFocus(String assetId)
	{
		// Ignored until a media fragment has been set as current.
		if (mCurrentFragment != null)
		{
			mCurrentFragment.scrollToPhotoAsset(assetId);
		}
	}
	
	/**
	 * Calls back at once when the model exists; otherwise it fetches the current library, connects
	 * its album list with a null observer and asks it for this album's model. If that lookup
	 * returns null, the failure is only logged and the observer is never called.
	 */
	private void openModel(final IObserver<Void> observer)
    {
        if (mAlbumDetailInfo != null)
        {
        	observer.update(null);
        }
        else
        {
        	//Get the album model from the current library.
        	final String albumId = getIntent().getStringExtra("albumId");
        	AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>()
        	{
				@Override
				public void update(final IRevLibrary library) 
				{
					IRevAlbumList albumListModel = library.getAlbumsList();
					albumListModel.connect(null);
					
					mAlbumDetailInfo = albumListModel.getAlbumDetailModel(albumId);
		            if (mAlbumDetailInfo != null)
		            {
		            	Logger.getInstance().logD(TAG, "%s", "AlbumDetailModel initialized for album Id: " + albumId);
		            	observer.update(null);
		            }
		            else
		            {
		            	Logger.getInstance().logE(TAG, "%s", "AlbumDetailModel could not be initialized for album Id: " + albumId);
		            }
				}

        	});
        }
    }
	
    /**
     * Switches between the empty layout and the media area. The options menu is rebuilt only when
     * availability flips: going from 0 to 3 assets invalidates it, while going from 3 to 5 does
     * not.
     */
    private void onMediaListChange(int mediaCount)
    {
        if (mediaCount > 0)
        {
            mEmptyGridLayout.setVisibility(View.GONE);
            mMediaFragmentLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            mEmptyGridLayout.setVisibility(View.VISIBLE);
            mMediaFragmentLayout.setVisibility(View.GONE);
        }

        boolean bLastMediaAvailableState = mbMediaAvailable;
        mbMediaAvailable = mediaCount > 0;

        if (bLastMediaAvailableState != mbMediaAvailable)
        {
            invalidateOptionsMenu();
        }
    }
    
    private void startSlideShow()
    {
        Intent intent = new Intent();
        // The slideshow expects the key "album_id", while the other child activities use
        // "albumId".
        intent.putExtra("album_id", mCurAlbumId);
        intent.putExtra("loupe_origin", LoupeViewContext.LoupeViewOrigin.ALBUM.getStringValue());
        AppStateController.getInstance().startChildActivity(SlideShowActivity.class, intent);
    }
	
    /**
     * Fills the header only after onCreate has finished and the model is loaded; otherwise it just
     * logs which condition is missing.
     */
    private void updateView()
	{
		Logger.getInstance().logD(TAG, "%s", "Update View Called.");
		
		if (!mbViewCreated)
		{
			Logger.getInstance().logD(TAG, "%s", "updateView: onCreate not finished yet.");
		}
		else if (mAlbumDetailInfo == null)
		{
			Logger.getInstance().logD(TAG, "%s", "updateView: Model not initialized yet.");
		}
		else
		{
			mAlbumTitleView.setText(mAlbumDetailInfo.getAlbumTitle());
			
			Bitmap coverImage = mAlbumDetailInfo.getAlbumCover();
			if (coverImage != null)
			{
				mAlbumCoverImageView.setImageBitmap(coverImage);
			}
			else
			{
				// Albums without a cover bitmap fall back to the no_cover_big drawable.
				mAlbumCoverImageView.setImageDrawable(getResources().getDrawable(R.drawable.no_cover_big));
			}
		
		}
	}
    
    private void startAddToThisAlbumActivity()
    {
        Intent intent = new Intent();
        intent.putExtra("albumId",mCurAlbumId);
        // Starts the add-media screen for this album as a child activity, without waiting for a
        // result.
        AppStateController.getInstance().startChildActivity(AddToThisAlbumActivity.class, intent);
    }
    
    private void startSettingsActivity()
	{
		Intent albumSettingsIntent= new Intent();
		albumSettingsIntent.putExtra("albumId",mCurAlbumId);
		// Uses the settings request code so onActivityResult can close this view when the album is
		// deleted.
		AppStateController.getInstance().startChildActivityForResult(AlbumSettingsActivity.class,
				albumSettingsIntent,
				AlbumSettingsActivity.ALBUM_SETTINGS_REQUEST_CODE);
	}
    
    
    /**
     * Keeps at most one media fragment under the tag "MediaFragment": adds it when none exists,
     * replaces it when a different instance is attached, and does nothing when the same instance
     * is already there. A null fragment is ignored.
     */
    private void setupAlbumMediaViewFragment(final MediaViewFragment fragment)
    {
    	if (fragment != null)
    	{
			final Fragment currentFragment = getSupportFragmentManager().findFragmentByTag("MediaFragment");
			// mCurrentFragment is updated before the commit so menu actions target the new
			// fragment right away.
			mCurrentFragment = fragment;
			
			if (currentFragment == null)
			{
				getSupportFragmentManager().beginTransaction().add(R.id.album_detail_media_container, fragment, "MediaFragment").commit();
			}
			else
			{
				if(!currentFragment.equals(fragment))
				{
					getSupportFragmentManager().beginTransaction().replace(R.id.album_detail_media_container, fragment, "MediaFragment").commit();
				}
			}
    	}
    }
    /**
     * Container for the bottom context menu, hidden after onCreate places the fragment in it.
     */
    private FrameLayout mBottomContextMenu;
    /**
     * The media fragment that selection, scrolling and menu actions apply to; set by
     * setupAlbumMediaViewFragment and onAttachFragment.
     */
    private MediaViewFragment mCurrentFragment;
    private boolean mbViewCreated;
	/**
	 * True when the last reported asset count was above zero; gates the slideshow action.
	 */
	private boolean mbMediaAvailable;
	
	@Override
    protected Fragment getBottomFragment()
    {
		// Created lazily on first use and reused on every later call.
		if (this.mBottomFragment == null)
		{
			this.mBottomFragment  = new AlbumBottomFragment();
		}
		
		return this.mBottomFragment;
    }
    
    @Override
    protected FrameLayout getBottomFragmentLayout()
    {
    	return mBottomContextMenu;
    }

	@Override
	public NavigationMenuAdapter getListNavigationAdapter() 
	{
		return _mAlbumMediaViewChangeAdapter;
	}
	
	/**
	 * The title text and the edit field are always shown one at a time: true shows the editor,
	 * false shows the text.
	 */
	private void toggleAlbumTitleEditState(boolean bEnable)
	{
		if (!bEnable)
		{
			mAlbumTitleEditView.setVisibility(View.GONE);
			mAlbumTitleView.setVisibility(View.VISIBLE);
		}
		else
		{
			mAlbumTitleView.setVisibility(View.GONE);
			mAlbumTitleEditView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getListNavigationSelectedIndex() 
	{
		// Reads the stored view index, defaulting to 0 (grid) when none has been saved.
		int currentFragmentIndex = AppPreferencesManager.getInstance().getPreference(AppPreferences.ALBUM_DETAIL_CUR_VIEW, 0);
		return currentFragmentIndex;
	}
	
	@Override
	public void closeMultiSelectionMode()
	{
		   // Acts only while selection mode is on; it lets the current fragment restore its normal
		   // UI.
		   if (this.getSelectionMode()) 
		   {
			   mCurrentFragment.updateUIAfterSelectionWorkflow();
		   }
	}
}
