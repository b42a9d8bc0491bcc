/*
 * Settings screen built on the sections framework, whose sections come from a RevSectionsModel
 * named "settings" that is built on first request. A storyboard request opens an about page as a
 * fragment in the sections container. The coach-mark action enables coach notes and then finishes
 * the activity.
 */
package com.adobe.revel.view;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.controller.RevSectionModelProvider;
import com.adobe.revel.fragment.RevAboutFragment;
import com.adobe.revel.models.RevOzLibraryList;
import com.adobe.revel.models.RevSectionsModel;
import com.adobe.revel.utility.ApplicationUtils;

public class RevelSettingsActivity extends RevSectionsBaseActivity
{

    @Override
    protected void onChildCreateView()
    {
        setContentView(R.layout.sections_container_layout);
    }

    @Override
    protected RevSectionModelProvider getMainSectionsProvider()
    {
        return new SettingsSectionModelProvider();
    }

    /**
     * Only "about" is handled; any other id, or an exception on the way, returns false.
     */
    @Override
    public boolean openStoryboard(String storyboardId)
    {
        boolean bReturnVal = false;
        try
        {
            if (storyboardId.equals("about"))
            {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                RevAboutFragment aboutFragment = RevAboutFragment.newInstance(getString(R.string.about));
                fragmentTransaction.replace(R.id.sectionsContainer, aboutFragment);
                // The back stack entry is named after the fragment's title.
                fragmentTransaction.addToBackStack(aboutFragment.getActionBarTitle());
                // Allowing state loss lets the commit go through even after the activity state has
                // been saved.
                fragmentTransaction.commitAllowingStateLoss();

                // Runs the replace at once, so the about fragment is in place before the action
                // bar is reset.
                fragmentManager.executePendingTransactions();
                resetActionBarProperties();
                bReturnVal = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bReturnVal;
    }

    @Override
    protected String getDefaultActionBarTitle()
    {
        return getString(R.string.settings);
    }

    @Override
    public boolean performAction(String action)
    {
        boolean bReturnVal = false;
        // Any other action returns false.
        if(action.equals("performCloseWithCoachMarks"))
        {
            ApplicationUtils.enableCoachNoteAction();
            finish();
            bReturnVal = true;
        }
        return bReturnVal;
    }

    class SettingsSectionModelProvider extends RevSectionModelProvider
    {
        private RevSectionsModel mSectionsModel;

        @Override
        public RevSectionsModel getSectionModel()
        {
            // The model is built on the first request and reused afterwards.
            if (mSectionsModel == null)
            {
                mSectionsModel = new RevSectionsModel((RevOzLibraryList) AppStateController.getInstance()
                        .getLibraryList(), "settings");
            }

            return mSectionsModel;
        }

        @Override
        public void close()
        {
            // Nothing is closed when the model was never requested.
            if (mSectionsModel != null)
                mSectionsModel.close();
        }
    }
}
