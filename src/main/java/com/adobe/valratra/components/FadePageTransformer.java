/*
 * Fades pages in and out while keeping them fixed in place, so a swipe looks like a crossfade
 * rather than a slide.
 */
package com.adobe.valratra.components;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer that creates a simple fade animation when swiping between pages.
 */
public class FadePageTransformer implements ViewPager.PageTransformer {
    @Override
    public final void transformPage(final View view, final float position) {
        final int pageWidth = view.getWidth();

        if (position < -1) {
            view.setAlpha(0);
        } else if (position <= 1) {
            if (position <= 0) {
                view.setAlpha(1 + position);
            } else {
                view.setAlpha(1 - position);
            }
            view.setTranslationX(pageWidth * -position);
        } else {
            view.setAlpha(0);
        }
    }
}
