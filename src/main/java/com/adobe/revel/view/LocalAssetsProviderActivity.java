package com.adobe.revel.view;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.adapter.NavigationMenuAdapter;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.log.Logger;
import com.adobe.revel.models.IRevLocalAssetInfo;
import com.adobe.revel.models.RevLocalAssetsListModel;

import java.util.HashMap;

/**
 * Activity that collects the paths of the local assets and returns them through a native callback.
 */
public class LocalAssetsProviderActivity extends BaseActivity {

    /**
     * These are the intent extra keys. EXTRA_INCLUDE_VIDEOS is also the key looked up in the
     * options map.
     */
    public static final String EXTRA_MESSAGING_PROC_REF = "msgProcRef";
    public static final String EXTRA_INCLUDE_VIDEOS = "includeVideos";
    public static final String EXTRA_WF_REQUEST_ID = "WFRequestId";

    /**
     * Method to launch the workflow and return the list of assets
     *
     * @param messagingProcRef Processor reference ID to which the result has to be returned
     * @param requestId        WF Reference ID to which the result has to be returned
     * @param options          User options for the WF
     */
    public static void startActivity(final long messagingProcRef, final String requestId, final Object options) {
        // The work is posted to the main looper, so this can be called from any thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Perform action on the UI thread.
                Intent newIntent = new Intent(AppStateController.getInstance().getApplicationContext(),
                        LocalAssetsProviderActivity.class);
                // NEW_TASK is required because the start uses the application context rather than
                // an activity.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                newIntent.putExtra(EXTRA_MESSAGING_PROC_REF, messagingProcRef);
                newIntent.putExtra(EXTRA_WF_REQUEST_ID, requestId);
                boolean bIncludeVideos = false;
                // Options count only if they are a HashMap holding the key. Its value must be a
                // non-null Boolean; a null value fails on unboxing and another type fails the
                // cast.
                if (options instanceof HashMap) {
                    HashMap<Object, Object> optionsMap = (HashMap) options;
                    if (!optionsMap.isEmpty() && optionsMap.containsKey(EXTRA_INCLUDE_VIDEOS)) {
                        bIncludeVideos = (Boolean) optionsMap.get(EXTRA_INCLUDE_VIDEOS);
                    }
                }
                // This is always written explicitly, so the default of true in onCreate applies
                // only to intents without the extra.
                newIntent.putExtra(EXTRA_INCLUDE_VIDEOS, bIncludeVideos);
                AppStateController.getInstance().getApplicationContext().startActivity(newIntent);
            }
        });
    }

    /**
     * Method to callback to the activity which triggered the workflow
     *
     * @param success      Whether the asset list was retrieved successfully
     * @param msgProcRef   Messaging Processor Ref
     * @param requestId    Workflow reference
     * @param assetObjects Paths of the local assets
     */
    private native void assetListResultCallback(boolean success, long msgProcRef, String requestId, Object[] assetObjects);

    private RevLocalAssetsListModel mAssetsListModel;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        if (savedInstance != null) {
            Logger.getInstance().logE("BaseActivity", "Shouldn't have come here");
            finish();
            return;
        }
        Intent intent = getIntent();

        // A missing reference reads as 0.
        final long messagingProcRef = intent.getLongExtra(EXTRA_MESSAGING_PROC_REF, 0);
        final String WFRequesId = intent.getStringExtra(EXTRA_WF_REQUEST_ID);
        final boolean includeVideos = intent.getBooleanExtra(EXTRA_INCLUDE_VIDEOS, true);

        final RevLocalAssetsListModel assetsListModel = new RevLocalAssetsListModel(this, getLoaderManager(), includeVideos);
        mAssetsListModel = assetsListModel;
        // The observer detaches itself first, so the native callback and finish() run at most once
        // per instance.
        assetsListModel.connect(new IObserver<Void>() {
            @Override
            public void update(Void arg) {
                assetsListModel.disConnect(this, null);
                int num = assetsListModel.getNumberOfAssets();
                String newAssetsUrl[] = new String[num];
                for (int i = 0; i < num; ++i) {
                    IRevLocalAssetInfo assetInfo = assetsListModel.getAssetAtIndex(i);
                    newAssetsUrl[i] = assetInfo.getAssetPath();
                }
                // The model is closed once the paths are copied out, before the callback.
                assetsListModel.close();
                mAssetsListModel = null;

                // Success is always reported as true. An empty library yields an empty array.
                LocalAssetsProviderActivity.this.assetListResultCallback(true, messagingProcRef, WFRequesId, (Object[]) newAssetsUrl);
                LocalAssetsProviderActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mAssetsListModel != null) {
            mAssetsListModel.close();
            mAssetsListModel = null;
            Intent intent = getIntent();
            assetListResultCallback(false, intent.getLongExtra(EXTRA_MESSAGING_PROC_REF, 0),
                    intent.getStringExtra(EXTRA_WF_REQUEST_ID), new Object[0]);
        }
        super.onDestroy();
    }

    @Override
    public ActionBar.OnNavigationListener getListNavigationListener() {
        return null;
    }

    @Override
    public NavigationMenuAdapter getListNavigationAdapter() {
        return null;
    }

    @Override
    public String getActionBarTitle() {
        return null;
    }

    @Override
    protected void closeActiveModels() {

    }

    @Override
    protected void openModel() {

    }
}
