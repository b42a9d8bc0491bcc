/*
 * Shows the library as a scrolling list of tracks, each row holding a header title and a
 * TrackGridView of that track's assets for the current grouping criteria. A TrackListProvider
 * built for one criteria supplies the tracks, and a VoidObserver registered on it calls
 * updateTrackView. That method throttles refreshes through a Handler and a runnable that copies
 * the provider's current list into mTrackList and notifies the adapter. groupBy swaps providers by
 * detaching the observer, closing the old provider, requesting a refresh, then building and
 * observing a new one. onCreate must run before onCreateView, which registers the observer that
 * onCreate creates.
 */
package com.adobe.revel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.LruCache;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.coreutils.CoreUtils;
import com.adobe.coreutils.VoidObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.controller.LoupeViewContext;
import com.adobe.revel.controller.TrackAssetListProvider;
import com.adobe.revel.controller.TrackListProvider;
import com.adobe.revel.log.Logger;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.IRevTracks;
import com.adobe.revel.models.RevOzLibraryTrack;
import com.adobe.revel.models.RevOzLibraryViewOptions;
import com.adobe.revel.utility.ApplicationUtils;
import com.adobe.revel.utility.IdleTimer;
import com.adobe.revel.view.CreateEventActivity;
import com.adobe.revel.view.IPageSelectionListener;
import com.adobe.revel.view.TrackGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements a Parent fragment view for displaying all the collections 
 * of the library.
 *
 */
public class TrackViewFragment extends MediaViewFragment
        implements IPageSelectionListener {
    private final static String TAG = "TrackViewFragment";

    /**
     * Caches a row's subviews in the row's tag, so a recycled row skips the findViewById lookups.
     */
    static class TrackViewHolder {
        public TextView trackTitle;
        public ImageView trackRenameIcon;
        public TrackGridView trackContent;
        public RelativeLayout trackHeaderLayout;
        public LinearLayout emptyTrackLayout;
    }

    /**
     * Reads the fragment's mTrackList directly, so it only sees a new list after the refresh
     * runnable reassigns that field.
     */
    public class TrackListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The list is null when the refresh runnable ran while no provider existed; the count
            // is then 0 and the list view shows its empty view.
            return (mTrackList == null) ? 0 : mTrackList.size();
        }

        @Override
        public RevOzLibraryTrack getItem( int pos ) {
            return mTrackList.get(pos);
        }

        @Override
        public long getItemId( int pos ) {
            // The id is the position, so ids change whenever tracks are inserted or removed.
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            LayoutInflater lt = getActivity().getLayoutInflater();
            TrackViewHolder holder;

            if (convertView == null) {
                convertView = lt.inflate( R.layout.track_view_list, null );
                holder = new TrackViewHolder();
                holder.trackTitle = (TextView) convertView.findViewById(R.id.track_title);
                holder.trackRenameIcon = (ImageView) convertView.findViewById(R.id.track_rename);
                holder.trackContent = (TrackGridView) convertView.findViewById(R.id.track_content);
                holder.trackHeaderLayout = (RelativeLayout) convertView.findViewById(R.id.track_header);
                convertView.setTag(holder);
            } else {
                // Get holder from list view row.
                holder = (TrackViewHolder) convertView.getTag();
            }

            final RevOzLibraryTrack track = getItem( pos );
            final String trackId = track.getTrackId();
            final String displayTitle = track.getDisplayTitle();
            // Criteria is read from the live provider at bind time, so rows rebound after groupBy
            // use the new grouping.
            final RevOzLibraryViewOptions.ViewOption.Criteria groupingCriteria = mTrackListProvider.getGroupingCriteria();

            // Only date and event groupings show the rename icon and make the header clickable.
            if ((groupingCriteria == RevOzLibraryViewOptions.ViewOption.Criteria.DATES)
                    || (groupingCriteria == RevOzLibraryViewOptions.ViewOption.Criteria.EVENTS)) {
                holder.trackRenameIcon.setVisibility(View.VISIBLE);

                // The header click opens CreateEventActivity with the grouping name and this row's
                // track id as extras.
                holder.trackHeaderLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("viewGrouping", groupingCriteria.toString());
                        intent.putExtra("collectionID", trackId);
                        AppStateController.getInstance().startChildActivity(CreateEventActivity.class, intent );
                    }
                });
            } else {
                // All other track grouping criteria are non editable.
                holder.trackRenameIcon.setVisibility(View.GONE);
                // Rows are recycled, so without clearing, a row reused from a date or event track
                // would keep a listener that opens the earlier track's id.
                holder.trackHeaderLayout.setOnClickListener(null);
            }
            holder.trackTitle.setText(displayTitle);
            // The grid receives the fragment's shared LRU cache rather than building its own
            // models for every bind.
            holder.trackContent.setTrackModel(groupingCriteria.toString(), null, trackId, displayTitle, mModelCache);

            return convertView;
        }

    }

    /**
     * Adapter for rendering list of tracks
     */
    private TrackListAdapter mTrackListAdapter;

    /**
     * List view
     */
    private ListView mTrackListView;

    /**
     * Provider for get the current list of tracks
     */
    private TrackListProvider mTrackListProvider ;

    /**
     * current list of tracks that are managed by mTrackListAdapter
     * Note : This needs to be in sync with mTrackListAdapter.
     */
    private List<RevOzLibraryTrack> mTrackList = new ArrayList<RevOzLibraryTrack>();

    /**
     * observer to listen to changes in the tracklist
     */
    private VoidObserver mTrackListChangeObserver;

    /**
     * layout to be rendered when track does not contains any assets at all.
     */
    private LinearLayout mEmptyTrackLayout;
    /**
     * Serves as the list view's empty view; groupBy swaps which empty layout it holds.
     */
    private LinearLayout mEmptyTrackContainer;

    /**
     * layout to be rendered when tracks is grouped by event yet has no events to show
     */
    private ViewGroup mEmptyEventsLayout;

    /**
     * Grouping used for the provider created in onCreate.
     */
    private static final RevOzLibraryViewOptions.ViewOption.Criteria INITIAL_GROUPING_CRITERIA = RevOzLibraryViewOptions.ViewOption.Criteria.DATES;
    // Handler used for refreshing the view
    private Handler mHandler;
    // Runnable that does the actual view refresh
    private Runnable mNotifyDataSetChangedRunnable;
    /**
     * True from posting a refresh until the runnable runs; it stops further changes from posting
     * extra refreshes.
     */
    private boolean mbViewUpdatePending = false;
    /**
     * Minimum delay, in milliseconds, applied to a throttled refresh.
     */
    private final int mTrackListRefreshFrequency = 3000; // 3 secs
    /**
     * updateTrackView restarts this on every change and refreshes at once when it reports idle.
     */
    IdleTimer mIdleTimer = new IdleTimer(5*1000); // 5 seconds

    private static final int MAX_CACHE_SIZE = 5;
    /**
     * LruCache counts entries here because sizeOf is not overridden, so at most five providers
     * stay cached.
     */
    private final LruCache<String, TrackAssetListProvider> mModelCache = new LruCache<>(MAX_CACHE_SIZE);

    @Override
    public boolean isMediaAvailable() {
        return false;
    }

    @Override
    protected void dataSetChanged() {

    }

    /**
     * Set the media list to group assets by the given criteria.
     *
     * @param criteria the grouping criteria to use.
     */
    public void groupBy(RevOzLibraryViewOptions.ViewOption.Criteria criteria) {
        // Criteria must be non-null; it is also formatted into the log line below.
        CoreUtils.Assert(criteria != null);
        // Does nothing when the criteria matches the current provider; a null provider always
        // forces a rebuild.
        if (mTrackListProvider == null || criteria != mTrackListProvider.getGroupingCriteria()) {
            // Before onCreateView the container is null and the swap is skipped; afterwards EVENTS
            // shows the event layout and every other criteria shows the library one.
            if (mEmptyTrackContainer != null) {
                mEmptyTrackContainer.removeAllViews();
                if (criteria == RevOzLibraryViewOptions.ViewOption.Criteria.EVENTS) {
                    mEmptyTrackContainer.addView(mEmptyEventsLayout);
                } else {
                    mEmptyTrackContainer.addView(mEmptyTrackLayout);
                }
            }
            // The observer is removed before closing so the old provider no longer calls back into
            // this fragment.
            removeChangeObserver();
            destroyProvider();
            // With the provider null the delay is 0: a pending refresh runs now and sets
            // mTrackList to null, showing the empty view; otherwise a zero-delay refresh is posted
            // and runs after the new provider below is set.
            updateTrackView();

            mTrackListProvider = createProvider(criteria);

            // Must follow the assignment, since addChangeObserver registers on whatever
            // mTrackListProvider holds.
            addChangeObserver();

            Logger.getInstance().logI(TAG, "Track grouping criteria set to '%s'", criteria.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        mTrackListAdapter = new TrackListAdapter();

        // The observer built next is only registered on this provider later, in onCreateView.
        mTrackListProvider = createProvider(INITIAL_GROUPING_CRITERIA);
        mTrackListChangeObserver = new VoidObserver() {
            @Override
            public void update() {
                Logger.getInstance().logD(TAG, "Track list changed, refreshing view...");
                updateTrackView();
            }
        };

        // Binds to the calling thread's looper, so refreshes and adapter updates run on that
        // thread.
        mHandler = new Handler();
    }

    @Override
    public void onDestroy() {
        destroyProvider();

        // Drops any pending refresh so the runnable cannot touch the adapter after destruction.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView( LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState ) {

        View view = inflater.inflate(R.layout.track_view_layout,  container, false);

        mTrackListView = (ListView) view.findViewById(R.id.track_view_layout);
        // Pairs with the removal in onDestroyView, so the observer is attached only while the list
        // view exists.
        addChangeObserver();

        mEmptyTrackContainer = (LinearLayout) view.findViewById(R.id.empty_layout_container);
        mEmptyEventsLayout = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.empty_event_layout, mEmptyTrackContainer, false);
        mEmptyTrackLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.empty_library_layout, mEmptyTrackContainer, false);
        // The list view shows the container whenever the adapter count is 0.
        mTrackListView.setEmptyView(mEmptyTrackContainer);

        mTrackListView.setAdapter(mTrackListAdapter);

        // The only place mTrackList is reassigned, immediately before notifying, which keeps the
        // list and adapter in step.
        mNotifyDataSetChangedRunnable = new Runnable() {
            @Override
            public void run() {
                mbViewUpdatePending = false;
                mTrackList = mTrackListProvider != null ? mTrackListProvider.getCurrentTrackList() : null;
                mTrackListAdapter.notifyDataSetChanged();
            }
        };
        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaches the observer so provider changes stop driving refreshes of a torn-down view.
        removeChangeObserver();

        super.onDestroyView();
    }

    @Override
    public void onStop() {
        // Cached grid providers are released while the fragment is not visible.
        mModelCache.evictAll();
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        mModelCache.evictAll();
    }

    /**
     * createModel asks the library for a tracks model named by the provider's grouping, and
     * closeModel closes that model if one was made.
     */
    private TrackListProvider createProvider(RevOzLibraryViewOptions.ViewOption.Criteria criteria) {

        return new TrackListProvider(criteria) {
            @Override
            protected IRevTracks createModel(IRevLibrary library) {
                return library.getTracksModel(mGroupingCriteria.toString(), null);
            }

            @Override
            protected void closeModel() {
                if (mModel != null) {
                    mModel.close();
                }
            }
        };
    }

    /**
     * Nulls the field so later observer and refresh calls take their null-provider paths.
     */
    private void destroyProvider() {
        if (mTrackListProvider != null) {
            mTrackListProvider.close();
            mTrackListProvider = null;
        }
    }

    /**
     * Either field may be null: the provider during a groupBy swap, the observer before onCreate.
     */
    private void addChangeObserver() {
        if (mTrackListProvider != null && mTrackListChangeObserver != null) {
            mTrackListProvider.addChangeObserver(mTrackListChangeObserver);
        }
    }

    private void removeChangeObserver() {
        if (mTrackListProvider != null && mTrackListChangeObserver != null) {
            mTrackListProvider.removeChangeObserver(mTrackListChangeObserver);
        }
    }

    @Override
    public void onPageSelected(boolean isSelected) {
        // Releases cached grid providers when the user pages away from this view.
        if (!isSelected) {
            mModelCache.evictAll();
        }
    }

    @Override
    public boolean isCoachNotesEnabled() {
        return ApplicationUtils.isCoachNoteActionEnabled();
    }

    /**
     * Quits before onCreate builds the adapter or onCreateView builds the runnable.
     */
    private void updateTrackView() {
        // Nothing to refresh before onCreate builds the adapter and onCreateView builds the runnable.
        if (mTrackListAdapter == null || mNotifyDataSetChangedRunnable == null) {
            return;
        }

        // This method is called when there is a media model change. We want to avoid
        // updating the view more frequently than mTrackListRefreshFrequency in order to save
        // UI responsiveness. But if user is in 'empty state', we want to show all media
        // immediately, without any delay.
        int delayInMillis = (mTrackListProvider != null && mTrackListProvider.getCurrentTrackList() != null && !mTrackListProvider.getCurrentTrackList().isEmpty() && !mIdleTimer.isIdle())
                ? mTrackListRefreshFrequency : 0;

        // Restarted after the delay is chosen, so idleness reflects the gap since the previous
        // change.
        mIdleTimer.restart();

        // Flush a pending update if this one is immediate; otherwise schedule
        // an update only if none is pending.
        if (mbViewUpdatePending && delayInMillis == 0) {
            // Cancels the pending delayed refresh and runs it now, so an immediate update is not
            // held behind a throttled one.
            mHandler.removeCallbacksAndMessages(null);
            mNotifyDataSetChangedRunnable.run();
        } else if (!mbViewUpdatePending) {
            mbViewUpdatePending = true;
            mHandler.postDelayed(mNotifyDataSetChangedRunnable, delayInMillis);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void toggleAllAssetSelected(ActionMode actionMode, MenuItem selectAllItem) {
    }

    @Override
    protected LoupeViewContext.LoupeViewOrigin getLoupeViewOrigin() {
        // Loupe views opened from this fragment report the track view as their origin.
        return LoupeViewContext.LoupeViewOrigin.TRACK;
    }

    @Override
    public void updateUIForSelectionWorkflow() {

    }

    @Override
    public void updateUIAfterSelectionWorkflow() {

    }
}
