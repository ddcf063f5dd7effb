/*
 * Wraps the Play age signals manager in two callback-driven operations: an availability check and
 * an age-range request. requestAgeRange first asks for access through the stored activity, and the
 * returned status either answers the handler at once or, for status 1, starts a second
 * checkAgeSignals call whose result supplies the age bounds and a source label. Failures from any
 * of these tasks pass through mapError, which turns AgeSignalsException codes into AgeRangeError
 * values and every other exception into UNKNOWN.
 */
package com.ellelin.mobile.api.tracking.agerange;

import android.app.Activity;

import com.google.android.play.agesignals.AgeSignalsAccessRequest;
import com.google.android.play.agesignals.AgeSignalsAccessResult;
import com.google.android.play.agesignals.AgeSignalsException;
import com.google.android.play.agesignals.AgeSignalsManager;
import com.google.android.play.agesignals.AgeSignalsManagerFactory;
import com.google.android.play.agesignals.AgeSignalsRequest;
import com.google.android.play.agesignals.AgeSignalsResult;
import com.ellelin.mobile.api.tracking.AgeRangeAvailabilityHandler;
import com.ellelin.mobile.api.tracking.AgeRangeError;
import com.ellelin.mobile.api.tracking.AgeRangeResponseType;
import com.ellelin.mobile.api.tracking.RequestAgeRangeHandler;

public class AgeRangeApi {
    /**
     * Built once in the constructor from the application context and shared by every request this
     * instance sends.
     */
    private final AgeSignalsManager ageSignalsManager;
    /**
     * Used only by access requests, which are built with this activity.
     */
    private final Activity activity;

    public AgeRangeApi(Activity activity) {
        this.activity = activity;
        this.ageSignalsManager = AgeSignalsManagerFactory.create(activity.getApplicationContext());
    }

    /**
     * Any successful check reports true whatever the result holds, so this method never calls
     * onSuccess(false); a failed check goes to onFailure with the mapped error and the exception
     * message.
     */
    public void checkAgeRangeAvailability(AgeRangeAvailabilityHandler handler) {
        final AgeSignalsRequest request = AgeSignalsRequest.builder().build();
        ageSignalsManager.checkAgeSignals(request)
            .addOnSuccessListener(result -> handler.onSuccess(true))
            .addOnFailureListener(e -> handler.onFailure(mapError(e), e.getMessage()));
    }

    /**
     * The handler is answered either from the access status alone or, for status 1, after a
     * chained second request, so the callback can arrive after two asynchronous steps.
     */
    public void requestAgeRange(RequestAgeRangeHandler handler) {
        final AgeSignalsAccessRequest request = AgeSignalsAccessRequest.builder()
            .setActivity(activity)
            .build();

        ageSignalsManager.requestAgeSignalsAccess(request)
            .addOnSuccessListener(result -> handleAccessResult(result, handler))
            .addOnFailureListener(e -> handler.onFailure(mapError(e), e.getMessage()));
    }

    private void handleAccessResult(AgeSignalsAccessResult result, RequestAgeRangeHandler handler) {
        final Integer status = result.ageSignalsStatus();

        // A null status gets the same answer as status 0, with no age bounds and no source.
        if (status == null) {
            handler.onSuccess(AgeRangeResponseType.AGE_VERIFICATION_LAW_NOT_APPLICABLE, null, null, null);
            return;
        }

        // Raw status codes reported by the age signals access request
        switch (status) {
            case 0:
                handler.onSuccess(AgeRangeResponseType.AGE_VERIFICATION_LAW_NOT_APPLICABLE, null, null, null);
                break;
            // This is the only status that leads to a further request; the handler is answered
            // later by checkAgeSignals.
            case 1:
                checkAgeSignals(handler);
                break;
            case 2:
                handler.onSuccess(AgeRangeResponseType.DECLINED_SHARING, null, null, null);
                break;
            case 3:
                handler.onSuccess(AgeRangeResponseType.UNKNOWN, null, null, null);
                break;
            // Any status outside 0 to 3 is reported as a failure, not a success; for example, 5
            // gives the message "Received unexpected ageSignalsStatus: 5".
            default:
                handler.onFailure(AgeRangeError.UNKNOWN, "Received unexpected ageSignalsStatus: " + status);
        }
    }

    /**
     * Sends the same empty request as the availability check, but a success here goes on to
     * handleAgeSignalsResult instead of simply reporting true.
     */
    private void checkAgeSignals(RequestAgeRangeHandler handler) {
        final AgeSignalsRequest request = AgeSignalsRequest.builder().build();
        ageSignalsManager.checkAgeSignals(request)
            .addOnSuccessListener(result -> handleAgeSignalsResult(result, handler))
            .addOnFailureListener(e -> handler.onFailure(mapError(e), e.getMessage()));
    }

    private void handleAgeSignalsResult(AgeSignalsResult result, RequestAgeRangeHandler handler) {
        final Integer significantStatus = result.significantChangeStatus();
        final String ageRangeSource = mapAgeRangeSource(result.ageRangeSource());

        // Only the values 2 and 3 select the consent-not-granted answer; null or any other value
        // falls through to ACCEPTED_SHARING. Both branches pass the bounds and the mapped source
        // on unchanged.
        if (significantStatus != null && (
            significantStatus == 2 ||
            significantStatus == 3)) {
            handler.onSuccess(
                AgeRangeResponseType.PARENTAL_CONSENT_NOT_GRANTED,
                result.ageLower(),
                result.ageUpper(),
                ageRangeSource);
            return;
        }

        handler.onSuccess(
            AgeRangeResponseType.ACCEPTED_SHARING,
            result.ageLower(),
            result.ageUpper(),
            ageRangeSource);
    }

    /**
     * Null stays null and 0 to 4 become fixed labels; any other value falls back to its decimal
     * text, so 7 becomes "7".
     */
    private String mapAgeRangeSource(Integer ageSource) {
        if (ageSource == null) return null;
        switch (ageSource) {
            case 4:
                return "TIER_D";
            case 3:
                return "TIER_C";
            case 2:
                return "TIER_B";
            case 1:
                return "TIER_A";
            case 0:
                return "UNSPECIFIED";
            default:
                return String.valueOf(ageSource);
        }
    }

    /**
     * Only AgeSignalsException carries a code; for example, -3 maps to NETWORK_ERROR. Unlisted
     * codes and every other exception type become UNKNOWN.
     */
    private AgeRangeError mapError(Exception exception) {
        if (exception instanceof AgeSignalsException) {
            int code = ((AgeSignalsException) exception).getErrorCode();
            switch (code) {
                case -3:
                    return AgeRangeError.NETWORK_ERROR;
                case -8:
                    return AgeRangeError.CLIENT_TRANSIENT_ERROR;
                case -100:
                    return AgeRangeError.INTERNAL_ERROR;
                case -5:
                    return AgeRangeError.CANNOT_BIND_TO_SERVICE;
                case -4:
                    return AgeRangeError.PLAY_SERVICES_NOT_FOUND;
                case -7:
                    return AgeRangeError.PLAY_SERVICES_VERSION_OUTDATED;
                case -9:
                    return AgeRangeError.APP_NOT_OWNED;
                case -2:
                    return AgeRangeError.STORE_NOT_FOUND;
                case -6:
                    return AgeRangeError.STORE_VERSION_OUTDATED;
                case -1:
                    return AgeRangeError.API_NOT_AVAILABLE;
                case -10:
                    return AgeRangeError.SDK_VERSION_OUTDATED;
                default:
                    return AgeRangeError.UNKNOWN;
            }
        }
        return AgeRangeError.UNKNOWN;
    }
}
