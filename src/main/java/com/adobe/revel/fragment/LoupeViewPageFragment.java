/*
 * Shows one asset in a loupe pager page. onCreate builds a LoupeViewContext from the arguments,
 * gets a loupe model for the asset and album from the current library, and connects a
 * ModelUpdateHandler. On each model change, handleModelUpdate redraws the image, the video play or
 * preparing icon, the favorite and comment counts, the byline and the caption, and the optional
 * observer then receives the asset id. While no image is present, a progress indicator shows and a
 * ten second timer arms that later shows not-available text. The host activity must implement
 * ILoupeViewStateManager: taps on the image switch its state, and state changes toggle the info
 * controls and the action bar.
 */
package com.adobe.revel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.controller.LoupeViewContext;
import com.adobe.revel.dispatch.MainThreadHandler;
import com.adobe.revel.log.Logger;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.IRevLoupeModel;
import com.adobe.revel.omniture.RevAnalyticsHelper;
import com.adobe.revel.utility.AlertUtils;
import com.adobe.revel.view.CommentsActivity;
import com.adobe.revel.view.ILoupeViewStateManager;
import com.adobe.revel.view.ILoupeViewStateManager.LoupeViewState;
import com.adobe.revel.view.ILoupeViewStateManager.LoupeViewStatePair;
import com.adobe.revel.view.LoupeVPlayerActivity;

import java.util.Timer;
import java.util.TimerTask;

public class LoupeViewPageFragment extends RevelFragment  implements ILoupePageFragment {

	private static String TAG = "LoupeViewPageFragment";
	/**
	 * In milliseconds: 10 * 1000 = 10000, so the not-available text appears ten seconds after the
	 * first image-less update.
	 */
	private final static int WAIT_FOR_IMAGE_DELAY = 10 * 1000;
	
	/**
	 * Null until the library callback in onCreate assigns it and again after closeModel; every use
	 * checks for null first.
	 */
	private IRevLoupeModel mLoupeViewModel;
	private ModelUpdateHandler mModelUpdateHandler;
	
	private RevelImageView mImageView;
	private TextView mMediaNotAvailableText;
	private TextView mCaptionTextView;
	private TextView mCommentsCountTextView;
	private TextView mByLineTextView;	
	private TextView mFavCountTextView;
	private View mOperationInProgress;
	
	private ImageView mVideoPlaybackIcon;
	private TextView mVideoPrepTextView;
	private AnimationDrawable mAnimationDrawable;
	/**
	 * Set when a video URL request starts and cleared when it answers, so repeated taps start only
	 * one request.
	 */
	private boolean mVideoIsPlaying;
	/**
	 * Rewritten on every video model update; the delayed runnable reads the field when it runs, so
	 * it sees the latest readiness rather than the value at posting time.
	 */
	private Boolean mIsReadyToPlayVideo;
	private Handler mHandler;
	
	/**
	 * A single slot: addLoupeModelUpdateObserver replaces any earlier observer instead of adding
	 * another.
	 */
	private IObserver<String> mLoupeModelUpdateObserver;

	private View mImageInfoControls;
	private LoupeViewContext mLoupeViewContext;
	
	/**
	 * Non-null only while an image wait is pending; a new timer is created only when this is null,
	 * so at most one is armed.
	 */
	private Timer mImageWaitTimer;

	private IObserver<ILoupeViewStateManager.LoupeViewStatePair> mStateChangeObserver;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		mLoupeViewContext = new LoupeViewContext(bundle);
		AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {

			@Override
			public void update(IRevLibrary library) {
				// The model is created and connected inside the library callback, so
				// mLoupeViewModel stays null until that callback has run.
				mLoupeViewModel = library.getLoupeViewImageInfo(mLoupeViewContext.getCurrentAssetID(), mLoupeViewContext.getAlbumID());
				mModelUpdateHandler = new ModelUpdateHandler();
				mLoupeViewModel.connect(mModelUpdateHandler);
			}
		});
		// Created once here, then added in onStart and removed in onStop.
		mStateChangeObserver = new IObserver<ILoupeViewStateManager.LoupeViewStatePair>() {

			@Override
			public void update(LoupeViewStatePair stateChangePair) {
				handleStateChange(stateChangePair);
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.loupe_view_page, container, false);

		mImageView = (RevelImageView) viewGroup.findViewById(R.id.loupeViewImage);
		mImageInfoControls = viewGroup.findViewById(R.id.image_info_controls);
		mImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handleClick();
			}
		});

		mMediaNotAvailableText = (TextView) viewGroup.findViewById(R.id.mediaNotAvailableText);

		mCaptionTextView = (TextView) viewGroup.findViewById(R.id.captionText);
		mFavCountTextView = (TextView) viewGroup.findViewById(R.id.favCountText);
		addFavIconHandler(mFavCountTextView);

		mCommentsCountTextView = (TextView) viewGroup.findViewById(R.id.commentsCountText);
		addCommentIconHandler(mCommentsCountTextView);

		mByLineTextView = (TextView) viewGroup.findViewById(R.id.byLineText);
		mVideoPlaybackIcon = (ImageView) viewGroup.findViewById(R.id.video_play_imageView);
		mVideoPrepTextView = (TextView) viewGroup.findViewById(R.id.video_preparing_textView);
		//Create animation Drawable to show preparing for video  
		mAnimationDrawable = (AnimationDrawable) this.getResources().getDrawable(R.drawable.video_preparing_anim);
		mVideoIsPlaying = false;
		addVideoPlayClickHandler();
		mHandler = new Handler();
		mOperationInProgress = viewGroup.findViewById(R.id.progressIndicatorLayout);
		return viewGroup;
	}
	
	@Override
	public void onStop() {
		mLoupeViewContext.setCurrentAssetID(mLoupeViewContext.getCurrentAssetID());
		// Clearing the flag stops a later model update from opening the comments screen again
		// after the page stops.
		mLoupeViewContext.setShouldShowComments(false);
		if ( mLoupeViewModel != null ) {
			// Stops model updates while stopped; onStart reconnects the same handler.
			mLoupeViewModel.disConnect(mModelUpdateHandler, null);
		}
		((ILoupeViewStateManager)getActivity()).removeStateChangeObserver(mStateChangeObserver);
		super.onStop();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if ( mLoupeViewModel != null) {
			mLoupeViewModel.connect(mModelUpdateHandler, null);
		}
		
		((ILoupeViewStateManager)getActivity()).addStateChangeObserver(mStateChangeObserver);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outInstance) {
		Logger.getInstance().logD(TAG, "onSaveInstanceState called");
		super.onSaveInstanceState(outInstance);
	}
	
	@Override
    public void onDestroy() {
        // closeModel nulls the model, and the timer's UI runnable checks for a null model, so a
        // wait that fires later changes no views.
        closeModel();
        if ( mImageWaitTimer != null) {
            mImageWaitTimer.cancel();
            mImageWaitTimer = null;
        }
        super.onDestroy();
    }

	@Override
	public String getAssetId() {
		return mLoupeViewContext != null ? mLoupeViewContext.getCurrentAssetID() : null;
	}
	
	@Override
	public boolean isAssetVideo() {
		// Reports false when no context exists.
		return mLoupeViewContext != null ? mLoupeViewContext.getIsVideo() : false;
	}
	
	@Override
	public IRevLoupeModel getLoupeViewModel() {
		return mLoupeViewModel;
	}
	
	@Override
	public String getAlbumId() {
		return mLoupeViewContext != null ? mLoupeViewContext.getAlbumID() : null;
	}

	@Override
	public LoupeViewContext getLoupeContext() {
		return mLoupeViewContext;
	}
	
	public void addLoupeModelUpdateObserver(IObserver<String> modelUpdateObserver) {
		mLoupeModelUpdateObserver = modelUpdateObserver;
	}

	/**
	 * Adds click handler to go to comments screen
	 * @param commentView
	 */
	private void addCommentIconHandler(TextView commentView) {
		commentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) { 
				RevAnalyticsHelper.trackAppState("Loupe", "Loupe: Main Image: Comment Button", false);
				startCommentsView();
			}
		});
	}

	private void startCommentsView() {
		Intent intent = new Intent();
		// The ids travel as the extras "assetId" and "albumId".
		intent.putExtra("assetId", mLoupeViewContext.getCurrentAssetID());
		intent.putExtra("albumId", mLoupeViewContext.getAlbumID());
		
		AppStateController.getInstance().startChildActivity(CommentsActivity.class, intent);
	}

	/**
	 * Adds a click handler for fav icon
	 * @param favIcon
	 */
	private void addFavIconHandler(View favIcon) {
		favIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RevAnalyticsHelper.trackAppState("Loupe", "Loupe: Main Image: Favorite Button", false);
				// Only the model is toggled here; the icon and count are refreshed by the model
				// update that follows.
				if (mLoupeViewModel != null) {
					mLoupeViewModel.toggleFavorite();
				}
			}
		});
	}

	/**
	 * Adds click handler for Video Play Icon
	 */
	private void addVideoPlayClickHandler() {
		mVideoPlaybackIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NetworkInfo info = AppStateController.getInstance().getCurrentNetworkInfo();
				// Only the CONNECTED state counts; null network info or any other state shows the
				// network alert instead.
				if (info != null &&  info.getState() == NetworkInfo.State.CONNECTED) {    		
					// mVideoIsPlaying blocks repeated taps while the URL request is outstanding.
					// It is reset once the URL request has answered.
					if (mLoupeViewModel != null && mLoupeViewModel.isReadyToPlayVideo() && !mVideoIsPlaying) {
						mVideoIsPlaying = true;
						AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {

							@Override
							public void update(IRevLibrary library) {
								library.requestVideoURLReferenceForAsset(mLoupeViewContext.getCurrentAssetID(), new IObserver<String>(){

									@Override
									public void update(String url) {
										// An empty URL starts no player, but the flag below is
										// still cleared so the user can tap again.
										if(!url.isEmpty()) {
											Intent intent = new Intent();
											intent.putExtra("URL", url);
											AppStateController.getInstance().startChildActivity(LoupeVPlayerActivity.class, intent);
										}
										mVideoIsPlaying = false;
									}});
							}
						});
					}
				}
				else {
					String title = getResources().getString(R.string.error_network_connection_title);
					String message = getResources().getString(R.string.error_network_connection_message);
					AlertUtils.showAlert(title, message, getActivity(), null, true);
				}

			}
		});
	}

	/**
	 * Handles all the changes that need to be made in the UI.
	 * All the changes to the UI are to be performed on the UI thread.
	 */
	private void handleModelUpdate() {
		if (mLoupeViewModel != null) {
			//Image View handling
			final Bitmap bitmap = mLoupeViewModel.getImage();
			if (bitmap != null) {
				mImageView.setImageBitmap(bitmap);
				mMediaNotAvailableText.setVisibility(View.INVISIBLE);
				// The image has arrived, so the pending wait is cancelled and the not-available
				// text will not appear.
				if ( mImageWaitTimer != null) {
					mImageWaitTimer.cancel();
					mImageWaitTimer = null;
				}
				mOperationInProgress.setVisibility(View.GONE);
			}
			else {
				mImageView.setImageBitmap(null);
				// While waiting, the not-available text stays hidden; only the timer reveals it.
				mMediaNotAvailableText.setVisibility(View.INVISIBLE);
				mOperationInProgress.setVisibility(View.VISIBLE);
				//show the not-available text if no image arrives within the wait delay
				if ( mImageWaitTimer == null) { 
					mImageWaitTimer = new Timer();
					// A local copy lets the task tell whether the field still points at its own
					// timer.
					final Timer waitTimer = mImageWaitTimer;
					mImageWaitTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Each timer runs only this one task, so cancelling ends its
							// background thread.
							waitTimer.cancel();
							final Activity activity = getActivity();
							if ( activity != null) {
								// The task runs on the timer thread, so view changes are posted to
								// the UI thread.
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Checked again on the UI thread because the image may
										// have arrived after the timer fired.
										if (mLoupeViewModel != null && mLoupeViewModel.getImage() == null) {
											mOperationInProgress.setVisibility(View.GONE);
											mMediaNotAvailableText.setVisibility(View.VISIBLE);
										}
									}
								});
							}
							// The field is cleared only if it was not replaced, so a newer timer
							// armed in the meantime is kept.
							if ( mImageWaitTimer == waitTimer) {
								mImageWaitTimer = null;
							}
						}}, WAIT_FOR_IMAGE_DELAY);
				}
			}

			if (mLoupeViewContext.getIsVideo()) {
				mVideoPlaybackIcon.setVisibility(View.VISIBLE);
				mIsReadyToPlayVideo = mLoupeViewModel.isReadyToPlayVideo();
				if (mIsReadyToPlayVideo) {
					//We are now ready to play Video/ Show the Play icon instead of the progress symbol
					mAnimationDrawable.stop();
					mVideoPlaybackIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.loupe_icon_video_play));
					mVideoPrepTextView.setVisibility(View.INVISIBLE);
				}
				else {
					//show the video preparing animation after a short delay if still not ready
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// After 500 ms the looping preparing animation starts, unless a later
							// update has reported the video ready by then.
							if (!mIsReadyToPlayVideo) {        				
								mVideoPlaybackIcon.setBackgroundDrawable(mAnimationDrawable);
								mAnimationDrawable.setOneShot(false);
								mAnimationDrawable.start();
								mVideoPrepTextView.setVisibility(View.VISIBLE);
							}

						}
					}, 500);

				}

			} 
			else {
				// For non-video assets the animation stops and both video views are hidden.
				mAnimationDrawable.stop();
				mVideoPlaybackIcon.setVisibility(View.INVISIBLE);
				mVideoPrepTextView.setVisibility(View.INVISIBLE);
			}


			//favorite icon
			if ( getActivity() != null) {
				if (mLoupeViewModel.isMyFavorite()) {
					Drawable dRedHeart = getResources().getDrawable(R.drawable.loupe_icon_like_red);
					// setCompoundDrawables draws with the bounds as given, so each icon is sized
					// to 64 by 64 first.
					dRedHeart.setBounds(0, 0, 64, 64);
					mFavCountTextView.setCompoundDrawables(dRedHeart, null, null, null);
				} else {
					Drawable dGreyHeart = getResources().getDrawable(R.drawable.loupe_icon_like_grey);
					dGreyHeart.setBounds(0, 0, 64, 64);
					mFavCountTextView.setCompoundDrawables(dGreyHeart, null, null, null);
				}
				int favoriteCount = mLoupeViewModel.getFavoriteCount();
				mFavCountTextView.setText(Integer.toString(favoriteCount));

				//Load Comment icon
				if (mLoupeViewModel.hasMyComment()) {
					Drawable dBlueBubble = getResources().getDrawable(R.drawable.loupe_icon_comment_blue);
					dBlueBubble.setBounds(0, 0, 64, 64);
					mCommentsCountTextView.setCompoundDrawables(dBlueBubble, null, null, null);
				} else {
					Drawable dGreyBubble = getResources().getDrawable(R.drawable.loupe_icon_comment_grey);
					dGreyBubble.setBounds(0, 0, 64, 64);
					mCommentsCountTextView.setCompoundDrawables(dGreyBubble, null, null, null);
				}
			}
			int commentCount = mLoupeViewModel.getCommentCount();
			mCommentsCountTextView.setText(Integer.toString(commentCount));

			//BYLINE
			mByLineTextView.setText(mLoupeViewModel.getByLine());

			//hide or show caption
			String caption = mLoupeViewModel.getCaption();
			// A null or empty caption hides the view with GONE, so it takes no layout space.
			if ( caption != null && caption.length() != 0) {
				mCaptionTextView.setVisibility(View.VISIBLE);
				mCaptionTextView.setText(caption);
			}
			else {
				mCaptionTextView.setVisibility(View.GONE);
			}
			if ( mLoupeViewContext.shouldShowComments()) {
				// Posting defers the launch until this update finishes, and the flag is cleared at
				// once so later updates do not launch it again.
				MainThreadHandler.getUIThreadHandler().post(new Runnable()	{
					@Override
					public void run() {
						startCommentsView();
					}
				});
				mLoupeViewContext.setShouldShowComments(false);
			}
		}
	}
	
	private void closeModel() {
		if ( mLoupeViewModel != null) {
			// Disconnect comes before close, and nulling the field makes later onStop, onStart and
			// onDestroy calls skip the model.
			mLoupeViewModel.disConnect(mModelUpdateHandler, null);
			mLoupeViewModel.close();
			mLoupeViewModel = null;
		}
	}
	
    /**
     * Model Update handler is responsible for handling the updates to the loupe model
     *
     */
	private final class ModelUpdateHandler implements IObserver<Void> {

		@Override
		public void update(Void data) {
			// The UI is refreshed before the external observer hears of the change.
			handleModelUpdate();
			if ( mLoupeModelUpdateObserver != null) {
				mLoupeModelUpdateObserver.update(mLoupeViewContext.getCurrentAssetID());
			}
		}	
	}
	
	private void handleStateChange(LoupeViewStatePair stateChangePair) {
		// The action bar is shown only in LOUPE_VIEW and hidden only in ONLY_IMAGE; CAPTION_EDIT
		// hides just the info controls.
		switch (stateChangePair.mCurrentState) {
			case CAPTION_EDIT:
				mImageInfoControls.setVisibility(View.INVISIBLE);
				break;
			case LOUPE_VIEW:
				getActivity().getActionBar().show();
				mImageInfoControls.setVisibility(View.VISIBLE);
				break;
			case ONLY_IMAGE:
				getActivity().getActionBar().hide();
				mImageInfoControls.setVisibility(View.INVISIBLE);
				break;
		}
	}

	/**
	 * Taps alternate the view: from CAPTION_EDIT or ONLY_IMAGE the state goes to LOUPE_VIEW, and
	 * from any other state it goes to ONLY_IMAGE.
	 */
	private void handleClick() {
		LoupeViewState currentState = ((ILoupeViewStateManager)getActivity()).getLoupeViewState();
		
		if (currentState == LoupeViewState.CAPTION_EDIT) {
			((ILoupeViewStateManager)getActivity()).setLoupeViewState(LoupeViewState.LOUPE_VIEW);
		} else if (currentState == LoupeViewState.ONLY_IMAGE) {
			((ILoupeViewStateManager)getActivity()).setLoupeViewState(LoupeViewState.LOUPE_VIEW);
		} else {
			((ILoupeViewStateManager)getActivity()).setLoupeViewState(LoupeViewState.ONLY_IMAGE);
		}
		
	}
}
