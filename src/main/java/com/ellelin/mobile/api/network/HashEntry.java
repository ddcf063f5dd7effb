/*
 * Mutable holder pairing a HashType with the expected digest string; both fields stay null until
 * their setters are called.
 */
package com.ellelin.mobile.api.network;

/**
 * Expected hex digest of a downloaded file and the algorithm that gives it.
 */
public class HashEntry {
    private HashType type;
    private String value;

    public HashType getType() {
        return type;
    }

    public void setType(HashType type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
