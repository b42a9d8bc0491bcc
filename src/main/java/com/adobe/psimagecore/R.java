package com.adobe.psimagecore;

public final class R {
    public static final class string {
        public static final int adjustment_clarity = 2131165246;
        public static final int adjustment_contrast = 2131165240;
        public static final int adjustment_exposure = 2131165239;
        public static final int adjustment_highlights = 2131165241;
        public static final int adjustment_shadows = 2131165242;
        public static final int adjustment_temperature = 2131165243;
        public static final int adjustment_tint = 2131165244;
        public static final int adjustment_vibrance = 2131165245;
        public static final int look_aquatic = 2131165259;
        public static final int look_autumn = 2131165250;
        public static final int look_bueno = 2131165255;
        public static final int look_bw = 2131165267;
        public static final int look_carmine = 2131165271;
        public static final int look_contrastpunch = 2131165266;
        public static final int look_dappled = 2131165261;
        public static final int look_dream = 2131165262;
        public static final int look_glow = 2131165265;
        public static final int look_haze = 2131165257;
        public static final int look_invert = 2131165254;
        public static final int look_koi = 2131165258;
        public static final int look_memory = 2131165272;
        public static final int look_misty = 2131165260;
        public static final int look_noir = 2131165269;
        public static final int look_normal = 2131165248;
        public static final int look_pastel = 2131165256;
        public static final int look_sepia = 2131165270;
        public static final int look_silvered = 2131165268;
        public static final int look_spring = 2131165251;
        public static final int look_summer = 2131165252;
        public static final int look_superpunch = 2131165263;
        public static final int look_tinType = 2131165273;
        public static final int look_vibrant = 2131165249;
        public static final int look_vivid = 2131165264;
        public static final int look_winter = 2131165253;
    }
}
