/*
 * Selects which kind of id setup's configValue holds; the ordinals are 0 and 1.
 */
package com.ellelin.mobile.api.consentmanagement;

/**
 * Which kind of id the setup config string is. Read from native code by ordinal.
 */
public enum ConfigType {
    RULESET_ID,
    SETTINGS_ID
}
