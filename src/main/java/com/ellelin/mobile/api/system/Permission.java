/*
 * Permissions the engine can ask about; each constant carries an explicit numeric id besides its
 * ordinal.
 */
package com.ellelin.mobile.api.system;

/**
 * Sent to and from native code by ordinal. getId() is the key AndroidSystemToolsSdk maps to an
 * Android permission name.
 */
public enum Permission {
    /**
     * Its id 0 equals its ordinal.
     */
    WRITE_APP_SPECIFIC_EXTERNAL_STORAGE(0);

    private final int id;

    Permission(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
