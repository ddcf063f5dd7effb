/*
 * Reads a whole bundled asset into memory as UTF-8 text.
 */
package com.beldano.sdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetsUtil {

    /**
     * Text of the bundled asset named by key (e.g. "config", "inviteId"), trimmed;
     * "" when the asset is missing.
     */
    public static String getValue(Context context, String key) {
        try (InputStream in = context.getAssets().open(key)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads in 4 KB chunks until end of stream, so an asset of any length is read whole.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // trim removes surrounding whitespace, including a trailing newline. An asset holding
            // only whitespace gives "", the same as a missing one.
            return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            LogTool.d("asset not found: " + key);
            return "";
        }
    }
}
