package com.adobe.revel.view;

/**
 * Provides the data shown in the Revel status display
 */
public interface IRevelStatusProvider
{
    /**
     * Tells the status display which kind of change came last. NONE and UNKNOWN are separate
     * values.
     */
    enum StatusHint {SYNC_STATUS,
                    SYNC_DONE_STATUS,
                    SYNC_PROGRESS_UNKNOWN,
                    IMPORT_STATUS,
                    IMPORT_DONE_STATUS,
                    CONFLICTS_EXIST,
                    WARNING_STATUS,
                    ERROR_STATUS,
                    NONE,
                    UNKNOWN};

    /**
     * Ping the provider for the latest StatusHint
     * @return A StatusHint representing the latest change
     */
    StatusHint getStatusHint();

    /*
     * Get if the sync status should be indicated as Cloudy
     */
    boolean getDisplaySyncCloudy();

    /**
     * Get the latest, if any, sync progress
     * @return Returns the sync progress
     */
    double getSyncProgress();

   /**
     * Notify that the current library has changed
     */
    void onLibrarySwitch();

    /**
     * Text and progress for each part of the status display. Import progress is an int, while sync
     * progress is a double.
     */
    String getAccountStatusMessage();
    String getSyncMessage();
    String getLongErrorMessage();
    String getImportMessage();
    String getWarningMessage();
    int getImportProgress();

    /**
     * Add an observer
     * @param observer to add
     */
    void addObserver(IRevelStatusObserver observer);

   /**
     * Remove an observer
     * @param observer to remove
     */
    void removeObserver(IRevelStatusObserver observer);
}
