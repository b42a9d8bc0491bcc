/*
 * Full-screen activity that hosts a slideshow fragment built from the launching intent's extras
 * and switches the screen to low-profile mode. It has no models to open or close and shows no menu
 * items.
 */
package com.adobe.revel.view;

import android.os.Bundle;
import android.view.Menu;

import com.adobe.revel.R;
import com.adobe.revel.fragment.SlideShowFragment;
import com.adobe.revel.utility.ApplicationUtils;

public class SlideShowActivity extends RevelActivity
{
    private SlideShowFragment mSlideShowFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_slide_show);

        // The fragment is added only when the layout provides the container.
        if (findViewById(R.id.slideshow_fragment_container) != null)
        {
            // Add this fragment to the 'slideshow_fragment_container' layout
            if (savedInstanceState == null)
            {
                if (mSlideShowFragment == null)
                {
                    mSlideShowFragment = SlideShowFragment.newInstance(this.getIntent().getExtras());
                }

                // Added only on first creation; after recreation the fragment manager restores the
                // existing fragment, and adding it again would stack a duplicate.
                getSupportFragmentManager().beginTransaction().add(R.id.slideshow_fragment_container, mSlideShowFragment).commit();
            }
        }

        ApplicationUtils.enableLowProfileMode(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning true with no items added leaves the menu empty.
        return true;
    }

    @Override
    protected void openModel()
    {
        // Nothing to do.

    }

    @Override
    protected void closeActiveModels()
    {
        // Nothing to do.

    }

    @Override
    public int getOrientationType()
    {
        return -1;
    }
}
