/*
 * Builds the screen for adding a library from a sections model tied to the app's library list
 * under the "createCatalog" key. The parent base class gets that model through
 * CreateLibraryModelProvider, which creates it on first request and closes it on close.
 * performAction handles the "inviteUsers" key by pushing an invite-users fragment onto the back
 * stack in the sections container; any other key is left unhandled.
 */
package com.adobe.revel.view;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.controller.RevSectionModelProvider;
import com.adobe.revel.fragment.RevInviteUsersFragment;
import com.adobe.revel.models.RevOzLibraryList;
import com.adobe.revel.models.RevSectionsModel;
import com.adobe.revel.omniture.RevAnalyticsHelper;

public class CreateLibraryActivity extends RevSectionsBaseActivity {

    private RevSectionsModel mNewCatalogModel;


    @Override
    protected void onChildCreateView() {
        setContentView(R.layout.sections_container_layout);
    }

    @Override
    protected String getDefaultActionBarTitle() {
        return getString(R.string.add_library);
    }
    @Override
    protected RevSectionModelProvider getMainSectionsProvider() {
        return new CreateLibraryModelProvider();
    }

    /**
     * Reuses one model per activity through the outer field, so repeated requests share it and
     * close only closes a model that was created.
     */
    class CreateLibraryModelProvider extends RevSectionModelProvider {

        @Override
        public RevSectionsModel getSectionModel() {
            if (mNewCatalogModel == null) {
                mNewCatalogModel =  new RevSectionsModel((RevOzLibraryList)AppStateController.getInstance().getLibraryList(), "createCatalog");
            }
            return mNewCatalogModel;
        }

        @Override
        public void close() {
            if (mNewCatalogModel != null) {
                mNewCatalogModel.close();
            }
        }
    }


    @Override
    public boolean performAction(String key) {
        boolean handled = false;
        if (key.equals("inviteUsers")) {
            RevAnalyticsHelper.trackAppState("Add Library", "Add Library: Sharing with Invite Users Button", false);
            final FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction inviteUsersTrans = manager.beginTransaction();
            // Registers an empty provider, whose model is null and whose close does nothing, only
            // to get an ID to hand to the invite fragment.
            Integer inviteGroupProviderID = registerSectionsModelProvider(new RevSectionModelProvider() {
                @Override
                public RevSectionsModel getSectionModel() {
                    return null;
                }

                @Override
                public void close() {
                    ;
                }
            });
            String title = getString(R.string.inviteUsers);
            RevInviteUsersFragment inviteUsersFragment = RevInviteUsersFragment.newInstance(inviteGroupProviderID, title);
            inviteUsersTrans.replace(R.id.sectionsContainer, inviteUsersFragment);
            // Names the back-stack entry with the title shown before the fragment is pushed.
            inviteUsersTrans.addToBackStack(getActionBarTitle());
            inviteUsersTrans.commit();
            // Runs the commit at once so the fragment is in place before the options menu and
            // action bar are refreshed.
            manager.executePendingTransactions();
            invalidateOptionsMenu();
            resetActionBarProperties();
            handled = true;
        }

        return handled;
    }
}
