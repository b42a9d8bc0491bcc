/*
 * A fixed-row grid that previews one track's assets in at most maxRows × columns cells. When the
 * track holds more assets than that, the last cell becomes a "more" tile that shows the total
 * count and opens the full track. setTrackModel takes a TrackAssetListProvider from a shared LRU
 * cache keyed by track ID, or creates one, moves the change observer onto it and hides the grid.
 * When the provider reports a list, the observer creates the adapter on first use, resizes,
 * refreshes and shows the grid. Each cell gets the library asynchronously, and scrapped cells
 * close their media models.
 */
package com.adobe.revel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.adobe.coreutils.CoreUtils;
import com.adobe.coreutils.IObserver;
import com.adobe.coreutils.VoidObserver;
import com.adobe.revel.R;
import com.adobe.revel.adapter.ImageClickAction;
import com.adobe.revel.adapter.TrackDetailClickAction;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.controller.LoupeViewContext;
import com.adobe.revel.controller.TrackAssetListProvider;
import com.adobe.revel.log.Logger;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.IRevOzAssetInfo;

public class TrackGridView extends FixedRowsGridView
{
    private static final String TAG = "TrackGridView";
    /**
     * Shown on the more tile once the total passes MAX_DISPLAYED_ASSET_COUNT.
     */
    private static final String OVERFLOW_ASSET_COUNT_STRING = "10k+";
    private String mTrackId;
    private String mGroupingCriteria;
    private String mFilteringCriteria;
    private String mDisplayTitle;
    /**
     * Created once in onGridViewInit; the same instance is removed from the old provider and added
     * to the new one whenever the track changes.
     */
    private VoidObserver mAssetsChangeObserver;
    private TrackAssetListProvider mAssetsListProvider;

    /**
     * NORMAL cells show one asset; the MORE cell is the overflow tile that opens the whole track.
     */
    private static enum ThumbnailType
    {
        NORMAL,
        MORE,
    };

    /**
     * Stored as the view's tag; thumbnailType lets getView tell whether a recycled view uses the
     * layout it needs.
     */
    private class TrackAssetViewHolder
    {
        public ThumbnailType thumbnailType;
        public TextView mediaCount;
        public MediaCellView cellView;

    }

    private class TrackAdapter extends BaseAdapter
    {
        /**
         * Index of the last cell, computed once when the adapter is created; for example, 2 rows ×
         * 4 columns gives 7.
         */
        int mLastVisiblePosition = getMaxRows() * getNumberOfColumns() - 1;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {

            LayoutInflater li = LayoutInflater.from(getContext());

            ThumbnailType requiredThumbnailType = getThumbnailType(position);

            // The full size of the list, not the capped count from getCount, so the more tile
            // reports every asset.
            int totalCount = mAssetsListProvider.getCurrentAssetsList().getNumberOfAssets();
            final IRevOzAssetInfo assetInfo = getItem(position);
            String content = null;

            TrackAssetViewHolder holder = null;
            if (convertView != null)
            {
                holder = (TrackAssetViewHolder) convertView.getTag();
            }

            // The two types inflate different layouts, so a recycled view is reused only when its
            // holder's type matches.
            if (holder == null || holder.thumbnailType != requiredThumbnailType)
            {
                holder = new TrackAssetViewHolder();

                if (requiredThumbnailType == ThumbnailType.NORMAL)
                {
                    convertView = li.inflate(R.layout.adaptive_grid_list_item, null);
                    holder.mediaCount = null;
                }
                else if (requiredThumbnailType == ThumbnailType.MORE)
                {
                    convertView = li.inflate(R.layout.track_more_layout, null);
                    holder.mediaCount = (TextView) convertView.findViewById(R.id.track_media_count);
                }

                holder.thumbnailType = requiredThumbnailType;

                // Looked up in either layout, and setAssetInfo is later called on it for both
                // types.
                holder.cellView = (MediaCellView) convertView.findViewById(R.id.adaptive_grid_image);
                convertView.setTag(holder);
                ViewGroup.LayoutParams lp = convertView.getLayoutParams();
                // Inflated without a parent, the view has no layout params, so it gets square
                // cells of the asset size.
                if (lp == null)
                {
                    convertView.setLayoutParams(new AbsListView.LayoutParams(getAssetSize(), getAssetSize()));
                }

            }

            Runnable imageClickAction = null;
            if (holder.thumbnailType == ThumbnailType.NORMAL)
            {
                imageClickAction = TrackImageClickAction.getImageClickAction(mTrackId, mGroupingCriteria, mFilteringCriteria, assetInfo);
            }
            else if (holder.thumbnailType == ThumbnailType.MORE)
            {
                imageClickAction = new TrackDetailClickAction(mGroupingCriteria, mFilteringCriteria, mTrackId, mDisplayTitle);
                // For example, 12000 assets show "10k+", while 9999 or 250 show the plain number.
                if (totalCount > MAX_DISPLAYED_ASSET_COUNT)
                {
                    content = OVERFLOW_ASSET_COUNT_STRING;
                }
                else
                {
                    content = "" + totalCount;
                }
                holder.mediaCount.setText(content);
            }
            else
            {
                // We should not come here ever since the above cases cover
                // all possible cases.
                CoreUtils.Assert(false, "Unknown thumbnail type in track!");
            }

            // A copy of the imageclickaction needs to be made so that it is
            // capturable in the observer.
            final MediaCellView cellView = holder.cellView;
            final Runnable runnable = imageClickAction;
            AppStateController controller = AppStateController.getInstance();
            // The callback may run after getView returns, which is why the cell view and action
            // were copied into final locals.
            controller.getCurrentLibrary(new IObserver<IRevLibrary>()
            {

                @Override
                public void update(IRevLibrary library)
                {
                    cellView.setAssetInfo(assetInfo, library, runnable);
                }
            });

            return convertView;
        }

        @Override
        public int getCount()
        {
            // The grid stays empty until the provider has produced a list.
            if (mAssetsListProvider == null || mAssetsListProvider.getCurrentAssetsList() == null)
            {
                return 0;
            }

            // MIN with NUMASSETS.
            return Math.min(mAssetsListProvider.getCurrentAssetsList().getNumberOfAssets(), mLastVisiblePosition + 1);
        }

        @Override
        public IRevOzAssetInfo getItem(int position)
        {
            // Positions index straight into the full list, so the more tile is also given the
            // asset at its position.
            return mAssetsListProvider.getCurrentAssetsList().getAssetAtIndex(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        private ThumbnailType getThumbnailType(int position)
        {
            int totalAssetCount = mAssetsListProvider.getCurrentAssetsList().getNumberOfAssets();
            // With 8 cells (last index 7), 20 assets make position 7 a MORE tile, and exactly 8
            // assets keep it NORMAL because all of them fit.
            return (position >= mLastVisiblePosition && mLastVisiblePosition + 1 != totalAssetCount) ? ThumbnailType.MORE
                    : ThumbnailType.NORMAL;
        }
    }

    public TrackGridView(Context context)
    {
        super(context);
    }

    public TrackGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TrackGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getMaxRows(Context context, AttributeSet attrs)
    {
        if (attrs != null)
        {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TrackGridView);
            // Reads maxRows with a default of 2 rows. Without attrs the result is 0 rows.
            int rows = a.getInt(R.styleable.TrackGridView_maxRows, 2);
            a.recycle();
            return rows;
        }
        return 0;
    }

    @Override
    protected int getMinAssetSize(Context context, AttributeSet attrs)
    {
        int retVal = 0;
        if (attrs != null)
        {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TrackGridView);
            // Reads minAssetSize, with a default of 1 px. Without attrs the result is 0.
            retVal = a.getDimensionPixelSize(R.styleable.TrackGridView_minAssetSize, 1);
            a.recycle();
        }
        return retVal;
    }

    @Override
    protected int getAssetSpacing(Context context, AttributeSet attrs)
    {
        // Spacing and padding come from dimension resources and ignore the XML attributes.
        return context.getResources().getDimensionPixelSize(R.dimen.track_asset_spacing);
    }

    @Override
    protected int getHorizontalPadding(Context context, AttributeSet attrs)
    {
        return context.getResources().getDimensionPixelSize(R.dimen.track_horizontal_padding);
    }

    @Override
    protected void onGridViewInit(Context context, AttributeSet attrs)
    {
        setVerticalScrollBarEnabled(false);

        // When a cell is scrapped, its media model is closed so that off-screen cells release it.
        setRecyclerListener(new RecyclerListener()
        {
            @Override
            public void onMovedToScrapHeap(View view)
            {

                if (view != null)
                {
                    TrackAssetViewHolder viewHolder = (TrackAssetViewHolder) view.getTag();
                    if (viewHolder != null)
                    {

                        viewHolder.cellView.closeModel();
                    }
                }
            }
        });

        mAssetsChangeObserver = new VoidObserver()
        {
            @Override
            public void update()
            {
                // The adapter is created only on the first list update, so the grid shows nothing
                // before data exists.
                BaseAdapter adaptor = (BaseAdapter) getAdapter();

                if (adaptor == null)
                {
                    Logger.getInstance().logD(TAG, "Got first asset list (%d), setting adaptor", mAssetsListProvider
                            .getCurrentAssetsList().getNumberOfAssets());

                    adaptor = new TrackAdapter();
                    setAdapter(adaptor);
                }
                // Dimensions are derived from the full asset count before the refresh.
                updateDimensions(mAssetsListProvider.getCurrentAssetsList().getNumberOfAssets());
                adaptor.notifyDataSetChanged();
                // Reveals the grid that setTrackModel hid.
                setVisibility(VISIBLE);
            }
        };
    }

    /**
     * Highest total printed in full on the more tile; anything larger shows the overflow string.
     */
    private static final int MAX_DISPLAYED_ASSET_COUNT = 9999;

    public void setTrackModel(String groupingCriteria, String filteringCriteria, String trackID, String title,
            LruCache<String, TrackAssetListProvider> cache)
    {
        // Calling again with the same track ID does nothing, even if the criteria or title differ.
        if (mTrackId == null || !mTrackId.equals(trackID))
        {

            mGroupingCriteria = groupingCriteria;
            mFilteringCriteria = filteringCriteria;
            mTrackId = trackID;
            mDisplayTitle = title;
            if (mAssetsListProvider != null)
            {
                // Detached so updates from the previous track's provider no longer refresh this
                // grid.
                mAssetsListProvider.removeChangeObserver(mAssetsChangeObserver);
            }
            // The provider is shared through the cache, so returning to a track reuses its list
            // instead of building a new one.
            mAssetsListProvider = cache.get(trackID);
            if (mAssetsListProvider == null)
            {
                mAssetsListProvider = new TrackAssetListProvider(groupingCriteria, filteringCriteria, trackID);
                cache.put(trackID, mAssetsListProvider);
            }
            // Kept invisible until the observer reports a list.
            setVisibility(View.INVISIBLE);
            mAssetsListProvider.addChangeObserver(mAssetsChangeObserver);
        }
    }

    public static class TrackImageClickAction extends ImageClickAction
    {
        public TrackImageClickAction(LoupeViewContext loupeViewContext)
        {
            super(loupeViewContext);
        }

        public static TrackImageClickAction getImageClickAction(String trackId, String groupingCriteria,
                String filteringCriteria, IRevOzAssetInfo assetInfo)
        {
            // Uses TRACK origin and attaches the track ID and criteria so the loupe knows which
            // list the asset belongs to.
            LoupeViewContext loupeViewContext = new LoupeViewContext(assetInfo.getAssetId(), assetInfo.isVideo(),
                    LoupeViewContext.LoupeViewOrigin.TRACK);
            loupeViewContext.setTrackInfo(trackId, groupingCriteria, filteringCriteria);

            return new TrackImageClickAction(loupeViewContext);
        }
    }
}
