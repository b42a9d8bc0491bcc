/*
 * Wraps one MediaPlayer and reports its lifecycle to one delegate as VCPlayerState events, with
 * positions in seconds. The constructor registers this object for the player's buffering,
 * completion, error, prepared and seek callbacks. LoadVideoFromURI resets and prepares
 * asynchronously, and onPrepared marks the player ready, starting it if autoPlay was asked. Play,
 * Pause, Stop and SeekTo drive the player and notify the delegate at once. MediaPlayer callbacks
 * update the shared flags mIsPrepared, mSeeking, mEOFVideo and mBufferPercent.
 */
package com.adobe.videocore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Suppresses lint's API-level warnings for the whole class.
 */
@SuppressLint("NewApi")
public class VCPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
	public enum VCPlayerState {
		Error,
		Playing,
		Paused,
		Stopped,
		Prepared,
		Buffering,
		SeekStarted,
		SeekCompleted,
		EndOfVideo
	}

    public interface IVCPlayerNotifications
    {
    	/*
    	 * Player Event 		- Error,Playing,Paused,Stopped,Prepared,Buffering, SeekStarted, 
    	 * 						  SeekCompleted,EndOfVideo
    	 * 
    	 * Player Time			- Current Time in Sec
    	 * 
    	 * additionalDetail		- Error Details
    	 * 
    	 * 
    	 * */
    	
    	void 		ListenToVCPlayerNotifications(VCPlayerState event, double playerTime, String additionalDetail);
    }
    
    public interface IVideoSizeChangedListner {
    	void OnVideoSizeChanged(int width, int height);
    }
    
    /**
     * Kept so the size listener can be reattached to the replacement player built in onError.
     */
    IVideoSizeChangedListner    mVideoSizeChangedListner = null;
    
    private MediaPlayer 	mPlayer;
    private boolean 		mEOFVideo;
    private String 			mVideoPath;
    private boolean 		mIsPrepared;
    private boolean 		mAutoPlay;
    private int				mBufferPercent;
    private boolean			mSeeking;
    /**
     * Holds the last value passed to SetVolume and is not read back from the player.
     */
    private double			mVolume;
    private IVCPlayerNotifications mDelegate;
    
    // MARK : - 
    // MARK : Constructor
    
    public VCPlayer()
    {
    	mPlayer	=	new MediaPlayer();
    	
    	mPlayer.setOnBufferingUpdateListener(this);
    	mPlayer.setOnCompletionListener(this);
    	mPlayer.setOnErrorListener(this);
    	mPlayer.setOnPreparedListener(this);
    	mPlayer.setOnSeekCompleteListener(this);
    	
    	mEOFVideo  	    	=   false;
        mIsPrepared			=	false;
        mAutoPlay			=	false;
        mDelegate			=	null;
        mBufferPercent		= 	0;
        mSeeking			=	false;
        mVolume				= 	0.0;
        mVideoPath			=	"";
    }
    
    // MARK : - 
    // MARK : Shutdown
    
    public void Shutdown()
    {
    	mIsPrepared	=	false;
    	
    	// Shutdown must be the last call on this object, since mPlayer is null afterwards.
    	mPlayer.release();
    	
    	mPlayer = null;
    }
    
    // MARK : - 
    // MARK : View Attachement
    
    public void AttachPlayerWithView(SurfaceHolder videoView)
    {
    	mPlayer.setDisplay(videoView);
    }
    
    // MARK : - 
    // MARK : Size Changed Listenner
    
    public void     SetVideoSizeChangedListner(IVideoSizeChangedListner listner)
    {
        // A null listener is ignored and leaves any earlier one in place.
        if(listner != null)
        {
            mVideoSizeChangedListner = listner;
            
            // The anonymous listener reads the field when it fires, so it forwards to whichever
            // listener the field holds at that moment.
            MediaPlayer.OnVideoSizeChangedListener mediaPlayerListner = new MediaPlayer.OnVideoSizeChangedListener() {
                
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
                {
                    if(mVideoSizeChangedListner != null)
                    {
                        mVideoSizeChangedListner.OnVideoSizeChanged(width, height);
                    }
                }
            };
            
            mPlayer.setOnVideoSizeChangedListener(mediaPlayerListner);
        }
    }
    
    // MARK : - 
    // MARK : Video Loading
    
    public void LoadVideoFromURI( Uri uri, Context cnxt, boolean autoPlay) throws Exception
    {
    	if( uri == null)
    	{
    		throw new Exception("File Not Found");
    	}
    	
    	// Stored before the source is checked, so GetVideoLocation returns the requested URI even
    	// when loading fails.
    	mVideoPath	=	uri.toString();
    	
    	try
    	{
    		mAutoPlay					=   autoPlay;
    		mIsPrepared					=	false;
    		
    		// reset returns the player to the idle state, which setDataSource needs when an
    		// earlier video was loaded.
    		mPlayer.reset();
    		
    		mPlayer.setDataSource(cnxt,uri);
    		// Preparation finishes later in onPrepared, and until then IsPrepared returns false.
    		mPlayer.prepareAsync();
    	}
    	catch(IllegalArgumentException e)
    	{
    		// Each failure is rethrown as a plain Exception whose message names the case. An
    		// IOException is reported as File Not Found.
    		throw new Exception("Illegal Arguments");
    	}
    	catch(SecurityException s)
    	{
    		throw new Exception("Security Exception");
    	}
    	catch(IllegalStateException i)
    	{
    		throw new Exception("VCPlayer not Initialized");
    	}
    	catch(IOException io)
    	{
    		throw new Exception("File Not Found");
    	}
    }

    // MARK : - 
    // MARK : Information
    
    public String 	GetVideoLocation()
    {
    	return mVideoPath;
    }
    
    public int 		GetBufferingPercent()
    {
    	return mBufferPercent;
    }
    
    public boolean 	IsPlaying()
    {
    	return mPlayer.isPlaying();
    }
    
    public boolean 	IsEndOfVideo()
    {
    	return mEOFVideo;
    }
    
    public boolean 	IsPrepared()
    {
    	return mIsPrepared;
    }
    
    public void		SetVCPLayerDelegate(IVCPlayerNotifications clientDelegate)
    {
    	mDelegate = clientDelegate;
    }
    
    // MARK : - 
    // MARK : Playback
    
    public void 	Play()
    {
    	mPlayer.start();
    	
    	// Cleared so that a replay after completion no longer reads as being at the end.
    	mEOFVideo	=   false;
    	
    	if(mDelegate != null)
    	{
    		mDelegate.ListenToVCPlayerNotifications(VCPlayerState.Playing, GetCurrentPosition(), null);
    	}
    }
    
    public void 	Pause()
    {
    	mPlayer.pause();
    	
    	if(mDelegate != null)
    	{
    		mDelegate.ListenToVCPlayerNotifications(VCPlayerState.Paused, GetCurrentPosition(), null);
    	}
    }
    
    public void		Stop()
    {
    	// Stop rewinds first, so the delegate receives SeekStarted, then Paused if the video was
    	// playing, then Stopped with time 0.
    	SeekTo(0.0);
    	
    	if(IsPlaying())
    	{
    		Pause();
    	}
    	
    	if(mDelegate != null)
    	{
    		mDelegate.ListenToVCPlayerNotifications(VCPlayerState.Stopped, 0.0, null);
    	}
    }
    
    public double 	GetDuration()
    {
    	// Converts milliseconds to seconds, so 90500 gives 90.5.
    	return (mPlayer.getDuration()/1000.0);
    }
    
    public void 	SeekTo(double inTime)
    {
    	// Converts seconds to milliseconds with truncation, so 2.5678 gives 2567.
    	int milliSec =   (int)(inTime * 1000);
    	
    	mPlayer.seekTo(milliSec);
    	
    	// Stays true until onSeekComplete clears it.
    	mSeeking		=	true;
    	
    	if(mDelegate != null)
    	{
    		mDelegate.ListenToVCPlayerNotifications(VCPlayerState.SeekStarted, GetCurrentPosition(), null);
    	}
    }
    
    public boolean 	IsSeeking()
    {
    	return mSeeking;
    }
    
    public double 	GetCurrentPosition()
    {
    	return (mPlayer.getCurrentPosition()/1000.0);
    }
    
    public int 		GetVideoWidth()
    {
    	return mPlayer.getVideoWidth();
    }
    
    public int 		GetVideoHeight()
    {
    	return mPlayer.getVideoHeight();
    }
    
    public void 	SetVolume(double fVol)
    {
    	mVolume	=	fVol;
    	
    	// The same value goes to both channels, on MediaPlayer's 0.0 to 1.0 scale.
    	mPlayer.setVolume((float)fVol, (float)fVol);
    }
    
    public double 	GetVolume()
    {
    	return mVolume;
    }

    // MARK : - 
    // MARK : Media Player Listeners
    
    @Override
	public void onSeekComplete(MediaPlayer mp) 
	{
		mSeeking	=	false;
		
		if(mDelegate != null)
    	{
    		mDelegate.ListenToVCPlayerNotifications(VCPlayerState.SeekCompleted, GetCurrentPosition(), null);
    	}	
	}

	@Override
	public void onPrepared(MediaPlayer player) 
	{
		mIsPrepared	=	true;
		
		// Autoplay runs before the Prepared event is sent, so the delegate sees Playing and then
		// Prepared.
		if(mAutoPlay)
		{
			Play();
		}
		
		if(mDelegate != null)
    	{
    		mDelegate.ListenToVCPlayerNotifications(VCPlayerState.Prepared, 0.0, null);
    	}	
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) 
	{
		String errString 	=  "MEDIA_ERROR_UNKNOWN";
		
		// what picks the base message and extra can replace it. For example, server-died with an
		// I/O extra ends up as MEDIA_ERROR_IO.
		switch(what)
		{
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				// The dead player is released and a fresh one takes its place, so a new load can
				// follow. The delegate is still told of the error.
				mIsPrepared	=	false;
				mPlayer.release();
				mPlayer	=	new MediaPlayer();
				mPlayer.setOnBufferingUpdateListener(this);
				mPlayer.setOnCompletionListener(this);
				mPlayer.setOnErrorListener(this);
				mPlayer.setOnPreparedListener(this);
				mPlayer.setOnSeekCompleteListener(this);
				SetVideoSizeChangedListner(mVideoSizeChangedListner);
				errString	=	"MEDIA_ERROR_CRASHED";
				break;
		}
		
		switch(extra)
		{
			case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
			case MediaPlayer.MEDIA_ERROR_MALFORMED:
				errString 	=	"MEDIA_ERROR_SRC_NOT_SUPPORTED";
				break;
				
			case MediaPlayer.MEDIA_ERROR_IO:
				errString 	=	"MEDIA_ERROR_IO";
				break;
				
			case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
				errString 	=	"MEDIA_ERROR_TIMED_OUT";
				break;
		}


		if(mDelegate != null)
    	{
    		mDelegate.ListenToVCPlayerNotifications(VCPlayerState.Error, 0.0, errString);
    	}	

		// Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) 
	{
		mEOFVideo	=   true;
		
		// Stop rewinds to 0 and sends its own events, so EndOfVideo arrives after Stopped.
		// mEOFVideo stays true until Play is called.
		Stop();
		
		if(mDelegate != null)
		{
    		mDelegate.ListenToVCPlayerNotifications(VCPlayerState.EndOfVideo, 0.0, null);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) 
	{
		mBufferPercent = percent;
		
		if(mDelegate != null)
		{
    		// The percentage goes in the time argument, so 45 percent arrives as 45.0.
    		mDelegate.ListenToVCPlayerNotifications(VCPlayerState.Buffering, mBufferPercent, null);
		}
	}
}
