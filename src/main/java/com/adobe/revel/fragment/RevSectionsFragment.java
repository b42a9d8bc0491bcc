/*
 * Shows a list of sections whose model comes from a provider that the host activity holds by
 * index. Tapping a row that asks to drill down builds a provider from the current model and a
 * sub-model selector, and registers it with the activity. A new instance of this fragment, using
 * the returned index, then replaces this one on the back stack. onCreate must run before
 * onCreateView, because the list adapter is built there. Commit requests are forwarded to that
 * adapter.
 */
package com.adobe.revel.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.adobe.revel.R;
import com.adobe.revel.adapter.RevSectionsBaseAdapter;
import com.adobe.revel.controller.RevSectionModelProvider;
import com.adobe.revel.log.Logger;
import com.adobe.revel.models.RevSectionsModel;
import com.adobe.revel.view.RevSectionsBaseActivity;

public class RevSectionsFragment extends RevelFragment implements SectionFragmentDelegate {
  private ListView mListView;
  private RevSectionsBaseActivity mActivity;
  private String mActionBarTitle;
  private RevSectionsBaseAdapter mListAdapter;
  /**
   * Index into the activity's provider registry, read from the "index" argument in onCreate.
   */
  private int mProviderIndex;

  public static RevSectionsFragment newInstance(int index, String actionBarTitle) {
    RevSectionsFragment f = new RevSectionsFragment();
    // The index and the title go into the arguments; the title is also held in this field.
    f.mActionBarTitle = actionBarTitle;

    Bundle args = new Bundle();
    args.putInt("index", index);
    args.putString("title", actionBarTitle);
    f.setArguments(args);
    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The cast throws ClassCastException if the host is not a RevSectionsBaseActivity.
    mActivity = (RevSectionsBaseActivity) getActivity();
    mProviderIndex = getArguments().getInt("index");
    // A fragment recreated by the system is built through its no-argument constructor, so the
    // field set in newInstance is null and the title must come from the arguments.
    if (mActionBarTitle == null) {
      mActionBarTitle = getArguments().getString("title");
    }
    mListAdapter = new RevSectionsBaseAdapter(mActivity, mActivity.getSectionsModelProvider(mProviderIndex).getSectionModel());
    // Without this listener the adapter is still built; the problem is only logged.
    if (mActivity instanceof RevSectionsBaseAdapter.RevSectionsBaseAdapterListener) {
      mListAdapter.setSectionsAdapterListerner((RevSectionsBaseAdapter.RevSectionsBaseAdapterListener) mActivity);
    } else {
      Logger.getInstance().logE("RevSectionsFragment", "Activity doesn't implement RevSectionsBaseAdapterListener");
    }
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.sections_main_layout, container, false /* attachToRoot */);
    mListView = (ListView) view.findViewById(R.id.sections_list_view);

    // mListAdapter must already exist, which onCreate guarantees.
    mListView.setAdapter(mListAdapter);

    // Hook up list view item click listener with the base adapter.
    mListView.setOnItemClickListener(new ItemClickListener(mListAdapter));

    return view;
  }

  public String getActionBarTitle() {
    return mActionBarTitle;
  }

  private class ItemClickListener implements AdapterView.OnItemClickListener {
    private RevSectionsBaseAdapter mAdaptor;

    ItemClickListener(RevSectionsBaseAdapter adaptor) {
      mAdaptor = adaptor;
    }

    public void onItemClick(AdapterView<?> parent, View view,
        final int position, long id) {
      final int clickPosition = position;
      mAdaptor
          .onItemClicked(position, new RevSectionsBaseAdapter.RevSectionsItemClickListener() {

            public void notify(String event, String... optArgs) {
              // Only "pushSubView" is handled; any other event is ignored. optArgs[0] is the
              // sub-model selector, and empty varargs would throw ArrayIndexOutOfBoundsException.
              if (event.equals("pushSubView")) {
                String subModelName = optArgs[0];

                assert (subModelName != null) : "We expect a tableModel to be provided "
                    + "when drilling down the list";

                // The current title is read before the replacement so it can name the back-stack
                // entry; the new title comes from the clicked row.
                String currentTitle = RevSectionsFragment.this.getActionBarTitle();
                String newTitle = mListAdapter.getViewTitleOfPosition(clickPosition);

                RevSectionModelProvider provider = new CustomSectionModelProvider(
                    mAdaptor.getModel(), subModelName);

                // The returned index is what the new fragment's onCreate uses to find this
                // provider.
                int providerIndex = mActivity.registerSectionsModelProvider(provider);

                RevSectionsFragment frag = null;
                try {
                  frag = RevSectionsFragment.newInstance(providerIndex, newTitle);
                  FragmentTransaction ft = getFragmentManager().beginTransaction();
                  ft.replace(R.id.sectionsContainer, frag);
                  ft.addToBackStack(currentTitle);
                  // Executing the pending transaction at once means the replacement is done before
                  // resetActionBarProperties runs.
                  ft.commitAllowingStateLoss();
                  getFragmentManager().executePendingTransactions();
                } catch (Exception e) {
                  // Failures are printed and swallowed, so the action bar is still reset.
                  e.printStackTrace();
                }
                mActivity.resetActionBarProperties();
              }
            }
          });
    }
  }

  /**
   * Builds its model lazily on the first getSectionModel call and caches it; close releases it, so
   * a later call creates a fresh one.
   */
  class CustomSectionModelProvider extends RevSectionModelProvider {
    private RevSectionsModel mSectionsModel;
    private RevSectionsModel mParentModel;
    private String mSubModelSelector;

    CustomSectionModelProvider(RevSectionsModel parentModel, String subModelSelector)
    {
      mParentModel = parentModel;
      mSubModelSelector = subModelSelector;
    }

    public RevSectionsModel getSectionModel()
    {
      if (mSectionsModel == null) {
        mSectionsModel = new RevSectionsModel(mParentModel, mSubModelSelector);
      }
      return mSectionsModel;
    }

    public void close() {
      if (mSectionsModel != null) {
        mSectionsModel.close();
        mSectionsModel = null;
      }
    }
  }
  
  public void performCommit() {
	  mListAdapter.performCommit();
  }
  
  public boolean isCommitActionPresent() {
	return mListAdapter.isCommitAvailable();
  }

/**
 * A null title leaves the previous title in place.
 */
public void setActionBarTitleString(String title) {
	if(title != null)
		mActionBarTitle = title;
	
}
}
