/*
 * Four states with ordinals 0 to 3, NOT_DETERMINED first.
 */
package com.ellelin.mobile.api.tracking;

// Tracking authorization states; written to native code by ordinal. Android always reports NOT_DETERMINED.
public enum AuthorizationStatus {
    NOT_DETERMINED,
    RESTRICTED,
    DENIED,
    AUTHORIZED
}
