/*
 * Bottom bar for multi-selected library assets, offering share, save and delete, plus either an
 * album button or an overflow menu. onCreateView binds the buttons, fades them when nothing is
 * selected and wires the handlers. Once user info arrives, it shows the overflow menu when
 * printing is enabled and the album button otherwise. Adding to an album launches
 * AlbumSelectionActivity with request code 7; onActivityResult then adds the returned assets to
 * the chosen album through the library's add-to-existing-album model and refreshes the parent
 * view. Delete asks for confirmation before deleting and refreshing.
 */
package com.adobe.revel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.RevOzAddToExistingAlbumModel;
import com.adobe.revel.omniture.RevAnalyticsHelper;
import com.adobe.revel.utility.AlertUtils;
import com.adobe.revel.utility.ToastUtils;
import com.adobe.revel.view.AlbumSelectionActivity;

import java.util.Map;

/**
 * Bottom menu bar for the library view
 *
 */
public class LibraryBottomFragment extends MediaBottomFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.library_bottombar_fragment, container, false);
		// Buttons are looked up only while the fields are null, so fields set earlier keep the
		// views found first.
		if(mShareButton == null){
			mShareButton = (ImageButton)view.findViewById(R.id.shareButton);
		}
		if(mSaveButton == null){
			mSaveButton = (ImageButton)view.findViewById(R.id.saveButton);
		}
		
        if(mDeleteButton == null){
			mDeleteButton = (ImageButton)view.findViewById(R.id.deleteButton);
        }
        if(mAlbumButton == null){
			mAlbumButton = (ImageButton)view.findViewById(R.id.albumButton);
        }
        if(mOverFlowButton == null){
			mOverFlowButton = (ImageButton)view.findViewById(R.id.overflowButton);
        }
        // Called before the handlers are wired, so the initial opacity matches the current
        // selection count.
        setIconsOpacity(mMulSelectionHelper.getMultiSelectionSize());
        setShareClickHandler(mShareButton);
        setSaveClickHandler(mSaveButton);
        setDeleteClickHandler(mDeleteButton);
        // Which button layout is visible is decided only after user info arrives; until then, both
        // layouts keep their XML visibility.
        AppStateController.getInstance().getUserInfo(new IObserver<Map<Object, Object>>() {

			public void update(Map<Object, Object> data) {

				if (AppStateController.getInstance().shouldShowPrinting()) {
					view.findViewById(R.id.albumButtonLayout).setVisibility(View.GONE);
					view.findViewById(R.id.overflowButtonLayout).setVisibility(View.VISIBLE);
					setOverflowItemsClickHandler(mOverFlowButton);
				} else {
					view.findViewById(R.id.overflowButtonLayout).setVisibility(View.GONE);
					view.findViewById(R.id.albumButtonLayout).setVisibility(View.VISIBLE);
					setAlbumClickHandler(mAlbumButton);
				}
			}
		});
		
        
		return view;
	}
	
	@Override
	protected void setAlbumClickHandler(ImageButton albumButton) {
		albumButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	startMoveToExistingAlbum();
            }
        });
		
		// A long press shows a tooltip toast, and returning true consumes the event.
		albumButton.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				ToastUtils.showToast(LibraryBottomFragment.this.getActivity(), R.string.album_tooltip);
				return true;
            }
	    });
	}

	private void startMoveToExistingAlbum() {
		RevAnalyticsHelper.trackAppState("Share", "Library View: Multi Share Main: Add to Album", false);
		// A count of 0 stops here; any nonzero count opens the album picker.
		int selectedAssetCount = validateSelectedAssetCount();
		if(selectedAssetCount != 0){
			String[] assetList = mMulSelectionHelper.getSelectedAssets();
			addToExistingAlbum(assetList);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Non-OK results skip all handling here but still reach the superclass.
	    if(resultCode==Activity.RESULT_OK) {
	    switch(requestCode) {
		    // 7 matches the request code used in addToExistingAlbum.
		    case 7:
            	final String selectedAlbum = data.getStringExtra("albumId");
		    	// Read under the same key that addToExistingAlbum used to send the selection.
		    	final String [] assetList = data.getStringArrayExtra("selected_assets");
		    	       	
				AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {
	
					@Override
						public void update(IRevLibrary library) {
						RevOzAddToExistingAlbumModel addToExistingAlbumModel = library.getAddToExistingAlbumModel(assetList);
						// Both observers ignore their results, so the outcome of the add is not
						// reported here.
						addToExistingAlbumModel.connect(
							new IObserver<Void>(){
								@Override
								public void update(Void data) {
								}
							}, 
							new IObserver<String>(){
								@Override
								public void update(String data) {
								}
							});
						addToExistingAlbumModel.addToAlbum(selectedAlbum);
						// The model is closed right after addToAlbum returns.
						addToExistingAlbumModel.close();
						}
					});
	
        		// Runs right away, without waiting for the library callback that performs the add.
        		updateParentView();
		    	break;
	    }
	    }
   		super.onActivityResult(requestCode, resultCode, data);	
	}
	
	@Override
	public void onSelectionChanged(Integer selectionCount) {
		setIconsOpacity(selectionCount);
	};
	
	private void setIconsOpacity(Integer selectionCount) {
		// mbIsFaded guards the switch, so alpha changes only when the count crosses between zero
		// and nonzero. A count of 0 fades all five icons to 128 of 255, and a count of 3 after 0
		// restores 255, while 3 after 2 changes nothing.
		if (selectionCount == 0 && !mbIsFaded) {
			mShareButton.getDrawable().setAlpha(128);
			mSaveButton.getDrawable().setAlpha(128);
	    	mDeleteButton.getDrawable().setAlpha(128);
	    	mAlbumButton.getDrawable().setAlpha(128);
	    	mOverFlowButton.getDrawable().setAlpha(128);
			mbIsFaded = true;
		} else if (selectionCount > 0 && mbIsFaded) {
			mShareButton.getDrawable().setAlpha(255);
			mSaveButton.getDrawable().setAlpha(255);
	    	mDeleteButton.getDrawable().setAlpha(255); 
	    	mAlbumButton.getDrawable().setAlpha(255);
	    	mOverFlowButton.getDrawable().setAlpha(255);
			mbIsFaded = false;
		}
	}

	private void addToExistingAlbum(String [] selectedAssets) {
		Intent intent = new Intent(getActivity(), AlbumSelectionActivity.class);
		// The first selected id is sent as assetId, along with the count and the full array, so
		// selectedAssets must hold at least one id; startMoveToExistingAlbum checks the count
		// before calling.
		intent.putExtra("assetId", selectedAssets[0]);
		intent.putExtra("assetCount", selectedAssets.length);
		intent.putExtra("selected_assets", selectedAssets);
		startActivityForResult(intent, 7);
	}
   
    private void setDeleteClickHandler(ImageButton deleteButton){
	    
	    deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	int selectedAssetCount = validateSelectedAssetCount();
            	if(selectedAssetCount != 0){
        			// Held in a final local so the confirm callback can use the selection.
        			final String[] selectedAssets = mMulSelectionHelper.getSelectedAssets();

					String title = getResources().getString(R.string.delete_title);
                String message = getResources().getString(R.string.delete_message_library);
                // Exactly one selected asset gets the singular message; any other nonzero count
                // uses the plural one.
                if(selectedAssetCount == 1){
                    message = getResources().getString(R.string.delete_message_library_single);
                }

					AlertUtils.showOkCancelAlert(title, 
        			message, R.string.confirm,
                    getActivity(),
        			new IObserver<Void>() {
    					@Override
    					public void update(Void data) {
							// Deletion and the refresh happen only on confirm; cancel does
							// nothing.
							deletePhotos(selectedAssets);
							updateParentView();
    					}
    	             },
    	             new IObserver<Void>() {
    						@Override
    						public void update(Void data) {
    							//Delete Canceled
    						}
    	             },
    	             true);
            	}
            }
        });
       
        deleteButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
	        public boolean onLongClick(View v) {
	            ToastUtils.showToast(LibraryBottomFragment.this.getActivity(), R.string.library_delete_tooltip);
	            return true;
	            }
	    });
    }
    
    private void setOverflowItemsClickHandler(final ImageButton overflowButton) {
    	overflowButton.setOnClickListener(new View.OnClickListener() 
        { 
            public void onClick(View arg0) {
            	
            	int selectedAssetCount = validateSelectedAssetCount();
            	if(selectedAssetCount != 0){
            		// The menu is built anew on each click, and only when at least one asset is
            		// selected.
            		PopupMenu popup = new PopupMenu(getActivity()
            				.getBaseContext(), overflowButton);
            		popup.getMenuInflater().inflate(R.menu.overflow_print,
            				popup.getMenu());
            		
            		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            			@Override
            			public boolean onMenuItemClick(MenuItem item) {
            				// Print starts the print workflow, and addToAlbum follows the album
            				// button's path; any other item is consumed without action.
            				if (item.getItemId() == R.id.printToWalgreens) {
        						startPrintWorkflow();
        					} else if (item.getItemId() == R.id.addToAlbum) {
        						startMoveToExistingAlbum();
        					}

            				return true;
            			}
            		});

            		popup.show();
            	}
            }
        
    	});
    }
    
}
