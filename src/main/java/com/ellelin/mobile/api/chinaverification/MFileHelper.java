/*
 * Hashes the installed APK with the project's MD5 class, streaming the file in 8 KiB chunks so it
 * is never held in memory whole.
 */
package com.ellelin.mobile.api.chinaverification;

import android.content.Context;

import com.ellelin.mobile.digest.MD5;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Integrity of the installed package: the MD5 of its APK file, or "" when it can't be read. */
final class MFileHelper {

    private MFileHelper() {
    }

    static String getFileIntegrity(Context context) {
        MD5 md5 = new MD5();
        byte[] buffer = new byte[8192];
        // getPackageCodePath gives the path of the APK this code runs from; try-with-resources
        // closes the stream on every path.
        try (InputStream in = new FileInputStream(context.getPackageCodePath())) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                md5.update(buffer, 0, n);
            }
        } catch (IOException e) {
            // A read error yields an empty string rather than a digest of the bytes read so far.
            return "";
        }
        return md5.hexDigest();
    }
}
