/*
 * Coordinates the favorites screen, which shows either a grid or a card fragment plus a filter
 * spinner in the action bar. The constructor adopts a passed fragment or picks the view from the
 * saved FAV_CUR_VIEW index, creates whichever fragment is missing, and starts a favorites provider
 * whose change notices are forwarded, as the current fragment, to observers added through
 * registerObserver. Navigation and filter choices are written to app preferences so later
 * instances start from them. buildFilterMenu must run before updateFilterMenus or
 * toggleFavoritesFilter, since both read the menu item and adapter it stores; close detaches and
 * closes the provider.
 */
package com.adobe.revel.controller;

import android.app.ActionBar.OnNavigationListener;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;

import com.adobe.coreutils.IObserver;
import com.adobe.coreutils.Notifier;
import com.adobe.coreutils.VoidObserver;
import com.adobe.revel.ActionBarModifier;
import com.adobe.revel.R;
import com.adobe.revel.adapter.IconMenuAdapter;
import com.adobe.revel.adapter.IconMenuAdapter.MenuItemData;
import com.adobe.revel.adapter.NavigationMenuAdapter;
import com.adobe.revel.controller.AppPreferencesManager.AppPreferences;
import com.adobe.revel.fragment.FavoriteMediaCardFragment;
import com.adobe.revel.fragment.FavoriteMediaGridFragment;
import com.adobe.revel.fragment.MediaViewFragment;
import com.adobe.revel.log.Logger;
import com.adobe.revel.log.Logger.Level;
import com.adobe.revel.models.IRevAssetsList;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.IRevOzAssetInfo;
import com.adobe.revel.models.IRevOzFavorites;
import com.adobe.revel.utility.ToastUtils;
import com.adobe.revel.view.SlideShowActivity;

/**
 * Controller for the favorite views, switching between the grid and the card view.
 */
public class FavoriteViewController implements IFragmentController, ActionBarModifier {

    /**
     * Ordinals double as navigation positions: GRID is 0 and CARD is 1, matching the saved
     * FAV_CUR_VIEW index and the order of the navigation labels.
     */
    public enum ViewType {
        GRID,
        CARD;
    }

    /**
     * Receives the fragment to display after a view switch or a favorites model change.
     */
    private final Notifier<MediaViewFragment> _mViewChangeNotifier = new Notifier<MediaViewFragment>();
    private IconMenuAdapter _mFavFilterAdapter;
    private MenuItem _mFilterMenuItem;
    /**
     * Created in the constructor and set to null by close.
     */
    private FavoriteInfoProvider _mFavoritesInforProvider = null;
    private VoidObserver _mFavoritesInfoChangeObserver = null;

    private FavoriteMediaGridFragment _mAdaptiveGridFragment;
    private FavoriteMediaCardFragment _mCardViewFragment;
    private ViewType _mCurrentView;

    /**
     * Created lazily by buildListNavigation and reused afterwards.
     */
    private NavigationMenuAdapter _mListNavigationAdapter = null;
    private OnNavigationListener _mListNavListener;

    /**
     * Class constructor for instantiating the view controller for the favorite view in the slider.
     *
     * @param attachedFragment
     */
    public FavoriteViewController(MediaViewFragment attachedFragment) {
        // A passed fragment's type decides the view; a fragment of any other type leaves
        // _mCurrentView null, and getCurrentFragment then returns the grid fragment.
        if (attachedFragment != null) {
            if (attachedFragment instanceof FavoriteMediaGridFragment) {
                _mAdaptiveGridFragment = (FavoriteMediaGridFragment) attachedFragment;
                _mCurrentView = ViewType.GRID;
            } else if (attachedFragment instanceof FavoriteMediaCardFragment) {
                _mCardViewFragment = (FavoriteMediaCardFragment) attachedFragment;
                _mCurrentView = ViewType.CARD;
            }
        } else {
            // Without a fragment, the saved index picks the view, e.g. a stored 1 gives CARD. Only
            // 0 and 1 are valid here, since any other value throws ArrayIndexOutOfBoundsException.
            _mCurrentView = ViewType.values()[getListNavigationSelectedIndex()];
        }

        // The fragment not passed in is created here, so after construction both fragment fields
        // are non-null and switching never has to build one.
        if (_mAdaptiveGridFragment == null) {
            _mAdaptiveGridFragment = new FavoriteMediaGridFragment();
        }

        if (_mCardViewFragment == null) {
            _mCardViewFragment = new FavoriteMediaCardFragment();
        }

        // The base class opens the library's favorites model on the main thread after
        // construction; the empty closeModel leaves that model open when the provider closes.
        _mFavoritesInforProvider = new FavoriteInfoProvider() {

            @Override
            protected IRevOzFavorites createModel(IRevLibrary revLibrary) {
                return revLibrary.getFavoritesModel();
            }

            @Override
            protected void closeModel() {
            }
        };

        // Every favorites model change re-sends the current fragment to the view observers.
        _mFavoritesInfoChangeObserver = new VoidObserver() {
            @Override
            public void update() {
                updateModelAndView();
            }
        };

        // The new provider has received no data yet, so this observer is not called at once; its
        // first update comes through a later base-class notification.
        _mFavoritesInforProvider.addChangeObserver(_mFavoritesInfoChangeObserver);

        _mListNavListener = new OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                // The adapter's highlighted row is updated first, then position 1 selects CARD and
                // any other position GRID, and the position is saved for the next construction
                // without a fragment.
                _mListNavigationAdapter.mSelectedPosition = itemPosition;
                ViewType requestedView = ViewType.GRID;
                if (itemPosition == 1) {
                    requestedView = ViewType.CARD;
                }
                changeView(requestedView);
                AppPreferencesManager.getInstance().setPreference(AppPreferences.FAV_CUR_VIEW, itemPosition);
                return true;
            }
        };
    }

    /**
     * Start a slide show
     */
    public void startSlideShow() {
        // Created outside the callback so the observer can fill it; it carries only the loupe
        // origin extra.
        final Intent intent = new Intent();

        // The library may arrive later. The slideshow starts only when the favorites list has at
        // least one asset; otherwise a toast is shown on the current fragment's activity.
        AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {
            @Override
            public void update(IRevLibrary data) {
                IRevAssetsList<IRevOzAssetInfo> assetList = data.getFavouriteAssets();
                if (assetList != null && assetList.getNumberOfAssets() > 0) {
                    intent.putExtra("loupe_origin", LoupeViewContext.LoupeViewOrigin.FAVORITE.getStringValue());
                    AppStateController.getInstance().startChildActivity(SlideShowActivity.class, intent);
                } else
                    ToastUtils.showToast(getCurrentFragment().getActivity(), R.string.no_media_favorite);
            }
        });
    }

    /**
     * The observer is removed before the provider closes, and the field is then nulled; the filter
     * listener reads this field, so it must not fire after close.
     */
    public void close() {
        _mFavoritesInforProvider.removeChangeObserver(_mFavoritesInfoChangeObserver);
        _mFavoritesInforProvider.close();
        _mFavoritesInforProvider = null;
    }

    @Override
    public String getActionBarTitle() {
        return null;
    }

    @Override
    public NavigationMenuAdapter getListNavigationAdapter() {
        // Builds the adapter only on the first call, so later calls return the same instance with
        // its selected position kept.
        buildListNavigation();
        return _mListNavigationAdapter;
    }

    @Override
    public OnNavigationListener getListNavigationListener() {
        return _mListNavListener;
    }

    @Override
    public int getListNavigationSelectedIndex() {
        // Defaults to 0, the grid, when nothing is saved; the constructor also uses this value as
        // a ViewType index.
        int currentFragmentIndex = AppPreferencesManager.getInstance().getPreference(AppPreferences.FAV_CUR_VIEW, 0);
        return currentFragmentIndex;
    }

    public MediaViewFragment getCurrentFragment() {
        return _mCurrentView == ViewType.CARD ? _mCardViewFragment : _mAdaptiveGridFragment;
    }

    public void registerObserver(IObserver<MediaViewFragment> observer) {
        _mViewChangeNotifier.registerObserver(observer);
        // A new observer gets the current fragment at once instead of waiting for the next change.
        observer.update(_mCurrentView == ViewType.GRID ? _mAdaptiveGridFragment : _mCardViewFragment);
    }

    /**
     * Builds the drop down list navigation in the Action bar
     */
    public void buildListNavigation() {
        // The current fragment's activity is the adapter's context, so that fragment should be
        // attached when this first runs.
        if (_mListNavigationAdapter == null) {

            MediaViewFragment fragment = _mCurrentView == ViewType.GRID ? _mAdaptiveGridFragment : _mCardViewFragment;

            // Label ids 0 and 1 line up with the ViewType ordinals and with the position test in
            // the navigation listener.
            MenuItemData[] labels = new MenuItemData[] {
                    new MenuItemData(0, R.string.list_nav_grid),
                    new MenuItemData(1, R.string.list_nav_card)
            };

            _mListNavigationAdapter = new NavigationMenuAdapter(fragment.getActivity(), 0, labels);
            _mListNavigationAdapter.setTitleProvider(new LibraryTitleProvider());
            _mListNavigationAdapter.mSelectedPosition = getListNavigationSelectedIndex();
        }
    }

    /**
     * Builds the favorite filter in the UI as a spinner in the given menu.
     *
     * @param context
     * @param menu
     */
    public void buildFilterMenu(Context context, Menu menu) {

        // Position 0 means all favorites and 1 means the user's own; the listener maps 0 to filter
        // off and any other position to filter on.
        MenuItemData[] labels = new MenuItemData[] {
                new MenuItemData(0, R.drawable.actionbar_all_faves, R.string.fav_all),
                new MenuItemData(1, R.drawable.actionbar_my_faves,  R.string.fav_my)
        };

        _mFavFilterAdapter = new IconMenuAdapter(context, 0, labels);

        // Kept for updateFilterMenus and toggleFavoritesFilter, which reach the spinner through
        // this item's action view.
        _mFilterMenuItem = menu.findItem(R.id.action_fav_view_selector);

        Spinner sortSpinner = getSortSpinner();

        sortSpinner.setAdapter(_mFavFilterAdapter);

        // Restores the saved filter position, default 0, into the adapter only; the spinner
        // selection itself is set later by updateFilterMenus.
        _mFavFilterAdapter.mSelectedPosition = AppPreferencesManager.getInstance().getPreference(
                                                            AppPreferences.FAV_CUR_FILTER, 0);

        sortSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int selectedPos, long id) {

                // Events without a row view are ignored, changing neither the saved filter nor the
                // model.
                if (v != null) {
                    _mFavFilterAdapter.mSelectedPosition = selectedPos;

                    AppPreferencesManager.getInstance().setPreference(AppPreferences.FAV_CUR_FILTER, selectedPos);

                    // The model can still be null before the provider opens it; then only the
                    // adapter and the preference change.
                    IRevOzFavorites model = _mFavoritesInforProvider.getCurrentFavoritesModel();
                    if( selectedPos == 0 ) {
                        if(model !=null)
                            model.setFavoritesFilter(false);
                        Logger.getInstance().logMessage(Level.DEBUG, "Favorites", "All Faves selected");
                    } else {
                        if(model !=null)
                            model.setFavoritesFilter(true);
                        Logger.getInstance().logMessage(Level.DEBUG, "Favorites", "My Faves selected");
                    }

                    // Only the grid fragment is told of the filter change; the card fragment gets
                    // no call here.
                    if (_mCurrentView == ViewType.GRID) {
                        _mAdaptiveGridFragment.favFilterChanged();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });
    }

    /**
     * Shows or hides the favorite filter menu.
     * @param isVisible
     */
    public void updateFilterMenus(boolean isVisible) {
        // Needs buildFilterMenu to have run, since _mFilterMenuItem and _mFavFilterAdapter are set
        // there.
        _mFilterMenuItem.setVisible(isVisible);

        if (isVisible) {
            // Re-applies the stored position when shown; changing the spinner selection can fire
            // onItemSelected, which saves and applies that filter again.
            getSortSpinner().setSelection(_mFavFilterAdapter.mSelectedPosition);
        }
    }

    @Override
    public boolean controlsFragment(Object fragment) {
        // Identity comparison: only these two fragment instances count as controlled.
        return _mAdaptiveGridFragment == fragment || _mCardViewFragment == fragment;
    }

    public void toggleFavoritesFilter() {
        // Flips 0 to 1 and any other position to 0; the spinner's listener then saves and applies
        // the new filter.
        getSortSpinner().setSelection(_mFavFilterAdapter.mSelectedPosition == 0 ? 1 : 0);
    }

    /**
     * Re-sends the current fragment without switching views.
     */
    private void updateModelAndView() {
        MediaViewFragment fragment = _mCurrentView == ViewType.GRID ? _mAdaptiveGridFragment : _mCardViewFragment;
        _mViewChangeNotifier.notifyObservers(fragment);
    }

    // View and Changes /////////////////////////////////////////////////////////////////////////

    private void changeView(ViewType changeToView) {

        // Any requested view other than CARD yields the grid fragment.
        MediaViewFragment currentFragment = _mAdaptiveGridFragment;

        if (changeToView == ViewType.CARD) {
            currentFragment = _mCardViewFragment;
        }

        // Notify receivers, the view has changed
        _mCurrentView = changeToView;
        // Observers are notified even when the requested view is already current.
        _mViewChangeNotifier.notifyObservers(currentFragment);
    }

    // Helpers //////////////////////////////////////////////////////////////////////////////////

    private Spinner getSortSpinner() {
        // Expects the menu item's action view to hold a Spinner with id spinner; _mFilterMenuItem
        // stays null until buildFilterMenu runs.
        return (Spinner) _mFilterMenuItem.getActionView().findViewById(R.id.spinner);
    }
}
