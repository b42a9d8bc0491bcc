package com.adobe.revel.fontsupport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.adobe.revel.R;

/**
 * Custom TextView implementation that supports a custom font. To use in xml, include a reference to this class
 * and set its font attribute to the font name to apply a custom font.
 *
 */
public class RevelTextView extends TextView {

    private String mFontName;

    public RevelTextView(Context context){
        super(context);
        mFontName = null;
        init(null);
    }

    public RevelTextView(Context context, AttributeSet attrs) {
        // Passes the theme's revelTextViewStyle attribute so a themed font applies even without an
        // XML attribute.
        super(context, attrs, R.attr.revelTextViewStyle);
        init(attrs);
    }

    public RevelTextView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        if (attrs != null) {
            // mFontName stays null when no valid font resolves from attrs, the theme or
            // Revel_TextView.
            mFontName = FontUtils.setCustomFont(this, getContext(), attrs, R.styleable.RevelTextView, R.styleable.RevelTextView_font, 0, R.style.Revel_TextView);
        }
    }

    public String getFont() {
        return mFontName;
    }

    public void setFont(String fontName) {
        // An empty or unloaded name leaves the current typeface and mFontName unchanged.
        String newFontName = FontUtils.setCustomFont(this, fontName);
        if (newFontName != null) {
            mFontName = newFontName;
            invalidate();
        }
    }
}
