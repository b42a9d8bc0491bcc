/*
 * Button whose font, background colors, corner radius and border come from XML attributes or the
 * Revel_Button style. The font goes through FontUtils' typeface cache. The colors and sizes build
 * two rounded-rectangle drawables, one for the enabled state and one for the disabled state, and a
 * StateListDrawable that joins them becomes the background. The setters change those same
 * drawables in place and invalidate, so the background follows the setters only when init built
 * it.
 */
package com.adobe.revel.fontsupport;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.adobe.revel.R;

/**
 * Custom Button implementation that supports a custom font. To use in xml, include a reference to this class
 * and set its font attribute to the font name to apply a custom font.
 *
 */
public class RevelButton extends Button {

    /**
     * All three color defaults are opaque black, so the check in init treats an explicit black
     * active color the same as a missing one.
     */
    private static final int DEFAULT_BG_ACTIVE_COLOR = Color.parseColor("black");
    private static final int DEFAULT_BG_INACTIVE_COLOR = Color.parseColor("black");
    private static final int DEFAULT_BORDER_COLOR = Color.parseColor("black");
    private static final int DEFAULT_CORNER_RADIUS = 0;
    private static final int DEFAULT_BORDER_WIDTH = 0;

    private String mFontName;
    private int mBgActiveColor;
    private int mBgInactiveColor;
    private int mBorderColor;
    private int mCornerRadius;
    private int mBorderWidth;

    private GradientDrawable mBgActive;
    private GradientDrawable mBgInactive;

    /**
     * Without attributes, the fields get their defaults here and init(null) builds no custom
     * background, so the button keeps the background from its default style.
     */
    public RevelButton(Context context) {
        super(context);
        mFontName = null;
        mBgActiveColor = DEFAULT_BG_ACTIVE_COLOR;
        mBgInactiveColor = DEFAULT_BG_INACTIVE_COLOR;
        mCornerRadius = DEFAULT_CORNER_RADIUS;
        mBorderWidth = DEFAULT_BORDER_WIDTH;
        mBorderColor = DEFAULT_BORDER_COLOR;
        init(null);
    }

    public RevelButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.revelButtonStyle);
        init(attrs);
    }

    public RevelButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            mFontName = FontUtils.setCustomFont(this, getContext(), attrs, R.styleable.RevelButton, R.styleable.RevelButton_font, 0, R.style.Revel_Button);

            // The font is read above. Dimensions are converted to whole pixels.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RevelButton, 0, R.style.Revel_Button);
            // getColor returns the default when the attribute is set neither in the XML nor in the
            // Revel_Button style.
            mBgActiveColor = a.getColor(R.styleable.RevelButton_bgColorActive, DEFAULT_BG_ACTIVE_COLOR);
            mBgInactiveColor = a.getColor(R.styleable.RevelButton_bgColorInactive, DEFAULT_BG_INACTIVE_COLOR);
            // Example: a cornerRadius of 4dp on a density-2 screen gives 8 px, which both
            // drawables and getCornerRadius then use.
            mCornerRadius = a.getDimensionPixelSize(R.styleable.RevelButton_cornerRadius, DEFAULT_CORNER_RADIUS);
            mBorderWidth = a.getDimensionPixelSize(R.styleable.RevelButton_borderWidth, DEFAULT_BORDER_WIDTH);
            mBorderColor = a.getColor(R.styleable.RevelButton_borderColor, DEFAULT_BORDER_COLOR);
            a.recycle();

            // mBgActive and mBgInactive are created only here. Without them, setBgColorActive,
            // setBgColorInactive and setCornerRadius only record the value.
            if (mBgActiveColor != DEFAULT_BG_ACTIVE_COLOR) {
                // Create custom background shape
                Resources resources = getContext().getResources();
                // mutate() gives each drawable its own state. Both load from the same resource,
                // and without it, setColor on one would also recolor the other and any other user
                // of that resource.
                mBgActive = ((GradientDrawable)resources.getDrawable(R.drawable.button_rectangle_shape).mutate());
                mBgInactive = ((GradientDrawable)resources.getDrawable(R.drawable.button_rectangle_shape).mutate());
                mBgActive.setColor(mBgActiveColor);
                mBgInactive.setColor(mBgInactiveColor);
                mBgActive.setCornerRadius(mCornerRadius);
                mBgInactive.setCornerRadius(mCornerRadius);
                mBgActive.setStroke(mBorderWidth, mBorderColor);
                mBgInactive.setStroke(mBorderWidth, mBorderColor);
                StateListDrawable bg = new StateListDrawable();
                // The enabled state maps to the active drawable, and the negated state, which
                // matches a disabled button, maps to the inactive one.
                bg.addState(new int[]{android.R.attr.state_enabled}, mBgActive);
                bg.addState(new int[]{-android.R.attr.state_enabled}, mBgInactive);
                setBackgroundDrawable(bg);
            }
        }
    }

    public String getFont() {
        return mFontName;
    }

    public int getBgColorActive() {
        return mBgActiveColor;
    }

    public int getBgColorInactive() {
        return mBgInactiveColor;
    }

    public int getCornerRadius() {
        return mCornerRadius;
    }

    public void setFont(String fontName) {
        // The name changes and the view repaints only when FontUtils finds the font in its cache;
        // an empty or unknown name leaves both the typeface and getFont unchanged.
        String newFontName = FontUtils.setCustomFont(this, fontName);
        if (newFontName != null) {
            mFontName = newFontName;
            invalidate();
        }
    }

    /**
     * Without the drawables from init, only the field changes, and getBgColorActive reports a
     * color that is not drawn.
     */
    public void setBgColorActive(int bgColorActive) {
        mBgActiveColor = bgColorActive;
        if (mBgActive != null) {
            mBgActive.setColor(bgColorActive);
        }
        invalidate();
    }

    public void setBgColorInactive(int bgColorInactive) {
        mBgInactiveColor = bgColorInactive;
        if (mBgInactive != null) {
            mBgInactive.setColor(bgColorInactive);
        }
        invalidate();
    }

    public void setCornerRadius(int cornerRadius) {
        mCornerRadius = cornerRadius;
        // Checking mBgActive is enough, because init creates both drawables together.
        if (mBgActive != null) {
            mBgActive.setCornerRadius(mCornerRadius);
            mBgInactive.setCornerRadius(mCornerRadius);
        }
        invalidate();
    }

}
