/*
 * Activity that shows one of two fragments. Without an assetId extra it shows a
 * ConflictingAssetsFragment grid. With one, it shows a ResolveConflictFragment built from all the
 * intent extras and hides the tap-photo hint. On recreation the fragment manager's restored
 * fragment is kept, no fragment is added, and only the hint and the action bar are set up again.
 * It shows an up arrow, no options menu and no model of its own.
 */
package com.adobe.revel.view;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.adobe.revel.R;
import com.adobe.revel.fragment.ConflictingAssetsFragment;
import com.adobe.revel.fragment.ResolveConflictFragment;

public class ConflictingAssetsActivity extends RevelActivity {
	/**
	 * Set only on first creation; after recreation both fields stay null.
	 */
	private ConflictingAssetsFragment mAdaptiveGridViewFragment;
	private ResolveConflictFragment mResolveConflictFragment;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_asset_conflicts);

		if (findViewById(R.id.conflicts_fragment_container) != null) {
			// On recreation, the fragment manager restores the fragment; only the tap hint and
			// the action bar are set up again.
			final String assetId = getIntent().getStringExtra("assetId");
			if (savedInstanceState != null) {
				if (assetId != null) {
					findViewById(R.id.tapPhotoText).setVisibility(View.GONE);
				}
				setupActionBar();
				return;
			}
			if (assetId == null) {
				mAdaptiveGridViewFragment = new ConflictingAssetsFragment();
				getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.conflicts_fragment_container, mAdaptiveGridViewFragment)
						.commit();
			} else {
				findViewById(R.id.tapPhotoText).setVisibility(View.GONE);
				mResolveConflictFragment = new ResolveConflictFragment();
				// All extras are passed on, so the fragment receives assetId along with anything
				// else the caller put in the intent.
				mResolveConflictFragment.setArguments(getIntent().getExtras());
				getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.conflicts_fragment_container,
								mResolveConflictFragment).commit();
			}
		}

		setupActionBar();
	}
	
	@Override
	public void openModel() {
		
	}
	
	@Override
	public void closeActiveModels() {
		
	}

	private void setupActionBar() {
		final ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			// Setting home-as-up within a mask that includes show-home shows the up arrow and
			// hides the home icon.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
					ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

	@Override
	public String getActionBarTitle() {
		return getResources().getString(R.string.title_activity_asset_conflicts);
	}
}
