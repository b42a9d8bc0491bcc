/*
 * Reports whether a period of mDuration milliseconds started by restart is still running. restart
 * cancels any pending timer and schedules a task that clears a fresh flag when the period ends;
 * before the first restart the timer reads as idle.
 */
package com.adobe.revel.utility;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class IdleTimer {
	
	private int mDuration;

	private Timer mIdleTimer;
	private AtomicBoolean m_State = new AtomicBoolean(false);

	private class IdleTimerTask extends TimerTask{

		private AtomicBoolean m_TimerState;
		public IdleTimerTask(AtomicBoolean state) {
			m_TimerState = state;
		}
		
		@Override
		public void run() {
			m_TimerState.set(false);
		}
	}
	
	public IdleTimer(int duration) {
		mDuration = duration;
	}

	public boolean isIdle() {
		return !isRunning();
	}
			
	public boolean isRunning() {
		return m_State.get();
	} 
	
	
	public void restart() {
		if(mIdleTimer != null)
		{
			mIdleTimer.cancel();
			mIdleTimer.purge();
		}
		mIdleTimer = new Timer();
		// A new flag for each restart means an old task that has already started can only clear
		// its own stale flag.
		m_State = new AtomicBoolean(true);
		mIdleTimer.schedule(  new IdleTimerTask(m_State), mDuration);
		
	}
}
