/*
 * Single callback invoked once a rating request has completed.
 */
package com.ellelin.mobile.api.system;

public interface RequestRatingListener {
    /**
     * shown is true when the review UI appeared.
     */
    void onShown(boolean shown);
}
