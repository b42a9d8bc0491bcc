package com.adobe.commonutils;

public final class R {
    public static final class style {
        public static final int AppBaseTheme= 2131427330;
        public static final int AppTheme= 2131427331;

    }
    public static final class string {
        public static final int app_name= 2131165185;
    }
}
