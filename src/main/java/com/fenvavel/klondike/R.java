package com.fenvavel.klondike;

public final class R {
    private R() {}

    public static final class string {
        public static int google_application_id = 2131689807;

        private string() {}
    }
}
