/*
 * Contract for tracking and age signals. The authorization status is returned directly;
 * availability checks, age range requests, the consent dialog and conversion updates all report
 * through handlers.
 */
package com.ellelin.mobile.api.tracking;

public interface TrackingApiProtocol {
    AuthorizationStatus getTrackingAuthorizationStatus();
    void checkAgeRangeAvailability(AgeRangeAvailabilityHandler handler);
    /**
     * The three bounds are Integer and can be null, unlike timeoutMs.
     */
    void requestAgeRange(Integer ageLowerBoundMinimum, Integer ageLowerBoundMaximum, Integer ageUpperBoundMinimum, int timeoutMs, RequestAgeRangeHandler handler);
    void showTrackingConsentDialogWithCompletionHandler(ConsentDialogCompletionHandler handler);
    void updateConversionValueClick(Integer conversionValue, CoarseValue coarseValue, boolean lockPostback, UpdateConversionCompletionHandler handler);
    /**
     * Overload without the coarse value and the postback lock.
     */
    void updateConversionValueClick(Integer conversionValue, UpdateConversionCompletionHandler handler);
}
