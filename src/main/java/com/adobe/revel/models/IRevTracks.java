/*
 * Tracks for one grouping and filter, which are echoed back by the two criteria getters.
 */
package com.adobe.revel.models;

import java.util.List;

public interface IRevTracks extends IModelCallback<Void> {
    
    public abstract String getFilteringCriteria();
    public abstract String getGroupingCriteria();
    
    public abstract List<RevOzLibraryTrack> getAllTracks(); 
}
