package com.adobe.revel.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Zoomable image of a loupe page. The pager asks it for the zoom so that a swipe pans a zoomed
 * image instead of changing the page.
 */
public class RevelImageView extends ImageViewTouch {

    public RevelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 1 when the image fits the view, above 1 when the user has zoomed in.
     */
    public float getCurrentZoom() {
        return getScale();
    }

    /**
     * The zoom gestures take every touch, so a confirmed single tap is passed on as a click.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        performClick();
        return super.onSingleTapConfirmed(e);
    }
}
