package com.ellelin.mobile.api.gcommerce;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int close_button_bg = 2131165430;

        private drawable() {
        }
    }

    public static final class id {
        public static int close_button = 2131230902;
        public static int root_layout = 2131231944;

        private id() {
        }
    }

    public static final class layout {
        public static int layout_gcom = 2131427642;

        private layout() {
        }
    }
}
