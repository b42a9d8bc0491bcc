package com.adobe.revel.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.valratra.util.DeviceUtils;

import java.util.ArrayList;

/**
 * Launcher screen. It only shows the splash layout: RevelActivity.onCreate asks the controller to
 * route to the main, new user or sign-in screen. Media shared to the app lands here too; its file
 * paths wait in the controller until the main screen imports them.
 */
public class RevelSplashScreenActivity extends RevelActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Handed over before super.onCreate, which may already leave this screen.
        setImportPathsFromShare(getIntent());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen_layout);
    }

    @Override
    protected void openModel()
    {
    }

    @Override
    protected void closeActiveModels()
    {
    }

    @Override
    protected boolean shouldWaitForLibrary()
    {
        // No library exists before sign-in.
        return false;
    }

    /**
     * Reads the EXTRA_STREAM of an ACTION_SEND or ACTION_SEND_MULTIPLE intent. Any other intent,
     * or one without a usable stream, leaves the pending import paths as they are.
     */
    private void setImportPathsFromShare(Intent intent)
    {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        if (Intent.ACTION_SEND.equals(intent.getAction()))
        {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null)
            {
                uris.add(uri);
            }
        }
        else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction()))
        {
            ArrayList<Uri> streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (streams != null)
            {
                uris.addAll(streams);
            }
        }

        ArrayList<String> paths = new ArrayList<String>();
        for (Uri uri : uris)
        {
            String path = getFilePath(uri);
            if (path != null)
            {
                paths.add(path);
            }
        }
        if (!paths.isEmpty())
        {
            AppStateController.getInstance().setImportPaths(paths.toArray(new String[paths.size()]));
        }
    }

    /**
     * A content URI is resolved to the file behind it through its DATA column; a file URI is its
     * own path. Null when the provider gives no cursor.
     */
    private String getFilePath(Uri uri)
    {
        String path = null;
        if ("content".equals(uri.getScheme()))
        {
            path = DeviceUtils.getResolvedPathFromContentResolver(getContentResolver(), uri);
        }
        else
        {
            path = uri.getPath();
        }
        return path;
    }
}
