package com.adobe.valratra.pscustomcomponents;

public final class R {
    public static final class styleable {
        /** Attributes that can be used with a TypefaceTextView.
      <p>Includes the following attributes:</p>
      <table>
      <colgroup align="left" />
      <colgroup align="left" />
      <thead>
      <tr><th>Attribute</th><th>Description</th></tr>
      </thead>
      <tr><td><code>{@link #TypefaceTextView_customTypeface com.adobe.valratra.pscustomcomponents:customTypeface}</code></td><td></td></tr>
      </table>
      @see #TypefaceTextView_customTypeface
    */
        public static final int TypefaceTextView_customTypeface =  0;
        public static final int[] TypefaceTextView = {
                0x7f010023
        };
    };
    public static final class style {
        public static final int AppBaseTheme = 0x7f0b0002;
        public static final int AppTheme     = 0x7f0b0003;
    };
    public static final class string {
        public static final int app_name = 0x7f070001;
    };
    public static final class attr {
        public static final int customTypeface = 0x7f010023;
    };
}
