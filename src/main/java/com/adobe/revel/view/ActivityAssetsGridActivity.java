/*
 * Hosts an adaptive grid layout as a child screen: it supplies no bottom fragment or bottom
 * layout, shows an up arrow instead of the logo, and takes its title from a string resource. Its
 * model, selection and close hooks do nothing.
 */
package com.adobe.revel.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.adobe.revel.R;

/**
 * Activity for showing a full height grid of all assets
 */
public class ActivityAssetsGridActivity extends RevelMediaViewActivity {


    /**
     * Key string "activityID"; nothing in this class reads or writes it.
     */
    public static String kActivityIDKey = "activityID";

    @Override
    protected void onCreate(Bundle savedInstance) {

        super.onCreate(savedInstance);
        setContentView(R.layout.activity_adaptive_grid);

    }

    @Override
    protected Fragment getBottomFragment() {
        // No bottom fragment is offered here, matching the null bottom layout below.
        return null;
    }

    @Override
    protected FrameLayout getBottomFragmentLayout() {
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();

        //Show a back button since this is no longer the master view
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayUseLogoEnabled(false);
    }

    @Override
    protected void closeActiveModels() {

    }

    @Override
    public void closeMultiSelectionMode() {

    }

    @Override
    protected void openModel() {

    }

    @Override
    public String getActionBarTitle() {
        return getResources().getString(R.string.activity_title);
    }

}
