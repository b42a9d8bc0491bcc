/*
 * Shows one row of asset cells whose pixel width is computed from how many assets fit.
 * setAssetList resizes the view, lazily creates the adapter and cell list on first use, and
 * refreshes the grid. The adapter shows at most one row's worth of assets, records each cell it
 * hands out in mCellList, and binds a cell's asset only once the current library is delivered
 * through an observer. close() later walks mCellList to close each cell's model.
 */
package com.adobe.revel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.models.IRevAssetsList;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.IRevOzAssetInfo;

import java.util.ArrayList;

/**
 * Single-row grid that shows the assets of an activity.  Its width is sized to fit the
 * number of columns that are shown.
 */
public class ActivityGridView extends FixedRowsGridView {

    private ActivityGridAdapter mAdapter;
    private IRevAssetsList<IRevOzAssetInfo> mAssetList;
    private ArrayList<MediaCellView> mCellList;
    private String mActivityID;

    public ActivityGridView(Context context) {
        super(context);
    }

    public ActivityGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivityGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Sets the list of assets that the Grid will display
     * @param assetlist list of assets that will be displayed
     * @param activityID id of the activity the assets belong to
     */
    public void setAssetList(IRevAssetsList<IRevOzAssetInfo> assetlist, String activityID) {
        // Compares by identity, so passing the same list object again skips resizing and
        // refreshing even if its contents changed.
        if (assetlist == mAssetList) {
            return;
        }
        // Width is sized from the new list's asset count before the list is stored.
        updateWidth(assetlist.getNumberOfAssets());
        mActivityID = activityID;

        // Adapter and cell list are built once on the first call and reused for every later list.
        if (mAdapter == null) {
            mAdapter = new ActivityGridAdapter();
            mCellList = new ArrayList<>();
            setAdapter(mAdapter);
        }

        mAssetList = assetlist;
        // Only preallocates room; cells are added to the list by getView as they are shown.
        mCellList.ensureCapacity(mAssetList.getNumberOfAssets());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Close any open asset
     */
    public void close() {
        // mCellList stays null until setAssetList runs, so close() before that does nothing.
        if (mCellList != null) {
            for (MediaCellView cell : mCellList) {
                cell.closeModel();
            }
            // Clearing lets getView register cells again when they are shown next.
            mCellList.clear();
        }
    }

    @Override
    protected void onGridViewInit(Context context, AttributeSet attrs) {

    }

    @Override
    protected int getMaxRows(Context context, AttributeSet attrs) {
        return 1;
    }

    @Override
    protected int getMinAssetSize(Context context, AttributeSet attrs) {
        return context.getResources().getDimensionPixelSize(R.dimen.single_thumb_frame_size);
    }

    @Override
    protected int getAssetSpacing(Context context, AttributeSet attrs) {
        return context.getResources().getDimensionPixelSize(R.dimen.activity_image_spacing);
    }

    @Override
    protected int getHorizontalPadding(Context context, AttributeSet attrs) {
        return context.getResources().getDimensionPixelSize(R.dimen.activity_cell_left_margin);
    }

    /**
     * Updates the programmatic width of the Grid based on the number of columns.  If the
     * independent parameters change (such as cell size or margins), this method will need to
     * be rewritten.
     *
     * @param numberOfAssets number of assets the grid has to show
     */
    protected void updateWidth(int numberOfAssets) {

        // Example: 5 columns available, 3 assets, size 100, spacing 8 gives 3 columns and width
        // 3*100 + 2*8 = 316. With 0 assets the sum is -8, which the max clamps to 0.
        int numberOfColumns = Math.min(getNumberOfColumns(), numberOfAssets);
        int calcWidth = Math.max(0, (getAssetSize() * numberOfColumns) +  ((numberOfColumns - 1) * getAssetSpacing(getContext(), null)));

        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        // Without existing params this view gets LinearLayout params; otherwise the current params
        // are changed in place.
        if (params == null) {
            params =  new LinearLayout.LayoutParams(calcWidth, getAssetSize());
            setLayoutParams(params);
        } else {
            params.width = calcWidth;
            params.height = getAssetSize();
        }
        setNumColumns(numberOfColumns);
    }

    /**
     * Adapter that makes the data set compatible with the GridView
     */
    private class ActivityGridAdapter extends BaseAdapter {

        ActivityGridAdapter() {

        }

        @Override
        public int getCount() {
            // Capped to one row; for example, 10 assets with 4 columns gives a count of 4.
            return (mAssetList == null ? 0 : Math.min(mAssetList.getNumberOfAssets(), getNumColumns()));
        }

        @Override
        public Object getItem(int position) {
            return mAssetList.getAssetAtIndex(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View cellView;
            if (convertView == null) {
                // Inflating with a null parent can leave the cell without layout params, so a
                // square of the asset size is set when none exist.
                cellView = LayoutInflater.from(getContext()).inflate(R.layout.activity_image_cell, null);
                android.view.ViewGroup.LayoutParams params = cellView.getLayoutParams();
                if (params == null) {
                    params =  new AbsListView.LayoutParams(getAssetSize(), getAssetSize());
                    cellView.setLayoutParams(params);
                }
            } else {
                cellView = convertView;
            }
            MediaCellView cell = (MediaCellView) cellView.findViewById(R.id.adaptive_grid_image);
            // Recycled views come back with the same cell, so the contains check keeps each cell
            // listed once.
            if (!mCellList.contains(cell)) {
                mCellList.add(cell);
            }
            // The asset is looked up from mAssetList when the library callback runs, so the list
            // current at that moment is used for this position.
            AppStateController.getInstance().getCurrentLibrary(
                    new IObserver<IRevLibrary>() {
                        @Override
                        public void update(IRevLibrary library) {
                            MediaCellView adaptiveGridCell = (MediaCellView) cellView.findViewById(R.id.adaptive_grid_image);
                            // The click action carries the activity ID from the last setAssetList
                            // call.
                            adaptiveGridCell.setAssetInfo(mAssetList.getAssetAtIndex(position), library, new MultiImageActivityCell.MultiImageActivityCellClickAction(mActivityID));
                        }
                    }
            );
            return cellView;
        }
    }
}
