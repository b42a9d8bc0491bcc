/*
 * Hosts the settings screen for one album, whose id arrives in the "albumId" intent extra. In
 * onCreate it asks for the current library and, once that arrives, connects the album list and the
 * album detail model and keeps the sharing sections model; the inner provider hands that sharing
 * model to the base section machinery and closes the detail model. User actions reach the activity
 * as string keys through performAction and performToggleAction, which dispatch to sharing, viewing
 * in a browser, deleting, or toggling web sharing. Each network-backed action shows a waiting
 * message that both its success and failure callbacks hide again.
 */
package com.adobe.revel.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.controller.RevSectionModelProvider;
import com.adobe.revel.log.Logger;
import com.adobe.revel.models.IRevAlbumDetailInfo;
import com.adobe.revel.models.IRevAlbumList;
import com.adobe.revel.models.IRevLibrary;
import com.adobe.revel.models.RevAlbumSharingSectionsModel;
import com.adobe.revel.models.RevSectionsModel;
import com.adobe.revel.omniture.RevAnalyticsHelper;
import com.adobe.revel.utility.AlertUtils;
import com.adobe.revel.utility.ApplicationUtils;
import com.adobe.revel.utility.ToastUtils;

public class AlbumSettingsActivity extends RevSectionsBaseActivity  
{	
    /**
     * Public request code under which this screen can be launched for a result.
     */
    public static final int ALBUM_SETTINGS_REQUEST_CODE = 964;
    /**
     * Result code set only after a confirmed, successful album delete, just before the activity
     * finishes.
     */
    public static final int ALBUM_SETTINGS_DELETE_RESULT_CODE = 843;
    
    /**
     * Log tag used for the delete outcome messages.
     */
    private static final String TAG = "AlbumSettingsActivity";
    
    /**
     * Set by the library callback in onCreate; read by the delete action and closed by the
     * provider.
     */
    private IRevAlbumDetailInfo mAlbumDetailModel;
    /**
     * Sharing sections model taken from the detail model; it backs the section UI, the sharing
     * toggle, and both link actions.
     */
    private RevAlbumSharingSectionsModel mAlbumSharingModel;
    
    /**
     * Adapts the activity's two model fields to the base class's provider contract; it reads the
     * fields at call time rather than holding its own copies.
     */
    private class AlbumSettingsModelProvider extends RevSectionModelProvider
    {

        AlbumSettingsModelProvider()
        {
            super();
        }
        
        @Override
        public RevSectionsModel getSectionModel() 
        {
            // Returns whatever the library callback has stored so far, so a call made before that
            // callback runs gets null.
            return mAlbumSharingModel;
        }

        @Override
        public void close() 
        {
            // The guard lets close run without error when the library callback never set the
            // detail model.
            if (mAlbumDetailModel != null)
            {
                mAlbumDetailModel.close();
            }
        }
    }
    
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        RevAnalyticsHelper.trackAppState("Album Setting", "Album Settings: Main", true);
  
        // A missing extra yields null, which is passed through unchanged to getAlbumDetailModel.
        final String albumId = getIntent().getStringExtra("albumId");
        AppStateController.getInstance().getCurrentLibrary(new IObserver<IRevLibrary>()
        {
            @Override
            public void update(IRevLibrary library) 
            {
                // Order matters: the list is connected before the detail model is requested from
                // it, and the detail model is connected before its sharing model is read.
                IRevAlbumList albumListModel = library.getAlbumsList();
                albumListModel.connect(null);
                mAlbumDetailModel = albumListModel.getAlbumDetailModel(albumId);
                mAlbumDetailModel.connect(null);
                mAlbumSharingModel = mAlbumDetailModel.getAlbumSharingModel();
            }
        });
        
    }
    
    @Override
    protected void onChildCreateView()
    {
        setContentView(R.layout.sections_container_layout);
    }
    
    @Override
    protected String getDefaultActionBarTitle() 
    {
        return getString(R.string.album_settings);
    }
    
    @Override
    protected RevSectionModelProvider getMainSectionsProvider() 
    {
        // A fresh provider is built per call, but all instances share the activity's fields.
        return new AlbumSettingsModelProvider();
    }
    
    @Override
    public boolean performAction (String action) 
    {
        boolean bHandled =  true;
        // Keys are compared with equals, so they must match exactly; action must not be null or
        // equals throws.
        if (action.equals("shareLink") == true)
        {
            RevAnalyticsHelper.trackAppState("Album Setting", "Album Settings: Main Tell your Friends Button", false);
            // With no network, only a toast is shown and shareLink is never reached, though the
            // share button is still tracked before the check.
            if (!isNetworkConnected())
            {
                ToastUtils.showToast(AlbumSettingsActivity.this, R.string.share_link_no_network_error);
            }
            else
            {
                shareLink();
            }
        }
        else if (action.equals("viewInBrowser"))
        {
            // Same guard as shareLink, but here nothing is tracked before the network check.
            if (!isNetworkConnected())
            {
                ToastUtils.showToast(AlbumSettingsActivity.this, R.string.view_in_browser_no_network_error);
            }
            else
            {
                viewInBrowser();
            }
        }
        else if (action.equals("deleteAlbum"))
        {
            // The warning embeds the album title, then a blank line, then the generic delete
            // message.
            String albumDeleteAlert = getString(R.string.alert_album_delete_warning, mAlbumDetailModel.getAlbumTitle());
            String albumDeleteMsg = albumDeleteAlert + "\n\n" + getString(R.string.alert_album_delete_message);
            RevAnalyticsHelper.trackAppState("Album Setting","Album Settings: Main Delete Album Button", false);
            // The delete request starts only from the OK observer; passing null for the cancel
            // observer means dismissing the alert does nothing.
            AlertUtils.showOkCancelAlert(getString(R.string.delete_album), albumDeleteMsg,
                    R.string.ok, AlbumSettingsActivity.this, 
                    new IObserver<Void>()
                    {
                        @Override
                        public void update(Void data) 
                        {
                            mAlbumDetailModel.deleteAlbum(new IObserver<Boolean>()
                            {
                                @Override
                                public void update(Boolean bSuccess) 
                                {
                                    // On success the delete result code is set for the caller; on
                                    // failure a toast is shown instead.
                                    if (bSuccess)
                                    {
                                        Logger.getInstance().logD(TAG, "Album deletion succeeded");
                                        setResult(ALBUM_SETTINGS_DELETE_RESULT_CODE);
                                    }
                                    else
                                    {
                                        Logger.getInstance().logD(TAG, "Album deletion failed");
                                        ToastUtils.showToast(AlbumSettingsActivity.this, R.string.album_delete_fail);
                                    }
                                    // The activity finishes after either outcome, so a failed
                                    // delete also closes the screen, without a result code.
                                    finish();
                                }
                            });
                        }
                    }, null, true);
        }
        else
        {
            // Unrecognised keys report false so the caller can handle them elsewhere.
            bHandled = false;
        }
        
        return bHandled;
    }
    
    @Override
    public boolean performToggleAction(String action, CompoundButton btnView) 
    {    
        boolean bHandled = false;
        // The key ends in a colon and must match that exactly.
        if (action.equals("toggleSharingEnabled:") == true)
        {
            // if we have toggled to the on state
            if (btnView.isChecked())
            {
                RevAnalyticsHelper.trackAppState("Album Setting", "Album Settings: Main Web Sharing On", false);
                mAlbumSharingModel.setSharingEnabled(true);
            }
            else
            {
                RevAnalyticsHelper.trackAppState("Album Setting", "Album Settings: Main Web Sharing Off", false);
                // show a confirmation before actually turning off sharing
                AlertUtils.showAlert(getString(R.string.turn_off_sharing), getString(R.string.turn_off_sharing_warning_msg), 
                        AlbumSettingsActivity.this, new IObserver<Void>()
                        {
                            @Override
                            public void update(Void data) 
                            {
                                mAlbumSharingModel.setSharingEnabled(false); 
                            }
                        }, 
                        new IObserver<Void>()
                        {
                            @Override
                            public void update(Void data)
                            {
                               // On cancel the switch is put back to checked so the UI matches
                               // sharing that is still enabled.
                               btnView.setChecked(true);
                            }
                        },  
                        false, R.string.stop_sharing, R.string.cancel);
            }
            // Reported as handled as soon as the key matches, even while the off confirmation is
            // still pending.
            bHandled = true;
        }
        
        return bHandled;
    }
    
    /**
     * Share link with social media services
     */
    private void shareLink() 
    {
        // The waiting message stays up until getSharingInfo calls back through either observer.
        showWaitingMessage(null, getString(R.string.sharing_album));
        mAlbumSharingModel.getSharingInfo(
        new IObserver<RevAlbumSharingSectionsModel.SharingInfo>()
        {
            @Override
            public void update(final RevAlbumSharingSectionsModel.SharingInfo data)
            {
                hideWaitingMessage();
                        
                // One intent is shared by all three chooser callbacks, which each add their own
                // extras to it before starting it.
                final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                
                ShareIntentAppChooser appChooser = new ShareIntentAppChooser(AlbumSettingsActivity.this, 
                            sharingIntent, new ShareIntentAppChooser.AppSelectedCallback() 
                {
                    @Override
                    public void shareViaOthers() 
                    {
                        RevAnalyticsHelper.trackAppState("Album Setting","Album Settings: Main Tell your Friends Main Message Button", false);
                        // The plain share sends only the album URL as the text.
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, 
                                data.getShareUrl());
                        startActivity(sharingIntent);
                    }
                    
                    @Override
                    public void shareViaFacebook() 
                    {
                        RevAnalyticsHelper.trackAppState("Album Setting","Album Settings: Main Tell your Friends Main Facebook Button", false);
                        // This callback sends the same plain URL text as shareViaOthers; only the
                        // tracked event differs.
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, 
                                data.getShareUrl());
                        startActivity(sharingIntent);   
                    }
                    
                    @Override
                    public void shareViaEmail() 
                    {
                        RevAnalyticsHelper.trackAppState("Album Setting","Album Settings: Main Tell your Friends Main Mail Button", false);
                        // Email switches the type to HTML and wraps the URL in the email body
                        // string plus a footer after a blank line, and adds a subject.
                        sharingIntent.setType("text/html");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, 
                                                  getString(R.string.album_share_email_body,
                                                            data.getShareUrl()) + "\n\n" + getString(R.string.learn_about_revel_email_footer));
                        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.album_share_email_subject));     
                        startActivity(sharingIntent);
                    }
                });
                // The chooser is shown only after the sharing info has arrived, so its callbacks
                // can read data.getShareUrl().
                appChooser.showShareAppChooser();
            }
        }, 
        new IObserver<String>()
        {
            @Override
            public void update(String data)
            {
                // The failure observer gets a message string, which is shown directly as the
                // toast.
                hideWaitingMessage();
                ToastUtils.showToast(AlbumSettingsActivity.this, data);
            }
        }); 
    }
    
    /**
     * View album on web browser
     */
    private void viewInBrowser() 
    {
        showWaitingMessage(null, getString(R.string.wait_getting_album_link));
        // The URL comes from the sharing model in the first observer; the browser is opened only
        // there, after the waiting message is hidden.
        mAlbumSharingModel.getShareAlbumUrl(
        new IObserver<String>()
        {
            @Override
            public void update(String url)
            {
                hideWaitingMessage();
                RevAnalyticsHelper.trackAppState("Album Setting", "Album Settings: Main View in Browser Button", false);
                ApplicationUtils.openBrowser(AlbumSettingsActivity.this, url);
            }
        },
        new IObserver<String>()
        {
            @Override
            public void update(String data)
            {
                // On failure the returned message string is toasted and no browser is opened.
                hideWaitingMessage();
                ToastUtils.showToast(AlbumSettingsActivity.this, data);
            }
        }); 
    }
}
