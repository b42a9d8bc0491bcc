package com.adobe.coreutils;

public final class R {
    public static final class style {
        public static final int AppBaseTheme= 2131427330;
        public static final int AppTheme= 2131427331;
    }
    public static final class string {
        public static final int action_settings= 2131165237;
        public static final int app_name= 2131165185;
        public static final int hello_world= 2131165238;
    }
    public static final class menu {
        public static final int main= 2131689478;
    }
    public static final class layout {
        public static final int activity_main= 2130903051;

    }
    public static final class id {
        public static final int action_settings= 2131558871;

    }
    public static final class dimen {
        public static final int activity_horizontal_margin= 2131361821;
        public static final int activity_vertical_margin= 2131361822;

    }
}
