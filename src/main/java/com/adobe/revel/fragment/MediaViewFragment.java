/*
 * Forms the base for media grid fragments that support multi-selection through a contextual action
 * mode. onAttach obtains a multiSelectionHelper from the host activity, or installs a no-op helper
 * that reports nothing selected. updateUIForSelectionWorkflow starts MultiSelectActionMode, which
 * stores the live mode in mMode, keeps its title in step with the helper's selection size and ends
 * selection through updateUIAfterSelectionWorkflow when destroyed. Cell taps go through
 * getImageClickListener, whose handler toggles selection and updates the title, and subclasses
 * supply the data refresh, media check, loupe origin and select-all behaviour. onResume shows
 * coach notes only when the analytics dialog is not needed.
 */
package com.adobe.revel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;
import com.adobe.revel.action.ShowCoachNotesAction;
import com.adobe.revel.adapter.MultiSelectClickAction;
import com.adobe.revel.controller.LoupeViewContext;
import com.adobe.revel.dispatch.MainThreadHandler;
import com.adobe.revel.log.Logger;
import com.adobe.revel.models.IRevOzAssetInfo;
import com.adobe.revel.omniture.RevAnalyticsHelper;
import com.adobe.revel.utility.ApplicationUtils;
import com.adobe.revel.utility.ToastUtils;
import com.adobe.revel.view.MainActivity;
import com.adobe.revel.view.MediaCellView;
import com.adobe.revel.view.RevelMediaViewActivity;

/**
 * Base for main media fragments of application
 */
public abstract class MediaViewFragment extends RevelFragment{
    private final static String TAG = "MediaViewFragment";
    protected multiSelectionHelper            mMultiSelectionHelper;
    protected ActionMode                      mMode;
    protected MultiSelectActionMode           mMultiSelectActionMode;
    /**
     * Reset to false both on creation and whenever the action mode is destroyed; the select-all
     * handling in subclasses can track state with it.
     */
    protected boolean                         mbAllSelected;
    
    abstract protected void dataSetChanged();
    
    /**
     * Host activities implement this contract; MediaBottomFragment casts its host to the same
     * interface.
     */
    public interface multiSelectionHelper {
        public void toggleSelection(IRevOzAssetInfo assetInfo);
        public void addAssetToSelection(IRevOzAssetInfo assetInfo);
        public void removeAssetFromSelection(IRevOzAssetInfo assetInfo);
        public boolean isAssetSelected(String assetId); 
        public int getMultiSelectionSize();
        public String [] getSelectedAssets();
        public void clearAllSelected();
        public void closeMultiSelectionMode();
        public int getSelectedVideoCount();
        public int getSelectedPNGCount ();
        public String [] getSelectedPhotos();
    }
    
    @Override
    public void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);
        mbAllSelected = false;
        mMultiSelectActionMode = new MultiSelectActionMode();
    }
    
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof multiSelectionHelper) {
			mMultiSelectionHelper = (multiSelectionHelper) activity;
		}
		else {
			// log - fragment requires parent activity to implement multi selection helper
			Logger.getInstance().logE(TAG, "%s", "Parent of fragment is not implementing multiSelectionHelper");
			// The fallback helper lets the fragment keep working without a capable host: nothing
			// is ever selected, counts are 0, and the array getters return null.
			mMultiSelectionHelper = new multiSelectionHelper() {
                @Override
                public void toggleSelection(IRevOzAssetInfo assetInfo) {}
                @Override
                public void removeAssetFromSelection(IRevOzAssetInfo assetInfo) {}
                @Override
                public boolean isAssetSelected(String assetId) {return false;}
                @Override
                public String[] getSelectedAssets() {return null;}
                @Override
                public int getMultiSelectionSize() {return 0;}
                @Override
                public void closeMultiSelectionMode() {}
                @Override
                public void clearAllSelected() {}
                @Override
                public void addAssetToSelection(IRevOzAssetInfo assetInfo) {}
                @Override
                public int getSelectedPNGCount() {return 0;}
                @Override
                public int getSelectedVideoCount() {return 0;}
                @Override
                public String[] getSelectedPhotos() {return null;}
            };
		}
	}
    
    protected class MultiSelectActionMode implements ActionMode.Callback {
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // return false to denote no change in action
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // mMode is cleared before calling updateUIAfterSelectionWorkflow so that method does
            // not call finish on the mode that is already being destroyed.
            mMode = null;
            mbAllSelected = false;
            updateUIAfterSelectionWorkflow();
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.multi_select_action_mode, menu);
            
            // The live mode is kept so that updateTitle, finish and the cell tap handler can
            // change its title or end it later.
            mMode = mode;
            
            final String title = MediaViewFragment.this.getString(R.string.multi_select_selected_photos, mMultiSelectionHelper.getMultiSelectionSize());
            mode.setTitle(title);

            MenuItem item = menu.findItem(R.id.selectAllButton);
            if (item != null) {
                item.setTitle(R.string.multi_select_all);
            }
            
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean handled = false;
            switch (item.getItemId()) {
                case R.id.selectAllButton:
                    // The stored mMode is passed rather than the mode argument; only the
                    // select-all item is handled, so other items return false.
                    toggleAllAssetSelected(mMode, item);
                    handled = true;
                    break;  
            }
            
            return handled;
        }
        
        public void updateTitle() {
            final String title = MediaViewFragment.this.getString(R.string.multi_select_selected_photos, mMultiSelectionHelper.getMultiSelectionSize());
            // This needs an active action mode, because mMode is null before onCreateActionMode
            // and after onDestroyActionMode.
            mMode.setTitle(title);
        }
        
        public void finish() {
            MediaViewFragment.this.mMode.finish();
        }
    }

    /**
     * Updates the UI to indicate selection mode of a fragment
     * and starts the multi selection action mode.
     */
    public void updateUIForSelectionWorkflow() {
        
        // With no media to select, a toast is shown and no action mode starts.
        if (!isMediaAvailable()) {
            ToastUtils.showToast(getActivity(), R.string.no_media_for_selection);
            return;
        }
        
        Activity parentActivity = getActivity();
        // Selection mode is entered only when the host is a RevelMediaViewActivity; dataSetChanged
        // then lets cells redraw for selection.
        if (parentActivity instanceof RevelMediaViewActivity) {
            ((RevelMediaViewActivity)parentActivity).updateUIForSelectionWorkflow();
            ((RevelMediaViewActivity)parentActivity).startActionMode(mMultiSelectActionMode);
            dataSetChanged();
        }
    }

    abstract public boolean isMediaAvailable();

    /**
     * update UI of the fragment once it ends selection mode
     * Gets called after the fragment exits selection mode.
     */
    public void updateUIAfterSelectionWorkflow() {
        Activity parentActivity = getActivity();
        if (parentActivity instanceof RevelMediaViewActivity) {
            // The selection is cleared before the host UI is reset and the mode finished, so a
            // later redraw from dataSetChanged shows no selected cells.
            mMultiSelectionHelper.clearAllSelected();
            ((RevelMediaViewActivity)parentActivity).updateUIAfterSelectionWorkflow();
            if (mMode != null) {
                mMode.finish();
            }
            dataSetChanged();
        }
    }
    
    public void onResume()
    {
        super.onResume();
        
        RevAnalyticsHelper.doNeedToShowOmnitureDialog(new IObserver<Boolean>() {
            @Override
            public void update(Boolean bShouldShow) {
                // Coach notes are skipped whenever the analytics dialog is going to be shown, so
                // the two never appear together.
                if (!bShouldShow) {
                    showCoachNotes();
                }
            }
        });
    }
    
    /**
     * Returns if should coach notes be shown
     * Override this to change the behavior in subclasses
     */
    public boolean isCoachNotesEnabled() {
        return false;
    }
    
    /**
     * Shows coach notes if they are enabled for this fragment
     */
    public void showCoachNotes () {
        // The cast to MainActivity is reached only when a subclass enables coach notes and the
        // fragment is attached.
        if (isCoachNotesEnabled() && getActivity() != null) {
            // Show the coachNotes
            ShowCoachNotesAction action = new ShowCoachNotesAction((MainActivity)getActivity());
            // The action is posted to the UI thread handler rather than run inline from the
            // analytics callback.
            MainThreadHandler.getUIThreadHandler().post(action);
            // Toggle the preference
            ApplicationUtils.disableCoachNoteAction();
        }
    }
    
    public void scrollToPhotoAsset(String assetId) {
        // Default implementation is that no scrolling is required 
    }
    
    protected Runnable getImageClickListener(MediaCellView selectableMediaView, IRevOzAssetInfo assetInfo) {
        // Each tap context carries the asset ID, whether it is a video and the subclass-defined
        // loupe origin.
        LoupeViewContext loupeViewContext = new LoupeViewContext(assetInfo.getAssetId(), assetInfo.isVideo(), getLoupeViewOrigin());
        Runnable action = new MultiSelectClickAction(loupeViewContext, selectableMediaView, assetInfo, new MultiSelectClickAction.SelectionHandler() {

            @Override
            public boolean isSelected(String assetId) {
                return mMultiSelectionHelper.isAssetSelected(assetId);
            }

            @Override
            public void toggleSelection(IRevOzAssetInfo assetInfo) {
                mMultiSelectionHelper.toggleSelection(assetInfo);
                String title = getString(R.string.multi_select_selected_photos, mMultiSelectionHelper.getMultiSelectionSize());
                // This title update relies on mMode being set, so toggling is expected only while
                // the action mode is active.
                mMode.setTitle(title);
            }

            @Override
            public boolean isSelectionEnabled() {
                return ((RevelMediaViewActivity)getActivity()).getSelectionMode();
            }

            @Override
            public void setSelectionMode(Boolean bSelection) {
                // Only a request to enter selection is acted on; false is ignored, because leaving
                // selection goes through the action mode's destroy callback.
                if (bSelection) {
                    updateUIForSelectionWorkflow();
                }
            }
        });
        return action;
    }
    
    abstract protected LoupeViewContext.LoupeViewOrigin getLoupeViewOrigin();
    
    abstract protected void toggleAllAssetSelected(ActionMode mode, MenuItem item);
}
