/*
 * Activity that shows one track's full media grid, titled from the intent's trackTitle extra, with
 * a bottom context-menu container hidden at start. It locates the grid fragment and the bottom
 * menu fragment in its inflated layout. Ending multi-selection asks the grid fragment to refresh
 * its UI.
 */
package com.adobe.revel.view;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.adobe.revel.R;
import com.adobe.revel.fragment.MediaViewFragment;

public class TrackDetailGridActivity extends RevelMediaViewActivity
{
    /**
     * Intent extra keys for the track; of these, only TRACK_TITLE is read here.
     */
    public static final String TRACK_TITLE = "trackTitle";
    public static final String TRACK_ID = "trackId";
    public static final String GROUPING_CRITERIA = "groupingCriteria";
    public static final String FILTERING_CRITERIA = "filteringCriteria";

    private MediaViewFragment mFragment;
    private FrameLayout mBottomContextMenu;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_detail_fragment_layout);

        // Must follow setContentView, because the fragment lookups need the inflated layout.
        mBottomFragment = getBottomFragment();

        mFragment = (MediaViewFragment) getSupportFragmentManager().findFragmentById(R.id.track_grid_fragment);

        mBottomContextMenu = (FrameLayout) findViewById(R.id.bottom_menu_container);
        // Hidden at start; this activity leaves it to other code to show.
        mBottomContextMenu.setVisibility(View.GONE);
    }

    @Override
    public void closeActiveModels()
    {
    }

    @Override
    public void openModel()
    {
    }

    @Override
    public void onStart()
    {
        super.onStart();
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The mask covers both flags, so this turns on the up arrow and turns off the home icon.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Override
    public String getActionBarTitle()
    {
        return getIntent().getStringExtra(TRACK_TITLE);
    }

    @Override
    public void closeMultiSelectionMode()
    {
        // Does nothing unless selection mode is active.
        if (getSelectionMode())
        {
            mFragment.updateUIAfterSelectionWorkflow();
        }

    }

    @Override
    protected Fragment getBottomFragment()
    {
        // Looked up once and cached in the inherited field for later calls.
        if (mBottomFragment == null)
        {
            mBottomFragment = getSupportFragmentManager().findFragmentById(R.id.bottom_context_menu);
        }
        return mBottomFragment;
    }

    @Override
    protected FrameLayout getBottomFragmentLayout()
    {
        return mBottomContextMenu;
    }
}
