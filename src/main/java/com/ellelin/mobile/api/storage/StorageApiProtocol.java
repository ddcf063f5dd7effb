/*
 * Five directory lookups, each answered by the implementation with one absolute path string.
 */
package com.ellelin.mobile.api.storage;

/**
 * Absolute paths of writable directories, or null when a directory is not available.
 */
public interface StorageApiProtocol {
    String getFilesDirectory();
    String getCacheDirectory();
    String getExternalFilesDirectory();
    String getSDCardDirectory();
    String getBackgroundAssetDirectory();
}
