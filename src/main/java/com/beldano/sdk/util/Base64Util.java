/*
 * Base64 encoding for strings. A null text throws at getBytes.
 */
package com.beldano.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Util {

    // Base64 of the UTF-8 bytes on one line (the result is sent as a header value).
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
