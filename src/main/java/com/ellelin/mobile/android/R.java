package com.ellelin.mobile.android;

/**
 * 包含vizor包引用的所有R引用文件的主文件
 */
public final class R {

    private R() {
    }

    public final static class id {
        public static int button_ok = 2131230867;
        public static int edit_text_query = 2131230976;

        private id() {
        }
    }

    public final static class layout {
        public static int view_keyboard_input = 2131427779;

        private layout() {
        }
    }

    public final static class bool {
        public static int mf_is_tablet = 2130968578;

        private bool() {
        }
    }

    public final static class string {
        public static int mf_utils_ok = 2131689889;
        public static int gamehelper_sign_in_failed = 2131689805;
        public static int gamehelper_app_misconfigured = 2131689803;
        public static int gamehelper_unknown_error = 2131689806;
        public static int gamehelper_license_failed = 2131689804;

        private string() {
        }
    }

    public final static class style {
        public static int FullscreenThemeCompat = 2131755303;

        private style() {
        }
    }

}
