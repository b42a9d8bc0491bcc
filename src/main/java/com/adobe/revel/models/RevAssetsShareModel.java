/*
 * Shares a selection of assets through a "photoSharing" sub-model. Each update stores the overall
 * progress and a result map keyed by asset id. Per-asset lookups then read the preview bytes or
 * the share URL from that result.
 */
package com.adobe.revel.models;

import java.nio.ByteBuffer;
import java.util.Map;

public class RevAssetsShareModel extends
		AbstractDataModel<Map<Object, Object>, Void> {

	private Object mSelectedAssets;
	private Number mShareProgress;
	private Map<Object, Object> mResult;

	public RevAssetsShareModel(WFModelContainer parentModel, Object selectedAssets) {
		super(parentModel);
		mSelectedAssets = selectedAssets;
	}

	@Override
	protected WFModel createWFModel(WFModel parentModel) {
		WFModel subModel = null;
		if (parentModel != null) {
			// The selected assets are passed as is to the sub-model when it is created.
			subModel = parentModel.createSubModel("photoSharing", mSelectedAssets);
		}
		return subModel;
	}

	@Override
	protected void onDataReceived(Map<Object, Object> data) {
		// Both fields are replaced on every update, so the progress and result always reflect the
		// latest update.
		mShareProgress = (Number) getValue(data, "progress");

		mResult = (Map) getValue(data, "result");
	}

	/**
	 * Looks up the asset's entry in the latest result, then its "preview" value, which is expected
	 * to be a ByteBuffer.
	 */
	public ByteBuffer getPreviewForAssetId(String assetId) {
		Map<Object, Object> assetInfo = (Map<Object, Object>) getValue(
				mResult, assetId);
		ByteBuffer preview = (ByteBuffer) getValue(assetInfo, "preview");
		return preview;
	}

	/**
	 * Same lookup as the preview, but it reads the "shareUrl" string instead.
	 */
	public String getAssetsUrlForAssetsId(String assetId) {
		Map<Object, Object> assetInfo = (Map<Object, Object>) getValue(
				mResult, assetId);
		String assetUrl = (String) getValue(assetInfo, "shareUrl");
		return assetUrl;
	}

	public Number getShareProgress() {
		return mShareProgress;
	}

	public Map<Object, Object> getResultFromModel() {
		return mResult;
	}
}
