/*
 * Switch that starts in the app-wide switch font named by a string resource, which an XML font
 * attribute or setFont can replace. Both fonts come from FontUtils' typeface cache; a name the
 * cache does not hold is logged and leaves the previous typeface in place.
 */
package com.adobe.revel.fontsupport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import com.adobe.revel.R;

public class RevelSwitch extends Switch {

    private String mFontName;

    public RevelSwitch(Context context) {
        super(context);
        mFontName = null;
        init(context, null);
    }

    public RevelSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RevelSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        // Apply the default Switch font
        String switchFontName = context.getResources().getString(R.string.switch_font);
        // This font is applied before the XML font, so a missing or unknown XML font leaves it
        // showing while mFontName stays null.
        FontUtils.setCustomFont(this, switchFontName);

        // Apply font set in xml
        if (attrs != null) {
            mFontName = FontUtils.setCustomFont(this, context, attrs, R.styleable.RevelSwitch, R.styleable.RevelSwitch_font);
        }
    }

    public String getFont() {
        return mFontName;
    }

    public void setFont(String fontName) {
        String newFontName = FontUtils.setCustomFont(this, fontName);
        if (newFontName != null) {
            mFontName = newFontName;
            invalidate();
        }
    }
}
