/*
 * Hosts a video player inside a RelativeLayout, creating a centered SurfaceView for the video
 * output and optional transport controls on top. Loading a URI rebuilds the VCPlayer, and the
 * player is attached to the surface only once the SurfaceHolder exists, either right away or later
 * in surfaceCreated. Size-change callbacks trigger a relayout, and onMeasure then scales the
 * surface to keep the video's aspect ratio. Player notifications update the controls' visibility
 * and are then forwarded to the client delegate. Every playback call is guarded against a missing
 * or unprepared player and returns a fixed default instead.
 */
package com.adobe.videocore;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

public class VCVideoView extends RelativeLayout implements VCPlayerTransportControls.IVCPlayer, SurfaceHolder.Callback, VCPlayer.IVCPlayerNotifications{
	
	private SurfaceView 				mFrameView 				= null;
	private SurfaceHolder 			mSurfaceHolder 			= null;
	private VCPlayer 					mPlayer 					= null;
	private VCPlayerTransportControls 	mTransportControls 		= null;
	
	private VCPlayer.IVCPlayerNotifications 	mClientDelegate 		= null;
	private Context 					mContext 			= null;
	private AttributeSet 				mAttributeSet		= null;
	/**
	 * -1 means no defStyle was supplied, so InitializeVCPlayer picks the SurfaceView constructor
	 * without a style.
	 */
	private int							mDefStyle			= -1;
	
	
	/**
	 * Each constructor keeps its arguments so InitializeVCPlayer can build the SurfaceView later
	 * with the same context, attributes and style.
	 */
	public VCVideoView(Context context) {
		super(context);
		this.mContext = context;
		this.mAttributeSet = null;
		this.mDefStyle = -1;
	}
	
	public VCVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.mAttributeSet = attrs;
		this.mDefStyle = -1;
	}
	
	
	public VCVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		this.mAttributeSet = attrs;
		this.mDefStyle = defStyle;
	}
	

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// The view's own measured size is never changed; only the surface's buffer size is scaled
    	// to fit inside it.
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	
    	int videoWidth = 0;
    	int videoHeight = 0;
    	
    	if (mPlayer != null){
    		videoWidth = mPlayer.GetVideoWidth();
    		videoHeight = mPlayer.GetVideoHeight();
    	}
  
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // With no player or no known video size, the surface keeps its current fixed size.
        if (videoWidth > 0 && videoHeight > 0) {
            
            float widthRatio = ((float)width) / ((float)videoWidth);
            float heightRatio = ((float)height) / ((float)videoHeight);

            int newWidth = 0;
            int newHeight = 0;
            
            // Maintain the aspect ratio of the video
            if(widthRatio < heightRatio){
            	newWidth = width;
            	newHeight = (int)(videoHeight * widthRatio);
            }
            else{
            	newHeight = height;
            	newWidth = (int)(videoWidth * heightRatio);
            }

            if (mSurfaceHolder != null) {
                // Get the surface computed and set accordingly.
            	mSurfaceHolder.setFixedSize(newWidth, newHeight);
            }
        }
        setMeasuredDimension(width, height);
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		// A tap toggles playback: pause if playing, otherwise try to play.
		case MotionEvent.ACTION_UP:
		{
			boolean nowPaused = false;

			if(this.IsPlaying() == true)
			{
				Pause();
				nowPaused = true;
			}
			else
			{
				Play();
			}
			
			if(mTransportControls != null){
				
				// Hide the controls only when they were showing and playback just resumed; on
				// pause, or when hidden, bring them to the front so they stay above the
				// SurfaceView, then show them.
				if(mTransportControls.isShowing() && !nowPaused){
					mTransportControls.hide();
				}
				else{
					View playPauseView = mTransportControls.getControllerView();
					playPauseView.bringToFront();
					mTransportControls.show();
				}
			}
		}
		break;
		}
		
		// Returning true for every action, including ACTION_DOWN, is what makes the view receive
		// the following ACTION_UP.
		return true;
	}
	
	/**
	 * Replaces any existing player with a fresh one and makes sure a surface exists to attach it
	 * to.
	 */
	private void InitializeVCPlayer(){
		// Clear all Audio/Visual resources
		if(mPlayer != null){
			mPlayer.Shutdown();
			mPlayer = null;
		}

		mPlayer = new VCPlayer();
		mPlayer.SetVCPLayerDelegate(this);
		
		VCPlayer.IVideoSizeChangedListner listner = new VCPlayer.IVideoSizeChangedListner(){

			@Override
			public void OnVideoSizeChanged(int width, int height) {
				
				if(width > 0 && height > 0){
					// A new video size makes onMeasure run again so the surface is rescaled.
					VCVideoView.this.requestLayout();
				}
				
			}
		};

		mPlayer.SetVideoSizeChangedListner(listner);

		// An already created surface is reused directly; otherwise the player stays unattached
		// until surfaceCreated supplies the holder.
		if(mSurfaceHolder != null){
			mPlayer.AttachPlayerWithView(mSurfaceHolder);
		}
		else{
			// Remove the existing SurfaceView if any since we won't have an already created SurfaceHolder
			if(mFrameView != null){
				removeView(mFrameView);
				mFrameView = null;
			}
			
			if(mAttributeSet != null && mDefStyle != -1){
				mFrameView = new SurfaceView(mContext, mAttributeSet, mDefStyle);
			}
			else if(mAttributeSet != null){
				mFrameView = new SurfaceView(mContext, mAttributeSet);
			}
			else{
				mFrameView = new SurfaceView(mContext);
			}

			// Make sure we align the SurfaceView to the center of the RelativeLayout
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			mFrameView.setLayoutParams(params);
			
			this.addView(mFrameView);
			
			// Register the Frame View ( which hosts the display surface for the video ) 
			// to listen to SurfaceChange events
			// Once the Surface is Initialized and ready we will configure the Player to
			// send the video output to that surface
			mFrameView.getHolder().addCallback(this);

		}
		
	}
	
	/**
	 * Controls stay hidden and disabled until the player reports Playing, which re-enables them.
	 */
	public void LoadVideoFromURI(Uri uri, Context cnxt, boolean autoPlay) throws Exception
	{
		if(mTransportControls != null)
		{
			mTransportControls.hide();
			mTransportControls.setEnabled(false);
		}

		InitializeVCPlayer();
		
		if(mPlayer != null){
			mPlayer.LoadVideoFromURI(uri, cnxt, autoPlay);
		}
	}

	public void SetMediaEventDelegate(VCPlayer.IVCPlayerNotifications clientDelegate){
		this.mClientDelegate = clientDelegate;
	}
	
	public String GetVideoLocation(){
		return (mPlayer != null) ? mPlayer.GetVideoLocation() : null;
	}

	public boolean IsPrepared(){
		return (mPlayer != null) ? mPlayer.IsPrepared() : false;
	}

	/**
	 * Both arguments are required; with either null the call does nothing and any current controls
	 * stay in place.
	 */
	public void SetTransportControls(VCPlayerTransportControls controls, RelativeLayout.LayoutParams params ){
		
		if(controls != null && params != null){
			if(mTransportControls != null){
				
				if(mTransportControls.isShowing()){
					mTransportControls.hide();
				}
				
				View playPauseView = mTransportControls.getControllerView();
				if(playPauseView != null){
					this.removeView(playPauseView);
				}
				
				mTransportControls = null;
			}
		
			mTransportControls = controls;
			// The new controller view starts hidden; taps or player notifications show it.
			View playPauseView = mTransportControls.makeControllerView();
			playPauseView.setLayoutParams(params);
			this.addView(playPauseView);
			mTransportControls.hide();
		}
	}
	
	public void Play(){
		// Unprepared or missing players make these calls no-ops, so taps before loading finishes
		// do nothing.
		if(mPlayer != null && mPlayer.IsPrepared()){
			mPlayer.Play();
		}
	}
	
	public void Pause(){
		if(mPlayer != null && mPlayer.IsPrepared()){
			mPlayer.Pause();
		}	
	}
	
	public void Stop(){
		if(mPlayer != null && mPlayer.IsPrepared()){
			mPlayer.Stop();
		}
	}
	
	public void Shutdown(){
		if(mPlayer != null){
			mPlayer.Shutdown();
			mPlayer = null;
		}
	}
	
	public boolean IsPlaying(){
		return (mPlayer != null && mPlayer.IsPrepared()) ? mPlayer.IsPlaying() : false;
	}
	
	public boolean IsSeeking(){
		return (mPlayer != null && mPlayer.IsPrepared()) ? mPlayer.IsSeeking() : false;
	}

	public double GetDuration(){
		return (mPlayer != null && mPlayer.IsPrepared()) ? mPlayer.GetDuration() : 0.0f;
	}
	
	public boolean SeekTo(double inTime){
		
		boolean res = false;
		
		if(mPlayer != null && mPlayer.IsPrepared()){
			mPlayer.SeekTo(inTime);
			res = true;
		}
		
		return res;
	}
	
	public double GetCurrentPosition(){
		// Returns -1 when no prepared player exists, so callers can tell no position from position
		// zero.
		return (mPlayer != null && mPlayer.IsPrepared()) ? mPlayer.GetCurrentPosition() : -1;
	}
	
	public boolean IsEndOfVideo(){
		// Reports true when there is no player, so an unloaded view reads as already finished.
		return (mPlayer != null) ? mPlayer.IsEndOfVideo() : true;
	}
	
	public int GetBufferingPercent(){
		return (mPlayer != null) ? mPlayer.GetBufferingPercent() : 0;
	}
	
	public void SetVolume(double fVol){
		
		if(mPlayer != null){
			mPlayer.SetVolume(fVol);
		}
	}
	
	public double GetVolume(){
		// -1.0 signals that no player exists to report a volume.
		return (mPlayer != null) ? mPlayer.GetVolume() : -1.0f;
	}

	@Override
	public int getBufferPercentage() {
		return GetBufferingPercent();
	}

	@Override
	public double getCurrentPosition() {
		return GetCurrentPosition();
	}

	@Override
	public double getDuration() {
		return GetDuration();
	}

	@Override
	public boolean isPlaying() {
		return IsPlaying();
	}

	@Override
	public void pause() {
		Pause();
	}

	@Override
	public void seekTo(int pos) {
		// The integer position is widened to a double and the seek result is dropped.
		SeekTo(pos);
	}

	@Override
	public void start() {
		Play();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// We are really not concerned with this event
	    // Video output is already sized correctly
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
		
		if(mPlayer != null){
			mPlayer.AttachPlayerWithView(holder);
		}
		
		// Opaque black fills the area around the aspect-fitted surface.
		setBackgroundColor(0xFF000000);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Release the Player together with the Surface Holder
		
		if(mTransportControls != null){
			mTransportControls.hide();
		}
		
		if(mPlayer != null){
			mPlayer.Shutdown();
		}
		
		// Clearing the holder makes the next load build a new SurfaceView, since this surface can
		// no longer be used.
		mPlayer = null;
		mSurfaceHolder = null;
		
	}
	
	@Override
	public void ListenToVCPlayerNotifications(VCPlayer.VCPlayerState playerState, double extraInfo, String errStr) {
		
		if(playerState == VCPlayer.VCPlayerState.Playing)
		{				
			if(mTransportControls != null)
			{
				if(mTransportControls.isShowing())
				{
					// Controls already on screen are shown again when playback starts; hidden ones
					// stay hidden but become usable.
					mTransportControls.show();
				}
				mTransportControls.setEnabled(true);
			}
		}
		else if (playerState == VCPlayer.VCPlayerState.EndOfVideo)
		{
			if(mTransportControls != null)
			{
				mTransportControls.show();
			}
		}
	
		
		// Every notification reaches the client delegate, after the controls have been updated.
		if(mClientDelegate != null)
		{
			mClientDelegate.ListenToVCPlayerNotifications(playerState, extraInfo, errStr);
		}

	}

}
