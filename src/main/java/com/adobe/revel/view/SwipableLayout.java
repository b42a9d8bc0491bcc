/*
 * A relative layout that claims every touch gesture at the interception stage, so touch events go
 * to its own onTouchEvent instead of its children.
 */
package com.adobe.revel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SwipableLayout extends RelativeLayout
{


    public SwipableLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public SwipableLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SwipableLayout(Context context)
    {
        super(context);
    }

    // Intercept every touch event so children never receive them.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Per Android's dispatch rules, returning true also sends ACTION_CANCEL to a child that
        // had already started handling the gesture.
        return true;
    }
}
