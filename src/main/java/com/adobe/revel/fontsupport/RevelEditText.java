/*
 * Edit field that shows one custom font for its hint and another for typed text. init reads both
 * names through FontUtils. A TextWatcher then switches the typeface whenever the text goes from
 * empty to non-empty or back. The setters and the watcher share mCurrentFontName, the name either
 * of them last applied, and a setter repaints only when its own font is the one in use.
 */
package com.adobe.revel.fontsupport;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.adobe.revel.R;

/**
 * Custom EditText implementation that supports a custom font. To use in xml, include a reference to this class
 * and set its font attribute to the font name to apply a custom font.
 */
public class RevelEditText extends EditText {

    private String mFontName;
    private String mHintFontName;
    /**
     * Stays null after init even though init already set a typeface, so the first edit is compared
     * against null.
     */
    private String mCurrentFontName;

    public RevelEditText(Context context) {
        super(context);
        mFontName = null;
        mHintFontName = null;
        init(null);
    }

    public RevelEditText(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.revelEditTextStyle);
        init(attrs);
    }

    public RevelEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // The hint font is applied last, so it shows after init if valid.
            mFontName = FontUtils.setCustomFont(this, getContext(), attrs, R.styleable.RevelEditText, R.styleable.RevelEditText_font, 0, R.style.Revel_EditText);
            mHintFontName = FontUtils.setCustomFont(this, getContext(), attrs, R.styleable.RevelEditText, R.styleable.RevelEditText_hintFont, 0, R.style.Revel_EditText);
        }

        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String currentText = s.toString();

                // Example: typing into an empty field whose text font is AdobeClean-Regular
                // switches from the hint typeface to Regular; later keystrokes find Regular
                // current and return without touching the typeface.
                if (!currentText.isEmpty() && !TextUtils.equals(mFontName, mCurrentFontName)) {
                    mCurrentFontName = mFontName;
                }
                else if (currentText.isEmpty() && !TextUtils.equals(mHintFontName, mCurrentFontName)) {
                    mCurrentFontName = mHintFontName;
                }
                else {
                    return;
                }
                FontUtils.setCustomFont(RevelEditText.this, mCurrentFontName);
            }
        });
    }

    public String getFont() {
        return mFontName;
    }

    public String getHintFont() {
        return mHintFontName;
    }

    public void setFont(String fontName) {
        if (!TextUtils.isEmpty(fontName) && !fontName.equals(mFontName)) {
            // While the hint font is showing, setFont only records the name, and the watcher
            // applies it once text appears.
            boolean uiRefreshNeeded = (TextUtils.equals(mFontName, mCurrentFontName));
            mFontName = fontName;

            if (uiRefreshNeeded) {
                FontUtils.setCustomFont(this, fontName);
                mCurrentFontName = fontName;
                invalidate();
            }
        }
    }

    public void setHintFont(String fontName) {
        if (!TextUtils.isEmpty(fontName) && !fontName.equals(mHintFontName)) {
            // Example: once the watcher has applied hint font AdobeClean-Light to the empty field,
            // setHintFont("AdobeClean-Bold") applies Bold at once and records it as current.
            boolean uiRefreshNeeded = (TextUtils.equals(mHintFontName, mCurrentFontName));
            mHintFontName = fontName;

            if (uiRefreshNeeded) {
                FontUtils.setCustomFont(this, fontName);
                mCurrentFontName = fontName;
                invalidate();
            }
        }
    }

}
