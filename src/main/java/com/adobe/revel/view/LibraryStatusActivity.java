/*
 * Runs the library status screen, showing sync, import, warning and account state from the shared
 * status provider singleton. onCreate binds the views, builds an observer and wires the buttons.
 * The observer is added in onResume and removed in onStop, so updates reach the screen only
 * between those calls. Each update is moved to the UI thread. There it refreshes the account text
 * and subscriber panels, then uses the provider's status hint to choose which progress bars, cloud
 * image, spinning arrows, error text and conflict button are visible.
 */
package com.adobe.revel.view;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.log.Logger;
import com.adobe.revel.omniture.RevAnalyticsHelper;
import com.adobe.revel.utility.ApplicationUtils;

public class LibraryStatusActivity extends RevelActivity {

    private static final String SUBSCRIBE_URL  = "http://www.subscription.example/account/subscribe?app=revel&os=android";
 
    private ProgressBar        mSyncProgress;
    private ProgressBar        mImportProgress;
    private ImageView          mCloudyImage;
    private ImageView          mCloudyArrows;
    private TextView           mSyncStatusText;
    private TextView           mSubscrptionText;
    private TextView           mAccountStatusText;

    private Animation          mRotationAnimation;
    /**
     * Created in onCreate but handed to the provider only in onResume. The same instance must be
     * passed to removeObserver in onStop so the registration is undone.
     */
    private IRevelStatusObserver mStatusObserver;
    private RevelStatusProvider  mStatusProvider;

    private Button               mResolveButton;
    private TextView             mErrorMessageText;

    private View                 mSyncProgressLayout;

    private View                 mImportProgressLayout;

    private View                 mSubscriberInfoLayout;
    private View                 mUnsubscriberInfoLayout;
    /**
     * These two panels belong to the sync-complete layout. They are toggled only in the
     * SYNC_DONE_STATUS case, while the first pair is toggled on every update.
     */
    private View                 mSubscriberInfoLayoutInSyncComplete;
    private View                 mUnsubscriberInfoLayoutInSyncComplete;

    /**
     * Assigned at the very end of onCreate, yet every status case reads it. It must stay assigned
     * before onResume registers the observer, or the first update fails on a null view.
     */
    private View                 mLibraryUptoDateLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs whenever onCreate runs, so each new instance of this activity records the state
        // again.
        RevAnalyticsHelper.trackAppState("Cloudy", "Cloudy: Status Main", false);

        setContentView(R.layout.activity_library_status);

        mCloudyImage   = (ImageView)findViewById(R.id.statusViewCloudyImage);
        mSyncStatusText       = (TextView)findViewById(R.id.syncStatusText);
        mCloudyArrows  = (ImageView)findViewById(R.id.statusViewCloudyArrows);
        mErrorMessageText    = (TextView)findViewById(R.id.errorMessageText);
        mSyncProgress        = (ProgressBar)findViewById(R.id.syncProgress);
        mImportProgress      = (ProgressBar)findViewById(R.id.importProgress);
        mSubscrptionText        = (TextView)findViewById(R.id.subscriptionStatusText);
        mAccountStatusText       = (TextView)findViewById(R.id.accountStatusText);

        mSyncProgressLayout  = findViewById(R.id.syncProgressLayout);
        mImportProgressLayout = findViewById(R.id.importProgressLayout);
        // Needs mImportProgressLayout from the line above. INVISIBLE keeps the layout's space,
        // unlike removeImportProgressUI, which uses GONE.
        hideImportProgressUI();


        mSubscriberInfoLayout = findViewById(R.id.subscriberLayout);
        mUnsubscriberInfoLayout = findViewById(R.id.unsubscriberLayout);
        mSubscriberInfoLayoutInSyncComplete = findViewById(R.id.subscriberLayout2);
        mUnsubscriberInfoLayoutInSyncComplete = findViewById(R.id.unsubscriberLayout2);

        // Loaded once and shared. showCloudyArrows starts it and hideCloudyArrows cancels and
        // resets the same instance.
        mRotationAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.cloudy_rotate);

        mResolveButton = (Button)findViewById(R.id.resolveConflictBtn);
        mResolveButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                // The intent carries no extras, so the conflicts screen gets nothing from this
                // activity.
                AppStateController.getInstance().startChildActivity(ConflictingAssetsActivity.class, intent);
           }
        });

     /* Get the status provider instance */
        mStatusProvider = RevelStatusProvider.getInstance();

        // Holds no state of its own. Every update re-reads all values from mStatusProvider, so a
        // missed or repeated update is corrected by the next one.
        mStatusObserver = new IRevelStatusObserver(){

            public void update() {
                // Posting to the UI thread keeps all view changes on the main thread, whatever
                // thread the provider calls update from.
                runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        updateUIElements();
                    }
                });
            }

            private void updateUIElements() {
                String accountStatus = mStatusProvider.getAccountStatusMessage();
                // The raw message, which may be null, goes to the subscription text. The account
                // text below gets a leading space, or the not_available string when the message is
                // null.
                mSubscrptionText.setText(accountStatus);

                if (null != accountStatus)
                {
                    mAccountStatusText.setText(" " + accountStatus) ;
                }
                else
                {
                    mAccountStatusText.setText(R.string.not_available);
                }
                Logger.getInstance().logD("CloudyStatus", "Account status %s", accountStatus);

                // Exactly one of the two info panels is visible after each update. INVISIBLE
                // rather than GONE keeps both in place in the layout.
                if (mStatusProvider.getIsSubscriber())
                {
                    mSubscriberInfoLayout.setVisibility(View.VISIBLE);
                    mUnsubscriberInfoLayout.setVisibility(View.INVISIBLE);
                }
                else
                {
                    mSubscriberInfoLayout.setVisibility(View.INVISIBLE);
                    mUnsubscriberInfoLayout.setVisibility(View.VISIBLE);
                }

                // Each case first sets mLibraryUptoDateLayout. Only SYNC_DONE_STATUS shows it, so
                // any other hint hides the up-to-date panel.
                switch(mStatusProvider.getStatusHint()) {
                    case SYNC_PROGRESS_UNKNOWN:

                        mLibraryUptoDateLayout.setVisibility(View.INVISIBLE);

                        /** Update the sync status **/
                        mSyncStatusText.setText( mStatusProvider.getSyncMessage() );
                        Logger.getInstance().logD("CloudyStatus", "Sync status is %s", mStatusProvider.getSyncMessage());
                        // The progress is unknown here, so the bar animates without a value.
                        // SYNC_STATUS switches it back to determinate once it gets a value of zero
                        // or more.
                        mSyncProgress.setIndeterminate(true);
                        /** Update UI to show sync status **/
                        showCloudyArrows();
                        hideConflictUI();
                        showSyncProgressUI();
                        hideImportProgressUI();
                        
                        break;
                    case SYNC_STATUS:

                        mLibraryUptoDateLayout.setVisibility(View.INVISIBLE);

                        mCloudyImage.setImageResource(R.drawable.cloudy_full);
                        /** Update the sync status **/
                        mSyncStatusText.setText( mStatusProvider.getSyncMessage() );
                        Logger.getInstance().logD("CloudyStatus", "Sync status is %s", mStatusProvider.getSyncMessage());

                        /** Update UI to show sync status **/
                        hideConflictUI();
                        removeErrorMessage();
                        hideImportProgressUI();
                        Logger.getInstance().logD("CloudyStatus", "Showing cloudy arrows and sync progress");
                        showCloudyArrows();
                        showSyncProgressUI();
                        // The provider reports a fraction: 0.42 becomes 42 on the bar. A negative
                        // value skips both calls, so the bar keeps its earlier indeterminate flag
                        // and position.
                        double syncProgress = mStatusProvider.getSyncProgress();
                        if ( syncProgress >= 0 )
                        {
                            mSyncProgress.setIndeterminate(false);
                            mSyncProgress.setProgress((int) (syncProgress * 100));
                        }
                        break;
                    case WARNING_STATUS:

                        mLibraryUptoDateLayout.setVisibility(View.INVISIBLE);

                        /** Show the warning status **/
                        if ( mStatusProvider.getHasConflicts() ) {
                            showConflictsUI();
                            hideSyncProgressUI();
                            hideImportProgressUI();
                        }
                        else {
                            hideConflictUI();
                        }
                        String errorMessage = mStatusProvider.getLongErrorMessage();
                        // With a null or empty long message, only the conflict button changes. The
                        // image, arrows and status text stay from the previous state.
                        if ( errorMessage != null && !errorMessage.isEmpty() ) {
                            hideCloudyArrows();
                            mCloudyImage.setImageResource(R.drawable.connection_error_cloud);
                            mSyncStatusText.setText(mStatusProvider.getWarningMessage());
                            // When there are conflicts, the error text stays hidden so that the
                            // resolve button is the only prompt.
                            if (!mStatusProvider.getHasConflicts()) {
                                /* Show the warning description */
                                showErrorMessage(errorMessage);
                                hideSyncProgressUI();
                                hideImportProgressUI();
                            }
                        }
                        break;
                    case ERROR_STATUS:

                        mLibraryUptoDateLayout.setVisibility(View.INVISIBLE);

                        /** Show the error status **/
                        hideConflictUI();
                        hideSyncProgressUI();
                        hideImportProgressUI();
                        hideCloudyArrows();

                        // The views are always cleared first. The error image and texts appear
                        // only when a non-empty long message exists, so an empty one leaves the
                        // old status text.
                        String longErrorMessage = mStatusProvider.getLongErrorMessage();
                        if ( longErrorMessage != null && !longErrorMessage.isEmpty() ) {
                            mCloudyImage.setImageResource(R.drawable.connection_error_cloud);

                            mSyncStatusText.setText(mStatusProvider.getWarningMessage());
                            /* Show the broken connection description */
                            showErrorMessage(longErrorMessage);                         
                        }
                        break;
                    case IMPORT_STATUS:

                        mLibraryUptoDateLayout.setVisibility(View.INVISIBLE);

                        hideConflictUI();
                        
                        // Importing always shows the full cloud without arrows, whatever the
                        // progress value.
                        showSyncCompleteCloudWithoutArrows();

                        String importMessage = mStatusProvider.getImportMessage();
                        int importProgress = mStatusProvider.getImportProgress();

                        // At 0 or 100, the text and bar value are updated but the import layout is
                        // not shown. For example, 100 sets the bar full without revealing it.
                        if((importProgress == 0) || (importProgress == 100))
                        {
                            mSyncStatusText.setText(importMessage);
                            mImportProgress.setProgress(importProgress);
                            Logger.getInstance().logD("CloudyStatus", "Import progress %d", importProgress);
                            break;
                        }
                        
                        // A mid-range value such as 50 with no message changes nothing further.
                        // With a message, the sync bar makes way for the import bar.
                        if(importMessage == null || importMessage.isEmpty())
                        {
                            break;
                        }
                        hideSyncProgressUI();
                        showImportProgressUI();
                        mSyncStatusText.setText(importMessage);
                        mImportProgress.setProgress(importProgress);
                        Logger.getInstance().logD("CloudyStatus", "Showing import progress %d", importProgress);
                        break;

                    case IMPORT_DONE_STATUS:

                        mLibraryUptoDateLayout.setVisibility(View.INVISIBLE);

                        hideConflictUI();

                        /* Update the status text, then remove the import progress UI */
                        Logger.getInstance().logD("CloudyStatus", "Import done !");
                        String importDoneMessage =  mStatusProvider.getImportMessage();
                        if(importDoneMessage == null || importDoneMessage.isEmpty())
                        {
                            // With no import message, the warning message is shown instead.
                            // Conflicts then switch to the error image and the resolve button.
                            importDoneMessage = mStatusProvider.getWarningMessage();
                            mSyncStatusText.setText(importDoneMessage);
                            if (mStatusProvider.getHasConflicts()) {
                                mCloudyImage.setImageResource(R.drawable.connection_error_cloud);
                                showConflictsUI();
                            }
                        }
                        else
                        {
                            mSyncStatusText.setText(importDoneMessage);
                        }
                        // GONE, not INVISIBLE, so the import area stops taking space once the
                        // import is finished.
                        removeImportProgressUI();
                        break;

                    case SYNC_DONE_STATUS:

                        // Only this case shows the up-to-date panel and picks between its
                        // subscriber and subscribe prompts.
                        mLibraryUptoDateLayout.setVisibility(View.VISIBLE);

                        if (mStatusProvider.getIsSubscriber())
                        {
                            mSubscriberInfoLayoutInSyncComplete.setVisibility(View.VISIBLE);
                            mUnsubscriberInfoLayoutInSyncComplete.setVisibility(View.INVISIBLE);
                        }
                        else
                        {
                            mSubscriberInfoLayoutInSyncComplete.setVisibility(View.INVISIBLE);
                            mUnsubscriberInfoLayoutInSyncComplete.setVisibility(View.VISIBLE);
                        }

                        /** Show the sync complete status **/
                        mSyncStatusText.setText( mStatusProvider.getSyncMessage() );
                        Logger.getInstance().logD("CloudyStatus", "Sync status is %s", mStatusProvider.getSyncMessage());
                        hideSyncProgressUI();
                        hideConflictUI();
                        hideImportProgressUI();
                        removeErrorMessage();
                        break;
                }
            }

            // The counterpart to removeErrorMessage below. The text is set before the view is made
            // visible, so old text never shows.
            private void showErrorMessage(String errorMessage) {
                mErrorMessageText.setText(errorMessage);
                mErrorMessageText.setVisibility(View.VISIBLE);
            }

            private void removeErrorMessage() {
                mErrorMessageText.setVisibility(View.GONE);
            }


            private void showSyncCompleteCloudWithoutArrows() {
                mCloudyImage.setImageResource(R.drawable.cloudy_full);
                hideCloudyArrows();
            }

            // The sync bar is toggled between VISIBLE and INVISIBLE only, so its space is always
            // kept.
            private void showSyncProgressUI() {
                mSyncProgressLayout.setVisibility(View.VISIBLE);
            }

            private void showImportProgressUI() {
                mImportProgressLayout.setVisibility(View.VISIBLE);
            }

            private void hideSyncProgressUI() {
                mSyncProgressLayout.setVisibility(View.INVISIBLE);
            }

            // Unlike hideImportProgressUI, GONE collapses the space. Only showImportProgressUI
            // brings the layout back.
            private void removeImportProgressUI() {
                mImportProgressLayout.setVisibility(View.GONE);
            }
            
            private void showConflictsUI() {
                mResolveButton.setVisibility(View.VISIBLE);
            }

            private void hideConflictUI() {
                mResolveButton.setVisibility(View.INVISIBLE);
            }
        };

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // Within the mask of SHOW_HOME and HOME_AS_UP, the up arrow is turned on and the home
            // icon is turned off.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                    ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
        }

        ImageView cancelImportBtn = (ImageView)findViewById(R.id.importCancelBtn);
        cancelImportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancelling asks the provider to stop. The layout is hidden at once rather than
                // waiting for the next status update.
                mStatusProvider.cancelImport();
                hideImportProgressUI();
            }
        });

        // One listener serves both subscribe buttons, one in each info layout, so both open the
        // same page.
        View.OnClickListener subscribeBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationUtils.openBrowser(LibraryStatusActivity.this, SUBSCRIBE_URL);
            }
        };
        
        findViewById(R.id.subscribeBtn).setOnClickListener(subscribeBtnListener);
        findViewById(R.id.subscribeBtn2).setOnClickListener(subscribeBtnListener);

        mLibraryUptoDateLayout = findViewById(R.id.libraryUptoDateLayout);
    }

    /**
     * Lives on the activity rather than the observer because onCreate and the cancel listener call
     * it as well as the observer.
     */
    private void hideImportProgressUI() {
        mImportProgressLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume means the screen gets updates from its next status change
        // onward. It does not fetch the current state at this point.
        mStatusProvider.addObserver(mStatusObserver);
    }

    @Override
    public void onStop( ) {
        // Removed before super.onStop so no update is posted to a stopped activity.
        mStatusProvider.removeObserver(mStatusObserver);
        super.onStop();
    }

    /**
     * No models to close or open here. The status comes only from mStatusProvider.
     */
    @Override
    public void closeActiveModels() {

    }

    @Override
    public void openModel() {

    }

   @Override
    public String getActionBarTitle() {
        return getResources().getString(R.string.title_activity_library_status);
   }

    private void showCloudyArrows() {
        /* Start the arrows only if they aren't already shown */
        if ( mCloudyArrows.getVisibility() != View.VISIBLE ) {
            // Setting the full cloud here replaces any error image left by a warning or error
            // state.
            mCloudyImage.setImageResource(R.drawable.cloudy_full);
            mCloudyArrows.setVisibility(View.VISIBLE);
            mCloudyArrows.startAnimation(mRotationAnimation);
        }
        // Runs even when the arrows are already visible, so any sync display always clears the
        // error text.
        mErrorMessageText.setVisibility(View.GONE);
    }

    private void hideCloudyArrows() {
        if(mRotationAnimation != null)
        {
            // cancel stops the spin and reset rewinds it, so the next startAnimation begins from
            // the start.
            mRotationAnimation.cancel();
            mRotationAnimation.reset();
        }
        // Detaching the animation and invalidating both the arrows and their container forces a
        // redraw without the arrows' last rotated frame.
        mCloudyArrows.setAnimation(null);
        mCloudyArrows.setVisibility(View.GONE);
        mCloudyArrows.invalidate();
        findViewById(R.id.cloudyAnimationLayout).invalidate();
        Logger.getInstance().logD("CloudyStatus", "Hiding cloudy arrows");
    }
}
