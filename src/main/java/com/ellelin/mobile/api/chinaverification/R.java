package com.ellelin.mobile.api.chinaverification;

/**
 * Minimal R class holding the string resource ids of the chinaverification plugin
 */
public final class R {
    private R() {}
    
    public static final class string {
        private string() {}
        public static int verification_app_id = 0x7f0f021d;
        public static int verification_app_key = 0x7f0f021e;
        public static int verification_channel_number = 0x7f0f021f;
        public static int verification_pay_key = 0x7f0f0220;
    }
}
