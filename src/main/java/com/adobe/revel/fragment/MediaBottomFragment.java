/*
 * Supplies the shared bottom-bar actions for media screens in multi-selection mode: share, save to
 * the device pictures folder, delete and print. onAttach casts the host activity to
 * MediaViewFragment.multiSelectionHelper, and every action reads the current selection through
 * that helper. Each action starts with validateSelectedAssetCount, which shows a toast and returns
 * 0 when nothing is selected. Library work is asynchronous, because AppStateController hands the
 * current library to an IObserver. Saving drives a cancellable waiting dialog from the download
 * model's progress and error callbacks until downloadFinished refreshes the gallery and closes
 * selection mode, while printing drops videos and chains library, user-info and token callbacks
 * before starting the printing activity.
 */
package com.adobe.revel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.IRevOzAssetInfo;
import com.adobe.revel.models.RevOzDownloadAssetModel;
import com.adobe.revel.omniture.RevAnalyticsHelper;
import com.adobe.revel.utility.AlertUtils;
import com.adobe.revel.utility.ApplicationUtils;
import com.adobe.revel.utility.GPSUtils;
import com.adobe.revel.utility.ShareUtils;
import com.adobe.revel.utility.ToastUtils;
import com.adobe.revel.view.BaseActivity;
import com.adobe.revel.view.RevelMediaViewActivity;
import com.adobe.revel.view.SelectedItemsMap;
import com.adobe.revel.view.WalgreensPrinting;
import com.adobe.wichitafoundation.Core;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public abstract class MediaBottomFragment extends RevelFragment {
    
    protected boolean mbIsFaded = false;
    
    protected ImageButton mSaveButton;
    protected ImageButton mShareButton;
    protected ImageButton mAlbumButton;
    protected ImageButton mOverFlowButton;
    protected ImageButton mDeleteButton;
    
    /**
     * Set once in onAttach from the host activity, so every handler below relies on the fragment
     * being attached before a button is clicked.
     */
    protected MediaViewFragment.multiSelectionHelper mMulSelectionHelper;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the helper fails here at attach time instead of later
            // inside a click handler.
            mMulSelectionHelper = (MediaViewFragment.multiSelectionHelper)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnMultiSelectionChangeListener");
        }
    }
    
    /**
     * Updates the parent activity view for after the share workflow is complete
     */
    protected void updateParentView() {
        // Called at the end of the save flow so the host leaves multi-selection mode once the work
        // is done.
        mMulSelectionHelper.closeMultiSelectionMode();
    }
    
    /**
     * Set a click listener that enables sharing workflow 
     */
    protected void setShareClickHandler (ImageButton shareButton) {
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RevAnalyticsHelper.trackAppState("Share", "Library View: Multi Share Main: Share Photos Button", false);
                
                // Check we have something under selected items
                int allSelectionCount = validateSelectedAssetCount();
                // Zero means validateSelectedAssetCount has already shown the "no media selected"
                // toast, so returning without a message is enough.
                if (allSelectionCount == 0) {
                    return;
                }
                
                // The host must be a RevelMediaViewActivity; the full asset-info map, not only
                // IDs, is passed on so sharing can treat videos and PNGs differently using the two
                // counts read next.
                SelectedItemsMap<String, IRevOzAssetInfo> selectedItems = ((RevelMediaViewActivity)getActivity()).getSelectedAssetIdInfoMap();
                int videosCount = mMulSelectionHelper.getSelectedVideoCount();
                int pngCount = mMulSelectionHelper.getSelectedPNGCount();
                ShareUtils.share((BaseActivity)getActivity(), selectedItems, videosCount, pngCount);
            }
        });
        
        shareButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ToastUtils.showToast(getActivity(), R.string.share_tooltip);
                // Returning true consumes the long press, so only the tooltip toast is shown and
                // no click follows.
                return true;
            }
        });
    }
    
    /**
     * Set a click listener that enables saving to camera roll workflow 
     */
    protected void setSaveClickHandler (ImageButton saveButton) {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RevAnalyticsHelper.trackAppState("Share", "Library View: Multi Share Main: Save to Camera Roll Button", false);
                
                int allSelectionCount = validateSelectedAssetCount();
                if (allSelectionCount == 0) {
                    return;
                }
                
                // Only photos are saved, so an all-video selection ends here with the no-video
                // toast instead of an empty download.
                String [] photoSelectedItems = mMulSelectionHelper.getSelectedPhotos();
                if (photoSelectedItems.length == 0) {
                    ToastUtils.showToast(getActivity(), R.string.no_video_support);
                } else {
                    // The full selection count is passed along so the completion toast can say
                    // that some selected items (the videos) were skipped.
                    savePhotos(photoSelectedItems, allSelectionCount);
                }
            }
        });
        
        saveButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ToastUtils.showToast(getActivity(), R.string.save_tooltip);
                return true;
            }
        });
    }
    
    /**
     * Set a click listener for the album button; it does nothing by default
     */
    protected void setAlbumClickHandler (ImageButton albumButton) {
        // The listener does nothing here; a subclass that wants album behaviour has to override
        // this method.
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    
    /**
     * Deletes the selected media assets from the current library
     * @param selectedImages the assets to be deleted
     */
    protected void deletePhotos(final String [] selectedImages) {
        // The delete runs inside the library callback, so it happens only once AppStateController
        // has supplied the current library, not when this method returns.
        AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {
            @Override
            public void update(IRevLibrary library) {
                library.deleteLibraryAssets(selectedImages);
            }
        });
    }
    
    /**
     * Method to download the selected assets
     * @param selectedAssets The assets to download
     * @param allSelectionCount The complete selected asset count
     */
    protected void savePhotos(final String [] selectedAssets , final int allSelectionCount) {
        // A low-disk check happens before any library or dialog work, so no download starts when
        // space is short.
        if (AppStateController.getInstance().isDiskSpaceLow()) {
            ToastUtils.showToast(getActivity(), R.string.download_low_space);
            
        } else {
            AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {
                @Override
                public void update(IRevLibrary library) {
                    final File galleryDir = Core.getPicturesFolder();
                    // The pictures folder is listed before the download starts so that
                    // downloadFinished can compare it against the listing taken afterwards when
                    // refreshing the gallery.
                    final File [] oldImages = galleryDir.listFiles();
                    final RevOzDownloadAssetModel downloadAssetModel = library.getDownloadAssetModel(selectedAssets);
                
                    // Show progress with cancel
                    String mesg = getString(R.string.multi_select_download_mesg, 1, selectedAssets.length);
                    final RevelWaitingDialogFragment rwdf = showWaitingMessage("", mesg, true, new IObserver<Void>() {
                        @Override
                        public void update(Void data) {
                            // On cancel, the export is stopped and the dialog text is swapped for
                            // the cancel message; the download model's own callbacks then decide
                            // when cleanup runs.
                            downloadAssetModel.cancelExport();
                            showWaitingMessage("", getString(R.string.download_cancel));
                        }                       
                    });
                
                    // If no dialog could be shown, no observers are attached, so neither progress
                    // updates nor downloadFinished cleanup will run for this model.
                    if (rwdf != null) {
                        // Attach Observers
                        downloadAssetModel.connect(new IObserver<Void>() {
                            @Override
                            public void update(Void data) {
                                // Each progress callback rewrites the dialog text with the current
                                // position against the total; for example, position 2 of 5
                                // selected photos.
                                int position = downloadAssetModel.getProgress();
                                boolean completed = downloadAssetModel.getResult();
                                String mesg = getString(R.string.multi_select_download_mesg, position, selectedAssets.length);
                                rwdf.updateMessage(mesg);
        	
                                if (completed) {
                                    String toastMesg = null;
                                    if (selectedAssets.length > 1) {
                                        toastMesg = getActivity().getString(R.string.n_photo_saved, selectedAssets.length);
                                    } else {
                                        toastMesg = getActivity().getString(R.string.photo_saved, selectedAssets.length);
                                    }
        
                                    // The difference counts non-photo items: with 5 items selected
                                    // and 3 photos saved, 5 - 3 = 2 > 0, so the no-video note is
                                    // appended to the saved toast.
                                    if (allSelectionCount - selectedAssets.length > 0) {
                                        toastMesg += " " + getActivity().getString(R.string.no_video_support);
                                    }
        
                                    ToastUtils.showToast(getActivity(), toastMesg);
                                    // Cleanup runs only when the model reports completion;
                                    // intermediate progress callbacks just update the message.
                                    downloadFinished(oldImages, galleryDir, downloadAssetModel);
                                }
                            }
                        }, new IObserver<String>() {
                            @Override
                            public void update(String data) {
                                // The error text from the download model is shown as a long toast,
                                // and then the same cleanup as the success path runs.
                                ToastUtils.showToast(getActivity(), data, Toast.LENGTH_LONG);
                                downloadFinished(oldImages, galleryDir, downloadAssetModel);
                            }
                        });
                    }
                }
            });
        }
    }
    
    /**
     * Shared cleanup for both the completion and error paths of savePhotos: it refreshes the
     * gallery from the before and after listings, hides the dialog, closes the download model,
     * leaves selection mode and records an analytics event.
     */
    private void downloadFinished(File[] oldImages, File galleryDir, RevOzDownloadAssetModel downloadAssetModel) {
        // updates the gallery
        File [] newImages = galleryDir.listFiles();
        ApplicationUtils.refreshGallery(oldImages, newImages);

        hideWaitingMessage();
        downloadAssetModel.close();
        
        updateParentView();
 
        RevAnalyticsHelper.trackAppState("Share", "Library View: Multi Share Main: Save to Camera Roll Main Save to Camera Roll Success", true);
    }
    
    /**
     * This hook does nothing here; subclasses may override it to react to selection count changes.
     */
    public void onSelectionChanged(Integer selectionCount) {}
    
    /**
     * Starts workflow to print assets.
     */
    protected void startPrintWorkflow() {
        //Trigger GPS request
        GPSUtils.getInstance().checkLocationWithTimeout(GPSUtils.STANDARD_TIMEOUT);
        
        // A location request is started first, before validation, so it is issued even when the
        // selection turns out to be empty.
        int allSelectionCount = validateSelectedAssetCount();
        if (allSelectionCount == 0) {
            // error was already handled in validateSelectedAssetCount
            return;
        }
        
        int videoSelectionCount = mMulSelectionHelper.getSelectedVideoCount();
        // Checks run in order: an all-video selection only gets a toast, too many photos gets an
        // alert, and a mixed selection asks for confirmation. For example, with 4 items including
        // 1 video, the 3 photos are compared with MAX_PHOTOS_PER_ORDER, and if within the limit
        // the OK/cancel alert appears.
        if (allSelectionCount == videoSelectionCount) {
            String mesg = getResources().getString(R.string.print_videos_cannot_printed);
            ToastUtils.showToast(getActivity(), mesg);
        } else if (allSelectionCount - videoSelectionCount > WalgreensPrinting.MAX_PHOTOS_PER_ORDER) {
            String title = getResources().getString(R.string.print_too_many_photos_title);
            String message = getResources().getString(R.string.print_too_many_photos_message);
            AlertUtils.showAlert(title, message, getActivity(), null, true);
        } else if (mMulSelectionHelper.getSelectedVideoCount() > 0) {
            String title = getResources().getString(R.string.print_avoid_video_title);
            String message = getResources().getString(R.string.print_avoid_video_message);
            // Only the OK observer continues to printing; the cancel observer is null, so
            // cancelling ends the flow.
            AlertUtils.showOkCancelAlert(title, message, R.string.ok, getActivity(), new IObserver<Void>() {
                @Override
                public void update(Void data) {
                    startPrintWorkflowAfterCheck();
                }
            }, null, true);
        } else {
            startPrintWorkflowAfterCheck();
        }
    }
    
    /**
     * Builds the list of non-video asset IDs itself, so it does not depend on which checks in
     * startPrintWorkflow ran first.
     */
    public void startPrintWorkflowAfterCheck() {
        final ArrayList<String> selectedAssets = new ArrayList<String>();
        SelectedItemsMap<String, IRevOzAssetInfo> selectedItems = ((RevelMediaViewActivity)getActivity()).getSelectedAssetIdInfoMap();
        for (Map.Entry<String, IRevOzAssetInfo> entry : selectedItems.getEntrySet())
        {
            String assetId = entry.getKey();
            IRevOzAssetInfo assetInfo = entry.getValue();
            if (!assetInfo.isVideo()) {
                selectedAssets.add(assetId);
            }
        }
        // With no photos left after filtering, nothing is requested and no activity starts.
        if (selectedAssets.size() > 0) {
            AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {
                @Override
                public void update(IRevLibrary library) {
                    final String catalogId = library.getCatalogID();
                    // Each nested step runs inside the previous callback, so the printing activity
                    // starts only after the library has a catalog ID, user info has arrived and a
                    // non-empty access token has been returned; failing any step ends the flow
                    // silently.
                    if (catalogId != null) {
                        // get user's personal information
                        AppStateController.getInstance().getUserInfo(new IObserver<Map<Object,Object>>() {
                            @Override
                            public void update(final Map<Object,Object> userData) {
                                AppStateController.getInstance().getUserAccessToken(new IObserver<String>() {
                                    @Override
                                    public void update(String accessToken) {
                                        if (accessToken != null && accessToken.length() > 0) {
                                            // get data elements
                                            final String ozEndPoint = Core.getOzServerUrl();
                                            String firstName = "";
                                            String lastName = "";
                                            String email = "";
                                            // If user info is null the name and email extras stay
                                            // empty strings, while a missing key in a non-null map
                                            // gives null for that extra.
                                            if (userData != null) {
                                                firstName = (String)userData.get("first_name");
                                                lastName = (String)userData.get("last_name");
                                                email = (String)userData.get("email");
                                            }
                                            // launch the printing activity            
                                            Intent intent = new Intent(getActivity(), WalgreensPrinting.class);
                                            intent.putExtra("com.adobe.revel.printing.CATALOG_ID", catalogId);
                                            intent.putExtra("com.adobe.revel.printing.PHOTO_IDS", selectedAssets);
                                            intent.putExtra("com.adobe.revel.printing.FIRST_NAME", firstName);
                                            intent.putExtra("com.adobe.revel.printing.LAST_NAME", lastName);
                                            intent.putExtra("com.adobe.revel.printing.EMAIL", email);
                                            intent.putExtra("com.adobe.revel.printing.ACCESS_TOKEN", accessToken);
                                            intent.putExtra("com.adobe.revel.printing.OZ_END_POINT", ozEndPoint);
                                            // The intent is started through AppStateController
                                            // rather than directly from the fragment.
                                            AppStateController.getInstance().startChildActivity(WalgreensPrinting.class, intent);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
    }
    
    /**
     * Method to validate the selected asset count
     * @return The selected asset count
     */
    protected int validateSelectedAssetCount()
    {
        // Callers use the returned count as a gate: 0 means a toast has already been shown and
        // they should return; any other value is the number of selected assets, videos included.
        String[] allSelectedAssets = mMulSelectionHelper.getSelectedAssets();
        int allSelectionCount = 0;
        
        if (allSelectedAssets == null || allSelectedAssets.length < 1)
        {
            String mesg = getResources().getString(R.string.no_media_selected);
            ToastUtils.showToast(getActivity(), mesg);
        }
        else
        {
            allSelectionCount = allSelectedAssets.length;
        }
        
        return allSelectionCount;
    }
}
