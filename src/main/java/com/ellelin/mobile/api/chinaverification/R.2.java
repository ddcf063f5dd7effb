/*
 * Integer identifiers for four string resources holding verification settings. They sit in a
 * non-instantiable holder with a nested string class.
 */
package com.ellelin.mobile.api.chinaverification;

public final class R {
    private R() { }

    public static final class string {
        private string() { }

        public static int verification_app_id = 2131690004;
        public static int verification_app_key = 2131690005;
        public static int verification_channel_number = 2131690006;
        public static int verification_pay_key = 2131690007;
    }
}
