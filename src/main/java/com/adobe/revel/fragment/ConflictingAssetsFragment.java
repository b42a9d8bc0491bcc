/*
 * Lists the assets that the library's detailed status model reports as conflicting, in an adaptive
 * grid, and opens ConflictingAssetsActivity for the tapped asset. The base grid gets its data
 * through the provider built in getAssetsListProvider, its empty-state view through
 * getEmptyFragmentLayout, and a per-cell action through getImageClickListener. onCreateView
 * inflates the empty layout before calling the superclass, so the field is already set when
 * super.onCreateView runs.
 */
package com.adobe.revel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.controller.AssetsListProvider;
import com.adobe.revel.controller.LoupeViewContext;
import com.adobe.revel.models.IRevAssetsList;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.IRevOzAssetInfo;
import com.adobe.revel.view.ConflictingAssetsActivity;
import com.adobe.revel.view.MediaCellView;

/**
 * Shows the list of assets that have conflicts. Thumbnails are shown and tapping
 * them navigates to the conflict resolution screen.
 *
 */
public class ConflictingAssetsFragment extends AdaptiveGridFragment {
	/**
	 * Empty-state view, found inside a separately inflated layout that is not attached to the
	 * container; it is null until onCreateView runs.
	 */
	private LinearLayout mEmptyConflictsLayout;

	@Override
	protected AssetsListProvider getAssetsListProvider() {
		return new AssetsListProvider() {
		
			// Nothing is released here, so closing the provider leaves the conflicts model as the
			// status model holds it.
			@Override
			protected void closeModel() {
				// do nothing
			}
			
			@Override
			protected IRevAssetsList<IRevOzAssetInfo> createModel(IRevLibrary library) {
				// Reads the existing conflicts list from the library's detailed status model
				// rather than building a new list.
				return library.getDetailedStatusModel().getAssetConflictsModel();
			}
		};
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View emptyView = inflater.inflate(R.layout.empty_conflicts_layout, container, false);
        mEmptyConflictsLayout = (LinearLayout) emptyView.findViewById(R.id.empty_conflicts_layout_id);
		View view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}
	
	@Override
	protected LinearLayout getEmptyFragmentLayout() {
		return mEmptyConflictsLayout;
	}

	@Override
	protected LoupeViewContext.LoupeViewOrigin getLoupeViewOrigin() {
		return null;//do not support loupe view in conflicts fragment
	}
	
	@Override
	protected Runnable getImageClickListener(MediaCellView mediaCellView, final IRevOzAssetInfo assetInfo) {
			// Each cell gets its own action bound to its asset; the mediaCellView argument is not
			// used.
			return new ResolveConflictAction(assetInfo);
	}
	
	public class ResolveConflictAction implements Runnable {
		private IRevOzAssetInfo mAssetInfo;
		
		public ResolveConflictAction(IRevOzAssetInfo assetInfo) {
			mAssetInfo = assetInfo;
		}
		
		/**
		 * Only the asset id is passed, under the key assetId, and the activity is started as a
		 * child activity through the app state controller.
		 */
		public void run() {
            Intent intent= new Intent();
            intent.putExtra("assetId", mAssetInfo.getAssetId());
            AppStateController.getInstance().startChildActivity(ConflictingAssetsActivity.class, intent);
    	}
	}
}
