/*
 * Opens the loupe view activity when run, passing the state held in a LoupeViewContext as intent
 * extras and asking AppStateController to start it for a result.
 */
package com.adobe.revel.adapter;

import android.content.Intent;
import android.os.Bundle;

import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.controller.LoupeViewContext;
import com.adobe.revel.view.LoupeViewActivity;

public class ImageClickAction implements Runnable {

    protected LoupeViewContext mLoupeViewContext;

    public ImageClickAction(LoupeViewContext loupeViewContext) {
        mLoupeViewContext = loupeViewContext;
    }

    @Override
    public void run() {
        Intent newIntent = new Intent();
        // The context's bundle is the only data the child activity receives; no other extras are
        // added.
        Bundle args = mLoupeViewContext.getAsBundleObj();
        newIntent.putExtras(args);
        AppStateController.getInstance().startChildActivityForResult(LoupeViewActivity.class, newIntent, 3);
    }

    public LoupeViewContext getLoupeViewContext() {
        return mLoupeViewContext;
    }
}
