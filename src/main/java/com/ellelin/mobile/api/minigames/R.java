package com.ellelin.mobile.api.minigames;

public final class R {
    private R() {}

    public static final class layout {
        private layout() {}

        public static int layout = 0x7f0b0139;
    }

    public static final class id {
        private id() {}

        public static int progress_bar = 0x7f08049b;
        public static int root_layout = 0x7f0804c8;
    }
}
