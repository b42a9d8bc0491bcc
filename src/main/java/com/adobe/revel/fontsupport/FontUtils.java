package com.adobe.revel.fontsupport;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.adobe.revel.log.Logger;

import java.util.Hashtable;

/**
 * Keeps one shared Typeface cache keyed by font name. Every lookup returns null for a name until
 * createFonts has loaded it.
 */
public class FontUtils {
    // Font names
    public static final String kFontAdobeCleanRegular = "AdobeClean-Regular";
    public static final String kFontAdobeCleanBold = "AdobeClean-Bold";
    public static final String kFontAdobeCleanItalic = "AdobeClean-Italic";
    public static final String kFontAdobeCleanLight = "AdobeClean-Light";
    public static final String kFontAdobeCleanLightItalic = "AdobeClean-LightItalic";
    public static final String kFontChaparralPro = "ChaparralPro-Regular";
    public static final String kFontRobotoBuild = "Roboto-Bold";

    // Constants
    private static final String TAG = "FontUtils";

    // Data members
    private static final Hashtable<String, Typeface> mFonts = new Hashtable<String, Typeface>();

    /**
     * Sets custom font in the ActionBar title
     *
     * @param activity The activity of the ActionBar.
     * @param title The title to be set.
     * @param fontResourceId The font to be used.
     */
    public static void setCustomActionBarFont(final Activity activity, String title, int fontResourceId) {
        // The font name is read before the ActionBar null check, so a bad resource id throws even
        // when there is no ActionBar.
        final String fontName = getFontNameFromResources(activity, fontResourceId);
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(buildSpannableString(title, fontName));
        }
    }

    /**
     * Sets custom font in the Menu items
     *
     * @param activity The activity of the Menu.
     * @param menu The Menu.
     * @param fontResourceId The font to be used.
     */
    public static void setCustomMenuFont(final Activity activity, Menu menu, int fontResourceId) {
        // Menu titles are styled only on API 18 and above; on older versions the items keep their
        // plain titles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final String fontName = getFontNameFromResources(activity, fontResourceId);
            final int size = menu.size();
            for (int i = 0; i < size; i++) {
                MenuItem item = menu.getItem(i);
                CharSequence title = item.getTitle();
                item.setTitle(buildSpannableString(title, fontName));
            }
        }
    }

    /**
     * Retrieves custom font from XML attribute set and applies to the TextView
     *
     * @param textView TextView to set the Typeface on.
     * @param context Text context.
     * @param attrs AttributeSet from which to retrieve the custom font.
     * @param styleID Array of styleable attributes.
     * @param fontNameIndex Index of the attribute holding the font name.
     * @return the font name set on the TextView.
     */
    static String setCustomFont(final TextView textView, final Context context,
                                final AttributeSet attrs,
                                final int[] styleID,
                                final int fontNameIndex) {
        return setCustomFont(textView, context, attrs, styleID, fontNameIndex, 0, 0);
    }

    /**
     * Retrieves custom font from XML attribute set and applies to the TextView
     *
     * @param textView TextView to set the Typeface on.
     * @param context Text context.
     * @param attrs AttributeSet from which to retrieve the custom font.
     * @param styleID Array of styleable attributes.
     * @param fontNameIndex Index of the attribute holding the font name.
     * @param defStyleAttr Default style set in a style attr.
     * @param defStyle Default style set in a style id.
     * @return the font name set on the TextView.
     */
    static String setCustomFont(final TextView textView, final Context context,
                                final AttributeSet attrs,
                                final int[] styleID,
                                final int fontNameIndex,
                                final int defStyleAttr,
                                final int defStyle) {
        // Returns null without reading attributes when textView or attrs is null.
        String fontName = null;

        if (textView != null && attrs != null) {
            // The value comes from attrs first, then the defStyleAttr theme attribute, then the
            // defStyle resource.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, styleID, defStyleAttr, defStyle);
            fontName = typedArray.getString(fontNameIndex);
            typedArray.recycle();
            // The result is null when the attribute is missing or names a font that is not cached,
            // so callers never store an unknown name.
            fontName = setCustomFont(textView, fontName);
        }

        return fontName;
    }

    /**
     * Applies the custom font to the TextView.
     *
     * @param textView The TextView to be customized.
     * @param fontName The font to be applied.
     * @return fontName the font name set on the TextView.
     */
    static String setCustomFont(final TextView textView, String fontName) {
        // A null or empty name only logs an error and returns null; the view keeps its current
        // typeface.
        if (TextUtils.isEmpty(fontName)) {
            Logger.getInstance().logE(TAG, "setFont(): couldn't get font");
            fontName = null;
        } else {
            // Only fonts loaded by createFonts can be applied. An unknown name logs an error and
            // returns null without touching the view.
            Typeface tf = mFonts.get(fontName);
            if (tf == null) {
                Logger.getInstance().logE(TAG, "setFont(): no such font: %s", fontName);
                fontName = null;
            } else {
                textView.setTypeface(tf);
            }
        }

        return fontName;
    }

    /**
     * Creating fonts from assets, making them
     * available for the rest of the life time of the application
     *
     * @param assets Application assets instance.
     */
    public static void createFonts(final AssetManager assets) {
        // Each name maps to an asset path such as "fonts/AdobeClean-Regular.otf". Calling this
        // again is harmless, since createFont skips cached names.
        createFont(assets, kFontAdobeCleanRegular, ".otf");
        createFont(assets, kFontAdobeCleanBold, ".otf");
        createFont(assets, kFontAdobeCleanItalic, ".otf");
        createFont(assets, kFontAdobeCleanLight, ".otf");
        createFont(assets, kFontAdobeCleanLightItalic, ".otf");
        createFont(assets, kFontChaparralPro, ".otf");
        createFont(assets, kFontRobotoBuild, ".ttf");
    }

    /**
     * Returns null for a name that is not loaded. A null name throws NullPointerException, because
     * Hashtable rejects null keys.
     */
    public static Typeface getFontTypeface(String fontName) {
        return mFonts.get(fontName);
    }

    private static CharSequence buildSpannableString(CharSequence title, String fontName) {

        // A null title is returned as is. If the font is not cached, the plain title is returned
        // unstyled.
        if (title != null) {
            Typeface tf = mFonts.get(fontName);
            if (tf == null) {
                Logger.getInstance().logE(TAG, "setFont(): no such font: %s", fontName);
            }
            else {
                SpannableString spannableString = new SpannableString(title);
                // The span covers the whole title. With EXCLUSIVE_EXCLUSIVE, text later inserted
                // at either end does not take this font.
                spannableString.setSpan(new CustomTypefaceSpan("", tf), 0, spannableString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                title = spannableString;
            }
        }

        return title;
    }

    private static void createFont(final AssetManager assets, final String fontName, final String extension) {
        // A font that is already cached is not loaded again, so the first Typeface instance for
        // each name is kept.
        if (mFonts.get(fontName) == null) {
            Typeface tf = Typeface.createFromAsset(assets, "fonts/" + fontName + extension);
            mFonts.put(fontName, tf);
        }
    }

    /**
     * fontResourceId must be a string resource whose value is a font name. getString throws
     * Resources.NotFoundException for an unknown id.
     */
    private static String getFontNameFromResources(Context context, int fontResourceId) {
        Resources resources = context.getResources();
        return resources.getString(fontResourceId);
    }

}
