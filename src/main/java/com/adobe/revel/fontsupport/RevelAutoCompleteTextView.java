/*
 * Keeps a text font and a hint font for an auto-complete field and swaps the view's typeface
 * between them as the field empties and fills. Both names are read from XML through FontUtils,
 * which returns null for an empty name or one missing from its typeface cache, and every later
 * swap goes through the same cache lookup. mCurrentFontName records which of the two the watcher
 * or a setter applied last; it starts null, so the first text change is compared against null.
 */
package com.adobe.revel.fontsupport;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.adobe.revel.R;

/**
 * Custom AutoCompleteTextView that uses separate custom fonts for the text and the hint.
 */
public class RevelAutoCompleteTextView extends AutoCompleteTextView {

    private String mFontName;
    private String mHintFontName;
    private String mCurrentFontName = null;

    public RevelAutoCompleteTextView(Context context) {
        super(context);
        mFontName = null;
        mHintFontName = null;
        init(null);
    }

    public RevelAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.revelAutoCompleteTextViewStyle);
        init(attrs);
    }

    /**
     * The defStyle given here styles only the superclass; init reads the fonts with defStyleAttr
     * 0, falling back to the Revel_AutoCompleteTextView style resource.
     */
    public RevelAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // The text font and the hint font are applied in turn, so a valid hint font is the one
            // showing after init.
            mFontName = FontUtils.setCustomFont(this, getContext(), attrs, R.styleable.RevelAutoCompleteTextView, R.styleable.RevelAutoCompleteTextView_font, 0, R.style.Revel_AutoCompleteTextView);
            mHintFontName = FontUtils.setCustomFont(this, getContext(), attrs, R.styleable.RevelAutoCompleteTextView, R.styleable.RevelAutoCompleteTextView_hintFont, 0, R.style.Revel_AutoCompleteTextView);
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

                // Example: with hint font AdobeClean-Light and text font AdobeClean-Regular,
                // typing "a" switches to Regular, typing "b" finds Regular current, and clearing
                // the field switches back to Light.
                if (!currentText.isEmpty() && !TextUtils.equals(mFontName, mCurrentFontName)) {
                    mCurrentFontName = mFontName;
                }
                else if (currentText.isEmpty() && !TextUtils.equals(mHintFontName, mCurrentFontName)) {
                    mCurrentFontName = mHintFontName;
                }
                else {
                    // Returning here skips the cache lookup and the typeface reset when the wanted
                    // font is already current.
                    return;
                }
                FontUtils.setCustomFont(RevelAutoCompleteTextView.this, mCurrentFontName);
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
            // The view repaints only when the text font is the one in use; otherwise the new name
            // waits until the watcher picks it, the next time the text becomes non-empty.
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
