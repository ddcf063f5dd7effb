/*
 * Failure kinds of the age range calls, from UNKNOWN at ordinal 0 to SDK_VERSION_OUTDATED at 11;
 * add new kinds only at the end.
 */
package com.ellelin.mobile.api.tracking;

// Written to native code by ordinal. AgeRangeApi maps the Play age signals error codes onto these.
public enum AgeRangeError {
    UNKNOWN,
    NETWORK_ERROR,
    CLIENT_TRANSIENT_ERROR,
    INTERNAL_ERROR,
    CANNOT_BIND_TO_SERVICE,
    PLAY_SERVICES_NOT_FOUND,
    PLAY_SERVICES_VERSION_OUTDATED,
    APP_NOT_OWNED,
    STORE_NOT_FOUND,
    STORE_VERSION_OUTDATED,
    API_NOT_AVAILABLE,
    SDK_VERSION_OUTDATED
}
