/*
 * Provides the asset list for one track by asking the library for it with the stored track id,
 * grouping and filtering values. closeModel releases the current model if there is one, and
 * finalize calls it as a fallback when the object is collected.
 */
package com.adobe.revel.controller;

import com.adobe.revel.models.IRevAssetsList;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.IRevOzAssetInfo;

public class TrackAssetListProvider extends AssetsListProvider {

	private String mGroupingCriteria;
	private String mFilteringCriteria;
	private String mTrackId;

	public TrackAssetListProvider(String groupingCriteria, String filteringCriteria, String trackId){
		mGroupingCriteria = groupingCriteria;
		mFilteringCriteria = filteringCriteria;
		mTrackId = trackId;
	}

	@Override
	protected IRevAssetsList<IRevOzAssetInfo> createModel(IRevLibrary revLibrary) {
		// The argument order here is track id, grouping, then filtering, which differs from the
		// constructor's order.
		return revLibrary.getTrackAssets(mTrackId, mGroupingCriteria, mFilteringCriteria);
	}

	@Override
	protected void closeModel() {
		if (mModel != null) {
			mModel.close();
		}
	}

	public String getGroupingCriteria() {
		return mGroupingCriteria;
	}

	public String getFilteringCriteria() {
		return mFilteringCriteria;
	}

    @Override
    protected void finalize() throws Throwable {
        closeModel();
        super.finalize();
    }

}
