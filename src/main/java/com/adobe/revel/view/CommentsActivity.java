/*
 * Activity that hosts the comment list for one asset. On first creation it builds a
 * CommentsListFragment with the assetId and albumId intent extras as arguments; on recreation it
 * reuses the fragment the manager restored. Unlike the portrait default, it allows any
 * orientation, and it has no model of its own to open or close. The up button goes to the
 * fragment's back handling first, and the options menu is hidden while a FavedByFragment fills the
 * container.
 */
package com.adobe.revel.view;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.adobe.revel.R;
import com.adobe.revel.fontsupport.FontUtils;
import com.adobe.revel.fragment.CommentsListFragment;
import com.adobe.revel.fragment.FavedByFragment;
import com.adobe.revel.omniture.RevAnalyticsHelper;

public class CommentsActivity extends RevelActivity {
	/**
	 * Null after recreation when the restored fragment is not a CommentsListFragment;
	 * onOptionsItemSelected checks for this.
	 */
	private CommentsListFragment mCommentsFragment;

	@Override
	public int getOrientationType() {
		return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments);
		RevAnalyticsHelper.trackAppState("Comment", "Loupe: Comment Main", true);

		// Only a layout that has the container gets a fragment; otherwise only the action bar is
		// set up.
		if (findViewById(R.id.comments_fragment_container) != null) {
			// On recreation, the fragment manager restores the fragment, so none is added and
			// the restored one is picked up instead.
			if (savedInstanceState != null) {
				if (getSupportFragmentManager().findFragmentById(
						R.id.comments_fragment_container) instanceof CommentsListFragment)
					mCommentsFragment = (CommentsListFragment) getSupportFragmentManager()
							.findFragmentById(R.id.comments_fragment_container);
				setupActionBar();
				return;
			}
			mCommentsFragment = new CommentsListFragment();
			final String assetId = getIntent().getStringExtra("assetId");
			final String albumId = getIntent().getStringExtra("albumId");
			final Bundle args = new Bundle();
			args.putString("assetId", assetId);
			args.putString("albumId", albumId);
			mCommentsFragment.setArguments(args);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.comments_fragment_container, mCommentsFragment)
					.commit();
		}
		setupActionBar();
	}
	
	@Override
	protected void openModel() {
		
	}
	
	@Override
	protected void closeActiveModels() {
		
	}

	private void setupActionBar() {
		final ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			// The mask covers both flags, so home-as-up is set and show-home is cleared: the bar
			// shows the up arrow without the home icon.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
					ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// No comments menu while the favorited-by list fills the container; returning false shows
		// no menu.
		if (getSupportFragmentManager().findFragmentById(
				R.id.comments_fragment_container) instanceof FavedByFragment)
			return false;
		getMenuInflater().inflate(R.menu.comments, menu);
		FontUtils.setCustomMenuFont(this, menu, R.string.menu_font);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem selectedItem) {
		switch (selectedItem.getItemId()) {
		case android.R.id.home:
			// When the fragment treats up as a back step, the event is consumed. Otherwise the
			// case falls through to default and the superclass handles it.
			if (mCommentsFragment != null && mCommentsFragment.onBackPressed())
				return true;
		default:
			return super.onOptionsItemSelected(selectedItem);
		}
	}

	@Override
	public String getActionBarTitle() {
		// Read by resetActionBarProperties in onStart, since this activity supplies no list
		// navigation.
		return getResources().getString(R.string.title_activity_comments);
	}
}
