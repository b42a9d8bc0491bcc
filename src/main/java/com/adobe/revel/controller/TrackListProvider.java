/*
 * Base for providers whose model is a track collection grouped by a required criteria value.
 * Subclasses build the model, and these getters expose the current tracks or the raw model.
 */
package com.adobe.revel.controller;

import com.adobe.coreutils.CoreUtils;
import com.adobe.revel.models.IRevTracks;
import com.adobe.revel.models.RevOzLibraryTrack;
import com.adobe.revel.models.RevOzLibraryViewOptions;

import java.util.ArrayList;
import java.util.List;

public abstract class TrackListProvider extends LibraryBasedModelProvider<Void, IRevTracks> {

    protected final RevOzLibraryViewOptions.ViewOption.Criteria mGroupingCriteria;

    public TrackListProvider(RevOzLibraryViewOptions.ViewOption.Criteria groupingCriteria) {
        // A null grouping criteria is rejected here, so getGroupingCriteria never returns null.
        CoreUtils.Assert(groupingCriteria != null);
        mGroupingCriteria = groupingCriteria;
    }

    public RevOzLibraryViewOptions.ViewOption.Criteria getGroupingCriteria() {
        return mGroupingCriteria;
    }

    /**
     * Before a model exists this returns a fresh empty list rather than null, so callers can
     * iterate without checking.
     */
    public List<RevOzLibraryTrack> getCurrentTrackList(){
    	return mModel!=null?mModel.getAllTracks():new ArrayList<RevOzLibraryTrack>();
    }

    public IRevTracks getCurrentTrackListModel(){
    	return mModel;
    }
}
