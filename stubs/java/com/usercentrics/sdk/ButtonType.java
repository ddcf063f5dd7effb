// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk;

public enum ButtonType {
    ACCEPT_ALL,
    DENY_ALL,
    MORE,
    SAVE
}
