/*
 * Base for screens that show a sections fragment backed by a model provider, with an optional
 * commit button in the action bar. onCreate calls the subclass hook, sets up the action bar and
 * registers the subclass's main provider in a SparseArray. It then adds a RevSectionsFragment that
 * receives the provider's key and watches the provider's model to refresh the title. Providers are
 * looked up by key through getSectionsModelProvider, and closeActiveModels closes all of them. The
 * commit button shows when the current fragment is a SectionFragmentDelegate reporting a commit
 * action; it is disabled when tapped and re-enabled through setCommitEnabled.
 */
package com.adobe.revel.view;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.adobe.coreutils.VoidObserver;
import com.adobe.revel.R;
import com.adobe.revel.adapter.RevSectionsBaseAdapter;
import com.adobe.revel.controller.RevSectionModelProvider;
import com.adobe.revel.fontsupport.FontUtils;
import com.adobe.revel.fragment.RevSectionsFragment;
import com.adobe.revel.fragment.RevelFragment;
import com.adobe.revel.fragment.SectionFragmentDelegate;
import com.adobe.revel.log.Logger;
import com.adobe.revel.models.RevSectionsModel;

public abstract class RevSectionsBaseActivity extends RevelActivity implements RevSectionsBaseAdapter.RevSectionsBaseAdapterListener {
	private static final String TAG = "RevSectionBaseActivity";
	private SparseArray<RevSectionModelProvider> mMapSectionsModelProvider;
	private int mModelIndex = 0;
	private MenuItem mCommitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subclass hook runs after the RevelActivity setup and before the action bar and
		// fragment are configured.
		onChildCreateView();

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Of the two flags in the mask, only home-as-up is turned on, so the home icon is hidden
		// and the up arrow is shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(R.layout.sections_actionbar);
		
		mMapSectionsModelProvider = new SparseArray<RevSectionModelProvider>();
		// The main provider is registered first, so it gets key 1; the fragment receives only this
		// key.
		final int providerIndex = registerSectionsModelProvider(getMainSectionsProvider());
		
		final FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		final RevSectionsFragment fragment = RevSectionsFragment.newInstance(providerIndex, "");
		fragmentTransaction.add(R.id.sectionsContainer, fragment);
		fragmentTransaction.commit();
		
		final RevSectionsModel model = getSectionsModelProvider(providerIndex).getSectionModel();
		if (model != null) {
			// Each model update copies the model's sections title into the fragment and reapplies
			// the action bar properties; no observer is connected when the provider has no model.
			model.connect(new VoidObserver() {
				@Override
				public void update() {
					final String title = model.getSectionsTitle();
					fragment.setActionBarTitleString(title);
					resetActionBarProperties();
				}
			});
		}
	}
	
	protected abstract String getDefaultActionBarTitle();
	protected abstract RevSectionModelProvider getMainSectionsProvider();
	protected abstract void onChildCreateView();
	
	/**
	 * Keys start at 1 and grow by one per call, so key 0 is never used and registering the same
	 * provider twice gives it two keys.
	 */
	public int registerSectionsModelProvider(final RevSectionModelProvider model) {
		mModelIndex++;
		mMapSectionsModelProvider.put(mModelIndex, model);
		return mModelIndex;
	}
	
	
	/**
	 * Returns null for a key that was never registered.
	 */
	public RevSectionModelProvider getSectionsModelProvider(final int index) {
		return mMapSectionsModelProvider.get(index);
	}
	
	/**
	 * The commit is delegated to the fragment in sectionsContainer; a fragment that does not
	 * implement SectionFragmentDelegate is only logged.
	 */
	private void performCommitAction() {
		final Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.sectionsContainer);
		if (fragment instanceof SectionFragmentDelegate) {
		  ((SectionFragmentDelegate) fragment).performCommit();
		}
		else {
		  Logger.getInstance().logE(TAG, "%s", "Fragment must implement SectionFragmentDelegate");
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getMenuInflater();
       inflater.inflate(R.menu.sections_menu, menu);
       FontUtils.setCustomMenuFont(this, menu, R.string.menu_font);
       return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// Caches the commit item for onOptionsItemSelected and setCommitEnabled, which rely on it
		// once the menu has been prepared.
		mCommitButton = menu.findItem(R.id.action_commit);
		final Fragment fragment = getSupportFragmentManager().findFragmentById(
				R.id.sectionsContainer);
		if (fragment instanceof SectionFragmentDelegate) {
			final boolean bVisible = ((SectionFragmentDelegate) fragment)
					.isCommitActionPresent();
			mCommitButton.setVisible(bVisible);
		} else {
			mCommitButton.setVisible(false);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_commit:
			
			// The button is disabled before committing and stays disabled until
			// setCommitEnabled(true) is called. Every item, this one included, still reaches the
			// superclass handler, which handles home and the shared items.
			mCommitButton.setEnabled(false);
			performCommitAction();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void closeActiveModels() {
		// Closes every registered provider, while the entries stay in the map.
		for (int i = 0; i < mMapSectionsModelProvider.size(); i++) {
			RevSectionModelProvider modelProvider = mMapSectionsModelProvider.valueAt(i);
			if (modelProvider != null) {
				modelProvider.close();
			}
		}
	}
	
	@Override
    protected void openModel() {

    }

	@Override
	protected boolean isPersistentActivity() {
		return false;
	}
	
	@Override
	public void onBackPressed() {
		try {
			// Exceptions from the default back handling are printed and swallowed, so the action
			// bar is still reset afterwards.
			super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
		resetActionBarProperties();
	}

	@Override
	public boolean performAction(final String action) {
		return false;
	}

	@Override
	public boolean openStoryboard(final String storyboardId) {
		return false;
	}

	@Override
	public boolean performToggleAction(String action, final CompoundButton btnView) {
		return false;
	}
	
	@Override
	public final String getActionBarTitle() {
		// The fragment's own title is used when it is non-empty; otherwise, or when the container
		// holds no fragment, the subclass default is returned.
		final RevelFragment fragment = (RevelFragment) getSupportFragmentManager().findFragmentById(
				R.id.sectionsContainer);
		if (fragment != null) {
			final String actionBarTitle = fragment.getActionBarTitle();
			if (!TextUtils.isEmpty(actionBarTitle)) {
				return actionBarTitle;
			}
		}
		return getDefaultActionBarTitle();
	}
	
	@Override
	public void setCommitEnabled(Boolean bEnabled) {
		// Does nothing until onPrepareOptionsMenu has cached the item. A disabled button's icon is
		// drawn at half alpha (128 of 255), and an enabled one at full alpha.
		if (null != mCommitButton) {
			mCommitButton.setEnabled(bEnabled);
			if (!bEnabled) {
				mCommitButton.getIcon().setAlpha(128);
			} else {
				mCommitButton.getIcon().setAlpha(255);
			}
		}
	}
}
