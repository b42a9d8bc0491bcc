/*
 * Turns trigger flags from a factory-made epoch model into delayed events sent back to it. When
 * "primaryTrigger" or "scrollingStoppedTrigger" is true, a task is scheduled on the UI thread 15
 * ms later, and it posts "signal" or "scrollingStopped". A flag for each event stays set from
 * scheduling until posting, so repeated triggers in that window schedule nothing extra.
 */
package com.adobe.revel.models;

import com.adobe.revel.dispatch.MainThreadHandler;

import java.util.Map;

public class RevEpochModel extends AbstractDataModel<Map<Object, Object>, Void> {
	// guard against posting the same event again while one is pending
	private boolean mSignalled = false;
	/**
	 * The same guard as mSignalled, but for the scrolling-stopped event.
	 */
	private boolean mSignalledScrollingStopped = false;
	/**
	 * Delay between a trigger arriving and its event being posted; the triggers that arrive in
	 * this window are merged into one event.
	 */
	private final long mEpochDelayMilliseconds = 15;

	private RevEpochModel() {
		super(null);
	}

	/**
	 * Returns a new model on every call rather than a shared one, so each caller gets its own
	 * flags.
	 */
	public static RevEpochModel getInstance() {
		return new RevEpochModel();	
	}

	@Override
	protected WFModel createWFModel(WFModel parentModel) {
		return RevOzLibraryService.getModelFactory().createModel(
				"RevEpochModel.makeEpochModel");
	}

	@Override
	protected void onDataReceived(Map<Object, Object> data) {

		Boolean primaryTrigger = (Boolean) data.get("primaryTrigger");
		Boolean scrollingStoppedTrigger = (Boolean) data
				.get("scrollingStoppedTrigger");

		// Schedules only while no signal is pending. For example, three true updates within 15 ms
		// result in a single "signal".
		if (primaryTrigger && primaryTrigger && !mSignalled) {
			mSignalled = true;
			MainThreadHandler.getUIThreadHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					doSetActiveNow();
				}
			}, mEpochDelayMilliseconds);
		}
		if (scrollingStoppedTrigger && scrollingStoppedTrigger
				&& !mSignalledScrollingStopped) {
			mSignalledScrollingStopped = true;
			MainThreadHandler.getUIThreadHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					doSetScrollingStopped();
				}
			}, mEpochDelayMilliseconds);
		}
	}

	/**
	 * The flag is cleared only after posting, so the next primary trigger can schedule again.
	 */
	private void doSetActiveNow() {
		mWFModel.postEvent("signal");
		mSignalled = false;
	}

	private void doSetScrollingStopped() {
		mWFModel.postEvent("scrollingStopped");
		mSignalledScrollingStopped = false;
	}

}
