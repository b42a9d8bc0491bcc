/*
 * Screen for naming and creating a new album. The create button or the keyboard Done key passes
 * the title to createAlbum. createAlbum marks the button unclickable, fetches the current library,
 * and asks its album list to create the album with a success and an error callback. On success it
 * returns the new id as "albumId" with NEW_ALBUM_CREATED_RESULT_CODE; when started with the
 * "addToAlbum" extra, it first launches AddToThisAlbumActivity for that album. A "NameExists"
 * error keeps the screen open for another try, and any other error cancels and finishes.
 */
package com.adobe.revel.view;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.models.IRevAlbumList;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.omniture.RevAnalyticsHelper;
import com.adobe.revel.utility.RevelConstants.ResultCodes;
import com.adobe.revel.utility.ToastUtils;

public class AlbumCreateActivity extends RevelActivity {

    private EditText mTitleEditView;
    private Button mCreateButton;
    /**
     * False when there is no intent or no "addToAlbum" extra.
     */
    private boolean mbAddToAlbum;

    /**
     * Shared by the button and the title field; the title branch deliberately does nothing.
     */
    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Compared by identity against the stored button, so only the create button triggers
            // creation.
            if (v == mCreateButton) {
                String newAlbumTitle = mTitleEditView.getText().toString();
                RevAnalyticsHelper.trackAppState("Create Album", "Create New Album: Main Success Button", false);
                createAlbum(newAlbumTitle);
            } else if (v.equals(mTitleEditView)) {
            }
        }

    }

    private ViewClickListener mClickListener;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.album_create_layout);

        RevAnalyticsHelper.trackAppState("Create Album", "Create New Album: Main", true);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_HOME_AS_UP);


        Intent intent = getIntent();
        mbAddToAlbum = intent != null && intent.getBooleanExtra("addToAlbum", false);
        mClickListener = new ViewClickListener();
        mCreateButton  = (Button)findViewById(R.id.album_create_button);
        mTitleEditView = (EditText)findViewById(R.id.album_create_title);

        // Until the first text change, the button's enabled state is whatever the layout declares;
        // the watcher below only acts after an edit.
        mCreateButton.setOnClickListener(mClickListener);
        mTitleEditView.setOnClickListener(mClickListener);

        mTitleEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String newAlbumTitle;
                boolean bHandled = false;

                // The Done key creates the album only for a non-empty title and when no create
                // request is pending. Returning false
                // otherwise leaves the key to default handling.
                if(actionId == EditorInfo.IME_ACTION_DONE)
                {
                    newAlbumTitle = mTitleEditView.getText().toString();
                    if(!newAlbumTitle.isEmpty() && mCreateButton.isClickable()) {
                        createAlbum(newAlbumTitle);
                        bHandled = true;
                    }
                }

                return bHandled;
            }
        });

        //this handler will make sure the create button is enabled only if title is not empty
        mTitleEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                return;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                String currentText = s.toString();
                // Only emptiness is checked, so a title of spaces still enables the button.
                mCreateButton.setEnabled(!currentText.isEmpty());
            }
        });

    }

    @Override
    public void closeActiveModels() {
        //this activity has nothing to do

    }

    @Override
    public void openModel() {

        //this activity has nothing to do
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem selectedItem) {
        boolean handled;

        switch (selectedItem.getItemId()) {

            case android.R.id.home:
                RevAnalyticsHelper.trackAppState("Create Album", "Create New Album: Main Back Button", false);
                // Leaves without setting a result, so the caller receives the default
                // RESULT_CANCELED.
                onBackPressed();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(selectedItem);
        }

        return handled;
    }



    @Override
    public String getActionBarTitle(){
        return this.getString(R.string.create_new_album);
    }

    private void createAlbum(final String newAlbumTitle) {

        // Unclickable rather than disabled. It blocks further button clicks, and the Done handler
        // also checks isClickable, so a second create request cannot start while one is pending.
        mCreateButton.setClickable(false);

        AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {
            @Override
            public void update(IRevLibrary library) {
                IRevAlbumList albumListModel = library.getAlbumsList();
                // The list is connected with no observer before creating, because the outcome
                // arrives through the two callbacks instead.
                albumListModel.connect(null);

                IObserver<String> successCallback = new IObserver<String>() {
                    @Override
                    public void update(final String newAlbumId) {
                        if(mbAddToAlbum) {
                            Intent addToAlbumIntent = new Intent();
                            addToAlbumIntent.putExtra("albumId", newAlbumId);
                            // The child activity is started through the controller before this
                            // activity sets its result and finishes.
                            AppStateController.getInstance().startChildActivity(AddToThisAlbumActivity.class, addToAlbumIntent);
                        }
                        Intent resultData = new Intent();
                        resultData.putExtra("albumId", newAlbumId);
                        // Not RESULT_OK. AlbumSelectionActivity accepts a result only with the
                        // new-album request code and this result code.
                        setResult(ResultCodes.NEW_ALBUM_CREATED_RESULT_CODE, resultData);
                        finish();
                    }
                };

                IObserver<String> errorCallback = new IObserver<String>() {
                    @Override
                    public void update(final String error) {
                        //show toast if the album name already exists
                        if (error.equals("NameExists")) {
                            // The rejected title is formatted into the message so the user sees
                            // which name clashed.
                            String errMessage = getString(R.string.error_album_name_exists,  newAlbumTitle);
                            ToastUtils.showToast(AlbumCreateActivity.this, errMessage, Toast.LENGTH_LONG);
                            // Selecting the whole title lets the next typed text replace it
                            // directly.
                            mTitleEditView.selectAll();

                            //re-enable the create button as this is not a sync failure and user needs
                            // to try again.
                            mCreateButton.setClickable(true);
                        }
                        //if sync fails or OZ call fails, stop the task
                        else {
                            // RESULT_CANCELED does not match the new-album result code, so
                            // AlbumSelectionActivity stays open.
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }
                };

                // The button remains unclickable until one of the two callbacks runs.
                albumListModel.createAlbum(newAlbumTitle, successCallback, errorCallback);
            }
        });
    }
}
