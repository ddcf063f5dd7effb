/*
 * Result of an age range request: the outcome type with optional bounds, or an error with a
 * message.
 */
package com.ellelin.mobile.api.tracking;

/**
 * lowerBound, upperBound and signalType are null unless the user shared an age range.
 */
public interface RequestAgeRangeHandler {
    void onSuccess(AgeRangeResponseType responseType, Integer lowerBound, Integer upperBound, String signalType);
    void onFailure(AgeRangeError error, String message);
}
