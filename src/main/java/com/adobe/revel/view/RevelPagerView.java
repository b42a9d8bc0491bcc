/*
 * A ViewPager that can switch paging off, and that leaves horizontal drags to an image view only
 * while that image is zoomed in. With the flag set, touch and intercept handling return false, so
 * the pager neither swipes nor takes events from its children.
 */
package com.adobe.revel.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.adobe.revel.fragment.RevelImageView;

public class RevelPagerView extends ViewPager
{
    private boolean mbIsPagerDisabled;

    public RevelPagerView(Context context)
    {
        super(context);
        this.mbIsPagerDisabled = false;
    }

    /**
     * Leaves the flag at its default of false, the same value the other constructor sets.
     */
    public RevelPagerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if(mbIsPagerDisabled)
        {
            return false;
        }

        return super.onTouchEvent(ev);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (mbIsPagerDisabled)
        {
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected boolean canScroll(View view, boolean checkV, int dx, int x, int y)
    {
        boolean canScroll = false;
        if (view instanceof RevelImageView)
        {
            // A RevelImageView only consumes the scroll while it is zoomed in
            RevelImageView ivt = (RevelImageView) view;
            // A zoom above 1 lets the image pan under the finger; at 1 or below, the pager takes
            // the drag and changes page.
            if (ivt.getCurrentZoom() > 1)
            {
                canScroll = true;
            }
        }
        else
        {
            canScroll = super.canScroll(view, checkV, dx, x, y);
        }
        return canScroll;
    }

    public void setPagerDisabled(boolean isDisabled)
    {
        mbIsPagerDisabled = isDisabled;
    }
}
