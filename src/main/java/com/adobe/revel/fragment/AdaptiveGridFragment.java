/*
 * Shows a collection of media assets as a vertically scrolling list of rows, where each row holds
 * a run of variable-width cells sized from the assets' aspect ratios. The row breaks and cell
 * widths come from a native routine run on a dedicated Looper thread. Its result is posted back to
 * the main thread and kept only if it was computed for the provider's current library. The adapter
 * then builds each row from that LayoutData. An asset-change observer starts each recomputation,
 * delaying it to batch rapid changes. The lifecycle order matters: onCreate starts the worker and
 * waits for it, onCreateView registers the observer, onDestroyView unregisters it, and onDestroy
 * stops the worker.
 */
package com.adobe.revel.fragment;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.coreutils.CoreUtils;
import com.adobe.coreutils.IObserver;
import com.adobe.coreutils.VoidObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AssetsListProvider;
import com.adobe.revel.dispatch.MainThreadHandler;
import com.adobe.revel.models.IRevCachedAssetsList;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.IRevOzAssetInfo;
import com.adobe.revel.models.RevOzAssetList;
import com.adobe.revel.omniture.RevAnalyticsHelper;
import com.adobe.revel.utility.DeviceUtility;
import com.adobe.revel.utility.IdleTimer;
import com.adobe.revel.view.CustomFastScrollView;
import com.adobe.revel.view.MediaCellView;

import java.util.ArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.Semaphore;

@SuppressLint("ValidFragment")
public abstract class AdaptiveGridFragment extends MediaViewFragment implements IListViewDecorator
{
/**
 * Set in onCreate from the runtime class's simple name, so log lines from each subclass carry that
 * subclass's name.
 */
private String TAG;
private ListView mVerticalListView; // Vertical list view that holds horizontal list items
private int mGridPaddingTop;
protected AssetsListProvider mAssetsListProvider;
/**
 * Delay in milliseconds that batches repeated asset changes into one layout pass. It applies only
 * when a non-empty layout is already shown, the provider reports no data-set change, and the idle
 * timer has not expired.
 */
final private int mGridRefreshFrequency = 3000;
/**
 * Layout currently shown by the list; null means no rows, and the adapter then reports a count of
 * zero.
 */
LayoutData mLayoutData;
private CustomFastScrollView mScrubbyView;

private int mColumnSpacing; // Column spacing in px
private int mAdaptiveGridRowHeight; // Row height in px
/**
 * Holds twice the gutter dimension: half of it becomes the leading spacer of each row, and the
 * whole amount is subtracted from the screen width passed to the layout routine.
 */
private int mGutter; // total horizontal space at both ends of each row in px
private int mFramePadding; // frame padding of each photo in px
private AdaptiveGridAdapter mVerticalListAdapter;

private VoidObserver mAssetsChangeObserver;
private LinearLayout mEmptyGridLayout;
LayoutCalculatorThread mLayoutCalculatorThread;
private AdaptiveGridParams mAdaptiveGridParams;

/**
 * Looper thread that runs layout passes off the UI thread. mLock guards the single pending
 * LayoutCalculator shared between computeLayout (caller thread) and the calculator's run (this
 * thread), so back-to-back requests update one queued job instead of queueing many.
 */
private class LayoutCalculatorThread extends Thread
{
	Semaphore mLock;
	LayoutCalculator mLayoutCalculator;
	IObserver<LayoutData> mLayoutObserver;
	public Handler mHandler;
	/**
	 * Two parties meet here: run() after it creates mHandler, and waitForStartup() on the caller.
	 * This guarantees mHandler exists before anything is posted to it.
	 */
	CyclicBarrier mBarrier;

	LayoutCalculatorThread(IObserver<LayoutData> observer) {
		mLayoutObserver = observer;
		mLock = new Semaphore(1);
		mBarrier = new CyclicBarrier(2);
	};
	
	public void run() {
		Looper.prepare();
		// Created after Looper.prepare, so it is bound to this thread's looper; it is only used to
		// post runnables, which is why handleMessage is empty.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
			}
		};
		
		try {
			Log.d(TAG, "Layout thread started now" );
			mBarrier.await();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Blocks here, running posted calculators, until quit() makes the looper exit.
		Looper.loop();
		
		Log.d(TAG, "Layoutthread execution is over" );
	};
	
	public void waitForStartup() {
	
		try {
			Log.d(TAG, "waiting for layout thread to get started" );
			mBarrier.await();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			Log.d(TAG, "waiting for layout is over" );
			mBarrier.reset();
		}
		
		// waitForStartup must return before computeLayout or quit are called, since both use
		// mHandler.
		CoreUtils.Assert(mHandler != null);
	};
	
	/**
	 * If no calculator is pending, one is created with the new data and posted, delayed when delay
	 * > 0. If one is pending, only its data is replaced; a delay of 0 also cancels the queue and
	 * reposts it at once, while a positive delay keeps the earlier schedule. Example: a call at
	 * t=0 with 3000 ms queues a run for t=3000, and a call at t=1000 with 3000 ms swaps in the
	 * newer list, so only one run at t=3000 uses it.
	 */
	public void computeLayout(int rowHeight, int rowWidth, int cellGap, IRevCachedAssetsList<IRevOzAssetInfo> assetList, IRevLibrary library, int delay) {
		Log.d(TAG, "LayoutCalculator: got New asset list " + (assetList == null ? 0 : assetList.getNumberOfAssets()));
		CoreUtils.Assert(mHandler != null);
		
		try {
			mLock.acquire();
			LayoutCalculator oldLayoutCalcultor = mLayoutCalculator;
			if ( mLayoutCalculator == null ) {
				mLayoutCalculator = new LayoutCalculator();
			} 
			// Assumes getCurrentAssetList returns an ArrayList; any other list type would fail
			// this cast.
			mLayoutCalculator.setData(rowHeight, rowWidth, cellGap, assetList == null ? null : (ArrayList<IRevOzAssetInfo>) assetList.getCurrentAssetList(), library);
					
			if ( oldLayoutCalcultor == null ) { 
				Log.d(TAG, "LayoutCalculator: Posting new message" );
				if ( delay > 0 ) {
					mHandler.postDelayed(mLayoutCalculator, (long)delay);
				}
				else
					mHandler.post(mLayoutCalculator);
			} else {
				Log.d(TAG, "Changed old message" );
				if ( delay == 0 ) {
					Log.d(TAG, "LayoutCalculator: Reposting message for immediate update" );
					// Clears every queued runnable, including the delayed calculator, so the same
					// calculator is not run twice.
					mHandler.removeCallbacksAndMessages(null);
					mHandler.post(mLayoutCalculator);
				}
			}
			
		} catch (InterruptedException e) {
			 e.printStackTrace();
		} finally {
			mLock.release();
		}
	};
	
	public void quit() {
        // Clearing the observer first means a layout that is already running finishes without
        // delivering its result.
        mLayoutObserver = null;
		mHandler.removeCallbacksAndMessages(null);
        
		// The quit request runs on the layout thread after any calculator already executing, so
		// Looper.myLooper() there is this thread's looper.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Log.d(TAG, "Layoutthread quits now" );
				Looper.myLooper().quit();	
			}
		});
	};

	/*
	 * Calculates Layout of Adaptive List on a worker thread, so that main UI thread does not get affected
	 */
	private class LayoutCalculator implements Runnable
	{
		private ArrayList<IRevOzAssetInfo> mAssets;
		private int mRowHeight;
		private int mRowWidth;
		private int mCellGap;
		private IRevLibrary mRevLibrary;

		/**
		 * Called only from computeLayout while it holds mLock.
		 */
		void setData(int rowHeight, int rowWidth, int cellGap, ArrayList<IRevOzAssetInfo> assetList, IRevLibrary library) {
			mAssets = assetList;
			mRowHeight = rowHeight;
			mRowWidth = rowWidth;
			mCellGap = cellGap;
			mRevLibrary = library;
		}
		
		/**
		 * From how its outputs are read: cellWidths gets one width per photo, row r covers asset
		 * indices rowCummElements[r] up to but not including rowCummElements[r+1], and rowCount[0]
		 * receives the number of rows.
		 */
		native void computeLayoutData(int rowHeight, int rowWidth, int photoCount, int cellGap, double [] aspectRatios, int [] cellWidths, int [] rowCummElements, int [] rowCount);
		
		@Override
		public void run() {
			Log.d(TAG, "LayoutCalcultor running");
			try {
				mLock.acquire();
				if ( mAssets != null )
					Log.d(TAG, "LayoutCalculator: AssetList Size: " + mAssets.size() + " " + mLayoutCalculator.mAssets.size());
				else
					Log.d(TAG, "LayoutCalculator: AssetList is null");
				// Detaching under the lock makes the next computeLayout create and post a fresh
				// calculator instead of editing this one while it runs.
				mLayoutCalculator = null;
			} catch (InterruptedException e) {
                e.printStackTrace();
			} finally {
				mLock.release();
			}

			LayoutData layoutData = new LayoutData();

			if ( mAssets != null && !mAssets.isEmpty())
			{
				int photoCount = mAssets.size();
				int[] cellWidths = new int[photoCount];
				// One more slot than photos so the last row's end index fits. For example, five
				// photos split into rows of 3 and 2 would give starts 0, 3, 5 and a row count of
				// 2.
				int[] rowCummElements = new int[photoCount+1];
				int[] rowCount = new int[1];
				double [] aspectRatios = new double[photoCount];
				for( int i = 0; i < photoCount; ++i ) {
					aspectRatios[i] = mAssets.get(i).getAspectRatio();
				}
				computeLayoutData(mRowHeight, mRowWidth, photoCount, mCellGap, aspectRatios, cellWidths, rowCummElements, rowCount);
				layoutData.mCellWidths = cellWidths;
				layoutData.mRowCount = rowCount[0];
				layoutData.mRowCummElements = rowCummElements;
				layoutData.mLibrary = mRevLibrary;
			} else {
				// A null or empty list produces a zero-row layout, which clears the grid once it
				// is applied.
				layoutData.mRowCount = 0;
			}
			layoutData.mAssetList = mAssets;
			if (mLayoutObserver != null ) {
				mLayoutObserver.update(layoutData);
	        }
			Log.d(TAG, "LayoutCalcultor done");
		}
	}
}

/**
 * Result of one layout pass. All fields are filled on the layout thread before the result is
 * handed to the observer.
 */
public class LayoutData
{
	public int mRowCount;
	public int[] mCellWidths;
	ArrayList<IRevOzAssetInfo> mAssetList;
	public int[] mRowCummElements;
	IRevLibrary mLibrary;
}

	private Point mScreenSize;

	/**
	 * Five-second timer restarted on every asset change; while changes keep arriving within that
	 * window, recomputations are delayed.
	 */
	IdleTimer mIdleTimer = new IdleTimer(5 * 1000);

/*
 * It holds the list for given row. 
 */
private class ViewHolder
{
	ArrayList<MediaCellView> mCellViews; //  Holds cell views for recycling
	ArrayList<View> mItemSpacers; // Holds spacers for recycling
	LinearLayout mLayout;
}

/*
 * This Adapter holds data provider for Scrubby and vertical list 
 */
private class AdaptiveGridAdapter extends BaseAdapter implements CustomFastScrollView.FastScrollSectionIndexer
{
	@Override
	public int getCount() {
		return mLayoutData == null ? 0 : mLayoutData.mRowCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
    public long getItemId(int position) {
        return position;
    }

	/**
	 * Rebuilds the row's LinearLayout from scratch each time, reusing cached cell and spacer views
	 * by index and inflating only when the row needs more than the cache holds.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if ( convertView == null ) {
			convertView = getActivity().getLayoutInflater().inflate(R.layout.adaptive_grid_list,parent,false);
			holder = new ViewHolder();
			holder.mLayout = (LinearLayout)convertView.findViewById(R.id.horizontalList);
			holder.mCellViews = new ArrayList<MediaCellView>();
			holder.mItemSpacers = new ArrayList<View>();
			int height = getActivity().getResources().getDimensionPixelSize(mAdaptiveGridParams.mRowHeightResourceId);
			holder.mLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
			holder.mLayout.removeAllViews();
		}
		
		int oldSize = holder.mCellViews.size();
		int oldSpacersCount = holder.mItemSpacers.size();

        // The leading spacer is half of mGutter, which is one gutter dimension.
        if ( mGutter > 0 ) {
        	// Add space to start of list 
        	View item = getActivity().getLayoutInflater().inflate(R.layout.adaptive_grid_cell_space,parent,false);
        	ViewGroup.LayoutParams lp = item.getLayoutParams();
        	lp.width = mGutter / 2;
        	holder.mLayout.addView(item);
        }
        
		// Add the cells of this row
		int cellCount= 0;
		// Walks this row's asset indices; for example, with starts {0, 3, 5}, row 1 visits columns
		// 3 and 4.
		for ( int col  = mLayoutData.mRowCummElements[position]; col < mLayoutData.mRowCummElements[position+1]; ++col )
		{
			MediaCellView gridCellView = null;
			if ( cellCount < oldSize ) {
				// Reuse old view 
				gridCellView = holder.mCellViews.get((cellCount));
			} else {
				View item = getActivity().getLayoutInflater().inflate(R.layout.adaptive_grid_list_item,parent,false);
				gridCellView = (MediaCellView)item.findViewById(R.id.adaptive_grid_image);
				holder.mCellViews.add(gridCellView);
			}
			ViewGroup.LayoutParams lp = gridCellView.getLayoutParams();
			// Width comes from the layout pass; the height is fixed by the row height set on the
			// row layout.
			lp.width = mLayoutData.mCellWidths[col];
			
			if ( mAdaptiveGridParams.mbShowMediaFrame ) {
				gridCellView.setBackgroundResource(R.drawable.photo_frame);
				// The bottom padding is 2 px larger than the other sides.
				gridCellView.setPadding(mFramePadding, mFramePadding, mFramePadding, mFramePadding + 2);
			}
						
			IRevOzAssetInfo revAssetItem = mLayoutData.mAssetList.get(col);
			// Click listener for the cell
			Runnable imageClickListener = getImageClickListener(gridCellView, revAssetItem);
			gridCellView.setAssetInfo(revAssetItem, mLayoutData.mLibrary, imageClickListener);
			
			ImageView imageView = (ImageView)gridCellView.findViewById(R.id.image);
			/*
			 * Store the position as tag to retrieve on click event.
			 */
			imageView.setTag(col);
			
			holder.mLayout.addView(gridCellView);
			++cellCount;

			// Spacers go only between cells, so a row of n cells gets n-1 spacers.
			if ( col != mLayoutData.mRowCummElements[position+1]-1 ) 
			{
				// Add space between two items
				int pos = cellCount-1;
				View cellSpace ;
				if ( pos < oldSpacersCount ) {
					cellSpace = holder.mItemSpacers.get(pos);
				} else {
					View item = getActivity().getLayoutInflater().inflate(R.layout.adaptive_grid_cell_space,parent,false);
					cellSpace = item.findViewById(R.id.cellGap);
					ViewGroup.LayoutParams spaceLayout = new ViewGroup.LayoutParams(mColumnSpacing, ViewGroup.LayoutParams.MATCH_PARENT);
					cellSpace.setLayoutParams(spaceLayout);
					holder.mItemSpacers.add(cellSpace);
				}
				holder.mLayout.addView(cellSpace);
			}
		}

		
		// Extra cached cells from a longer previous row are closed and removed; cached spacers are
		// kept.
		if ( oldSize > cellCount ) {
			// There are some old views to destroy
			while( cellCount < holder.mCellViews.size() ) {
				holder.mCellViews.get(cellCount).closeModel();
				holder.mCellViews.remove(cellCount);
			}
		}
		
		return convertView;
	}

	/*
	 * Returns the number of scrubby section which is equal to number of rows
	 */
	@Override
	public int getSectionsCount() {
		return mLayoutData != null ? mLayoutData.mRowCount: 0;
	}

	/*
	 * Returns the title of the scrubby drawer row.
	 */
	@Override
	public String getSectionOverlayDrawableTitle(int section) {
		String str = null;
		if ( mLayoutData != null ) {
			// Each row's section title and subtitle come from the first asset in that row.
			IRevOzAssetInfo imgInfo =  mLayoutData.mAssetList.get(mLayoutData.mRowCummElements[section]);
			str = imgInfo.getScrubbySectionTitle();
		}
		return str;
	}

	@Override
	public String getSectionOverlayDrawableSubtitle(int section) {
		String str = null;
		if ( mLayoutData != null ) {
			IRevOzAssetInfo imgInfo =  mLayoutData.mAssetList.get(mLayoutData.mRowCummElements[section]);
			str = imgInfo.getScrubbySubSectionTitle();
		}
		return str;
	}

	/*
	 * Returns aspect ratio of given asset
	 */
	@Override
	public double getItemAspectRatio(int position) {
		// Reads the provider's current list rather than mLayoutData, indexing it by asset
		// position.
		IRevOzAssetInfo imgInfo =  mAssetsListProvider.getCurrentAssetsList().getAssetAtIndex(position);
		return imgInfo.getAspectRatio();
	}

	@Override
	public boolean getHasVariableSizeItems() {
		return false;
	}

	@Override
	public boolean getAndResetHasDataSetChangedFlag() {
		return false;
	}

	/*
	 * Returns the header height for scrubby
	 */
	@Override
	public int getHeaderHeight() {
		return 0;
	}
}

@Override
public void onSaveInstanceState (Bundle savedInstanceState)
{
	super.onSaveInstanceState(savedInstanceState);
}

@Override
public void onCreate(Bundle savedInstance)
{
	super.onCreate(savedInstance);
	TAG = this.getClass().getSimpleName();
	// Observer on resulting layout data from the thread
	mLayoutCalculatorThread = new LayoutCalculatorThread(new IObserver<LayoutData> () { @Override public void update(final LayoutData data) {

		final LayoutData layoutData = data;
		// Apply the layout on the UI thread
		MainThreadHandler.getUIThreadHandler().post(new Runnable () { public void run() {
			// The provider is nulled in onDestroy, so results that arrive afterwards are dropped.
			if ( mAssetsListProvider == null || layoutData == null ) {
				return;
			}
			
			mAssetsListProvider.getLibrary(new IObserver<IRevLibrary> () {
				
				@Override
				public void update(IRevLibrary other) {
					// Compares library references; a layout computed for another library than the
					// provider's current one is discarded.
					if ( layoutData.mLibrary == other ) {
						mLayoutData = layoutData;
						Log.d(TAG, "updated rows: " + mLayoutData.mRowCount);
						// The list view is null between onDestroyView and the next onCreateView;
						// the data is still stored for later.
						if ( mVerticalListView != null )
							updateGrid();
					} else {
						Log.w(TAG, "Skipped update from layout thread as it seems for a different library");
					}
				}
			});
		}});
	}});
	mLayoutCalculatorThread.start();
	// Blocks until the layout thread has its handler, so the observer below can post to it safely.
	mLayoutCalculatorThread.waitForStartup();
	
	mAssetsListProvider = getAssetsListProvider();
	mAdaptiveGridParams = getAdaptiveGridParams();
	
	mScreenSize = DeviceUtility.getScreenSize();

	// All dimensions are read in pixels from the resource ids supplied by getAdaptiveGridParams.
	mAdaptiveGridRowHeight = getActivity().getResources().getDimensionPixelSize(mAdaptiveGridParams.mRowHeightResourceId);
	final int cellGap = getActivity().getResources().getDimensionPixelSize(mAdaptiveGridParams.mCellGapResourceId);
	
	mGutter = 2 * getActivity().getResources().getDimensionPixelSize(mAdaptiveGridParams.mGutterSpacingresourceId);
	
	mColumnSpacing = getActivity().getResources().getDimensionPixelSize(mAdaptiveGridParams.mColoumnSpacingResourceId);
	
	mFramePadding = getActivity().getResources().getDimensionPixelSize(R.dimen.album_adaptive_grid_frame_padding);
	mGridPaddingTop = getActivity().getResources().getDimensionPixelSize(mAdaptiveGridParams.mPaddingTop);

	mAssetsChangeObserver = new VoidObserver() {
		@Override
		public void update() {
			IRevCachedAssetsList<IRevOzAssetInfo> assetList = (IRevCachedAssetsList<IRevOzAssetInfo>) mAssetsListProvider.getCurrentAssetsList();
			int refreshRate = 0;
			
			// An empty or missing list clears the grid at once rather than waiting for the layout
			// pass.
			if ( assetList == null || assetList.getNumberOfAssets() == 0) {
				mLayoutData = null;
				mVerticalListAdapter.notifyDataSetChanged();
			}
			
			// Example: a non-empty grid that gets a second change 2 s after the last one, with no
			// data-set change flagged, waits 3000 ms; after 5 s of quiet, or with a flagged
			// change, it recomputes immediately.
			if ( mLayoutData != null && mLayoutData.mRowCount != 0 && !mAssetsListProvider.isDataSetChanged() && !mIdleTimer.isIdle() )
							refreshRate = mGridRefreshFrequency;
			mIdleTimer.restart();
			
			final int rate = refreshRate;
			final int cellGapM = cellGap;
			mAssetsListProvider.getLibrary(new IObserver<IRevLibrary>() {
				
				@Override
				public void update(IRevLibrary other) {
					// Row width is the screen width minus both gutters.
					mLayoutCalculatorThread.computeLayout(mAdaptiveGridRowHeight, (mScreenSize.x - mGutter), cellGapM, assetList, other, rate);
				}
			});
			
			// These views are set in onCreateView, so this observer is registered only after they
			// exist.
			if ( assetList == null || assetList.getNumberOfAssets() == 0) {
				mScrubbyView.setVisibility(View.GONE);
				mEmptyGridLayout.setVisibility(View.VISIBLE);
			} else {
				mEmptyGridLayout.setVisibility(View.GONE);
				mScrubbyView.setVisibility(View.VISIBLE);
			}
		 }
	};
	mVerticalListAdapter = new AdaptiveGridAdapter();
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
{
	View v = inflater.inflate(R.layout.adaptive_grid_layout,container,false); 
	mEmptyGridLayout = (LinearLayout)v.findViewById(R.id.empty_layout_container);
	mEmptyGridLayout.removeAllViewsInLayout();
	View emptyGridLayout = getEmptyFragmentLayout();
	if ( emptyGridLayout != null )
		mEmptyGridLayout.addView(getEmptyFragmentLayout(), 0);
	
	mVerticalListView = (ListView)v.findViewById(R.id.grid_layout);
	mVerticalListView.setPadding(0, mGridPaddingTop, 0, 0);
	mScrubbyView = (CustomFastScrollView)v.findViewById(R.id.fast_scroll_view);

	final View header = getListHeader();
	if ( header != null ) {
		mVerticalListView.addHeaderView(header);
	}

	mVerticalListView.setAdapter(mVerticalListAdapter);
	int rowSpacing = getActivity().getResources().getDimensionPixelSize(mAdaptiveGridParams.mRowSpacingResourceId);
	mVerticalListView.setDividerHeight(rowSpacing);
	// Starts in the empty state until the first asset change reports assets.
	mScrubbyView.setVisibility(View.GONE);
	mEmptyGridLayout.setVisibility(View.VISIBLE);
	TextView emptyTextView = (TextView) v.findViewById(R.id.empty_libary_id1);
	if ( emptyTextView != null ) {
		emptyTextView.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if((getActivity() instanceof IImportMediaListener))
				{
					RevAnalyticsHelper.trackAppState("Library View", "Library View: Main Add Button", false);
					((IImportMediaListener)getActivity()).startImportWorkflow();
				}
			}
		});
	}

	// Registering here means changes are handled only while the view exists; onDestroyView
	// unregisters.
	mAssetsListProvider.addChangeObserver(mAssetsChangeObserver);
	return v;
}

@Override
public void onResume(){
    super.onResume();
    // Invalidating the list hash and flagging a data-set change makes the observer request an
    // immediate, undelayed layout on each resume.
    if(mAssetsListProvider != null && mAssetsListProvider.getCurrentAssetsList() != null)
    {
        ((RevOzAssetList)mAssetsListProvider.getCurrentAssetsList()).invalidateListHash();
        mAssetsListProvider.setDataSetChanged();
        mAssetsChangeObserver.update();
    }
}

@Override
public void onDestroyView()
{
	// Unregistering first stops further asset changes from reaching the view references cleared
	// below.
	mAssetsListProvider.removeChangeObserver(mAssetsChangeObserver);
	mLayoutData = null;
	mVerticalListView = null;
	mScrubbyView = null;
	
	super.onDestroyView();
}

@Override
public void onDestroy()
{
	if (shouldCloseProvider()) {
		mAssetsListProvider.close();
	}
	mAssetsListProvider = null;
	mAssetsChangeObserver = null;
	// The worker thread is quit only here, so it lives for the whole fragment, across view
	// recreation.
	mLayoutCalculatorThread.quit();
	super.onDestroy();
}

/**
 * Subclasses return false when the provider must stay open after this fragment is destroyed.
 */
protected boolean shouldCloseProvider() {
	return true;
}

@Override
public void scrollToPhotoAsset(String mPhotoAssetId) {
	// Searches every row for the asset id. Header views are counted in the list positions, so row
	// r sits at position r plus the header count. It scrolls only when that row is outside the
	// visible range.
	if ( mVerticalListView != null && mLayoutData != null ) {
		for( int row = 0; row < mLayoutData.mRowCount; ++row ) {
			for( int col = mLayoutData.mRowCummElements[row]; col < mLayoutData.mRowCummElements[row+1]; ++col ) {
				if ( mLayoutData.mAssetList.get(col).getAssetId().equals(mPhotoAssetId) ) {
					if ( row + mVerticalListView.getHeaderViewsCount() < mVerticalListView.getFirstVisiblePosition() || row + mVerticalListView.getHeaderViewsCount() > mVerticalListView.getLastVisiblePosition() ) {
						mVerticalListView.setSelection(row + mVerticalListView.getHeaderViewsCount());
					}
				}
			}
		}
	}
}

@Override
protected void dataSetChanged() {
	if ( mVerticalListAdapter != null ) {
		mVerticalListAdapter.notifyDataSetChanged();
	}
}

public View getListHeader() {
	return null;
}

protected String getAlbumId() {
	return null;
}

@Override
public boolean isMediaAvailable() {
	return mLayoutData != null && !mLayoutData.mAssetList.isEmpty();
}

protected abstract AssetsListProvider getAssetsListProvider();

protected abstract LinearLayout getEmptyFragmentLayout();

protected AdaptiveGridParams getAdaptiveGridParams() {
	// The field is still null on the first call in onCreate, so this default applies unless a
	// subclass overrides the method.
	return mAdaptiveGridParams == null ? new AdaptiveGridParams() : mAdaptiveGridParams; 
}

/*
 * Refreshes the vertical list from the current layout data.
 */
private void updateGrid()
{
	mVerticalListAdapter.notifyDataSetChanged();
}

/**
 * Drops the current layout so the grid empties, and flags the provider so the next change observer
 * call recomputes without delay.
 */
public void updateAsDataSetChanged() {
    mAssetsListProvider.setDataSetChanged();
    mLayoutData = null;
    mVerticalListAdapter.notifyDataSetChanged();
}

@Override
protected void toggleAllAssetSelected(ActionMode mode, MenuItem item) {
	// Selects every asset of the current layout, or clears the selection, then updates the menu
	// and action-mode titles with the selection count.
	if (!mbAllSelected) {
		for (int i = 0; i < mLayoutData.mAssetList.size(); i++) {
			mMultiSelectionHelper.addAssetToSelection(mLayoutData.mAssetList.get(i));
		}
		mbAllSelected = true;
		item.setTitle(R.string.multi_select_none);
		mode.setTitle(getString(R.string.multi_select_selected_photos, mMultiSelectionHelper.getMultiSelectionSize()));
	} else {
		mMultiSelectionHelper.clearAllSelected();
		mbAllSelected = false;
		item.setTitle(R.string.multi_select_all);
		mode.setTitle(getString(R.string.multi_select_selected_photos, mMultiSelectionHelper.getMultiSelectionSize()));
	}
	mVerticalListAdapter.notifyDataSetChanged();
}
}
