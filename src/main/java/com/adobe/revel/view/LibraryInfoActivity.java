/*
 * Shows information sections for the library named by the "libraryId" and "libraryName" intent
 * extras. They are backed by a "catalogInfo" RevSectionsModel built over the library list. The
 * base activity drives the screen through hooks: onChildCreateView sets the layout, and
 * getMainSectionsProvider returns a provider that serves this activity's model and closes it.
 * performAction handles "inviteUsers" by registering a provider with no model and swapping the
 * invite fragment into the sections container on the back stack.
 */
package com.adobe.revel.view;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.controller.RevSectionModelProvider;
import com.adobe.revel.fragment.RevInviteUsersFragment;
import com.adobe.revel.models.RevSectionsModel;
import com.adobe.revel.models.WFModelContainer;
import com.adobe.revel.omniture.RevAnalyticsHelper;

public class LibraryInfoActivity extends RevSectionsBaseActivity
{
    /**
     * Built in onCreate and owned through LibraryInfoModelProvider, whose close() releases it.
     */
    private RevSectionsModel mCatalogInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getStringExtra gives null when the extra is absent, and that null is passed on to the
        // model.
        String libraryID = getIntent().getStringExtra("libraryId");
        String libraryName = getIntent().getStringExtra("libraryName");
        mCatalogInfoModel = new RevSectionsModel((WFModelContainer)AppStateController.getInstance()
                .getLibraryList(), "catalogInfo", libraryID, libraryName);
    }

    @Override
    protected void onChildCreateView()
    {
        // Set the layout view
        setContentView(R.layout.sections_container_layout);
    }

    @Override
    protected String getDefaultActionBarTitle()
    {
        return getString(R.string.library_info);
    }

    @Override
    protected RevSectionModelProvider getMainSectionsProvider()
    {
        // Each call creates a new provider, but all of them share and close the same
        // mCatalogInfoModel.
        return new LibraryInfoModelProvider();
    }

    @Override
    public boolean performAction(String actionName)
    {
        // Only "inviteUsers" is handled here. Every other name returns false, leaving it to the
        // caller.
        if (actionName.equals("inviteUsers"))
        {
            RevAnalyticsHelper.trackAppState("Your Library",
                    "Library Info: Sharing With Invite Users Button", false);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The invite fragment is given the index of a provider that has no section model and
            // nothing to close.
            int providerIndex = registerSectionsModelProvider(new RevSectionModelProvider()
            {
                @Override
                public RevSectionsModel getSectionModel()
                {
                    return null;
                }

                @Override
                public void close()
                {
                    // Nothing to clean up
                }
            });
            String title = getString(R.string.inviteUsers);
            try
            {
                RevInviteUsersFragment fragmentToLaunch = RevInviteUsersFragment.newInstance(
                        providerIndex, title);
                fragmentTransaction.replace(R.id.sectionsContainer, fragmentToLaunch);
                // The back-stack entry is named with the current title, so going back returns to
                // the info sections.
                fragmentTransaction.addToBackStack(getActionBarTitle());
                // Calling commitAllowingStateLoss to avoid state loss errors
                fragmentTransaction.commitAllowingStateLoss();
                // Runs the transaction now, so the invite fragment is in place before the menu is
                // invalidated and the action bar is reset below.
                fragmentManager.executePendingTransactions();

            }
            catch (Exception e)
            {
                // A failure is only printed. The menu and action bar are still refreshed, and true
                // is returned.
                e.printStackTrace();
            }

            invalidateOptionsMenu();
            resetActionBarProperties();

            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Ties the catalog-info model's lifetime to this provider; close() is the only place the model
     * is released.
     */
    class LibraryInfoModelProvider extends RevSectionModelProvider
    {
        @Override
        public RevSectionsModel getSectionModel()
        {
            return mCatalogInfoModel;
        }

        @Override
        public void close()
        {
            // Null only if close() runs before onCreate has built the model.
            if (mCatalogInfoModel != null)
            {
                mCatalogInfoModel.close();
            }
        }
    }
}
