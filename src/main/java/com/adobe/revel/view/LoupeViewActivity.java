package com.adobe.revel.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.adobe.coreutils.IObserver;
import com.adobe.coreutils.Notifier;
import com.adobe.revel.R;
import com.adobe.revel.fragment.LoupeViewFragment;

/**
 * Full-screen pager over the assets of a grid, started with the loupe context as extras. It keeps
 * the loupe view state for its fragments and, when it finishes, hands the last asset shown back to
 * the grid under CURRENTINDEX.
 */
public class LoupeViewActivity extends RevelActivity implements ILoupeViewStateManager
{
    /**
     * Result extra key holding the id of the asset shown last.
     */
    public static final String CURRENTINDEX = "currentIndex";

    private LoupeViewFragment mLoupeViewFragment;
    private LoupeViewState mLoupeViewState = LoupeViewState.LOUPE_VIEW;
    private final Notifier<LoupeViewStatePair> mStateChangeNotifier = new Notifier<LoupeViewStatePair>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loupe_view);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the fragment, and onAttachFragment keeps it.
        if (savedInstanceState == null)
        {
            mLoupeViewFragment = LoupeViewFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mLoupeViewFragment).commit();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment)
    {
        super.onAttachFragment(fragment);
        if (fragment instanceof LoupeViewFragment)
        {
            mLoupeViewFragment = (LoupeViewFragment) fragment;
        }
    }

    @Override
    public void finish()
    {
        // Every way out (back, up, deleting the last asset) passes here.
        Intent result = new Intent();
        result.putExtra(CURRENTINDEX, mLoupeViewFragment.getCurrentAssetId());
        setResult(RESULT_OK, result);
        super.finish();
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
    public int getOrientationType()
    {
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    @Override
    public LoupeViewState getLoupeViewState()
    {
        return mLoupeViewState;
    }

    @Override
    public void setLoupeViewState(LoupeViewState viewState)
    {
        LoupeViewStatePair stateChange = new LoupeViewStatePair();
        stateChange.mLastState = mLoupeViewState;
        stateChange.mCurrentState = viewState;
        mLoupeViewState = viewState;
        mStateChangeNotifier.notifyObservers(stateChange);
    }

    @Override
    public void addStateChangeObserver(IObserver<LoupeViewStatePair> observer)
    {
        mStateChangeNotifier.registerObserver(observer);
    }

    @Override
    public void removeStateChangeObserver(IObserver<LoupeViewStatePair> observer)
    {
        mStateChangeNotifier.unRegisterObserver(observer);
    }
}
