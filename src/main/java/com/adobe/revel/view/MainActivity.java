/*
 * Builds the main screen. onCreate wires the library list to the drawer adapter and lets the sort
 * and favourite controllers supply the library and favourites page fragments. It also sets up a
 * four-page pager whose adapter reads every page through getPageFragment. mCurrentPage, changed
 * only by onPageChanged, decides which menu items show, which page supplies the action bar's list
 * navigation and which fragment a selection belongs to. Media picked in ImportActivity and media
 * queued by a share both end in importMedia, which hands the paths to the current library's import
 * model.
 */
package com.adobe.revel.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.coreutils.IObserver;
import com.adobe.mobile.Config;
import com.adobe.mobile.MobilePrivacyStatus;
import com.adobe.revel.ActionBarModifier;
import com.adobe.revel.R;
import com.adobe.revel.adapter.NavigationMenuAdapter;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.controller.FavoriteViewController;
import com.adobe.revel.controller.LibraryInfoProvider;
import com.adobe.revel.controller.SortController;
import com.adobe.revel.fontsupport.FontUtils;
import com.adobe.revel.fragment.ActivityFragment;
import com.adobe.revel.fragment.AlbumFragment;
import com.adobe.revel.fragment.IImportMediaListener;
import com.adobe.revel.fragment.LibraryBottomFragment;
import com.adobe.revel.fragment.MediaViewFragment;
import com.adobe.revel.models.IRevImport;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.IRevLibraryList;
import com.adobe.revel.models.RevLibraryInfo;
import com.adobe.revel.models.RevOzLibrary;
import com.adobe.revel.models.RevOzLibraryList;
import com.adobe.revel.models.RevOzLibraryViewOptions;
import com.adobe.revel.omniture.RevAnalyticsHelper;
import com.adobe.revel.utility.AlertUtils;
import com.adobe.revel.utility.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: a pager with the library, albums, favourites and activity pages, and a drawer that
 * lists the user's libraries and invitations. Media added here or shared to the app is imported
 * into the current library.
 */
public class MainActivity extends RevelMediaViewActivity implements IImportMediaListener
{
    /**
     * The page indexes follow the order of PAGE_TITLES and the cases of getPageFragment; the
     * activity page, index 3, is the default case there.
     */
    private static final int LIBRARY_PAGE = 0;
    private static final int ALBUMS_PAGE = 1;
    private static final int FAVORITES_PAGE = 2;
    // The activity page is the last one.
    private static final int[] PAGE_TITLES = {R.string.library_tab, R.string.album_tab, R.string.favorite_tab, R.string.activity_tab};

    /**
     * Matched in onActivityResult to tell the import picker's result from any other result.
     */
    private static final int IMPORT_MEDIA_REQUEST_CODE = 1;

    private SortController mSortController;
    private FavoriteViewController mFavoriteViewController;
    // The fragments the pages show; the library and favourites ones change with the controllers.
    private MediaViewFragment mLibraryFragment;
    private AlbumFragment mAlbumFragment;
    private MediaViewFragment mFavoriteFragment;
    private ActivityFragment mActivityFragment;
    /**
     * Starts at the library page and is changed only in onPageChanged.
     */
    private int mCurrentPage = LIBRARY_PAGE;

    private RevelPagerView mPager;
    private MainPagerAdapter mPagerAdapter;
    private FrameLayout mBottomContextMenu;

    private DrawerLayout mDrawerLayout;
    private View mDrawerPanel;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Created in onCreate, shared with AppStateController, and closed in closeActiveModels.
     */
    private RevOzLibraryList mLibraryList;
    private LibraryListAdapter mLibraryListAdapter;
    private LibraryInfoProvider mLibraryInfoProvider;

    /**
     * Null until the current library has been delivered to connectViewOptions; replaced on every
     * library switch.
     */
    private RevOzLibraryViewOptions mViewOptions;
    /**
     * Assigned in onCreate before connectViewOptions runs, since that method connects the view
     * options with this observer.
     */
    private IObserver<Void> mViewOptionsObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // Nothing else creates the library list; the library screens read it from the controller.
        mLibraryListAdapter = new LibraryListAdapter();
        mLibraryList = new RevOzLibraryList();
        // The adapter is the list's observer: each update rebuilds the drawer rows from the list.
        mLibraryList.connect(mLibraryListAdapter);
        AppStateController.getInstance().setLibraryList(mLibraryList);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerPanel = findViewById(R.id.left_drawer);
        ((ListView) findViewById(R.id.left_drawer_list)).setAdapter(mLibraryListAdapter);
        findViewById(R.id.create_library).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDrawerLayout.closeDrawer(mDrawerPanel);
                AppStateController.getInstance().startChildActivity(CreateLibraryActivity.class, new Intent());
            }
        });
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.actionbar_sidepanel,
                R.string.drawer_open, R.string.drawer_close);
        // The toggle listens to the drawer so the home icon follows it as it opens and closes.
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        // mLibraryFragment and mFavoriteFragment are still null here, so both controllers are
        // built with null; those fields are assigned only by the observers registered below.
        mSortController = new SortController(this, mLibraryFragment);
        mFavoriteViewController = new FavoriteViewController(mFavoriteFragment);
        mAlbumFragment = new AlbumFragment();
        mActivityFragment = new ActivityFragment();
        // The observers registered below call mPagerAdapter, so it must exist before they are
        // registered.
        mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // Each controller hands over its fragment at once, and again whenever the user switches view.
        mSortController.registerObserver(new IObserver<MediaViewFragment>()
        {
            @Override
            public void update(MediaViewFragment fragment)
            {
                mLibraryFragment = fragment;
                // notifyDataSetChanged makes the pager ask getItemPosition, which returns
                // POSITION_NONE for the replaced fragment, so the page is rebuilt with the new
                // one.
                mPagerAdapter.notifyDataSetChanged();
            }
        });
        mFavoriteViewController.registerObserver(new IObserver<MediaViewFragment>()
        {
            @Override
            public void update(MediaViewFragment fragment)
            {
                mFavoriteFragment = fragment;
                mPagerAdapter.notifyDataSetChanged();
            }
        });

        mPager = (RevelPagerView) findViewById(R.id.pager);
        // All pages stay alive, so each keeps its state and gets told when it is shown or hidden.
        mPager.setOffscreenPageLimit(PAGE_TITLES.length - 1);
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // The other callbacks keep SimpleOnPageChangeListener's empty defaults, so only a
                // selected page is handled.
                onPageChanged(position);
            }
        });

        mBottomContextMenu = (FrameLayout) findViewById(R.id.bottom_context_menu);
        // commit is carried out later, so the bottom fragment is added after onCreate returns; the
        // container is hidden either way.
        getSupportFragmentManager().beginTransaction().replace(R.id.bottom_context_menu, getBottomFragment()).commit();
        // Shown only in selection mode.
        mBottomContextMenu.setVisibility(View.GONE);

        // The library title heads the action bar, and the drawer marks the current library.
        mLibraryInfoProvider = new LibraryInfoProvider();
        mLibraryInfoProvider.addChangeObserver(new IObserver<Void>()
        {
            @Override
            public void update(Void data)
            {
                // The title is read again from the provider, and the drawer rows are redrawn so
                // the selection mark moves to the current library.
                resetActionBarTitle(getActionBarTitle());
                mLibraryListAdapter.notifyDataSetChanged();
            }
        });

        mViewOptionsObserver = new IObserver<Void>()
        {
            @Override
            public void update(Void data)
            {
                // The last argument tells the sort controller whether the library page is on
                // screen.
                mSortController.onViewOptionsChanged(MainActivity.this, mViewOptions.getAvailableViewOptions(),
                        mCurrentPage == LIBRARY_PAGE);
            }
        };
        connectViewOptions();
        // Also run on every library switch, in onLibrarySwitch.
        RevelStatusProvider.getInstance().onLibrarySwitch();

        // The consent alert is shown only when the helper reports that it is needed.
        RevAnalyticsHelper.doNeedToShowOmnitureDialog(new IObserver<Boolean>()
        {
            @Override
            public void update(Boolean bShouldShow)
            {
                if (bShouldShow)
                {
                    askForAnalyticsConsent();
                }
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Called after the state restore, so the toggle's icon matches whether the drawer is open.
        mDrawerToggle.syncState();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // While the coach notes are still to come, closing them starts the import instead.
        if (!mLibraryFragment.isCoachNotesEnabled())
        {
            // Shared paths wait in AppStateController until popped, so a later resume or the
            // consent answer can still import them.
            handleImportViaShare();
        }
    }

    @Override
    protected void openModel()
    {
    }

    @Override
    protected void closeActiveModels()
    {
        // Null when no library was ever delivered to connectViewOptions.
        if (mViewOptions != null)
        {
            mViewOptions.disConnect(mViewOptionsObserver, null);
        }
        mLibraryInfoProvider.close();
        mFavoriteViewController.close();
        mLibraryList.close();
    }

    @Override
    protected void onLibrarySwitch()
    {
        // The selection is closed first, while it still belongs to the old library.
        closeMultiSelectionMode();
        RevelStatusProvider.getInstance().onLibrarySwitch();
        mSortController.onLibrarySwitch();
        // Connects the view options of the newly current library; mViewOptions then refers to
        // them.
        connectViewOptions();
    }

    /*
     * Menu
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        // The controllers add their own sort and filter items to the inflated menu.
        mSortController.buildSortMenu(this, menu);
        mFavoriteViewController.buildFilterMenu(this, menu);
        FontUtils.setCustomMenuFont(this, menu, R.string.menu_font);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Each controller shows or hides its items according to the page; this runs again after
        // every invalidateOptionsMenu on a page change.
        mSortController.updateSortMenu(mCurrentPage == LIBRARY_PAGE);
        mFavoriteViewController.updateFilterMenus(mCurrentPage == FAVORITES_PAGE);
        menu.findItem(R.id.action_add_media).setVisible(mCurrentPage == LIBRARY_PAGE);
        menu.findItem(R.id.action_favorite_slideshow).setVisible(mCurrentPage == FAVORITES_PAGE);
        // The album items are handled by the albums page itself.
        menu.findItem(R.id.action_album_add).setVisible(mCurrentPage == ALBUMS_PAGE);
        menu.findItem(R.id.action_album_switch_view).setVisible(mCurrentPage == ALBUMS_PAGE);
        // Returning false in selection mode keeps the options menu from being shown.
        return !mbIsSelectionMode;
    }

    @Override
    public boolean isActionBarVisibleIcon(int itemId)
    {
        // Only these two item ids are reported as action bar icons.
        return itemId == R.id.action_add_media || itemId == R.id.action_album_add;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home button opens and closes the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item))
        {
            // When the toggle consumes the home tap, nothing else runs.
            return true;
        }
        if (item.getItemId() == R.id.action_add_media)
        {
            startImportWorkflow();
            return true;
        }
        if (item.getItemId() == R.id.action_favorite_slideshow)
        {
            mFavoriteViewController.startSlideShow();
            return true;
        }
        // Other items, including the album items, go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    /*
     * Action bar: the albums and favourites pages bring their own list navigation.
     */

    @Override
    public String getActionBarTitle()
    {
        // Comes from the provider, whose change observer resets the title on every change.
        return mLibraryInfoProvider.getLibraryTitle();
    }

    @Override
    public NavigationMenuAdapter getListNavigationAdapter()
    {
        // Only the albums and favourites pages provide list navigation; on the library and
        // activity pages this is null.
        ActionBarModifier page = getCurrentPageModifier();
        return (page != null) ? page.getListNavigationAdapter() : null;
    }

    @Override
    public ActionBar.OnNavigationListener getListNavigationListener()
    {
        ActionBarModifier page = getCurrentPageModifier();
        return (page != null) ? page.getListNavigationListener() : null;
    }

    @Override
    public int getListNavigationSelectedIndex()
    {
        ActionBarModifier page = getCurrentPageModifier();
        // -1 when the current page has no list navigation.
        return (page != null) ? page.getListNavigationSelectedIndex() : -1;
    }

    /*
     * Import
     */

    @Override
    public void startImportWorkflow()
    {
        // The result comes back to onActivityResult under IMPORT_MEDIA_REQUEST_CODE.
        AppStateController.getInstance().startChildActivityForResult(ImportActivity.class, new Intent(),
                IMPORT_MEDIA_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results and results of other requests import nothing.
        if (requestCode == IMPORT_MEDIA_REQUEST_CODE && resultCode == Activity.RESULT_OK)
        {
            // Null when the picker was left with nothing selected.
            String[] paths = intent.getStringArrayExtra("paths");
            if (paths != null)
            {
                importMedia(paths);
            }
        }
    }

    /**
     * Imports the media shared to the app, if any is waiting. The paths are handed out once.
     */
    public void handleImportViaShare()
    {
        // popImportPaths returns null when nothing is waiting.
        String[] paths = AppStateController.getInstance().popImportPaths();
        if (paths != null)
        {
            importMedia(paths);
        }
    }

    private void importMedia(final String[] paths)
    {
        // The library is delivered through the observer, so the import starts only once it has
        // arrived.
        AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>()
        {
            @Override
            public void update(IRevLibrary library)
            {
                IRevImport importModel = library.getImportModel();
                importModel.connect(null);
                importModel.importMedia(paths);
            }
        });
    }

    /**
     * Opens the info screen of the given library.
     */
    public void showLibraryInfo(String catalogId, String libraryName)
    {
        Intent intent = new Intent();
        intent.putExtra("libraryId", catalogId);
        intent.putExtra("libraryName", libraryName);
        // The id and name are passed as the libraryId and libraryName extras.
        AppStateController.getInstance().startChildActivity(LibraryInfoActivity.class, intent);
    }

    /*
     * Selection
     */

    @Override
    public void closeMultiSelectionMode()
    {
        // Only the library and favourites pages have media fragments; on the other pages fragment
        // is null and nothing is closed.
        MediaViewFragment fragment = getPageMediaFragment(mCurrentPage);
        if (getSelectionMode() && fragment != null)
        {
            fragment.updateUIAfterSelectionWorkflow();
        }
    }

    @Override
    protected void setPhotoAtIndexInFocus(String assetId)
    {
        MediaViewFragment fragment = getPageMediaFragment(mCurrentPage);
        if (fragment != null)
        {
            // Scrolls the current page's media to the asset; on the albums and activity pages
            // nothing happens.
            fragment.scrollToPhotoAsset(assetId);
        }
    }

    @Override
    protected Fragment getBottomFragment()
    {
        // Created on the first call and returned on every later one, so the fragment placed in
        // onCreate is the one reused.
        if (mBottomFragment == null)
        {
            mBottomFragment = new LibraryBottomFragment();
        }
        return mBottomFragment;
    }

    @Override
    protected FrameLayout getBottomFragmentLayout()
    {
        return mBottomContextMenu;
    }

    /*
     * Pages
     */

    /**
     * A selection does not outlive its page. Every page hears whether it is the one shown.
     */
    private void onPageChanged(int position)
    {
        // Runs before mCurrentPage changes, so the selection closed is the one on the page being
        // left.
        closeMultiSelectionMode();
        mCurrentPage = position;
        for (int page = 0; page < PAGE_TITLES.length; page++)
        {
            // Each page is told true only when it is the selected position; fragments that are not
            // IPageSelectionListener are skipped.
            Fragment fragment = getPageFragment(page);
            if (fragment instanceof IPageSelectionListener)
            {
                ((IPageSelectionListener) fragment).onPageSelected(page == position);
            }
        }
        // Runs onPrepareOptionsMenu again, so the menu matches the new page.
        invalidateOptionsMenu();
        if (getActionBar() != null)
        {
            // Skipped when the activity has no action bar.
            resetActionBarProperties();
        }
    }

    private Fragment getPageFragment(int page)
    {
        switch (page)
        {
            case LIBRARY_PAGE:
                return mLibraryFragment;
            case ALBUMS_PAGE:
                return mAlbumFragment;
            case FAVORITES_PAGE:
                return mFavoriteFragment;
            // Any index other than 0, 1 or 2 gives the activity fragment.
            default: // the activity page
                return mActivityFragment;
        }
    }

    private MediaViewFragment getPageMediaFragment(int page)
    {
        if (page == LIBRARY_PAGE)
        {
            return mLibraryFragment;
        }
        // Null for the albums and activity pages, which show no media grid.
        return (page == FAVORITES_PAGE) ? mFavoriteFragment : null;
    }

    private ActionBarModifier getCurrentPageModifier()
    {
        if (mCurrentPage == ALBUMS_PAGE)
        {
            return mAlbumFragment;
        }
        // The favourites page's navigation comes from its controller and the albums page's from
        // its fragment; the other pages have none.
        return (mCurrentPage == FAVORITES_PAGE) ? mFavoriteViewController : null;
    }

    /**
     * The sort menu offers the groupings the current library's view options allow; the stored
     * grouping is posted to the model first.
     */
    private void connectViewOptions()
    {
        AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>()
        {
            @Override
            public void update(IRevLibrary library)
            {
                // The observer is connected to the new options before the sort controller reads
                // them.
                mViewOptions = ((RevOzLibrary) library).getLibraryViewOptions();
                mViewOptions.connect(mViewOptionsObserver);
                mSortController.initViewOptionsModel(mViewOptions);
            }
        });
    }

    private void askForAnalyticsConsent()
    {
        // Not cancelable, so the answer is always one of the two buttons: allow opts in, do not
        // allow opts out.
        AlertUtils.showAlert(getString(R.string.product_improvement_program),
                getString(R.string.product_improvement_message), this, new IObserver<Void>()
                {
                    @Override
                    public void update(Void data)
                    {
                        onAnalyticsConsent(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_IN);
                    }
                }, new IObserver<Void>()
                {
                    @Override
                    public void update(Void data)
                    {
                        onAnalyticsConsent(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_OUT);
                    }
                }, false, R.string.product_improvement_dialog_allow, R.string.product_improvement_dialog_donot_allow);
    }

    /**
     * The coach notes wait for the answer; they, or else this, then start any shared import.
     */
    private void onAnalyticsConsent(MobilePrivacyStatus privacyStatus)
    {
        // The answer is stored in the analytics config before the coach notes or the import go on.
        Config.setPrivacyStatus(privacyStatus);
        if (mLibraryFragment.isCoachNotesEnabled())
        {
            mLibraryFragment.showCoachNotes();
        }
        else
        {
            handleImportViaShare();
        }
    }

    /**
     * The pages; a page whose controller switched fragment gets the new one.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter
    {
        public MainPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Returns whatever fragment the field holds now, so after a controller switch the
            // pager gets the new one.
            return getPageFragment(position);
        }

        @Override
        public int getCount()
        {
            // Always four pages.
            return PAGE_TITLES.length;
        }

        /**
         * Each fragment class belongs to one page, so the class names the fragment a page holds.
         */
        @Override
        public long getItemId(int position)
        {
            // Example: when the sort controller swaps the library page to a fragment of another
            // class, the id changes, so FragmentPagerAdapter finds no fragment under the new id
            // and calls getItem.
            return getPageFragment(position).getClass().getName().hashCode();
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Example: after a switch, the old library fragment matches no page and gets
            // POSITION_NONE, so the pager removes it; fragments still held keep their index.
            for (int page = 0; page < PAGE_TITLES.length; page++)
            {
                if (getPageFragment(page) == object)
                {
                    return page;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // The titles follow PAGE_TITLES order.
            return getString(PAGE_TITLES[position]);
        }
    }

    /**
     * Drawer rows: the user's own libraries, then the libraries shared with the user and the
     * invitations, each group under its header. Rebuilt whenever the library list changes.
     */
    private class LibraryListAdapter extends BaseAdapter implements IObserver<Void>
    {
        private static final int HEADER_ROW = 0;
        private static final int LIBRARY_ROW = 1;
        /**
         * The values 0 to 2 stay below getViewTypeCount's 3, as the list view requires.
         */
        private static final int INVITATION_ROW = 2;

        // A header title (String) or a library (RevLibraryInfo) per row.
        private final List<Object> mRows = new ArrayList<Object>();

        @Override
        public void update(Void data)
        {
            // The rows are rebuilt from scratch on each list change.
            mRows.clear();
            int myLibraryCount = mLibraryList.getMyLibraryCount();
            for (int i = 0; i < mLibraryList.getLibraryCount(); i++)
            {
                // Example: 2 own libraries out of 4 give six rows: your header, library 0, library
                // 1, friends header, library 2, library 3. With no own library, only the friends
                // header appears, at i 0. When all libraries are the user's own, it never appears,
                // and an empty list gives no rows.
                if (i == 0 && myLibraryCount > 0)
                {
                    mRows.add(getString(R.string.your_library_section));
                }
                if (i == myLibraryCount)
                {
                    mRows.add(getString(R.string.friends_library_section));
                }
                mRows.add(mLibraryList.getLibraryInfo(i));
            }
            // Makes the drawer list redraw with the new rows.
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return mRows.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mRows.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Positions serve as ids, so they shift whenever a header is added or removed.
            return position;
        }

        @Override
        public int getViewTypeCount()
        {
            return 3;
        }

        @Override
        public int getItemViewType(int position)
        {
            Object row = mRows.get(position);
            if (row instanceof String)
            {
                return HEADER_ROW;
            }
            // Libraries whose invitation is not yet accepted show as invitations; every other
            // library shows as a normal row.
            return (((RevLibraryInfo) row).getInviteStatus() == IRevLibraryList.InviteStatus.NOT_ACCEPTED)
                    ? INVITATION_ROW : LIBRARY_ROW;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The list view recycles a convertView only within the same type, so each branch can
            // reuse the view it gets.
            int rowType = getItemViewType(position);
            if (rowType == HEADER_ROW)
            {
                if (convertView == null)
                {
                    // With false, the parent supplies the layout params but the list attaches the
                    // row itself.
                    convertView = getLayoutInflater().inflate(R.layout.list_item_section_header, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.section_title)).setText((String) mRows.get(position));
            }
            else if (rowType == LIBRARY_ROW)
            {
                if (convertView == null)
                {
                    convertView = getLayoutInflater().inflate(R.layout.drawer_list_item, parent, false);
                }
                bindLibraryRow(convertView, (RevLibraryInfo) mRows.get(position));
            }
            else
            {
                if (convertView == null)
                {
                    convertView = getLayoutInflater().inflate(R.layout.list_item_invite_pending, parent, false);
                }
                bindInvitationRow(convertView, (RevLibraryInfo) mRows.get(position));
            }
            return convertView;
        }

        /**
         * Tapping the row switches to the library; its info button opens the library's info.
         */
        private void bindLibraryRow(View row, final RevLibraryInfo library)
        {
            ((TextView) row.findViewById(R.id.drawer_item)).setText(library.getLibraryName());
            // The mark follows the id of the library the provider reports as current.
            boolean bIsCurrent = library.getLibraryId().equals(mLibraryInfoProvider.getLibraryId());
            // INVISIBLE rather than GONE keeps the mark's space, so the rows stay aligned.
            row.findViewById(R.id.library_selection).setVisibility(bIsCurrent ? View.VISIBLE : View.INVISIBLE);
            row.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mDrawerLayout.closeDrawer(mDrawerPanel);
                    // The drawer closes first; the switch itself goes through AppStateController.
                    AppStateController.getInstance().switchToCatalog(library.getLibraryId());
                }
            });
            row.findViewById(R.id.info_button).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mDrawerLayout.closeDrawer(mDrawerPanel);
                    showLibraryInfo(library.getLibraryId(), library.getLibraryName());
                }
            });
        }

        /**
         * The invitation is accepted or ignored; the catalog list is then asked again.
         */
        private void bindInvitationRow(View row, final RevLibraryInfo library)
        {
            ((TextView) row.findViewById(R.id.library_name)).setText(library.getLibraryName());
            ((TextView) row.findViewById(R.id.invite_message)).setText(
                    getString(R.string.invite_message, library.getLibraryOwnerFullName()));
            row.findViewById(R.id.acceptbutton).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The waiting message stays until either callback hides it.
                    showWaitingMessage(null, getString(R.string.accepting_invitation));
                    mLibraryList.acceptInvitation(library.getLibraryId(), new IObserver<Boolean>()
                    {
                        @Override
                        public void update(Boolean bAccepted)
                        {
                            hideWaitingMessage();
                            // The Boolean is not read; the catalog list is refreshed either way.
                            AppStateController.getInstance().updateCatalogList();
                        }
                    }, new IObserver<String>()
                    {
                        @Override
                        public void update(String error)
                        {
                            hideWaitingMessage();
                            // On failure the error text is toasted and the list is not refreshed.
                            ToastUtils.showToast(MainActivity.this, error);
                        }
                    });
                }
            });
            row.findViewById(R.id.ignorebutton).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Declining shows no waiting message and passes no error observer.
                    mLibraryList.declineInvitation(library.getLibraryId(), new IObserver<Boolean>()
                    {
                        @Override
                        public void update(Boolean bDeclined)
                        {
                            AppStateController.getInstance().updateCatalogList();
                        }
                    });
                }
            });
        }
    }
}
