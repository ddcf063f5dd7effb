/*
 * Ordinals run from ACCEPT_ALL at 0 to NO_INTERACTION at 3.
 */
package com.ellelin.mobile.api.consentmanagement;

/**
 * How the user closed the consent form. Sent to native code by ordinal.
 */
public enum UserInteraction {
    ACCEPT_ALL,
    GRANULAR,
    DENY_ALL,
    NO_INTERACTION
}
