package com.example.videocore;

public final class R {
    public static final class drawable {
        public static final int pause_selector = 2130837734;
        public static final int play_selector = 2130837742;
    }
    public static final class id {
        public static final int imageView1 = 2131558908;
        public static final int play_pause = 2131558750;
        public static final int textView1 = 2131558909;
        public static final int time = 2131558752;
        public static final int time_current = 2131558751;
        public static final int vcplayer_progress = 2131558753;
        public static final int videoView = 2131558910;
    }
    public static final class layout {
        public static final int activity_main = 2130903051;
        public static final int play_pause = 2130903128;
    }
    public static final class menu {
        public static final int main = 2131689478;
    }
}
