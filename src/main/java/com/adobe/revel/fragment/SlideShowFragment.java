/*
 * Runs a timed slideshow over an asset list and returns the last shown asset ID to the calling
 * activity when it stops. Once the list provider reports the list, startSlideShow schedules a
 * Timer whose task moves to the next asset on the UI thread. Each move closes the previous loupe
 * model and opens one for the new asset. That model's updates drive handleModelUpdate, which puts
 * the image on the hidden side of a two-child ViewFlipper and flips to it. Video assets cancel the
 * timer during playback, and the player's end or error events restart it.
 */
package com.adobe.revel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.adobe.coreutils.IObserver;
import com.adobe.coreutils.VoidObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.controller.AssetsListProvider;
import com.adobe.revel.log.Logger;
import com.adobe.revel.models.IAssetInfo;
import com.adobe.revel.models.IRevAssetsList;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.IRevLoupeModel;
import com.adobe.revel.models.IRevOzAssetInfo;
import com.adobe.revel.omniture.RevAnalyticsHelper;
import com.adobe.videocore.VCPlayer;
import com.adobe.videocore.VCPlayerTransportControls;
import com.adobe.videocore.VCVideoView;

import java.util.Timer;
import java.util.TimerTask;

public class SlideShowFragment extends RevelFragment {

    /**
     * The library arrives through a callback, so the model and its handler are assigned only when
     * update runs, not when this method returns; handleModelUpdate ignores updates while
     * mLoupeViewModel is null.
     */
    protected void createModelForAsset(final String assetID,
            final String albumID) {
        AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {
            @Override
            public void update(IRevLibrary library) {
                mLoupeViewModel = library.getLoupeViewImageInfo(assetID, albumID);
                mModelUpdateHandler = new ModelUpdateHandler();
                mLoupeViewModel.connect(mModelUpdateHandler);
            }
        });

    }

    /**
     * Linear scan of the current list; returns -1 when no asset has the given ID.
     */
    protected int getAssetIndex(String assetID) {
        int foundIndex = -1;
        IAssetInfo assetInfo;
        for (int i = 0; i < mAssetList.getNumberOfAssets(); i++) {
            assetInfo = mAssetList.getAssetAtIndex(i);
            if (assetInfo.getAssetId().equals(assetID)) {
                foundIndex = i;
                break;
            }
        }
        return foundIndex;
    }

    /**
     * Moves to an existing neighbour without going past the list end. For example, with 5 assets
     * and index 4, the index is set to 5 so navigateToPreviousImage lands on 4; with index 2,
     * navigateToNextImage lands on 3. An empty list finishes the activity.
     */
    protected void navigateToValidImage() {
        if (mAssetList.getNumberOfAssets() < 1) {
            getActivity().finish();
        } else {
            if (mAssetIndex >= mAssetList.getNumberOfAssets() - 1) {
                mAssetIndex = mAssetList.getNumberOfAssets();
                navigateToPreviousImage();
            } else {
                assert mAssetIndex >= -1 : "Inavlid index ";
                navigateToNextImage();
            }
        }
    }

    /**
     * mCurrentChild is the child that was displayed when navigation began. If it is still
     * displayed, the new asset's first image goes into the other ImageView and the flipper
     * switches to it. Otherwise the flip for this asset already happened, so later updates replace
     * the bitmap in the visible view without another flip.
     */
    protected void handleModelUpdate() {
        if (mLoupeViewModel != null) {
            Bitmap im = mLoupeViewModel.getImage();
            if (im != null) {
                if (mImageFlipper.getDisplayedChild() == mCurrentChild) {
                    if (mImageFlipper.getDisplayedChild() == 0) {
                        mImageView_1.setImageBitmap(im);
                        mImageFlipper.showNext();
                    } else {
                        mImageView_0.setImageBitmap(im);
                        mImageFlipper.showPrevious();
                    }
                } else {
                    if (mImageFlipper.getDisplayedChild() == 1) {
                        mImageView_1.setImageBitmap(im);
                    } else {
                        mImageView_0.setImageBitmap(im);
                    }
                }
            }
            // mVideoPlaybackStarted keeps repeated model updates from starting the same video more
            // than once.
            if ((mCurrentAssetInfo.isVideo() && mLoupeViewModel
                    .isReadyToPlayVideo()) && !mVideoPlaybackStarted) {
                startVideoPlayback();
                mVideoPlaybackStarted = true;
            }
        }
    }

    /**
     * Disconnect runs before close so the handler gets no more updates, and nulling the field
     * makes handleModelUpdate a no-op until the next model is created.
     */
    protected void closeModel() {
        if (mLoupeViewModel != null) {
            mLoupeViewModel.disConnect(mModelUpdateHandler, null);
            mLoupeViewModel.close();
            mLoupeViewModel = null;
        }

    }

    /**
     * Returns false and changes nothing when already at the last index. Otherwise the displayed
     * child is recorded before the new model is created, so handleModelUpdate can tell whether it
     * still has to flip.
     */
    protected boolean navigateToNextImage() {
        boolean success = false;
        if (mAssetIndex >= mAssetList.getNumberOfAssets() - 1) {
            success = false;
        } else {
            mAssetIndex++;
            closeModel();
            mCurrentChild = mImageFlipper.getDisplayedChild();
            mCurrentAssetInfo = mAssetList.getAssetAtIndex(mAssetIndex);
            createModelForAsset(mCurrentAssetInfo.getAssetId(),
                    mContext.getAlbumID());
            success = true;
        }
        return success;
    }

    /**
     * Mirror of navigateToNextImage; returns false without change when the index is already 0 or
     * below.
     */
    protected boolean navigateToPreviousImage() {
        boolean success = false;
        if (mAssetIndex <= 0) {
            success = false;
        } else {
            mAssetIndex--;
            assert mAssetIndex >= 0;
            closeModel();
            mCurrentChild = mImageFlipper.getDisplayedChild();
            mCurrentAssetInfo = mAssetList.getAssetAtIndex(mAssetIndex);
            createModelForAsset(mCurrentAssetInfo.getAssetId(),
                    mContext.getAlbumID());
            success = true;
        }
        return success;
    }

    private static final String TAG = "SlideShowFragment";
    /**
     * Milliseconds between slide advances; INITIAL_DELAY is the milliseconds before the first
     * advance.
     */
    private static final int TIME_INTERVAL = 4000;
    private static final int INITIAL_DELAY = 10;

    private Timer mTimer;
    /**
     * Index of the shown asset; it starts one below the target so the first timer tick advances
     * onto it.
     */
    protected int mAssetIndex;

    protected ViewFlipper mImageFlipper;
    protected ImageView mImageView_0;
    protected ImageView mImageView_1;

    /**
     * Flipper child that was displayed when the current navigation began.
     */
    protected int mCurrentChild;
    protected IAssetInfo mCurrentAssetInfo;
    protected IRevAssetsList<IRevOzAssetInfo> mAssetList;

    protected View mMainView;
    private SlideShowContext mContext;

    private AssetsListProvider mAssetListProvider;
    private VCVideoView mVideoView;
    // Progress bar for video loading
    private ProgressBar mVideoLoadingProgress;
    // Flag to do one time initialization of video player.
    private boolean mVideoPlaybackStarted;
    protected IRevLoupeModel mLoupeViewModel = null;
    private ModelUpdateHandler mModelUpdateHandler;

    private int mFirstImageIndex; // Index of image to be shown first.
    private boolean mPreventLoop; // true, if the slideshow encounters the first
    // image again.

    protected void assetListChanged() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // A saved instance state overrides the stop asset from the arguments, so a recreated
        // fragment resumes where it was.
        mContext = new SlideShowContext(getArguments());
        if (savedInstanceState != null) {
            String previousImageId = savedInstanceState
                    .getString("previousImageId");
            mContext.setSlideShowStoppedAtAssetID(previousImageId);
        }
        mMainView = inflater.inflate(R.layout.slideshow_layout, container,
                false);
        mVideoView = (VCVideoView) mMainView.findViewById(R.id.slideShowVideo);
        // The video view stays hidden until the player reports Playing.
        mVideoView.setVisibility(View.INVISIBLE);
        VCPlayerTransportControls vControls = new VCPlayerTransportControls(
                AppStateController.getInstance().getApplicationContext());
        vControls.setVCPlayer(mVideoView);
        RelativeLayout.LayoutParams transportControlLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Pins the transport controls full width along the bottom of the video view.
        transportControlLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        transportControlLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        transportControlLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mVideoView.SetTransportControls(vControls, transportControlLP);

        mVideoLoadingProgress = (ProgressBar) mMainView
                .findViewById(R.id.loading_slideshow_video);
        mVideoLoadingProgress.setVisibility(View.INVISIBLE);

        mImageFlipper = (ViewFlipper) mMainView
                .findViewById(R.id.slideShowFlipper);
        mImageView_0 = (ImageView) mMainView
                .findViewById(R.id.slideShowImage_0);

        mImageView_1 = (ImageView) mMainView
                .findViewById(R.id.slideShowImage_1);
        // Tapping either image stops the slideshow and records the current asset.
        ImageClickListener imageClickListener = new ImageClickListener();
        mImageView_0.setOnClickListener(imageClickListener);
        mImageView_1.setOnClickListener(imageClickListener);

        mPreventLoop = false;
        mAssetListProvider = mContext.getAssetListProvider();
        // Start the slideshow once the asset list is available
        mAssetListProvider.addChangeObserver(new VoidObserver() {

            @Override
            public void update() {
                mAssetList = mAssetListProvider.getCurrentAssetsList();
                assetListChanged();
                startSlideShow();
                // The observer removes itself after the first notification, so later list changes
                // do not restart the slideshow.
                mAssetListProvider.removeChangeObserver(this);
            }
        });

        return mMainView;
    }

    /**
     * Runs on the Timer thread and posts the step to the UI thread. getActivity is checked again
     * inside the Runnable because the fragment may detach between posting and running.
     */
    private final class SlideShowTask extends TimerTask {

        @Override
        public void run() {

            FragmentActivity activity = getActivity();
            if (activity != null) {

                // Navigation to next image should be done on UI thread.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        // Stop point after a wrap. With 5 assets and the first index 2, the order
                        // is 2, 3, 4, then a wrap to 0 and 1. At the tick where the index is 1
                        // (first index minus one), the slideshow stops.
                        if (mPreventLoop
                                && mAssetIndex == mFirstImageIndex - 1) {

                            stopSlideShow();
                        } else {
                            boolean isSuccessful = navigateToNextImage();
                            if (!isSuccessful) {
                                // We are at the end of the list.
                                if (mFirstImageIndex != 0) {
                                    // Slideshow has not ended and will next
                                    // start
                                    // from the 1st asset.
                                    mAssetIndex = -1;
                                    mPreventLoop = true;
                                    isSuccessful = navigateToNextImage();

                                    if (isSuccessful) {
                                        return;
                                    }
                                }
                                stopSlideShow();
                            }
                        }
                    }
                });
            }
        }
    }

    private final class ImageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Saving the current asset as the stop point lets a later start resume on it.
            Logger.getInstance().logMessage(Logger.Level.DEBUG, "SlideShow",
                    "Setting id to %d", mAssetIndex);
            if (mCurrentAssetInfo != null) {
                mContext.setSlideShowStoppedAtAssetID(mCurrentAssetInfo
                        .getAssetId());
            }

            stopSlideShow();
        }
    }

    /**
     * Bridges model change notifications to handleModelUpdate.
     */
    private final class ModelUpdateHandler implements IObserver<Void> {

        @Override
        public void update(Void data) {
        	handleModelUpdate();
        }
    }

    private void startSlideShow() {
        RevAnalyticsHelper.trackAppState("Slideshow",
                "Loupe: Main Image: Slideshow Start Button", false);

        // With no current asset ID the slideshow starts at index 0, and that index also marks
        // where a wrapped pass stops.
        String currentAssetID = mContext.getCurrentAssetID();
        if (currentAssetID != null) {
            mFirstImageIndex = getAssetIndex(currentAssetID);
        } else {
            mFirstImageIndex = 0;
        }
        // If Slideshow had been stopped from before, make sure that resume
        // from
        // the image at which it was stopped.
        if (mContext.getSlideShowStopAssetID() != null) {
            // A stored stop asset takes priority over the first index for where to resume. The
            // minus one lets the first tick advance onto that asset.
            mAssetIndex = getAssetIndex(mContext
                    .getSlideShowStopAssetID()) - 1;
        } else {
            mAssetIndex = mFirstImageIndex - 1;
        }
        mVideoPlaybackStarted = false;
        // Any earlier timer is cancelled first, so only one SlideShowTask schedule runs at a time.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(new SlideShowTask(), INITIAL_DELAY,
                TIME_INTERVAL);
    }

    /**
     * Fetches the library and then the video URL through two nested callbacks. A non-empty URL
     * pauses the slide timer and hands the screen to the video view until the player reports an
     * end or an error.
     */
    private void startVideoPlayback() {
        AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {
            @Override
            public void update(IRevLibrary library) {
                library.requestVideoURLReferenceForAsset(mCurrentAssetInfo.getAssetId(),
                        new IObserver<String>() {
                    @Override
                    public void update(String url) {
                        // A null or empty URL clears the started flag, so a later model update can
                        // request the URL again.
                        if (url != null && !url.isEmpty()) {
                            if (mTimer != null) {
                                mTimer.cancel();
                            }
                            mImageFlipper.setVisibility(View.GONE);
                            try {
                                mVideoView.LoadVideoFromURI(
                                        Uri.parse(url), AppStateController
                                                .getInstance().getApplicationContext(),
                                                true);
                    
                                mVideoLoadingProgress
                                .setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                Log.e("SlideShow Video",
                                        "Error while playing video");
                                mImageFlipper.setVisibility(View.VISIBLE);
                                mVideoPlaybackStarted = false;
                                mTimer = new Timer();
                                mTimer.scheduleAtFixedRate(new SlideShowTask(), 0,
                                        TIME_INTERVAL);
                            }
                            mVideoView
                            .SetMediaEventDelegate(new VCPlayer.IVCPlayerNotifications() {
                                @Override
                                public void ListenToVCPlayerNotifications(
                                        VCPlayer.VCPlayerState playerState,
                                        double additionalData2,
                                        String additionalData) {
                                    // End of video or an error restores the images and restarts
                                    // the timer with zero delay, so the next asset follows
                                    // straight away.
                                    if ((playerState == VCPlayer.VCPlayerState.Error)
                                            || (playerState == VCPlayer.VCPlayerState.EndOfVideo)) {
                                        mVideoView
                                        .setVisibility(View.INVISIBLE);
                                        mImageFlipper
                                        .setVisibility(View.VISIBLE);
                                        mVideoLoadingProgress
                                        .setVisibility(View.INVISIBLE);
                                        mVideoPlaybackStarted = false;
                                        if (mTimer != null) {
                                            mTimer.cancel();
                                        }
                                        mTimer = new Timer();
                                        mTimer.scheduleAtFixedRate(
                                                new SlideShowTask(), 0,
                                                TIME_INTERVAL);

                                    } else if (playerState == VCPlayer.VCPlayerState.Playing) {
                                        mVideoView
                                        .setVisibility(View.VISIBLE);
                                        mVideoLoadingProgress
                                        .setVisibility(View.INVISIBLE);
                                    } else if (playerState == VCPlayer.VCPlayerState.SeekStarted) {
                                        // The progress bar appears on a seek only if it is hidden
                                        // and the buffering percentage is non-zero.
                                        if ((mVideoLoadingProgress
                                                .getVisibility() == View.INVISIBLE)
                                                && (mVideoView
                                                        .GetBufferingPercent() != 0)) {
                                            mVideoLoadingProgress
                                            .setVisibility(View.VISIBLE);
                                        }
                                    } else if (playerState == VCPlayer.VCPlayerState.SeekCompleted) {
                                        if (mVideoLoadingProgress
                                                .getVisibility() == View.VISIBLE) {
                                            mVideoLoadingProgress
                                            .setVisibility(View.INVISIBLE);
                                        }
                                    }

                                }
                            });
                        } else {
                            mVideoPlaybackStarted = false;
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the current asset ID under "slideShowAssetId" with RESULT_OK, then finishes the host
     * activity; the extra is absent if no asset was shown.
     */
    private void stopSlideShow() {
        RevAnalyticsHelper.trackAppState("Slideshow",
                "Loupe: Main Image: Slideshow Stop Button", false);
        Intent revReturnIntent = new Intent();
        if (mCurrentAssetInfo != null) {
            revReturnIntent.putExtra("slideShowAssetId",
                    mCurrentAssetInfo.getAssetId());
        }
        Activity parentActivity = getActivity();
        if (parentActivity != null) {
            getActivity().setResult(Activity.RESULT_OK, revReturnIntent);
            getActivity().finish();
        } else {
            Logger.getInstance().logE(TAG, "Got parent activity null !!");
        }
    }

    @Override
    public void onResume() {
        // Restarts only a timer that onStop cancelled. The first start comes from the list
        // observer, and mAssetList is null until then.
        if (mTimer == null && mAssetList != null) {
            mTimer = new Timer();
            mTimer.scheduleAtFixedRate(new SlideShowTask(), INITIAL_DELAY,
                    TIME_INTERVAL);
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        // Nulling the timer after cancelling lets onResume know it must reschedule.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Recording the stop asset in the context lets a later startSlideShow resume from it.
        if (mCurrentAssetInfo != null) {
            mContext.setSlideShowStoppedAtAssetID(mCurrentAssetInfo
                    .getAssetId());
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
    	closeModel();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mCurrentAssetInfo != null) {
            // Read back in onCreateView as the stop asset.
            outState.putString("previousImageId",
                    mCurrentAssetInfo.getAssetId());
        }
        super.onSaveInstanceState(outState);
    }

    public static SlideShowFragment newInstance(Bundle args) {
        SlideShowFragment newFragment = new SlideShowFragment();
        // Copies the arguments into a new Bundle before attaching them to the fragment.
        Bundle bundle = new Bundle(args);
        newFragment.setArguments(bundle);
        return newFragment;
    }
}
