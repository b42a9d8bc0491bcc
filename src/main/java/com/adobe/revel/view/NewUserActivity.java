package com.adobe.revel.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.NewUserActivityModel;

/**
 * First screen after a new user signs in. The user either turns on auto import or picks photos to
 * import; either way the main screen follows. A library that is already set up skips the screen.
 */
public class NewUserActivity extends RevelActivity
{
    private static final int IMPORT_MEDIA_REQUEST_CODE = 1;

    private NewUserActivityModel mNewUserModel;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_user_activity_layout);

        findViewById(R.id.enable_auto_import).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The library is open before this screen starts, so the model exists by now.
                mNewUserModel.enableAutoImport();
                showMainScreen();
            }
        });

        findViewById(R.id.choose_photos).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppStateController.getInstance().startChildActivityForResult(ImportActivity.class, new Intent(),
                        IMPORT_MEDIA_REQUEST_CODE);
            }
        });

        AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>()
        {
            @Override
            public void update(IRevLibrary library)
            {
                mNewUserModel = library.getNewUserActivityModel();
                mNewUserModel.connect(new IObserver<Void>()
                {
                    @Override
                    public void update(Void data)
                    {
                        if (mNewUserModel.getSettingUpView())
                        {
                            showMainScreen();
                        }
                        else
                        {
                            resetActionBarTitle(getActionBarTitle());
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Going back from the picker stays here. Adding with nothing selected still moves on.
        if (requestCode == IMPORT_MEDIA_REQUEST_CODE && resultCode == Activity.RESULT_OK)
        {
            final String[] paths = data.getStringArrayExtra("paths");
            if (paths != null)
            {
                // The main screen imports them once it is shown.
                AppStateController.getInstance().setImportPaths(paths);
            }
            showMainScreen();
        }
    }

    @Override
    public String getActionBarTitle()
    {
        // Null, which leaves the bar as it is, until the user's first name has arrived.
        String firstName = (mNewUserModel != null) ? mNewUserModel.getUserFirstName() : null;
        return (firstName != null) ? getString(R.string.welcome_text_after_login, firstName) : null;
    }

    @Override
    protected void openModel()
    {
    }

    @Override
    protected void closeActiveModels()
    {
        if (mNewUserModel != null)
        {
            mNewUserModel.close();
        }
    }

    /**
     * The setup is over, so the user now signs in as an existing one, which the controller routes
     * to the main screen. Repeated calls start it once.
     */
    private void showMainScreen()
    {
        AppStateController.getInstance().userLoggedIntoRevel(true, false, null);
    }
}
