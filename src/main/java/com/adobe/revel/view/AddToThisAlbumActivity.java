/*
 * Shows a media grid where the user picks assets to add to one album, whose id comes from the
 * "albumId" intent extra. The add button starts disabled. The selection-workflow methods enable it
 * when selection mode turns on and disable it when it turns off. Clicking it fetches the current
 * library asynchronously, adds the selected asset ids to the album through the library's album
 * list, and closes the screen.
 */
package com.adobe.revel.view;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.models.IRevAlbumList;
import com.adobe.revel.models.IRevLibrary;

public class AddToThisAlbumActivity extends RevelMediaViewActivity {

    private String mAlbumId;
    private Button mAddToAlbumBtn;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.add_to_this_album_activity);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_HOME_AS_UP);
        // Null when the extra is absent; it is read only later, inside addToAlbum's library
        // callback.
        mAlbumId = getIntent().getStringExtra("albumId");

        mAddToAlbumBtn = (Button)findViewById(R.id.add_to_album_button);
        // Stays disabled until selection mode begins, so a click cannot submit before any asset is
        // picked.
        mAddToAlbumBtn.setEnabled(false);
        mAddToAlbumBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addToAlbum(getSelectedAssets());

            }
        });
    }

    @Override
    public String getActionBarTitle(){
        return this.getResources().getString(R.string.add_photos_videos);
    }

    @Override
    protected void openModel() {
        //Nothing to do in here
    }

    @Override
    protected void closeActiveModels() {
        //Nothing to do in here

    }

    private void addToAlbum(final String[] assetIds) {
        AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {

            @Override
            public void update(IRevLibrary revLibrary) {
                IRevAlbumList albumsList = revLibrary.getAlbumsList();
                // The list is connected with no observer before the add call, because no change
                // notifications are needed here.
                albumsList.connect(null);
                albumsList.addToAlbum(mAlbumId, assetIds);
                // Runs inside the library callback, so the activity stays open until the library
                // has been delivered and the add request issued.
                finish();
            }
        });

    }

    @Override
    public void updateUIForSelectionWorkflow() {
        // The guard means only the off-to-on transition touches the button; repeated calls while
        // already selecting do nothing.
        if (!getSelectionMode()) {
            setSelectionMode(true);
            mAddToAlbumBtn.setEnabled(true);
        }

    }

    @Override
    public void updateUIAfterSelectionWorkflow() {
        // Mirror of the guard above: only the on-to-off transition disables the button.
        if (getSelectionMode()) {
            setSelectionMode(false);
            mAddToAlbumBtn.setEnabled(false);

        }
    }

    @Override
    protected FrameLayout getBottomFragmentLayout() {
        return null;
    }

    @Override
    protected Fragment getBottomFragment() {
        return null;
    }

    @Override
    public void closeMultiSelectionMode(){
        //in add to this album we want to keep the multi-select mode
        //always on
    }
}
