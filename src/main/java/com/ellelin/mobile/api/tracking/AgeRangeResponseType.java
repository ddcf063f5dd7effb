/*
 * Age range outcomes with ordinals 0 to 4, AGE_VERIFICATION_LAW_NOT_APPLICABLE first.
 */
package com.ellelin.mobile.api.tracking;

// Written to native code by ordinal, so the order is part of the wire format.
public enum AgeRangeResponseType {
    AGE_VERIFICATION_LAW_NOT_APPLICABLE,
    DECLINED_SHARING,
    UNKNOWN,
    PARENTAL_CONSENT_NOT_GRANTED,
    ACCEPTED_SHARING
}
