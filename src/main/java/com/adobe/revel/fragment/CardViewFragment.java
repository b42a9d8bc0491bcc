/*
 * An abstract fragment that shows a provider's assets as a scrolling list of cards, with
 * subclasses supplying the provider and the per-asset card detail. onCreate builds the adapter,
 * the provider and a change observer. onCreateView binds the list and registers that observer, and
 * onDestroyView removes it. onStop frees card memory and trims the library's preview cache, and
 * onDestroy may close the provider. Each card fills in through two callbacks: first the card
 * detail, then the provider's library. A shared flag tells the fast scroller when the data has
 * changed.
 */
package com.adobe.revel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.adobe.coreutils.IObserver;
import com.adobe.coreutils.VoidObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.controller.AssetsListProvider;
import com.adobe.revel.models.IRevAssetsList;
import com.adobe.revel.models.IRevCachedAssetsList;
import com.adobe.revel.models.IRevCardDetail;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.IRevOzAssetInfo;
import com.adobe.revel.models.RevOzAssetList;
import com.adobe.revel.models.RevOzLibrary;
import com.adobe.revel.view.CardItemView;
import com.adobe.revel.view.CommentsActivity;
import com.adobe.revel.view.CustomFastScrollView;

public abstract class CardViewFragment extends MediaViewFragment implements
                                    IListViewDecorator, AbsListView.RecyclerListener {

    /**
     * onStop passes this count to the library so the preview cache keeps only about this many
     * items.
     */
    protected final int mMaxItemsInView = 5;
    protected AssetsListProvider mAssetsListProvider;
    private ListView mListView;
    private CardAdapter mCardAdapter;
    private VoidObserver mAssetsChangeObserver;
    /**
     * Starts true so the fast scroller sees a change on its first read. The observer and onStop
     * set it again, and only getAndResetHasDataSetChangedFlag clears it.
     */
    private boolean mHasDataSetChanged = true;
    /**
     * Stays 0 when there is no header. Otherwise it is the header's measured height at the moment
     * it was added.
     */
    private int mListViewHeaderHeight = 0;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        mCardAdapter = new CardAdapter();
        // The provider has to exist here, before onCreateView registers the observer on it.
        mAssetsListProvider = getAssetsListProvider();
        
        mAssetsChangeObserver = new VoidObserver(){
            public void update() {
                mCardAdapter.notifyDataSetChanged();
                mHasDataSetChanged = true;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.card_view_layout, container, false);
        mListView = (ListView) convertView.findViewById(R.id.album_card_list);
        
        View listHeaderView = this.getListHeader();
        if (listHeaderView != null) {
            // The header is added before setAdapter, as older ListView versions require.
            mListView.addHeaderView(listHeaderView);
            mListViewHeaderHeight =  listHeaderView.getMeasuredHeight();
        }
        mListView.setAdapter(mCardAdapter);
        // Lets onMovedToScrapHeap close cards as they leave the screen.
        mListView.setRecyclerListener(this);
        // Registered each time the view is created and removed in onDestroyView, so the
        // registrations stay paired.
        mAssetsListProvider.addChangeObserver(mAssetsChangeObserver);
        
        return convertView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The asset list may have changed while the fragment was not visible
        if(mAssetsListProvider != null && mAssetsListProvider.getCurrentAssetsList() != null) {
            ((RevOzAssetList) mAssetsListProvider.getCurrentAssetsList()).invalidateListHash();
            // just invalidate the entire adapter
            dataSetChanged();
        }
    }
    
    @Override
    public void onDestroyView() {
        // Must run before the view goes away, so the observer stops refreshing an adapter with no
        // list behind it.
        mAssetsListProvider.removeChangeObserver(mAssetsChangeObserver);
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        // Release cached card memory
        CardItemView.releaseMemory();

        // The library arrives through a callback, so the cache trim and the flag update may run
        // after super.onStop.
        AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>() {

            @Override
            public void update(IRevLibrary data) {
                ((RevOzLibrary) data).reducePreviewCacheForVisibility(mMaxItemsInView);
                CardViewFragment.this.mHasDataSetChanged = true;
            }
        });

        super.onStop();

    }

    @Override
    public void onDestroy() {
        // Subclasses can return false from shouldCloseProvider to leave the provider open. Either
        // way the reference is dropped.
        if(shouldCloseProvider())
            mAssetsListProvider.close();
        mAssetsListProvider = null;
        super.onDestroy();
    }

    protected boolean shouldCloseProvider() {
        return true;
    }

    protected abstract AssetsListProvider getAssetsListProvider();

    @Override
    public void scrollToPhotoAsset(String assetId) {
        if(mListView == null || mCardAdapter == null)
            return;
        IRevAssetsList<IRevOzAssetInfo> assetsList = mAssetsListProvider
                .getCurrentAssetsList();
        if (assetsList != null) {
            for (int i = 0; i < assetsList.getNumberOfAssets(); i++) {
                if (assetsList.getAssetAtIndex(i).getAssetId().equals(assetId)) {
                    // List positions count header views, so with one header, asset index 3 becomes
                    // position 4.
                    mListView.setSelection(i + mListView.getHeaderViewsCount());
                    break;
                }
            }
        }
    }

    @Override
    public boolean isMediaAvailable() {
        return mCardAdapter != null && mCardAdapter.getCount() > 0;
    }

    /**
     * Reads every value live from the provider's current list, so the count and the sections
     * follow the data without being copied.
     */
    private class CardAdapter extends BaseAdapter implements CustomFastScrollView.FastScrollSectionIndexer {

        @Override
        public int getCount() {
            // Reports 0 while the provider has no current list, which keeps the list empty rather
            // than failing.
            return mAssetsListProvider.getCurrentAssetsList() == null ? 0
                    : mAssetsListProvider.getCurrentAssetsList()
                            .getNumberOfAssets();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row keeps its CardItemView in its tag, and recycled rows reuse that tag
            // instead of looking the view up again.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.card_view_list_item, parent, false);
                CardItemView cardItemView = (CardItemView) convertView
                        .findViewById(R.id.card_view_item);
                convertView.setTag(cardItemView);
            }

            final CardItemView albumCardView = (CardItemView) convertView
                    .getTag();

            final IRevOzAssetInfo info = mAssetsListProvider
                    .getCurrentAssetsList().getAssetAtIndex(position);

            // The card fills in only after both the card detail and the library have arrived.
            getCardDetailModel(info.getAssetId(), new IObserver<IRevCardDetail>() {

                @Override
                public void update(final IRevCardDetail cardDetailModel) {

                    mAssetsListProvider.getLibrary(new IObserver<IRevLibrary>(){

                        @Override
                        public void update(IRevLibrary library) {

                            albumCardView.setImageWithData(info,
                                    cardDetailModel, mAssetsListProvider,
                                    getImageClickListener(albumCardView.getImageCellView(), info));

                            setCommentIconListener(albumCardView.getCommentIcon(),
                                    info.getAssetId());
                            setLikeIconListner(albumCardView.getLikeIcon(), 
                                    cardDetailModel);

                        }                        
                    });
                }
            });

            return convertView;
        }

		/**
		 * Each asset is its own section for the fast scroller.
		 */
		@Override
		public int getSectionsCount() {
            return mAssetsListProvider.getCurrentAssetsList() == null ? 0
                    : mAssetsListProvider.getCurrentAssetsList()
                            .getNumberOfAssets();
        }



		@Override
		public String getSectionOverlayDrawableTitle(int position) {
            IRevOzAssetInfo info = mAssetsListProvider
                    .getCurrentAssetsList().getAssetAtIndex(position);
			return info.getScrubbySectionTitle();
		}

        @Override
        public String getSectionOverlayDrawableSubtitle(int sectionIndex) {
            IRevOzAssetInfo info = mAssetsListProvider
                    .getCurrentAssetsList().getAssetAtIndex(sectionIndex);
            return info.getScrubbySubSectionTitle();
        }
		
		@Override
		public double getItemAspectRatio(int position) {
            IRevOzAssetInfo info = mAssetsListProvider
                    .getCurrentAssetsList().getAssetAtIndex(position);
			return info.getAspectRatio();
		}

		@Override
		public boolean getHasVariableSizeItems() {
			// Rows differ in height, so the scroller uses each item's aspect ratio from
			// getItemAspectRatio.
			return true;
		}

        @Override
        public boolean getAndResetHasDataSetChangedFlag() {
            boolean hasDataSetChanged = mHasDataSetChanged;

            // Reset the flag once it has been read
            mHasDataSetChanged = false;
            
            return hasDataSetChanged;
        }

        @Override
        public int getHeaderHeight() {
            return mListViewHeaderHeight;
        }
    }

    @Override
    public View getListHeader() {
        // Returns null, so no header is added unless a subclass overrides this.
        return null;
    }
    
    @Override
    public void onMovedToScrapHeap(View view) {
        // Views with no tag, such as a header, are skipped by the null check.
        CardItemView albumCardView = (CardItemView) view.getTag();
        if(albumCardView != null) {
            albumCardView.close();
        }
    }

    /**
     * Subclasses deliver the detail for the asset id through the observer, possibly later.
     */
    protected abstract void getCardDetailModel(final String assetId,
            IObserver<IRevCardDetail> cardDetailObserver);
    protected String getAlbumId() {
        // Whatever this returns is sent as the "albumId" extra when comments are opened.
        return null; // by default in a card view there is no selected album
    }

    private void setCommentIconListener(ImageView commentIconView, final String assetId) {
        
        commentIconView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("assetId", assetId);
                intent.putExtra("albumId", getAlbumId());
                // Launches the comments screen through the app state controller, with the asset
                // and album ids as extras.
                AppStateController.getInstance().startChildActivity(CommentsActivity.class, intent);
            }
        });
    }
    
    private void setLikeIconListner(ImageView likeIconView, final IRevCardDetail cardDetail) {
        likeIconView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Toggles the favorite on the detail captured when the row was bound.
                cardDetail.toggleFavorite();
            }
        });
    }

    @Override
    protected void toggleAllAssetSelected(ActionMode mode, MenuItem item) {
        // Assumes the provider's current list is a cached list, and casts it to that type.
        IRevCachedAssetsList<IRevOzAssetInfo> assetList = (IRevCachedAssetsList<IRevOzAssetInfo>) mAssetsListProvider
                .getCurrentAssetsList();
        if (!mbAllSelected) {
            // mbAllSelected comes from the base class. When it is false, every asset is added and
            // the action title then shows the helper's selection size.
            for (int loop = 0; loop < assetList.getNumberOfAssets(); loop++) {
                // Add each asset to the multi-selection
                mMultiSelectionHelper.addAssetToSelection(assetList
                        .getAssetAtIndex(loop));
            }
            mbAllSelected = true;
            item.setTitle(R.string.multi_select_none);
            mode.setTitle(getString(R.string.multi_select_selected_photos,
                    mMultiSelectionHelper.getMultiSelectionSize()));
        } else {
            // When everything is already selected, the same menu item clears the selection
            // instead.
            mMultiSelectionHelper.clearAllSelected();
            mbAllSelected = false;
            item.setTitle(R.string.multi_select_all);
            mode.setTitle(getString(R.string.multi_select_selected_photos,
                    mMultiSelectionHelper.getMultiSelectionSize()));
        }
        // Redraws the rows so each card shows its new selection state.
        mCardAdapter.notifyDataSetChanged();
    }

    @Override
    protected void dataSetChanged() {
        // The guard covers calls made before onCreate has created the adapter.
        if(mCardAdapter != null) {
            mCardAdapter.notifyDataSetChanged();
        }
    }
}
