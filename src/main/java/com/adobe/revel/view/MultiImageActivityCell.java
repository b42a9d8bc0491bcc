package com.adobe.revel.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.models.RevOzActivityModel;
import com.adobe.revel.models.RevOzAssetList;

/**
 * List cell for an activity with several assets. It shows them in a one-row grid, and a tap on the
 * cell or on any of its assets opens the full grid of the activity's assets.
 */
public class MultiImageActivityCell extends ActivityListCell
{
    /**
     * Opens ActivityAssetsGridActivity for one activity, passing its ID under
     * ActivityAssetsGridActivity.kActivityIDKey.
     */
    public static class MultiImageActivityCellClickAction implements Runnable
    {
        private String mActivityID;

        public MultiImageActivityCellClickAction(String activityID)
        {
            mActivityID = activityID;
        }

        @Override
        public void run()
        {
            Intent intent = new Intent();
            intent.putExtra(ActivityAssetsGridActivity.kActivityIDKey, mActivityID);
            AppStateController.getInstance().startChildActivity(ActivityAssetsGridActivity.class, intent);
        }
    }

    private ActivityGridView mGridView;

    public MultiImageActivityCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void onClick(View v)
    {
        new MultiImageActivityCellClickAction(mActivityInfo.getActivityID()).run();
    }

    @Override
    protected void onFinishInflate()
    {
        mGridView = (ActivityGridView) findViewById(R.id.grid);
        super.onFinishInflate();
    }

    @Override
    protected void onAssetListChanged(RevOzAssetList newAssetList)
    {
        if (newAssetList != null)
        {
            mGridView.setAssetList(newAssetList, mActivityInfo.getActivityID());
        }
    }

    @Override
    protected void onDataChanged(RevOzActivityModel.ActivityInfo activityInfo)
    {

    }

    @Override
    protected void closeModel()
    {
        if (mGridView != null)
            mGridView.close();
    }
}
