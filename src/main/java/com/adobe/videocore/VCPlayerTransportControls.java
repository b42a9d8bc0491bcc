/*
 * Drives an IVCPlayer through a play/pause button, a seek bar and two time labels.
 * makeControllerView has to run before show, hide or setEnabled, because those use the views it
 * builds. Refresh runs as mUpdateProgress on a main-looper Handler: it reposts itself every 500 ms
 * while the controls are shown, no drag is in progress and the player plays. A drag stops the
 * refresh, and releasing the thumb or toggling playback starts it again. The seek bar's range of 0
 * to 1000 is mapped onto the player's duration in seconds.
 */
package com.adobe.videocore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.videocore.R;

/**
 * Play/pause button, progress bar and times for a player, like a MediaController. The owner adds
 * the view from makeControllerView to its layout and shows or hides it; while shown and playing,
 * the progress is refreshed twice a second.
 */
public class VCPlayerTransportControls {

	/**
	 * The player the controls drive. Times are in seconds.
	 */
	public interface IVCPlayer {
		void start();
		void pause();
		double getDuration();
		double getCurrentPosition();
		void seekTo(int pos);
		boolean isPlaying();
		int getBufferPercentage();
	}

	/**
	 * Seek bar resolution: a position of 30 s in a 120 s clip shows as 250.
	 */
	private static final int PROGRESS_MAX = 1000;
	private static final long PROGRESS_UPDATE_INTERVAL_MS = 500;

	private Context mContext;
	private IVCPlayer mPlayer;
	private View mRoot;
	private ImageButton mPlayPauseButton;
	private SeekBar mProgress;
	private TextView mCurrentTime;
	private TextView mEndTime;
	private boolean mShowing;
	private boolean mDragging;
	/**
	 * Bound to the main looper, so every post of mUpdateProgress runs on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Updates once, then reposts itself only while it should keep running, so a paused or hidden
	 * player is not polled; startProgressUpdates restarts it.
	 */
	private Runnable mUpdateProgress = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			if (mShowing && !mDragging && mPlayer != null && mPlayer.isPlaying()) {
				mHandler.postDelayed(this, PROGRESS_UPDATE_INTERVAL_MS);
			}
		}
	};

	public VCPlayerTransportControls(Context context) {
		mContext = context;
	}

	/**
	 * May run before makeControllerView; updatePlayPause returns early while the button does not
	 * exist yet.
	 */
	public void setVCPlayer(IVCPlayer player) {
		mPlayer = player;
		updatePlayPause();
	}

	/**
	 * Builds the controls' view; it is returned by getControllerView from then on.
	 */
	public View makeControllerView() {
		// Inflated without a parent, so the view shows only once the owner adds it to a layout.
		mRoot = LayoutInflater.from(mContext).inflate(R.layout.play_pause, null);

		mPlayPauseButton = (ImageButton) mRoot.findViewById(R.id.play_pause);
		mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePlayPause();
			}
		});

		mProgress = (SeekBar) mRoot.findViewById(R.id.vcplayer_progress);
		mProgress.setMax(PROGRESS_MAX);
		mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				mDragging = true;
				// Stops the refresh so it cannot move the thumb under the user's finger.
				mHandler.removeCallbacks(mUpdateProgress);
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// setProgress from updateProgress also lands here; the fromUser check keeps the
				// refresh from seeking the player.
				if (!fromUser || mPlayer == null) {
					return;
				}
				// Maps the thumb back to seconds, e.g. 250 of 1000 on a 120 s clip gives 30; the
				// cast drops the fraction before seekTo.
				double newPosition = mPlayer.getDuration() * progress / PROGRESS_MAX;
				mPlayer.seekTo((int) newPosition);
				setTimeText(mCurrentTime, newPosition);
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				mDragging = false;
				// On a paused player the restarted runnable runs once and does not repost.
				startProgressUpdates();
			}
		});

		mCurrentTime = (TextView) mRoot.findViewById(R.id.time_current);
		mEndTime = (TextView) mRoot.findViewById(R.id.time);
		updatePlayPause();
		return mRoot;
	}

	public View getControllerView() {
		return mRoot;
	}

	public boolean isShowing() {
		return mShowing;
	}

	/**
	 * Shows the controls with the player's current state.
	 */
	public void show() {
		mRoot.setVisibility(View.VISIBLE);
		mShowing = true;
		updatePlayPause();
		startProgressUpdates();
	}

	public void hide() {
		mRoot.setVisibility(View.GONE);
		mShowing = false;
		mHandler.removeCallbacks(mUpdateProgress);
	}

	/**
	 * Enables or disables the button and the progress bar, for example while a video loads.
	 */
	public void setEnabled(boolean enabled) {
		mPlayPauseButton.setEnabled(enabled);
		mProgress.setEnabled(enabled);
	}

	private void togglePlayPause() {
		if (mPlayer == null) {
			return;
		}
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			mPlayer.start();
		}
		updatePlayPause();
		startProgressUpdates();
	}

	private void startProgressUpdates() {
		// Removing first keeps at most one pending chain; without it each toggle or show would add
		// another repost loop.
		mHandler.removeCallbacks(mUpdateProgress);
		mHandler.post(mUpdateProgress);
	}

	private void updatePlayPause() {
		if (mPlayPauseButton == null) {
			return;
		}
		boolean playing = mPlayer != null && mPlayer.isPlaying();
		mPlayPauseButton.setImageResource(playing ? R.drawable.pause_selector : R.drawable.play_selector);
	}

	private void updateProgress() {
		if (mPlayer == null || mDragging) {
			return;
		}
		double position = mPlayer.getCurrentPosition();
		double duration = mPlayer.getDuration();
		// Skipped while the duration is unknown or 0, to avoid dividing by zero; position 45 of 90
		// gives 500.
		if (duration > 0 && position >= 0) {
			mProgress.setProgress((int) (PROGRESS_MAX * position / duration));
		}
		// Scales the buffer percentage to the bar's range with integer math, e.g. 37 gives 370.
		mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * PROGRESS_MAX / 100);
		setTimeText(mCurrentTime, Math.max(position, 0));
		setTimeText(mEndTime, duration);
		// Keeps the icon right when playback stops by itself, e.g. at the end.
		updatePlayPause();
	}

	private static void setTimeText(TextView view, double seconds) {
		// Rounded to whole seconds first, so 74.6 becomes 75 and shows as "01:15".
		view.setText(DateUtils.formatElapsedTime(Math.round(seconds)));
	}
}
