/*
 * Lets the user pick media in a multi-select grid, or shoot a new photo or video. The chosen file
 * paths go back to the caller as a "paths" String array extra with RESULT_OK. The grid fragment
 * reports the selected count through an observer. That count enables the add button and starts or
 * ends a contextual action mode whose title shows the count. mbSelectAll is shared by the options
 * menu, the action-mode button title and the toggle. For camera capture, the target Uri is kept in
 * mCameraShotLocation, saved across recreation, and read back in onActivityResult.
 */
package com.adobe.revel.view;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.adobe.coreutils.CoreUtils;
import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.fontsupport.FontUtils;
import com.adobe.revel.fragment.MultiSelectGridFragment;
import com.adobe.revel.log.Logger;
import com.adobe.revel.omniture.RevAnalyticsHelper;
import com.adobe.revel.utility.AlertUtils;
import com.adobe.revel.utility.ApplicationUtils;
import com.adobe.revel.utility.FileUtils;

import java.io.File;
import java.util.Collection;

public class ImportActivity extends RevelActivity implements ActionMode.Callback
{
    private static final String TAG = "ImportActivity";
    /**
     * Lets onActivityResult tell camera results from any other request. Photo and video capture
     * share this one code.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final String KEY_CAMERA_SHOT_LOCATION = "camera_shot_location";

    /**
     * Set just before the camera is launched and cleared once its result is handled. It is saved
     * in onSaveInstanceState because the activity can be recreated while the camera app is in
     * front.
     */
    private Uri mCameraShotLocation;

    /**
     * Non-null only while the contextual action mode is shown. It is set in onCreateActionMode and
     * cleared in onDestroyActionMode or by the selection observer.
     */
    private ActionMode mActionMode;
    private MultiSelectGridFragment mGridFragment;
    private Button mAddToLibraryBtn;
    /**
     * Records whether the next select-all tap should select every item (false) or clear the
     * selection (true).
     */
    private boolean mbSelectAll;

    /*
     * (non-Javadoc)
     * 
     * @see com.adobe.revel.view.RevelActivity#closeActiveModels()
     */
    @Override
    protected void closeActiveModels()
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.adobe.revel.view.RevelActivity#openModel()
     */
    @Override
    protected void openModel()
    {
    }

    @Override
    protected void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);
        if (savedInstance != null)
        {
            // Restored before any result arrives, so a capture begun before recreation can still
            // be located.
            mCameraShotLocation = savedInstance.getParcelable(KEY_CAMERA_SHOT_LOCATION);
        }
        setContentView(R.layout.import_layout);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_HOME);

        if (findViewById(R.id.add_to_library_media_container) != null)
        {
            // If the fragment already exists, don't add another one,
            // or else we could end up with overlapping fragments.
            if (mGridFragment == null)
            {
                // Create an instance of MultiSelectGridFragment
                mGridFragment = new MultiSelectGridFragment();
                // A new grid fragment is added only when none has been recorded, including one
                // recorded through onAttachFragment.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.add_to_library_media_container, mGridFragment).commit();
            }
        }
        mAddToLibraryBtn = (Button)findViewById(R.id.add_to_library_button);
        // Stays disabled until the selection observer reports at least one selected item.
        mAddToLibraryBtn.setEnabled(false);
        mAddToLibraryBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                RevAnalyticsHelper.trackAppState("Select Photos",
                        "Select Photos: Add To Library Button", false);

                // The selected values are file paths. For example, two selected items become a
                // two-element array in the result intent.
                Collection<String> selectedItemsPath = mGridFragment.getSelectedItemsMap()
                        .getSelectedItemValues();

                if (!selectedItemsPath.isEmpty())
                {
                    String[] assetPaths = selectedItemsPath.toArray(new String[selectedItemsPath
                            .size()]);
                    sendActivityResult(assetPaths);
                }
                else
                {
                    // Finish the main activity if add to library button
                    // is clicked when there no assets are selected
                    sendActivityResult(null);
                }
            }

            @SuppressWarnings("unused")
            private void showUpgradeOption()
            {
                IObserver<Void> upgradeObserver = new IObserver<Void>()
                {
                    @Override
                    public void update(Void data)
                    {
                        Intent intent = new Intent();
                        AppStateController.getInstance().startChildActivity(
                                LibraryStatusActivity.class, intent);
                    }
                };
                AlertUtils.showAlert(getString(R.string.upgrade_to_premium),
                        getString(R.string.import_on_upgrade),
                        ImportActivity.this, upgradeObserver, null, true,
                        R.string.upgrade_option, R.string.import_cancel);
            }
        });

        // With a count of 3, the button is enabled, an action mode is started if absent, and its
        // title shows 3. With a count of 0, the button is disabled and any open action mode is
        // finished.
        mGridFragment.setSelectionChangeObserver(new IObserver<Integer>()
        {
            @Override
            public void update(Integer itemsSelected)
            {
                mAddToLibraryBtn.setEnabled(itemsSelected > 0);
                if (itemsSelected > 0)
                {
                    if (mActionMode == null)
                    {
                        startActionMode(ImportActivity.this);
                    }
                    updateTitle(itemsSelected);
                }
                else
                {
                    if (mActionMode != null)
                    {
                        mActionMode.finish();
                        // Cleared at once so the next positive count starts a fresh action mode.
                        mActionMode = null;
                    }
                }
            }
        });

        mbSelectAll = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores null when no capture is pending, which onCreate then restores as null.
        outState.putParcelable(KEY_CAMERA_SHOT_LOCATION, mCameraShotLocation);
    }

    @Override
    public void onAttachFragment(Fragment fragment)
    {
        super.onAttachFragment(fragment);
        if (fragment instanceof MultiSelectGridFragment)
        {
            // Keeps the field pointing at whichever grid fragment attached last, including one the
            // framework recreates.
            mGridFragment = (MultiSelectGridFragment)fragment;
        }
        Logger.getInstance().logD(TAG, "Fragment Attached: " + fragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.import_menu, menu);

        FontUtils.setCustomMenuFont(this, menu, R.string.menu_font);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean isActionBarVisibleIcon(int menuId)
    {
        // Only the camera icon is shown in the action bar
        return (menuId == R.id.action_import_camera) ? true : false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean retValue = true;

        switch (item.getItemId())
        {
            case R.id.take_a_photo:
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The output Uri is chosen before launch so startCameraIntent can pass it as
                // EXTRA_OUTPUT. The photo and video cases pass different arguments to
                // getOutputMediaFileUri.
                mCameraShotLocation = FileUtils.getOutputMediaFileUri(1);
                startCameraIntent(takePictureIntent);
                break;

            case R.id.record_video:
                Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                mCameraShotLocation = FileUtils.getOutputMediaFileUri(2);
                startCameraIntent(takeVideoIntent);
                break;

            case R.id.action_select_all:
                // Set before selecting so that an action mode created by the resulting selection
                // change titles its button for clearing.
                mbSelectAll = true;
                mGridFragment.selectAllItems();
                break;

            default:
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    @Override
    public String getActionBarTitle()
    {
        return getResources().getString(R.string.add_photos_videos);
    }

    // ActionMode Callback implementation methods

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu)
    {
        return false; // Return false if nothing is done
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu)
    {
        // Inflate the menu for the ActionMode
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.multi_select_action_mode, menu);
        // Stored here because startActionMode calls this synchronously, and updateTitle runs right
        // after it and needs the mode.
        mActionMode = mode;

        MenuItem item = menu.findItem(R.id.selectAllButton);
        if (item != null)
        {
            // The button title names what the next tap will do, matching toggleAllAssetSelection.
            if (!mbSelectAll)
            {
                item.setTitle(R.string.multi_select_all);
            }
            else
            {
                item.setTitle(R.string.multi_select_none);
            }
        }

        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item)
    {
        boolean handled = false;
        switch (item.getItemId())
        {
            case R.id.selectAllButton:
                toggleAllAssetSelection(item);
                handled = true;
                break;

            default:
                break;
        }

        return handled;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode)
    {
        // Closing the mode, for example with the done or back action, also clears the grid
        // selection and resets the flag, so the next mode starts with select all.
        mActionMode = null;
        mGridFragment.unselectAllItems();
        mbSelectAll = false;
    }

    public void updateTitle(int itemsSelected)
    {
        // Needs a live action mode; the selected count is formatted into the title string.
        mActionMode.setTitle(getString(R.string.multi_select_selected_photos, itemsSelected));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Check which request we're responding to
        if (requestCode == CAMERA_REQUEST_CODE)
        {
            // Make sure the request was successful
            if (resultCode == RESULT_OK && mCameraShotLocation != null)
            {
                // The path comes from the stored Uri rather than the result intent, because the
                // camera was told to write to that location.
                File capturedPath = new File(mCameraShotLocation.getPath());
                CoreUtils.Assert(capturedPath.exists());
                // A single-element array, so the caller sees the same "paths" result as a one-item
                // grid selection.
                String[] assetPaths = {mCameraShotLocation.getPath()};

                // The following call is required to add this new media to the gallery
                ApplicationUtils.updateGallery(capturedPath);

                // Send the result back to the calling activity
                sendActivityResult(assetPaths);
            }
            else
            {
                // A cancelled capture only logs and leaves the grid open. Any other failure
                // finishes without setting a result.
                if (resultCode == RESULT_CANCELED)
                {
                    Logger.getInstance().logD(TAG, "%s", "Cancelled camera capture operation");
                }
                else
                {
                    // Done selecting, return back to the main activity
                    finish();
                }
            }
            // Re-initialize for the next camera shot
            mCameraShotLocation = null;
        }
    }

    private void startCameraIntent(Intent cameraIntent)
    {
        // Asks the camera app to write the capture to the chosen Uri instead of returning it in
        // the result data.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraShotLocation);
        startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
    }

    private void sendActivityResult(String assetPaths[])
    {
        Intent resultIntent = new Intent();
        // When nothing is selected, this is null and the caller receives RESULT_OK with a null
        // "paths" extra.
        resultIntent.putExtra("paths", assetPaths);
        setResult(RESULT_OK, resultIntent);
        // Done selecting, return back to the main activity
        finish();
    }

    /**
     * The flag records what the next tap will do.
     */
    private void toggleAllAssetSelection(MenuItem item)
    {
        // When the flag is false, all items are selected and the flag becomes true. When it is
        // true, the flag becomes false and the selection is cleared.
        if (!mbSelectAll)
        {
            mGridFragment.selectAllItems();
            item.setTitle(R.string.multi_select_none);
            mbSelectAll = true;
        }
        else
        {
            mbSelectAll = false;
            mGridFragment.unselectAllItems();
        }
    }
}
