package com.ellelin.mobile.api.system;

/**
 * Resource ids used by this module.
 **/
public final class R {
    private R() {
    }

    public static final class style {
        public static int AlertDialogTheme = 2131755010;

        private style() {
        }
    }
}
