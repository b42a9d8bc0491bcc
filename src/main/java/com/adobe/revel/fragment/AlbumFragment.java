/*
 * Shows the current library's albums in a ListView, drawn either as covers or as a divided list,
 * with the choice made through the action bar navigation and saved in preferences under
 * ALBUM_CUR_VIEW. The provider's change observer is registered in onStart and removed in onStop,
 * and each notification runs updateGrid. updateGrid refreshes the weak model reference, switches
 * between the list and the empty layout, and tells the adapter to redraw. The adapter builds each
 * row from an AlbumCellLayout whose clicks open the album detail activity. When the fragment stops
 * or its page is deselected, the library's album cover cache is cut down to mMaxItemsInView
 * entries.
 */
package com.adobe.revel.fragment;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.coreutils.IObserver;
import com.adobe.coreutils.VoidObserver;
import com.adobe.revel.R;
import com.adobe.revel.adapter.IconMenuAdapter;
import com.adobe.revel.adapter.NavigationMenuAdapter;
import com.adobe.revel.controller.AlbumListProvider;
import com.adobe.revel.controller.AppPreferencesManager;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.controller.LibraryTitleProvider;
import com.adobe.revel.models.IRevAlbumList;
import com.adobe.revel.models.IRevAlbumListCellInfo;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.RevOzLibrary;
import com.adobe.revel.models.utility.IPrefetchable;
import com.adobe.revel.models.utility.PrefetchUtils;
import com.adobe.revel.omniture.RevAnalyticsHelper;
import com.adobe.revel.utility.RevelConstants.ResultCodes;
import com.adobe.revel.view.AlbumCellLayout;
import com.adobe.revel.view.AlbumCreateActivity;
import com.adobe.revel.view.AlbumViewActivity;
import com.adobe.revel.view.CustomFastScrollView;
import com.adobe.revel.view.IPageSelectionListener;

import java.lang.ref.WeakReference;

/**
 * RecyclerListener lets scrapped rows have their cell views cleared, and IPageSelectionListener
 * lets the fragment free memory when its page is left.
 */
public class AlbumFragment extends RevelFragment implements AbsListView.RecyclerListener, IPageSelectionListener {

    /**
     * Sent with the AlbumCreateActivity launch in createAlbum and checked again in
     * onActivityResult.
     */
    public static final int NEW_ALBUM_REQUEST_CODE = 1;
    private AlbumListAdapter _mAlbumListAdapter;
    /**
     * Visibility count passed to reduceAlbumCoverCacheForVisibility when the fragment stops or its
     * page is deselected.
     */
    private static final int mMaxItemsInView = 5;
    private NavigationMenuAdapter _mViewChangeAdapter;
    private ActionBar.OnNavigationListener _mViewChangeListener;
    
    /**
     * Replaced on every updateGrid; the adapter counts zero albums while this is null or its
     * referent has been collected.
     */
    protected WeakReference<IRevAlbumList> _mAlbumListModel;
    protected albumViewLayout _mCurrentLayoutType; //Possible values: COVER or LIST
    
    protected ListView mAlbumGridView;

    private LinearLayout mEmptyAlbumLayout;
    
    // Data models
    private AlbumListProvider _mAlbumlistProvider = null;
    
    private VoidObserver _mAlbumsChangeObserver;
    
    /**
     * Maps the stored navigation index to the enum by ordinal, so 0 gives COVER and 1 gives LIST;
     * the stored value must be 0 or 1 for values()[currIndex] to succeed.
     */
    public AlbumFragment() {
        int currIndex = getListNavigationSelectedIndex();
        _mCurrentLayoutType = albumViewLayout.values()[currIndex];
    }
    
	@Override
    public void onCreate(Bundle savedInstance) {
		// Needed for this fragment's onOptionsItemSelected to receive the add and switch-view menu
		// actions.
		setHasOptionsMenu(true);
        super.onCreate(savedInstance);
        _mAlbumListAdapter = new AlbumListAdapter();
        // The model is the library's album list, and closing the provider has nothing extra to
        // release for it.
        _mAlbumlistProvider = new AlbumListProvider() {
        	@Override protected IRevAlbumList createModel(IRevLibrary revLibrary) { return revLibrary.getAlbumsList(); }
        	@Override protected void closeModel() {}        
        };
        _mAlbumsChangeObserver = new VoidObserver() {            
            @Override
            public void update() {
                updateGrid();
            }
        };
        // Starts from COVER with no divider for any position, and only position 1 switches to LIST
        // with the themed divider; the position is then saved so the constructor and
        // getListNavigationSelectedIndex restore it next time.
        _mViewChangeListener = new ActionBar.OnNavigationListener() {

            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                // Kept in step so the switch-view menu action knows which position to toggle away
                // from.
                _mViewChangeAdapter.mSelectedPosition = itemPosition;
            	_mCurrentLayoutType = albumViewLayout.COVER;
   	            mAlbumGridView.setDivider(null);
				mAlbumGridView.setDividerHeight(0);
                if(itemPosition == 1) {
                    _mCurrentLayoutType = albumViewLayout.LIST;
                    RevAnalyticsHelper.trackAppState("Album", "Album: Main List View", true);
                    mAlbumGridView.setDivider(getResources().getDrawable(R.color.album_list_divider));
    				mAlbumGridView.setDividerHeight(getResources().
    						getDimensionPixelSize(R.dimen.album_list_divider_height));                    
                }
                else {
                    RevAnalyticsHelper.trackAppState("Album", "Album: Main Grid View", true);
                }
                // Rerunning getView makes each row whose holder records the other item layout get
                // inflated again in the new style.
                _mAlbumListAdapter.notifyDataSetChanged();
                AppPreferencesManager.getInstance().setPreference(AppPreferencesManager.AppPreferences.ALBUM_CUR_VIEW, itemPosition);  
                return true;
            }
        };
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                                           FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The inflated album layout is wrapped in a FrameLayout that fills its parent.
        FrameLayout fl = new FrameLayout(getActivity());
        fl.setLayoutParams(params);
                                                            
        // attachToRoot is false because the view is added to the FrameLayout below, not to
        // container.
        View v = inflater.inflate(R.layout.album_fragment_layout, container, false);
        mEmptyAlbumLayout = (LinearLayout) v.findViewById(R.id.empty_layout_container);
        TextView createAlbum = (TextView)v.findViewById(R.id.empty_album_id);
        createAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RevAnalyticsHelper.trackAppState("Create Album", "Albums: Main Create New Album Button", false);
                createAlbum();
            }
        });
        mAlbumGridView = (ListView)v.findViewById(R.id.album_grid_layout);
        mAlbumGridView.setAdapter(_mAlbumListAdapter);
        // Routes scrapped rows to onMovedToScrapHeap.
        mAlbumGridView.setRecyclerListener(this);
        fl.addView(v);
        return fl;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // While the fragment is stopped no change notifications arrive, because onStop removes
        // this same observer.
        _mAlbumlistProvider.addChangeObserver(_mAlbumsChangeObserver); 
    }
    
    @Override
    public void onStop() {
    	_mAlbumlistProvider.removeChangeObserver(_mAlbumsChangeObserver);
    	// The library arrives through an observer callback, and the cast requires it to be a
    	// RevOzLibrary.
    	AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>()	{
    		@Override public void update(final IRevLibrary data)	{
    			((RevOzLibrary)data).reduceAlbumCoverCacheForVisibility(mMaxItemsInView);
    		}
        });

    	super.onStop();
    }
    
    @Override
    public void onDestroy() {
        // The provider is closed and dropped, so no method that uses it may run after onDestroy.
        _mAlbumlistProvider.close();
        _mAlbumlistProvider = null;
        super.onDestroy();
    }
    
	@Override
	public void onPageSelected(final boolean isSelected) {
		// Nothing is done when the page becomes selected; leaving it frees cell memory and trims
		// the cover cache the same way onStop does.
		if (!isSelected) {
            AlbumCellLayout.releaseMemory();
	        AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>()	{
	        	@Override public void update(IRevLibrary data)	{
	        		((RevOzLibrary)data).reduceAlbumCoverCacheForVisibility(mMaxItemsInView);
	        	}
	        });
		}
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        boolean handled = false;
        
        switch (item.getItemId()) {
                
            case R.id.action_album_add:
            case R.id.action_album_add_collapsed_menu:
                createAlbum();
                handled = true;
                break;
                
            case R.id.action_album_switch_view:
                // Toggles 0 to 1 and anything else to 0 through the action bar, which calls
                // _mViewChangeListener; for example, from covers (0) it selects 1 and the listener
                // switches to LIST and saves 1.
                getActivity().getActionBar().setSelectedNavigationItem(_mViewChangeAdapter.mSelectedPosition == 0? 1 : 0);
                handled = true;
                break;
                
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        
        return handled;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == NEW_ALBUM_REQUEST_CODE &&
                    resultCode == ResultCodes.NEW_ALBUM_CREATED_RESULT_CODE) {
            data.getStringExtra("album_id");
        }
    }
    
    /**
     * Zero while no album list model is held.
     */
    public int getNumberOfAlbums() {
        return _mAlbumListAdapter.getCount();
    }
    
    /**
     * Refreshes the album list model, toggles between the list and the empty layout,
     * and calls notifyDataSetChanged in the list adapter.
     */
    protected void updateGrid() {
        // The model comes from the provider at each update; a collected or empty model shows the
        // empty layout with the create-album button instead of the list.
        _mAlbumListModel = new WeakReference<IRevAlbumList>(_mAlbumlistProvider.getCurrentAlbumsList());
        if(_mAlbumListModel != null) {
            if ((_mAlbumListModel.get() == null) || (_mAlbumListModel.get().getNumberOfAlbums() == 0)) {
                mAlbumGridView.setVisibility(View.GONE);
                mEmptyAlbumLayout.setVisibility(View.VISIBLE);
            } else {
                mEmptyAlbumLayout.setVisibility(View.GONE);
                mAlbumGridView.setVisibility(View.VISIBLE);
            }
        // Runs for both the empty and non-empty case so the adapter's count matches the new model.
        _mAlbumListAdapter.notifyDataSetChanged();
        }
    }
   
    
    /**
     * Create a new album, then add to album if needed.
     */
     private void createAlbum() {
         final Intent createAlbumIntent = new Intent(getActivity(), AlbumCreateActivity.class);
         // The "addToAlbum" flag comes from shouldAddToAlbumAfterCreation, so subclasses decide
         // it.
         createAlbumIntent.putExtra("addToAlbum", shouldAddToAlbumAfterCreation());
         AppStateController.getInstance().startChildActivityForResult(AlbumCreateActivity.class, createAlbumIntent, NEW_ALBUM_REQUEST_CODE);
     }
     
    /**
     * Shows details of selected album
     */ 
    private void showAlbumDetailForId(String albumId) {
        Intent newIntent = new Intent(getActivity(), AlbumViewActivity.class);
        // AlbumViewActivity receives the id under the "albumId" extra.
        newIntent.putExtra("albumId", albumId);
        AppStateController.getInstance().startChildActivity(AlbumViewActivity.class, newIntent);
    }
     
     /**
      * Returns adapter for navigation menu
      */
    @Override
    public NavigationMenuAdapter getListNavigationAdapter() {
        // Built once; item 0 is covers and item 1 is list, matching the albumViewLayout ordinals
        // and the values the listener saves.
        if (_mViewChangeAdapter == null) {
            IconMenuAdapter.MenuItemData[] labels = {new IconMenuAdapter.MenuItemData(0, R.string.covers), new IconMenuAdapter.MenuItemData(1, R.string.list)};
            _mViewChangeAdapter = new NavigationMenuAdapter(getActivity(), 0, labels);

            _mViewChangeAdapter.setTitleProvider(new LibraryTitleProvider());
            
            // figure out index of current fragment
            _mViewChangeAdapter.mSelectedPosition = getListNavigationSelectedIndex();
        }
        
        return _mViewChangeAdapter;
    }
    
    /**
     * Returns listener registered for navigation menu
     */
    @Override
    public ActionBar.OnNavigationListener getListNavigationListener() {
         return _mViewChangeListener;
    }
    
    /**
     * Returns the list selection stored in user preferences
     */
    @Override
    public int getListNavigationSelectedIndex() {
        // Falls back to 0, the cover view, when nothing has been stored.
        int currentFragmentIndex = AppPreferencesManager.getInstance().getPreference(AppPreferencesManager.AppPreferences.ALBUM_CUR_VIEW, 0);  
        return currentFragmentIndex;
    }
    
    /**
     * Whether a newly created album should have items added to it afterwards.
     * Subclasses can override this method.
     */
    protected boolean shouldAddToAlbumAfterCreation() {
        return true;
    }
    
    /**
     * Layout types of the album view.
     */
     public enum albumViewLayout {
         /**
          * Declaration order matters: the ordinal is used as the navigation position and stored
          * preference.
          */
         COVER,
         LIST,
     }

    /**
     * Adapter that retrieves the data and populates views within the list.
     */
	private class AlbumListAdapter extends BaseAdapter implements CustomFastScrollView.FastScrollSectionIndexer {
        @Override
        public int getCount() {
            // Reads the model through the weak reference each time, so a collected model reports
            // an empty list.
            return _mAlbumListModel != null && _mAlbumListModel.get() != null? _mAlbumListModel.get().getNumberOfAlbums(): 0; 
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Picks the grid or list item layout from _mCurrentLayoutType, reuses convertView only
         * when its holder records the same layout, then binds the album and attaches fresh click
         * listeners on every call.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            AlbumCellLayout rowLayout;
            int currentItemId = R.id.album_grid_item_layout;
            int currentItemLayout = R.layout.album_grid_item_layout;
            if(_mCurrentLayoutType == albumViewLayout.LIST) {
                currentItemLayout = R.layout.album_list_item_layout;
                currentItemId = R.id.album_list_item_layout;
            }
            ViewHolder holder;
            // Rows here always carry a ViewHolder tag, so the cast holds for any recycled row from
            // this adapter.
            if(row == null || (((ViewHolder)(row.getTag())).currentItemViewLayout != currentItemLayout)) {
                row = getActivity().getLayoutInflater().inflate(currentItemLayout, parent, false);
                holder = new ViewHolder();
                holder.currentItemViewLayout = currentItemLayout;
                holder.mAlbumCellLayout = (AlbumCellLayout) row.findViewById(currentItemId);
                row.setTag(holder);         
            } else {
                holder = (ViewHolder) row.getTag();
            }
            rowLayout = holder.mAlbumCellLayout;
            IRevAlbumListCellInfo album = _mAlbumListModel.get().getAlbumAtIndex(position);
            rowLayout.resetAlbumData(album, _mCurrentLayoutType);

            addImageClickListener(rowLayout, album);
            
            addItemClickListener(row, album);
            
            // Asks the model, which must implement IPrefetchable, to prefetch around this position
            // with a count of 2 in each direction.
            PrefetchUtils.prefetchNext(position, 2, (IPrefetchable) _mAlbumListModel.get());
            PrefetchUtils.prefetchLast(position, 2, (IPrefetchable) _mAlbumListModel.get());
            
            return row;
        }
        
        /**
         * Records the layout resource a row was inflated from, so a view switch can detect rows
         * that must be rebuilt.
         */
        private class ViewHolder {
            public AlbumCellLayout mAlbumCellLayout;
            public long  currentItemViewLayout;
        }

		@Override
		public int getSectionsCount() {
			// One fast-scroll section per album, with square items, no variable sizes and no
			// header.
			return this.getCount();
		}

		@Override
		public String getSectionOverlayDrawableTitle(int sectionIndex) {
			return null;
		}

		@Override
		public String getSectionOverlayDrawableSubtitle(int sectionIndex) {
			return null;
		}

		@Override
		public double getItemAspectRatio(int sectionIndex) {
			return 1;
		}

		@Override
		public boolean getHasVariableSizeItems() {
			return false;
		}

		@Override
		public boolean getAndResetHasDataSetChangedFlag() {
			return false;
		}

		@Override
		public int getHeaderHeight() {
			return 0;
		}

     }
	
	/**
	 * Adds the onlick listener on the album cover image, allows clinet to override it for custom handling and behavior
	 *
	 * @param rowLayout
	 * @param album
	 */
	protected void addImageClickListener(AlbumCellLayout rowLayout, final IRevAlbumListCellInfo album) {
	    // Protected so subclasses can replace the cover image's click behaviour.
	    rowLayout.setImageClickListener(new AlbumFragment.AlbumClickListener(album));
	}
	
     
    /**
     * Clients can override this to add custom behavior on click of an item.
     * @param row
     * @param album
     */
     protected void addItemClickListener(View row, IRevAlbumListCellInfo album) {
        // Protected so subclasses can replace the behaviour when the whole row is clicked.
        row.setOnClickListener(new AlbumFragment.AlbumClickListener(album));
    }
	
	/**
	 * AlbumClickListener class
	 *
	 * Purpose: Click listener for when you click on the album
	 *
	 */
	private class AlbumClickListener implements View.OnClickListener {
	    
	    private IRevAlbumListCellInfo mAlbumInfo;
	    
	    public AlbumClickListener(IRevAlbumListCellInfo album) {
	        mAlbumInfo = album;
	      // The album info is connected each time a listener is built, which happens on every
	      // getView call.
	      mAlbumInfo.connect(null);      
	    }
	    
	    @Override
	    public void onClick(View v) {    
	      // Records an analytics state that depends on whether the album holds photos, then opens
	      // the album detail.
	      if(mAlbumInfo.getPhotoCount() > 0){
	          RevAnalyticsHelper.trackAppState("Album", "Album: Main with Images", false);
	      }else{
	          RevAnalyticsHelper.trackAppState("Album", "Album: Main No Images", false);
	      }
	    
	      showAlbumDetailForId(mAlbumInfo.getAlbumId());
	    }
	}

	    /**
	     * Clears the cell views of a row when it is moved to the scrap heap.
	     */
	    @Override
	    public void onMovedToScrapHeap(View view) {
			// The tag is the ViewHolder set in getView; clearing the cell views lets a scrapped
			// row drop its album content.
			AlbumListAdapter.ViewHolder holder = (AlbumListAdapter.ViewHolder)view.getTag();
			AlbumCellLayout rowLayout = holder.mAlbumCellLayout;
			rowLayout.clearViews();
	    }
}
