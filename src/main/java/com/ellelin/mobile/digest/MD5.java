package com.ellelin.mobile.digest;

import com.ellelin.mobile.android.digest.DigestMD5;

/**
 * MD5 digest; the same implementation the downloader uses for MD5 checks.
 */
public class MD5 extends DigestMD5 {
}
