/*
 * Shows the about page bundled in the app's assets in a WebView with JavaScript enabled. Once the
 * page finishes loading, it calls the page's changeVersion function with a version string built
 * from the app version and the build number. The action bar title is kept both in a field and in
 * the arguments, so a fragment recreated through the no-argument constructor can still recover it.
 */
package com.adobe.revel.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.utility.AppConfig;
import com.adobe.wichitafoundation.Core;

public class RevAboutFragment extends RevelFragment {
    private static final String ARG_ACTION_BAR_TITLE = "action_bar_title";
    private String mActionBarTitle;

    public static RevAboutFragment newInstance(String actionBarTitle) {
        RevAboutFragment fragment = new RevAboutFragment();
        fragment.mActionBarTitle = actionBarTitle;
        Bundle args = new Bundle();
        args.putString(ARG_ACTION_BAR_TITLE, actionBarTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.about_page_layout, container, /* attachToRoot */false);
        WebView webView = (WebView) view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/about/about.html");
        setVersion(webView);
        return view;
    }

    @Override
    public String getActionBarTitle() {
        // Lazily restores the title from the arguments when the field is empty, as it is after the
        // system recreates the fragment.
        if (mActionBarTitle == null && getArguments() != null) {
            mActionBarTitle = getArguments().getString(ARG_ACTION_BAR_TITLE);
        }
        return mActionBarTitle;
    }

    private void setVersion(final WebView webView) {
        AppConfig appConfig = AppStateController.getInstance().getAppConfig();
        String buildNumber = appConfig.getBuildNumber(getActivity());
        String packageVersion = Core.getFullAppVersion();

        // The version and build number are joined when both are present, for example "2.1" and
        // "345" give "2.1.345", and either one is used alone otherwise. If both are empty, the
        // second branch applies and buildNumber is used as it is.
        String versionText = "";
        if (!TextUtils.isEmpty(packageVersion) && !TextUtils.isEmpty(buildNumber)) {
            versionText = packageVersion + "." + buildNumber;
        } else if (TextUtils.isEmpty(packageVersion)) {
            versionText = buildNumber;
        } else if (TextUtils.isEmpty(buildNumber)) {
            versionText = packageVersion;
        }

        final String version = versionText;
        // The script is injected from onPageFinished because changeVersion exists only after
        // about.html has loaded; version is copied into a final local so the callback can capture
        // it.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                webView.loadUrl("javascript:changeVersion('" + version + "')");
            }
        });
    }

    public RevAboutFragment() {
    };
}
