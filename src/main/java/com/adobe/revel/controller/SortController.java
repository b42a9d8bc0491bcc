/*
 * Drives the sort spinner on the grid and sections screens. Each grouping criterion maps to a sort
 * option that holds the fragment showing it (the grid for NONE, the track view for every other
 * criterion) and its menu item. The constructor builds all seven options but leaves the spinner
 * adapter empty; onViewOptionsChanged later fills the visible list in the order the model sends,
 * and until then spinner selections are ignored. A selection records the criterion, notifies
 * observers with the fragment to show, regroups the track view and saves the criterion as the
 * library's SORTING_ORDER preference, which is later read back to restore the selection.
 */
package com.adobe.revel.controller;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.adobe.coreutils.CoreUtils;
import com.adobe.coreutils.IObserver;
import com.adobe.coreutils.Notifier;
import com.adobe.revel.R;
import com.adobe.revel.adapter.IconMenuAdapter;
import com.adobe.revel.fragment.AdaptiveGridFragment;
import com.adobe.revel.fragment.AllMediaGridFragment;
import com.adobe.revel.fragment.MediaViewFragment;
import com.adobe.revel.fragment.TrackViewFragment;
import com.adobe.revel.log.Logger;
import com.adobe.revel.models.RevOzLibraryViewOptions;
import com.adobe.revel.models.RevOzLibraryViewOptions.ViewOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Controller that manages all sorting on the Grid/Sections screens, mostly the order of sort menu buttons and the interface with the view
 * fragments. Has different sort options according to view options.
 */
public class SortController implements IFragmentController
{
    private static final String TAG = "SortController";
    private AllMediaGridFragment mAdaptiveGridFragment;
    private TrackViewFragment mTrackViewFragment;

    /**
     * Pairs a criterion with the fragment that displays it and the entry shown in the spinner. The
     * same instance is reused whenever that criterion becomes visible.
     */
    private class SortOption {
        private final MediaViewFragment mFragment;
        private final ViewOption.Criteria mCriteria;
        private final IconMenuAdapter.MenuItemData mMenuItemData;

        public SortOption(MediaViewFragment fragment, ViewOption.Criteria criteria,
                int id, int iconId) {
            mFragment = fragment;
            mCriteria = criteria;
            mMenuItemData = new IconMenuAdapter.MenuItemData(id, iconId, 0);
        }

        public MediaViewFragment getFragment() {
            return mFragment;
        }

        public IconMenuAdapter.MenuItemData getMenuItemData() {
            return mMenuItemData;
        }

        public ViewOption.Criteria getSortCriteria() {
            return mCriteria;
        }

        /**
         * Only track-view options act: they regroup the controller's track view by this option's
         * criterion. That is the same fragment held in mFragment, because initSortOptions passes
         * it in.
         */
        public void execute() {
            if (mFragment instanceof AdaptiveGridFragment) {
                //nothing to do here
            } else if (mFragment instanceof TrackViewFragment) {
                mTrackViewFragment.groupBy(mCriteria);
            }
        }
    }

    private IconMenuAdapter _mSortAdapter;
    private MenuItem mSortMenuItem;
    /**
     * Holds every known option keyed by criterion. initSortOptions adds seven, matching the
     * initial capacity.
     */
    private final Map<ViewOption.Criteria, SortOption> mSortOptionsMap = new HashMap<ViewOption.Criteria, SortOption> ( 7 );
    /**
     * Options currently in the spinner, in adapter order, so a spinner position indexes this list
     * directly.
     */
    private final List<SortOption> mVisibleSortOptions = new ArrayList<SortOption>( 7 );
    private final Notifier<MediaViewFragment> mSortNotifier = new Notifier<MediaViewFragment>();
    /**
     * False until the first view options arrive and again after a library switch. While it is
     * false, spinner selections are ignored.
     */
    private boolean mbIsViewOptionsLoaded = false;
    private ViewOption.Criteria mSortCriteria = ViewOption.Criteria.NONE;

    /**
     * The fragment already attached sets the starting criterion: NONE for the grid, DATES for the
     * track view. Any fragment that is not passed in is created here.
     */
    public SortController(final Context context, MediaViewFragment attachedFragmentOnStart) {
        if (attachedFragmentOnStart != null)
        {
            if (attachedFragmentOnStart instanceof AllMediaGridFragment) {
                mAdaptiveGridFragment = (AllMediaGridFragment)attachedFragmentOnStart;
                mSortCriteria = ViewOption.Criteria.NONE;
            }
            else if (attachedFragmentOnStart instanceof TrackViewFragment) {
                mTrackViewFragment = (TrackViewFragment)attachedFragmentOnStart;
                mSortCriteria = ViewOption.Criteria.DATES;
            }
        }

        if (mAdaptiveGridFragment == null) {
            mAdaptiveGridFragment = new AllMediaGridFragment();
        }
        if (mTrackViewFragment == null) {
            mTrackViewFragment = new TrackViewFragment();
        }

        // Must come after fragment setup, because each option keeps a reference to the fragment it
        // is given.
        initSortOptions();

        _mSortAdapter = new IconMenuAdapter(context, 0, new ArrayList<IconMenuAdapter.MenuItemData>());

        //SortController is created before we know the set of view options we have, so we initialize the adapter for now, and call
        //buildSortAdapter() later when it is defined.

        mCurrentSelection = getCriteriaPreferenceIndexInAdapter();
        // The visible list is still empty here, so the index lookup above yields 0 and leaves
        // mSortCriteria untouched. A stored criterion other than NONE is still applied to the
        // track view right away.
        ViewOption.Criteria criteriaPref = getCriteriaPreference();
        if (criteriaPref != null && criteriaPref != ViewOption.Criteria.NONE)
            mTrackViewFragment.groupBy(criteriaPref);
    }

    /**
     * register observer for the fragment selected through the sort menu; it is updated right away with the current one.
     */
    public void registerObserver(IObserver<MediaViewFragment> observer) {
        // Only the new observer is told the current fragment immediately; observers already
        // registered are not notified again.
        mSortNotifier.registerObserver(observer);

        // NONE maps to the grid; every other criterion is shown by the track view.
        if (mSortCriteria == ViewOption.Criteria.NONE) {
            observer.update(mAdaptiveGridFragment);
        } else {
            observer.update(mTrackViewFragment);
        }
    }

    public void buildSortMenu(final Context context, final Menu menu) {
        // Must run before updateSortMenu can show the spinner, because the menu item found here
        // supplies it.
        mSortMenuItem = menu.findItem(R.id.action_sort);
        Spinner sortSpinner = getSortSpinner();
        sortSpinner.setAdapter(_mSortAdapter);

        sortSpinner.setOnItemSelectedListener ( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mVisibleSortOptions, so selections are handled only once
                // view options have been loaded.
                if (mbIsViewOptionsLoaded) {
                    _mSortAdapter.mSelectedPosition = position;
                    mCurrentSelection = position;
                    SortOption sortOption = mVisibleSortOptions.get(position);
                    mSortCriteria = sortOption.getSortCriteria();
                    // Observers switch to the option's fragment before the track view regroups.
                    // The criterion's text is saved last so that getCriteriaPreference can restore
                    // it.
                    mSortNotifier.notifyObservers(sortOption.getFragment());
                    sortOption.execute();
                    setGroupingPreference(sortOption.getSortCriteria().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public ViewOption.Criteria getSortCriteria() {
        return mSortCriteria;
    }

    public void updateSortMenu(boolean bIsMenuVisible)
    {
        // Does nothing until buildSortMenu has found the menu item. When the menu is shown, the
        // spinner is set back to the adapter's stored position.
        if (mSortMenuItem != null) {
            mSortMenuItem.setVisible(bIsMenuVisible);
            if (bIsMenuVisible) {
                getSortSpinner().setSelection(_mSortAdapter.mSelectedPosition);
            }
        }
    }

    /**
     * initialize the data in the model with current criteria preference
     */
    public void initViewOptionsModel(RevOzLibraryViewOptions viewOptionsModel) {
        // Passes the stored criterion, which falls back to NONE's text when nothing was saved.
        viewOptionsModel.setCurrentViewOption(getCriteriaPreference());
    }

    public void onLibrarySwitch() {
        // Spinner selections are ignored until onViewOptionsChanged runs for the new library.
        mbIsViewOptionsLoaded = false;
    }

    /**
     * When viewOptions arrives, we rebuild the sort adapter if the view options changed.
     */
    public void onViewOptionsChanged(final Context context, final List<ViewOption> viewOptions, boolean bMenuVisible)
    {
        int nReceivedViewOptions = viewOptions.size();
        int nVisibleOptions = mVisibleSortOptions.size();
        // Starts as changed, so a list whose size differs from the visible one always triggers a
        // rebuild, for example three options received while two are shown.
        boolean areViewOptionsChanged = true;

        if (nReceivedViewOptions == 0)
        {
            // An empty list keeps the current options but still marks view options as loaded
            // below.
            areViewOptionsChanged = false;
        }
        else if (nReceivedViewOptions == nVisibleOptions)
        {
            areViewOptionsChanged = false; // we will now compare

            // When the sizes match, any position whose criterion differs forces a rebuild, such as
            // DATES against EVENTS at index 1. The same criteria in a different order therefore
            // also count as changed.
            for (int i = 0; i < nReceivedViewOptions; i ++)
            {
                if (viewOptions.get(i).getCriteria() != mVisibleSortOptions.get(i).getSortCriteria())
                {
                    areViewOptionsChanged = true;
                    break;
                }
            }
        }

        if (areViewOptionsChanged)
        {
            Logger.getInstance().logI(TAG, "view options changed, rebuilding adapter");
            // Rebuilds in the model's order and takes each label from the received view option,
            // overwriting the label held in the shared menu item data.
            mVisibleSortOptions.clear();
            //Store the view options, and update the sort map as well. get label string from view options received.
            for (ViewOption viewOption : viewOptions) {
                SortOption sortOption = mSortOptionsMap.get(viewOption.getCriteria());
                CoreUtils.Assert(sortOption != null , "received unknown view option from model!");
                sortOption.getMenuItemData().setLabelString(viewOption.getText());
                mVisibleSortOptions.add(sortOption);
            }
            buildSortAdapter(context);
        }
        // Set whether or not a rebuild happened, so the selection restored below acts on the
        // current list.
        mbIsViewOptionsLoaded = true;
        updateSelectionAsPerPreference(bMenuVisible);
    }

    /**
     * Fetch and set the criteria based on sorting preferences on arrival of new view options
     */
    private void updateSelectionAsPerPreference(boolean bMenuVisible) {
        // If the stored criterion is visible, its index is used and mSortCriteria is updated.
        // Otherwise position 0 is chosen and mSortCriteria keeps its value.
        mCurrentSelection = getCriteriaPreferenceIndexInAdapter();
        _mSortAdapter.mSelectedPosition = mCurrentSelection;
        updateSortMenu(bMenuVisible);
    }
    private int mCurrentSelection;

    private void buildSortAdapter(final Context context) {
        //extract label strings from view options
        int nOptions = mVisibleSortOptions.size();
        List<IconMenuAdapter.MenuItemData> labels = new ArrayList<IconMenuAdapter.MenuItemData> ( nOptions );

        for(SortOption sortOption : mVisibleSortOptions) {
            labels.add(sortOption.getMenuItemData());
        }

        // Change notification is turned off so that clear and addAll do not each refresh the
        // spinner; a single notifyDataSetChanged follows.
        _mSortAdapter.setNotifyOnChange(false);
        _mSortAdapter.clear();
        _mSortAdapter.addAll(labels);
        _mSortAdapter.notifyDataSetChanged();
        // Uses the previous selection index. When called from onViewOptionsChanged,
        // updateSelectionAsPerPreference replaces it right after.
        _mSortAdapter.mSelectedPosition = this.mCurrentSelection;
    }

    private SortOption addSortOption(MediaViewFragment fragment, ViewOption.Criteria criteria, final int itemId, final int iconID)
    {
        SortOption sortOption = new SortOption(fragment, criteria, itemId, iconID);
        // Keyed by criterion, so adding the same criterion twice keeps only the later option.
        mSortOptionsMap.put(criteria, sortOption);
        return sortOption;
    }

    private void initSortOptions()
    {
        // Only NONE maps to the grid; the six other criteria share the one track view fragment.
        addSortOption(mAdaptiveGridFragment, ViewOption.Criteria.NONE, R.id.action_sort_grid,
            R.drawable.actionbar_grid);
        addSortOption(mTrackViewFragment, ViewOption.Criteria.DATES, R.id.action_sort_date,
            R.drawable.actionbar_date);
        addSortOption(mTrackViewFragment, ViewOption.Criteria.EVENTS, R.id.action_sort_events,
            R.drawable.actionbar_event);
        addSortOption(mTrackViewFragment, ViewOption.Criteria.ADDED_BY, R.id.action_sort_added_by,
            R.drawable.actionbar_addedby);
        addSortOption(mTrackViewFragment, ViewOption.Criteria.PEOPLE, R.id.action_sort_people,
            R.drawable.actionbar_people);
        addSortOption(mTrackViewFragment, ViewOption.Criteria.PLACES, R.id.action_sort_places,
            R.drawable.actionbar_places);
        addSortOption(mTrackViewFragment, ViewOption.Criteria.TAGS, R.id.action_sort_tags,
            R.drawable.actionbar_keywords);
    }

    @Override
    public boolean controlsFragment(final Object fragment) {
        // Identity comparison against the two fragments this controller holds.
        return fragment == mAdaptiveGridFragment || fragment == mTrackViewFragment;
    }

    /**
     * Also sets mSortCriteria when the stored criterion is found. For example, stored EVENTS with
     * visible [NONE, DATES, EVENTS] returns 2 and makes EVENTS current.
     */
    private int getCriteriaPreferenceIndexInAdapter() {
        final ViewOption.Criteria grouping = getCriteriaPreference();

        for (int i = 0; i < mVisibleSortOptions.size(); i++) {
            SortOption option = mVisibleSortOptions.get(i);
            if (option.getSortCriteria() == grouping) {
                mSortCriteria = grouping;
                return i;
            }
        }

        return 0;
    }

    private ViewOption.Criteria getCriteriaPreference() {
        // Falls back to NONE's text when the library has no saved order.
        final String grouping = LibraryPreferencesManager.getInstance().getPreference(LibraryPreferencesManager.LibraryPreference.SORTING_ORDER, ViewOption.Criteria.NONE.toString());
        return ViewOption.Criteria.fromString(grouping);
    }

    private void setGroupingPreference( final String sortOrder) {
        Logger.getInstance().logI(TAG, "set grouping preference = %s", sortOrder);
        // Written to the current library's store, so each catalog keeps its own order.
        LibraryPreferencesManager.getInstance().setPreference(LibraryPreferencesManager.LibraryPreference.SORTING_ORDER, sortOrder);
    }

    private Spinner getSortSpinner() {
        // Relies on mSortMenuItem having been set by buildSortMenu.
        return (Spinner)mSortMenuItem.getActionView().findViewById(R.id.spinner);
    }
}
