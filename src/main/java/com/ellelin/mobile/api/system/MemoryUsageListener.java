/*
 * Receives memory usage updates in whole megabytes.
 */
package com.ellelin.mobile.api.system;

public interface MemoryUsageListener {
    void onMemoryUsageUpdated(int memoryUsageMb);
}
