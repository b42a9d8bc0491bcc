/*
 * Shows the list of activities: an ActivityListProvider supplies the model, a private BaseAdapter
 * maps each activity to a single- or multi-image cell, and an observer registered on the provider
 * refreshes the list and the empty-state overlay when the data changes. onCreate builds the
 * adapter, provider and observer, onCreateView stacks the list under the empty view and registers
 * the observer, onDestroyView unregisters it and onDestroy closes the provider. Tapping the
 * empty-state text fetches the current library and opens its info screen.
 */
package com.adobe.revel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.adobe.coreutils.IObserver;
import com.adobe.coreutils.VoidObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.ActivityListProvider;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.RevOzActivityModel;
import com.adobe.revel.view.ActivityListCell;
import com.adobe.revel.view.IPageSelectionListener;
import com.adobe.revel.view.MainActivity;
import com.adobe.revel.view.MultiImageActivityCell;
import com.adobe.revel.view.SingleImageActivityCell;

/**
 * This Fragment is used for presenting the Activities list.
 *
 */
public class ActivityFragment extends RevelFragment implements IPageSelectionListener
{
	/**
	 * Observer notified when the Activities List changes
	 */
	VoidObserver mActivityListObserver;
	/**
	 * Adapter for fetching the Activities List
	 */
	ActivityListAdapter mListAdapter;
	/**
	 * Provider which is used for fetching the Activities in the form of list
	 */
	ActivityListProvider mActivityProvider;
	/**
	 * View used to show the message when there is no activity available
	 */
	View mEmptyActivityView;
	
	@Override
	public void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		mListAdapter = new ActivityListAdapter();
		mActivityProvider = new ActivityListProvider();
		// The empty view is toggled from the adapter's count before notifying, so the overlay
		// follows the same null checks as getCount.
		mActivityListObserver = new VoidObserver()
		{
			@Override
			public void update()
			{
				showEmptyLayout(mListAdapter.getCount()==0);
				mListAdapter.notifyDataSetChanged();
			}
		};
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
				android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
		FrameLayout fl = new FrameLayout(getActivity());
		fl.setLayoutParams(params);
		View v = inflater.inflate(R.layout.activity_view_layout, container, false);
		ListView activityListView = (ListView) v.findViewById(R.id.activity_list_view);
		mEmptyActivityView = inflater.inflate(R.layout.empty_activity_view, container, false);
		View emptyTextView = mEmptyActivityView.findViewById(R.id.empty_activity_text1);
		emptyTextView.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
                // Library info is shown only when both catalog id and title are set, and the cast
                // requires the host to be a MainActivity.
                AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>()
                {
                    @Override
                    public void update(IRevLibrary library)
                    {
                        MainActivity activity = (MainActivity) getActivity();
                        if (library.getCatalogID() != null
                                && library.getTitle() != null)
                        {
                            activity.showLibraryInfo(library.getCatalogID(),
                                    library.getTitle());
                        }
                    }
                });
            }
        });
		// Added after the list, the empty view is the later FrameLayout child and is drawn over
		// the list while visible.
		fl.addView(v);
		fl.addView(mEmptyActivityView);
		activityListView.setAdapter(mListAdapter);
		// Starts in the empty state; only an observer update with a non-zero count hides it.
		showEmptyLayout(true);
		mActivityProvider.addChangeObserver(mActivityListObserver);
		return fl;
	}

	@Override
	public void onDestroyView()
	{
		// Pairs with the registration in onCreateView, so the observer, which touches views, is
		// not kept past the view's lifetime.
		mActivityProvider.removeChangeObserver(mActivityListObserver);
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy()
	{
		// The provider survives view recreation and is closed only when the fragment itself is
		// destroyed.
		mActivityProvider.close();
		super.onDestroy();
	}
	
	/**
	 * Method used for showing the empty activity view
	 * @param showEmptyView boolean to decide whether to show or hide the empty view
	 */
	private void showEmptyLayout(boolean showEmptyView) 
	{
		mEmptyActivityView.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Adapter for the Activities list
	 */
	private class ActivityListAdapter extends BaseAdapter
	{		
		@Override
		public int getCount() 
		{
			// Returns 0 when the provider, its model or the activity list is null.
			return mActivityProvider != null && mActivityProvider.getModel() != null && mActivityProvider.getModel().getActivities() != null ? mActivityProvider.getModel().getActivities().size():0;
		}

		@Override
		public Object getItem(int position) 
		{
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Assumes that position is below getCount().
			// info may be null; such rows get a single-image cell.
			RevOzActivityModel.ActivityInfo info = mActivityProvider.getModel().getActivities().get(position);
			if(info != null && info.shouldOpenInGridView())
			{
				// A recycled view is kept only if it is not a single-image cell; e.g. a
				// SingleImageActivityCell convertView is replaced by a new multi-image cell, while
				// a MultiImageActivityCell is rebound.
				if(convertView == null || convertView instanceof SingleImageActivityCell)
				{
					convertView = getActivity().getLayoutInflater().inflate(R.layout.activity_multi_image_cell, parent, false);
				}
			}
			else
			{
				// Rows whose info is null or that do not open in grid view need a single-image
				// cell, so a recycled multi-image cell is replaced.
				if(convertView == null || convertView  instanceof MultiImageActivityCell)
				{
					convertView = getActivity().getLayoutInflater().inflate(R.layout.activity_single_image_cell, parent, false);
				}
			}
			// The cast relies on both cell layouts inflating to an ActivityListCell; info is
			// passed on even when null.
			ActivityListCell cellView = (ActivityListCell) convertView;
			cellView.setActivityInfo(info);
			return cellView;
		}
	}

	@Override
	public void onPageSelected(boolean enabled)
	{
	}
}
