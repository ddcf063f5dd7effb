/*
 * The only consent error kind; its ordinal is 0.
 */
package com.ellelin.mobile.api.consentmanagement;

/**
 * Sent to native code by ordinal.
 */
public enum ConsentError {
    UNKNOWN_ERROR
}
