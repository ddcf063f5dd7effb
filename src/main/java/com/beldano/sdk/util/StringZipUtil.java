package com.beldano.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class StringZipUtil {

    /**
     * Reverses the string compression of saved game data: Base64 text of GZIP bytes back to the
     * UTF-8 text. Gives "" when the input is not such data.
     */
    public static String uncompress(String str) {
        if (Kits.Empty.check(str)) {
            return "";
        }
        try {
            byte[] data = SocketUtils.unGZip(Base64.decode(str, Base64.DEFAULT));
            return data == null ? "" : new String(data, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            LogTool.e(e);
            return "";
        }
    }

    // Drops a zero fraction: "12.0" -> "12", "12.50" -> "12.5".
    public static String checkPoint(String num) {
        if (num == null || !num.contains(".")) {
            return num;
        }
        num = num.replaceAll("0+$", "");
        return num.endsWith(".") ? num.substring(0, num.length() - 1) : num;
    }
}
