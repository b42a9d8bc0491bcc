/*
 * Shows the device's local assets in a grid whose cells can each be toggled, and keeps the
 * selected assets' ids and paths in one SelectedItemsMap that the adapter, the per-cell observers
 * and the select-all and unselect-all methods all share. The asset list model is created in
 * onCreate, and an observer on it refreshes the adapter. That observer connection and a thumbnail
 * cache exist only from onCreateView to onDestroyView, and the model is closed in onDestroy. Each
 * cell reports toggles through its own SelectionChangeObserver, which updates the map and passes
 * the new selected count to an optional external observer. Because getView draws the selected
 * state from the map, bulk changes must call notifyDataSetChanged to redraw the cells.
 */
package com.adobe.revel.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;
import com.adobe.revel.log.Logger;
import com.adobe.revel.models.IRevAssetsList;
import com.adobe.revel.models.IRevImage;
import com.adobe.revel.models.IRevLocalAssetInfo;
import com.adobe.revel.models.RevLocalAssetThumbModel;
import com.adobe.revel.models.RevLocalAssetsListModel;
import com.adobe.revel.models.utility.LRUModelCache;
import com.adobe.revel.view.SelectableCellView;
import com.adobe.revel.view.SelectedItemsMap;

/**
 * MultiSelectGridFragment provides multi selection capability on a grid of local assets.
 * Provide utility to multi-select and un-select all items.
 * 
 * This can serve as template for implementing similar multiple selection in
 * other fragments.
 * 
 */
public class MultiSelectGridFragment extends RevelFragment {

	private GridView mGridView;

	private AssetListAdaptor mAssetListAdaptor;

	private IRevAssetsList<IRevLocalAssetInfo> mAssetsList;

	private IObserver<Void> mAssetChangeObserver;

	private IObserver<Integer> mSelectionCountChangeObserver;

	/**
	 * Bitmap cache shared by every thumbnail model the adapter creates; it is rebuilt with a size
	 * hint of 50 each time the view is created, and cleared on view destruction and on low memory.
	 */
	private LRUModelCache<String, Bitmap> mThumbCache;

	// Selected asset list.
	private SelectedItemsMap<String, String> mSelectedItemsMap = new SelectedItemsMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		mAssetListAdaptor = new AssetListAdaptor();
		mAssetsList = new RevLocalAssetsListModel(getActivity(), getActivity().getLoaderManager(), true);
		mAssetChangeObserver = new IObserver<Void>() {

			@Override
			public void update(Void data) {
				mAssetListAdaptor.notifyDataSetChanged();
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.simple_grid_layout, container, /*
																			 * attachToRoot
																			 */false);
		mGridView = (GridView) view.findViewById(R.id.simple_grid_view);
		mGridView.setAdapter(mAssetListAdaptor);
		// Paired with the disConnect in onDestroyView, so model changes refresh the grid only
		// while a view exists.
		mAssetsList.connect(mAssetChangeObserver);

		mThumbCache = new LRUModelCache<String, Bitmap>();
		mThumbCache.setSizeHint(50);

		return view;
	}

	@Override
	public void onDestroyView() {
		mAssetsList.disConnect(mAssetChangeObserver, null);
		mThumbCache.clear();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		mAssetsList.close();
		super.onDestroy();
	}

	public SelectedItemsMap<String, String> getSelectedItemsMap() {
		return mSelectedItemsMap;
	}

	public void setSelectionChangeObserver(IObserver<Integer> observer) {
		mSelectionCountChangeObserver = observer;
	}

	/**
	 * Clears first so that the map ends up holding exactly the assets the adapter currently
	 * counts; for example, with 12 assets the observer then receives 12.
	 */
	public void selectAllItems() {
		mSelectedItemsMap.clearAllItems();
		int itemsCount = mAssetListAdaptor.getCount();
		for (int i = 0; i < itemsCount; i++) {
			IRevLocalAssetInfo assetInfo = (IRevLocalAssetInfo) mAssetListAdaptor.getItem(i);
			mSelectedItemsMap.addItem(assetInfo.getAssetId(), assetInfo.getAssetPath());
		}
		// The count observer is told before the redraw; notifyDataSetChanged makes every visible
		// cell re-read isSelected, so the checkmarks follow the map.
		notifySelectionChange();
		mAssetListAdaptor.notifyDataSetChanged();
	}

	public void unselectAllItems() {
		mSelectedItemsMap.clearAllItems();
		notifySelectionChange();
		mAssetListAdaptor.notifyDataSetChanged();
	}

	@Override
	public void onLowMemory() {
		Logger.getInstance().logD("MultiSelectGridFragment", "onLowMemory called. Clearing thumb cache.");
		mThumbCache.clear();
	}

	/**
	 * The external observer is optional, so selection changes are dropped silently when none has
	 * been set.
	 */
	private void notifySelectionChange() {
		if (mSelectionCountChangeObserver != null) {
			mSelectionCountChangeObserver.update(mSelectedItemsMap.getSize());
		}
	}

	private class AssetListAdaptor extends BaseAdapter {

		private class ViewHolder {
			SelectionChangeObserver mSelectionChangeObserver;
		}

		@Override
		public int getCount() {
			return mAssetsList.getNumberOfAssets();
		}

		@Override
		public Object getItem(int position) {
			return mAssetsList.getAssetAtIndex(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			SelectableCellView gridCellView;

			// A new cell gets its animation disabled and one SelectionChangeObserver that stays
			// with it for its life; recycled cells find that observer again through the view tag.
			if (convertView == null) {
				gridCellView = (SelectableCellView) getActivity().getLayoutInflater().inflate(R.layout.grid_selectable_cell_layout, parent,
						/* attachToRoot */false).findViewById(R.id.grid_selectable_cell);
				gridCellView.enableAnimation(false);
				holder = new ViewHolder();
				holder.mSelectionChangeObserver = new SelectionChangeObserver();
				gridCellView.setTag(holder);
				gridCellView.addSeletionChangeObserver(holder.mSelectionChangeObserver);
			} else {
				gridCellView = (SelectableCellView) convertView;
				holder = (ViewHolder) gridCellView.getTag();
			}

			// Update the position as this convertView can be reused by the
			// whole list.
			holder.mSelectionChangeObserver.mAssetPosition = position;

			IRevLocalAssetInfo assetInfo = (IRevLocalAssetInfo) getItem(position);
			// A new thumbnail model is built on every bind, but all of them share mThumbCache, so
			// rebinding a cell can reuse an already loaded bitmap.
			IRevImage thumbModel = new RevLocalAssetThumbModel(getActivity(), assetInfo, mThumbCache);
			gridCellView.setImage(thumbModel, null);

			if (assetInfo.isVideo()) {
				gridCellView.setVideoDuration(assetInfo.getVideoDisplayDuration());
			} else {
				gridCellView.setDurationNotApplicable();
			}
			String assetId = assetInfo.getAssetId();
			// The selection is set on every bind from the map by asset id, so a recycled cell does
			// not keep the checked state of the asset it showed before.
			gridCellView.setMediaSelected(mSelectedItemsMap.isSelected(assetId));
			return gridCellView;
		}
	}

	/**
	 * Its position is rewritten on each bind, so a toggle resolves the asset the cell shows at
	 * that moment, not the one it was created for.
	 */
	private class SelectionChangeObserver implements IObserver<Boolean> {
		int mAssetPosition;

		@Override
		public void update(Boolean bSelected) {
			// Selecting adds the id and path, and unselecting removes by id. The map is keyed by
			// id, so toggling the same asset twice leaves a single entry.
			IRevLocalAssetInfo assetInfo = (IRevLocalAssetInfo) mAssetListAdaptor.getItem(mAssetPosition);
			if (bSelected) { // Selected.

				mSelectedItemsMap.addItem(assetInfo.getAssetId(), assetInfo.getAssetPath());

			} else { // UnSelected.
				mSelectedItemsMap.removeItem(assetInfo.getAssetId());
			}

			// Notify the observer who is observing the
			// selection count change.
			notifySelectionChange();
		}
	}
}
