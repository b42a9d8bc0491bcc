/*
 * Loads a parent model's track list for a given grouping and filter, and turns each received map
 * into a RevOzLibraryTrack. The list starts empty and is replaced whole on each update, so
 * getAllTracks returns the latest snapshot.
 */
package com.adobe.revel.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RevOzLibraryTracksModel extends AbstractDataModel<List<Map<String, Object>>, Void> implements IRevTracks
{
	private List<RevOzLibraryTrack> mTracks;
	private String mViewGrouping;
	private String mViewFilter;
	
	public RevOzLibraryTracksModel(WFModelContainer modelContainer, String viewGrouping, String viewFilter)
	{
		super(modelContainer);
		mViewGrouping = viewGrouping;
		mViewFilter = viewFilter;
		mTracks = new ArrayList<RevOzLibraryTrack>();
	}
	
	@Override
    public String getGroupingCriteria()
    {
		return  mViewGrouping;
    }

	@Override
    public String getFilteringCriteria()
    {
		return mViewFilter;
    }
	
	@Override
	protected WFModel createWFModel(WFModel parent) {
		 // The sub-model takes the grouping and filter as arguments. Without a parent model, no
		 // model is created.
		 return null != parent ? parent.createSubModel("tracksArray", mViewGrouping, mViewFilter) : null;
	}
	
	@Override
	protected void onDataReceived(List<Map<String, Object>> data) {
		// A new list is built instead of clearing the old one, so a list returned earlier keeps
		// its previous contents.
		mTracks = new ArrayList<RevOzLibraryTrack>();

		for (Map<String, Object> aTrack : data)
		{
			String tID = (String)getValue(aTrack, "id");
			String dispT = (String)getValue(aTrack, "displayTitle");
			String eName = (String)getValue(aTrack, "eventName");

			RevOzLibraryTrack nxtTrack = new RevOzLibraryTrack(new Object[] {tID,dispT,eName});
			mTracks.add(nxtTrack);
		}
	}
	
	@Override
    public List<RevOzLibraryTrack> getAllTracks() 
	{
		return mTracks;
    }
	

}
