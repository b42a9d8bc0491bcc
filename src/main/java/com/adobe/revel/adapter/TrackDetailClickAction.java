package com.adobe.revel.adapter;

import android.content.Intent;

import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.view.TrackDetailGridActivity;

/**
 * Opens the detail grid for one track, passing its grouping, filter, ID and title as intent
 * extras.
 */
public class TrackDetailClickAction implements Runnable {
    private String mTrackID;
    private String mGroupingCriteria;
    private String mFilteringCriteria;
    private String mTrackTitle;

    /**
     * Constructor of TrackDetailClickAction.
     * 
     * @param groupingCriteria
     *            group by date/people etc.
     * @param filteringCriteria
     *            filter to by all/photos/video.
     * @param trackId
     *            revel track id.
     * @param title
     *            revel track title.
     */
    public TrackDetailClickAction(String groupingCriteria,
            String filteringCriteria, String trackId, String title) {
        this.mGroupingCriteria = groupingCriteria;
        this.mFilteringCriteria = filteringCriteria;
        this.mTrackID = trackId;
        this.mTrackTitle = title;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        Intent intent = new Intent();
        // All four values are put under these fixed key strings, and null values are passed along
        // as-is.
        intent.putExtra("groupingCriteria", mGroupingCriteria);
        intent.putExtra("filteringCriteria", mFilteringCriteria);
        intent.putExtra("trackId", mTrackID);
        intent.putExtra("trackTitle", mTrackTitle);

        AppStateController.getInstance().startChildActivity(TrackDetailGridActivity.class, intent);
    }
}
