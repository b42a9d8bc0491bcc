package com.adobe.revel.models;

public final class R {
    public static final class layout {
        public static final int activity_main=0x7f03000b;
    }
    public static final class menu {
        public static final int main=0x7f0f0006;
    }
    public static final class id {
        public static final int action_settings=0x7f0d01d7;
    }
    public static final class string {
        public static final int action_settings=0x7f070035;
        public static final int app_name=0x7f070001;
        public static final int hello_world=0x7f070036;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0a001d;
        public static final int activity_vertical_margin=0x7f0a001e;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b0002;
        public static final int AppTheme=0x7f0b0003;
    }
}
