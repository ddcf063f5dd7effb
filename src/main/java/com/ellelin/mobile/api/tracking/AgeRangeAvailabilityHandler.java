/*
 * Reports whether age range signals can be requested, or why the check failed.
 */
package com.ellelin.mobile.api.tracking;

public interface AgeRangeAvailabilityHandler {
    void onSuccess(boolean isAgeRangeAvailable);
    void onFailure(AgeRangeError error, String message);
}
