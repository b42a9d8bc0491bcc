/*
 * Hosts a video player for the URI passed as the "URL" extra: onCreate wires the video view to
 * transport controls and to this activity as its event delegate, then starts loading.
 * ListenToVCPlayerNotifications reacts to the Playing and Error states. A load exception and an
 * Error state both go through showPlayErrorAndFinish, whose alert closes the activity. onPause
 * pauses playback and onDestroy shuts the player down.
 */
package com.adobe.revel.view;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;
import com.adobe.revel.utility.AlertUtils;
import com.adobe.videocore.VCPlayer;
import com.adobe.videocore.VCPlayerTransportControls;
import com.adobe.videocore.VCVideoView;

/**
 * Plays the video at the "URL" extra with transport controls. The loading indicator shows until
 * playback starts; a video that cannot be played is reported and the screen closes.
 */
public class LoupeVPlayerActivity extends RevelActivity implements VCPlayer.IVCPlayerNotifications
{
    private VCVideoView mVideoView;
    private View mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loupe_vplayer_view);

        mLoadingView = findViewById(R.id.loading_video);
        mVideoView = (VCVideoView) findViewById(R.id.videoView1);
        // Set before the video is loaded, so Playing and Error events from this load already reach
        // this activity.
        mVideoView.SetMediaEventDelegate(this);

        VCPlayerTransportControls controls = new VCPlayerTransportControls(this);
        controls.setVCPlayer(mVideoView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Full width and wrap-content height, pinned to the bottom of the layout.
        mVideoView.SetTransportControls(controls, params);

        try
        {
            // Any exception from parsing the extra or loading the video is handled like a playback
            // error below.
            mVideoView.LoadVideoFromURI(Uri.parse(getIntent().getStringExtra("URL")), getApplicationContext(), true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            showPlayErrorAndFinish();
        }
    }

    @Override
    protected void onPause()
    {
        mVideoView.Pause();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Also runs after a failed load, once the alert has called finish.
        mVideoView.Shutdown();
        super.onDestroy();
    }

    @Override
    protected void openModel()
    {
    }

    @Override
    protected void closeActiveModels()
    {
    }

    @Override
    public void ListenToVCPlayerNotifications(VCPlayer.VCPlayerState event, double playerTime, String additionalDetail)
    {
        // Other states are ignored, so the loading view stays until playback starts.
        if (event == VCPlayer.VCPlayerState.Playing)
        {
            mLoadingView.setVisibility(View.GONE);
        }
        else if (event == VCPlayer.VCPlayerState.Error)
        {
            showPlayErrorAndFinish();
        }
    }

    private void showPlayErrorAndFinish()
    {
        mLoadingView.setVisibility(View.GONE);
        // The alert is not cancelable, so only its OK button closes it, and the observer finishes
        // the activity whatever button value it gets.
        AlertUtils.showAlert(getString(R.string.error_video_play_title), getString(R.string.error_video_play_message),
                this, new IObserver<Integer>()
                {
                    @Override
                    public void update(Integer button)
                    {
                        finish();
                    }
                }, false);
    }
}
