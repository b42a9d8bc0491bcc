package com.adobe.revel.view;

import android.os.Bundle;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.utility.AlertUtils;

import java.util.ArrayList;

/*
 * This is a simple activity designed to carry a custom alert view to be dismissed later.
 */
public class RevelAlertActivity extends BaseActivity
{
    /**
     * Index of the title of the next alert to show. It stays even, since each alert takes a title
     * and a message, and it is saved so alerts already dismissed are not shown again after the
     * activity is recreated.
     */
    private int mErrorIndex = 0;

    @Override
    protected void closeActiveModels()
    {
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Get the title-message list passed in the intent
        // Messages sent left to right (Title, Message, ... etc)
        final ArrayList<String> alertMsgTitleMapList = (ArrayList<String>)getIntent().getSerializableExtra("errorMsgList");

        // Retrieve the index of the last error popped up
        // will be 0 initially
        if(savedInstanceState != null && savedInstanceState.containsKey("errorIndex"))
        {
            mErrorIndex = savedInstanceState.getInt("errorIndex");
        }
        else
        {
            mErrorIndex = 0;
        }

        // Show the errors
        showErrors(alertMsgTitleMapList);
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState)
    {
        // Stored before the superclass saves, so a recreated activity resumes at the pending alert
        // rather than the first.
        outState.putInt("errorIndex", mErrorIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void openModel()
    {
    }
  
    @Override
    public String getActionBarTitle()
    {
        return null;
    }

    private void showErrors(final ArrayList<String> alertMsgTitleMapList)
    {
        // The list must hold title/message pairs, because the message is read at index + 1. An
        // empty list finishes at once.
        if(mErrorIndex < alertMsgTitleMapList.size())
        {
            String errTitle = alertMsgTitleMapList.get(mErrorIndex);
            String errMsg = alertMsgTitleMapList.get(mErrorIndex + 1);
            AlertUtils.showAlert(errTitle, errMsg, this, new IObserver<Integer>() {
                @Override
                public void update(Integer dialogType) {
                    // Skip one pair. For example, a four-entry list shows alerts at 0 and 2, then
                    // finishes.
                    mErrorIndex += 2;
                    // Show any remaining alerts
                    if(mErrorIndex < alertMsgTitleMapList.size())
                    {
                        showErrors(alertMsgTitleMapList);
                    }
                    else
                    {
                        // Exit when all alerts popped up
                        finish();
                    }
                }
            }, false);
        }
        else
        {
            finish();
        }
    }
}
