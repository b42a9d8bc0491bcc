/*
 * Collects sync, import, subscription, cloudy-icon and disk-space state for the current library
 * into one singleton and tells every registered status observer when any of it changes. Each
 * status model calls back into its own observer field, which rewrites the shared status hint and
 * messages and then calls sendUpdate; the hint reflects whichever observer ran last. Status models
 * are connected only after a library switch or after disk space recovers, and they are always
 * disconnected before new ones are connected. While disk space is very low the hint is
 * ERROR_STATUS, the models stay disconnected and library switches are ignored.
 */
package com.adobe.revel.view;

import android.content.Context;

import com.adobe.coreutils.IObserver;
import com.adobe.coreutils.VoidObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.controller.LibraryPreferencesManager;
import com.adobe.revel.log.Logger;
import com.adobe.revel.models.IRevCloudyStatusModel;
import com.adobe.revel.models.IRevDetailedStatusModel;
import com.adobe.revel.models.IRevImportStatusModel;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.IRevStatusModel;
import com.adobe.revel.models.IRevSubscriptionModel;

import java.util.ArrayList;
import java.util.List;

public class RevelStatusProvider
		implements IRevelStatusProvider {
	/**
	 * Created eagerly at class load, so the disk-space provider is connected as soon as the class
	 * is first used, before any observer registers.
	 */
	private static RevelStatusProvider mRevelStatusProvider = new RevelStatusProvider();

	private IRevStatusModel mSimpleStatusModel;
	private IRevDetailedStatusModel mDetailedStatusModel;
	private IRevImportStatusModel mImportStatusModel;
	private IRevSubscriptionModel mSubscriptionModel;
	private IRevCloudyStatusModel mCloudyDisplayModel;
	private DiskSpaceStatusProvider mDiskSpaceStatusProivder;

	private String mAccountStatus;
	private String mSyncMessage;
	/**
	 * Written only by the detailed-status observer when it shows a bar rather than the big cloudy
	 * icon; a negative value means the progress is indeterminate.
	 */
	private double mSyncProgress;
	private int mImportProgress;
	private String mImportMessage;
	private String mWarningMessage;
	private String mLongErrorMessage;
	/**
	 * Observers are notified on the calling thread in registration order by sendUpdate.
	 */
	private List<IRevelStatusObserver> mObservers = new ArrayList<>();

	private boolean mIsSubscriber = false;
	/**
	 * Shared by all status observers; each overwrites it, so the value seen by UI observers is the
	 * last one written.
	 */
	private StatusHint mStatusHint = StatusHint.SYNC_DONE_STATUS;
	private boolean mDisplaySyncCloudy = false;
	/**
	 * Set by the import observer while progress is 0 to 99 and cleared at 100 or by the detailed
	 * observer; while set, it stops the simple-status observer from notifying sync updates.
	 */
	private boolean mImportInProgress = false;

	public static RevelStatusProvider getInstance() {
		return mRevelStatusProvider;
	}

	private RevelStatusProvider() {
		// Only the disk-space provider is wired here; the library status models wait for
		// onLibrarySwitch or a disk-space recovery.
		mDiskSpaceStatusProivder = new DiskSpaceStatusProvider();
		connect();
	}

	private void connect() {
		Logger.getInstance().logD("CloudyStatus", "Adding status models");
		// The observer is registered before connect so a low-disk report made while connecting is
		// not missed.
		mDiskSpaceStatusProivder.addChangeObserver(mDiskSpaceChangeObserver);
		mDiskSpaceStatusProivder.connect();
	}

	private void disconnect() {
		mDiskSpaceStatusProivder.removeChangeObserver(mDiskSpaceChangeObserver);
		mDiskSpaceStatusProivder.disconnect();
		disconnectStatusModels();
	}

	@Override
	public void onLibrarySwitch() {
		if (mStatusHint == StatusHint.ERROR_STATUS) {
			// Disk space is very low; models reconnect to the current library when it recovers.
			return;
		}
		disconnectStatusModels();
		mStatusHint = IRevelStatusProvider.StatusHint.UNKNOWN;
		// The library arrives through a callback, so the hint stays UNKNOWN and no models are
		// connected until it runs.
		AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {
			@Override
			public void update(IRevLibrary library) {
				connectStatusModels(library);
			}
		});
	}

	/**
	 * The import model comes from the simple model and the subscription model from the detailed
	 * model, so each parent must be assigned before its child. The fields are overwritten without
	 * disconnecting the old models, so the previous set must already be disconnected.
	 */
	private void connectStatusModels(IRevLibrary currentLib) {
		mCloudyDisplayModel = currentLib.getCloudyStatusModel();
		mCloudyDisplayModel.connect(mCloudyObserver);

		mSimpleStatusModel = currentLib.getStatusModel();
		mSimpleStatusModel.connect(mSimpleStatusObserver);

		mImportStatusModel = mSimpleStatusModel.getImportStatusModel();
		mImportStatusModel.connect(mImportStatusObserver);
		// Import errors are only watched after the import observer is attached.
		mImportStatusModel.watchAndReportImportErrors();

		mDetailedStatusModel = currentLib.getDetailedStatusModel();
		mDetailedStatusModel.connect(mDetailedStatusObserver);

		mSubscriptionModel = mDetailedStatusModel.getSubscriptionModel();
		mSubscriptionModel.connect(mSubscriptionModelObserver);
	}

	/**
	 * Child models (subscription, import) are released before their parents (detailed, simple),
	 * and each field is set to null, so calling this again does nothing.
	 */
	private void disconnectStatusModels() {
		Logger.getInstance().logD("CloudyStatus", "Disconnecting all status models");
		if (mSubscriptionModel != null) {
			mSubscriptionModel.disConnect(mSubscriptionModelObserver, null);
			mSubscriptionModel = null;
		}

		if (mImportStatusModel != null) {
			mImportStatusModel.disConnect(mImportStatusObserver, null);
			mImportStatusModel = null;
		}

		if (mDetailedStatusModel != null) {
			mDetailedStatusModel.disConnect(mDetailedStatusObserver, null);
			mDetailedStatusModel = null;
		}

		if (mSimpleStatusModel != null) {
			mSimpleStatusModel.disConnect(mSimpleStatusObserver, null);
			mSimpleStatusModel = null;
		}

		if (mCloudyDisplayModel != null) {
			mCloudyDisplayModel.disConnect(mCloudyObserver, null);
			mCloudyDisplayModel = null;
		}
	}

	@Override
	public void addObserver(IRevelStatusObserver observer) {
		// A duplicate registration is ignored; a new observer gets one update at once so it can
		// read the current state without waiting for a change.
		if (!this.mObservers.contains(observer)) {
			this.mObservers.add(observer);
			observer.update();
		}
	}

	@Override
	public void removeObserver(IRevelStatusObserver observer) {
		this.mObservers.remove(observer);
	}

	private VoidObserver mCloudyObserver = new VoidObserver() {
		@Override
		public void update() {
			// Records whether the cloudy icon should show and always notifies, even if the value
			// did not change.
			if (mCloudyDisplayModel.showCloudy()) {
				//The cloudy icon is to be displayed now
				Logger.getInstance().logD("CloudyStatus", "Display cloudy *****");
				mDisplaySyncCloudy = true;
			} else {
				//cloudy is to be hidden now
				Logger.getInstance().logD("CloudyStatus", "Hide cloudy ***** ");
				mDisplaySyncCloudy = false;
			}
			sendUpdate();
		}
	};

	private VoidObserver mSimpleStatusObserver = new VoidObserver() {
		@Override
		public void update() {
			// Both the message and the inner icon are read before the hint is chosen; the message
			// goes to the sync or warning field depending on the icon.
			String syncMessage = mSimpleStatusModel.getLibraryStatusString();
			Logger.getInstance().logD("CloudyStatus", "SimpleStatus-Sync status is %s", syncMessage);
			String innerIconName = mSimpleStatusModel.getCloudyInnerIcon();
			if (innerIconName != null) {
				// An icon of exactly "syncing" selects SYNC_STATUS, any icon containing "warning"
				// selects WARNING_STATUS, and any other non-null icon leaves the hint unchanged.
				// Every non-null icon marks the first sync as done.
				if (innerIconName.equals("syncing")) {
					// Syncing is in progress
					mStatusHint = StatusHint.SYNC_STATUS;
					mSyncMessage = syncMessage;
					Logger.getInstance().logD("CloudyStatus", "SimpleStatus-Moving to sync status");
				} else if (innerIconName.contains("warning")) {
					mStatusHint = StatusHint.WARNING_STATUS;
					mWarningMessage = syncMessage;
					Logger.getInstance().logD("CloudyStatus", "SimpleStatus-Moving to Warning status");
				}
				LibraryPreferencesManager.getInstance().setPreference(LibraryPreferencesManager.LibraryPreference.FIRST_SYNC_DONE, true);
			} else {
				// With no inner icon, the saved first-sync flag decides between SYNC_DONE_STATUS
				// with the model's message and SYNC_PROGRESS_UNKNOWN with the localized syncing
				// text.
				boolean bFirstSyncDone = LibraryPreferencesManager.getInstance().
						getPreference(LibraryPreferencesManager.LibraryPreference.FIRST_SYNC_DONE, false);
				if (bFirstSyncDone) {
					mSyncMessage = syncMessage;
					mStatusHint = StatusHint.SYNC_DONE_STATUS;
					Logger.getInstance().logD("CloudyStatus", "SimpleStatus-Sync Done");
				} else {
					mStatusHint = StatusHint.SYNC_PROGRESS_UNKNOWN;
					mSyncMessage = AppStateController.getInstance().getApplicationContext().getString(R.string.syncing_text);
					Logger.getInstance().logD("CloudyStatus", "First update came");
				}
			}

			mAccountStatus = mSimpleStatusModel.getAccountStatusString();
			// For example, if the icon is "syncing" while an import is at 40, the hint becomes
			// SYNC_STATUS and the message is stored, but observers see it only on the next
			// notification from another observer.
			if (mStatusHint == StatusHint.SYNC_STATUS && mImportInProgress) {
				// An import is running; its progress takes precedence over sync updates
			} else {
				sendUpdate();
			}
		}
	};

	private VoidObserver mImportStatusObserver = new VoidObserver() {
		@Override
		public void update() {
			String importString = mImportStatusModel.getImportStatus();
			// A null or empty import string is stored as null, so readers only need a null check.
			if (importString != null && !importString.isEmpty()) {
				mImportMessage = importString;
			} else {
				mImportMessage = null;
			}
			mImportProgress = mImportStatusModel.getImportProgress();
			Logger.getInstance().logD("CloudyStatus", "Import progress %s %d", mImportMessage, mImportProgress);

			// Progress 0 to 99 gives IMPORT_STATUS and marks the import as running, and 100 gives
			// IMPORT_DONE_STATUS and clears it. Any other value, such as -1, gives SYNC_STATUS and
			// leaves mImportInProgress unchanged.
			if (mImportProgress >= 0 && mImportProgress <= 100) {
				mStatusHint = StatusHint.IMPORT_STATUS;
				mImportInProgress = true;
				Logger.getInstance().logD("CloudyStatus", "Status hint set to Import progress");

				if (mImportProgress == 100) {
					mStatusHint = StatusHint.IMPORT_DONE_STATUS;
					mImportInProgress = false;
					Logger.getInstance().logD("CloudyStatus", "Status hint set to Import DONE");
				}
			} else {
				mStatusHint = StatusHint.SYNC_STATUS;
				Logger.getInstance().logD("CloudyStatus", "ImportProgress-Status hint set to Sync progress");
			}
			sendUpdate();
		}
	};

	private VoidObserver mDetailedStatusObserver = new VoidObserver() {
		@Override
		public void update() {
			mLongErrorMessage = mDetailedStatusModel.getErrorMessage();
			Logger.getInstance().logD("CloudyStatus", "DetailedStatus-Warning Message %s", mLongErrorMessage);
			// A conflict or any error message wins over all sync states and leaves
			// mImportInProgress unchanged.
			if (mDetailedStatusModel.getHasConflictSubModel() || mLongErrorMessage != null) {
				mStatusHint = StatusHint.WARNING_STATUS;
				Logger.getInstance().logD("CloudyStatus", "DetailedStatus-Warning status");
			} else {
				// With the big cloudy icon, the saved first-sync flag picks the hint and the
				// import flag is cleared. With the bar, reading progress marks the first sync as
				// done: for example, 0.3 gives SYNC_STATUS and clears the import flag, and -1
				// gives SYNC_PROGRESS_UNKNOWN.
				if (mDetailedStatusModel.getShowBigCloudyInsteadOfBar()) {
					boolean bFirstSyncDone = LibraryPreferencesManager.getInstance().
							getPreference(LibraryPreferencesManager.LibraryPreference.FIRST_SYNC_DONE, false);
					if (bFirstSyncDone) {
						mStatusHint = StatusHint.SYNC_DONE_STATUS;
						Logger.getInstance().logD("CloudyStatus", "DetailedStatus-Sync Done");
					} else {
						mStatusHint = StatusHint.SYNC_PROGRESS_UNKNOWN;
						Logger.getInstance().logD("CloudyStatus", "First Sync");
					}
					mImportInProgress = false;
				} else {
					mSyncProgress = mDetailedStatusModel.getSyncProgress();
					LibraryPreferencesManager.getInstance().setPreference(LibraryPreferencesManager.LibraryPreference.FIRST_SYNC_DONE, true);
					if (mSyncProgress >= 0) {
						mStatusHint = StatusHint.SYNC_STATUS;
						Logger.getInstance().logD("CloudyStatus", "DetailedStatus-Sync in progress");
						mImportInProgress = false;
					} else {
						mStatusHint = StatusHint.SYNC_PROGRESS_UNKNOWN;
						Logger.getInstance().logD("CloudyStatus", "DetailedStatus-Indeterminate sync progress");
					}
				}
			}
			sendUpdate();
		}
	};

	private IObserver<Void> mSubscriptionModelObserver = new VoidObserver() {
		@Override
		public void update() {
			if (mSubscriptionModel.getShowSubscriberTip()) {
				mIsSubscriber = true;
			} else {
				mIsSubscriber = false;
			}
			sendUpdate();
		}
	};

	/**
	 * The Boolean is unboxed, so the provider must pass a non-null value; true means disk space is
	 * very low.
	 */
	private IObserver<Boolean> mDiskSpaceChangeObserver = new IObserver<Boolean>() {
		@Override
		public void update(Boolean data) {
			if (data) {
				// The models are dropped before the hint becomes ERROR_STATUS, so no model
				// callback can overwrite the error. The ERROR_STATUS hint then makes
				// onLibrarySwitch return early.
				disconnectStatusModels();
				Logger.getInstance().logD("CloudyStatus", "Disk space very low");
				mStatusHint = StatusHint.ERROR_STATUS;
				Context appContext = AppStateController.getInstance().getApplicationContext();
				mWarningMessage = appContext.getString(R.string.low_disk_space);
				mLongErrorMessage = appContext.getString(R.string.low_disk_space_free_some);
				AppStateController.getInstance().setDiskSpaceLow(true);
				sendUpdate();
			} else {
				// On recovery observers first see NONE, and the models are then reconnected to
				// whatever library is current when the callback runs. Those models were released
				// by the low-disk branch.
				mStatusHint = StatusHint.NONE;
				sendUpdate();
				AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {
					@Override
					public void update(IRevLibrary library) {
						connectStatusModels(library);
					}
				});
				AppStateController.getInstance().setDiskSpaceLow(false);
			}
		}
	};

	/**
	 * Public so any status change can push a refresh. An observer must not add or remove observers
	 * inside update(), because the ArrayList iterator would throw.
	 */
	public void sendUpdate() {
		for (IRevelStatusObserver o : mObservers) {
			o.update();
		}
	}

	@Override
	public double getSyncProgress() {
		return mSyncProgress;
	}

	@Override
	public String getSyncMessage() {
		return mSyncMessage;
	}

	@Override
	public String getWarningMessage() {
		return mWarningMessage;
	}

	@Override
	public int getImportProgress() {
		return mImportProgress;
	}

	@Override
	public String getImportMessage() {
		return mImportMessage;
	}

	@Override
	public String getAccountStatusMessage() {
		return mAccountStatus;
	}

	@Override
	public StatusHint getStatusHint() {
		return mStatusHint;
	}

	@Override
	public String getLongErrorMessage() {
		return mLongErrorMessage;
	}

	/**
	 * Returns false while no detailed model is connected, for example before the first library
	 * connects or while disk space is low.
	 */
	public boolean getHasConflicts() {
		return mDetailedStatusModel != null
				? mDetailedStatusModel.getHasConflictSubModel()
				: false;
	}

	public boolean getIsSubscriber() {
		return mIsSubscriber;
	}

	/**
	 * Requires connected models; mImportStatusModel is null before the first connect and after
	 * disconnectStatusModels.
	 */
	public void cancelImport() {
		mImportStatusModel.cancelImport();
	}

	@Override
	public boolean getDisplaySyncCloudy() {
		return mDisplaySyncCloudy;
	}
}
