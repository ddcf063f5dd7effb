/*
 * Checks whether Google Play Services is available and, when it is not, tries to let the user
 * resolve the problem through the library's error dialog. The outcome is reported as a boolean
 * through a PlatformServicesCallback. The constructor builds the result launcher and cancel
 * listener that the dialog uses. Both recheck availability and report to the callback stored by
 * tryEnablingPlatformServices. That field is volatile because the dialog paths read it later from
 * their own callbacks.
 */
package com.ellelin.mobile.api.system;

import android.content.DialogInterface;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ellelin.mobile.android.BaseActivity;

class PlatformServicesApi {

    private final BaseActivity activity;
    private final ActivityResultLauncher<IntentSenderRequest> playServicesResolutionLauncher;
    private final DialogInterface.OnCancelListener playServicesResolutionCancel;
    private volatile PlatformServicesCallback platformServicesCallback = null;

    PlatformServicesApi(BaseActivity activity) {
        this.activity = activity;

        // registerForActivityResult must run before the activity is started, so this object has to
        // be created early. The resolution result itself is ignored, and availability is queried
        // again instead.
        playServicesResolutionLauncher = activity.registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(),
            result -> {
                final int googlePlayServices = GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(activity);

                final boolean isOverallSuccess = (googlePlayServices == ConnectionResult.SUCCESS);
                Log.d(
                    "PlatformServicesApi",
                    isOverallSuccess ? "Play Services is Ready" : "Play Services is Not Available"
                );

                if (platformServicesCallback != null) {
                    platformServicesCallback.onFinished(isOverallSuccess);
                }
            }
        );

        // Runs when the user dismisses the error dialog; it reports the current availability
        // rather than assuming failure.
        playServicesResolutionCancel = cancelledDialog -> {
            Log.d(
                "PlatformServicesApi",
                "Play Services Dialog Canceled"
            );

            if (platformServicesCallback != null) {
                boolean isPlayServicesEnabled = isPlatformServicesEnabled();
                platformServicesCallback.onFinished(isPlayServicesEnabled);
            }
        };
    }

    /**
     * The callback is stored only on the dialog path. When services are already available it is
     * called directly with true and not kept.
     */
    void tryEnablingPlatformServices(PlatformServicesCallback platformServicesCallback) {
        if (!isPlatformServicesEnabled()) {
            this.platformServicesCallback = platformServicesCallback;
            showEnablingPlatformServicesDialog();
        } else {
            platformServicesCallback.onFinished(true);
        }
    }

    boolean isPlatformServicesEnabled() {
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        return apiAvailability.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    private void showEnablingPlatformServicesDialog() {
        final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();

        final int googlePlayServices = apiAvailability.isGooglePlayServicesAvailable(activity);

        // Availability is queried again because it may have changed since the caller's check.
        if (googlePlayServices == ConnectionResult.SUCCESS) {
            if (platformServicesCallback != null) {
                platformServicesCallback.onFinished(isPlatformServicesEnabled());
            }
            return;
        }

        // Only errors the user can fix get a dialog, shown on the UI thread and wired to the
        // launcher and cancel listener above. Any other error reports the current state at once.
        if (apiAvailability.isUserResolvableError(googlePlayServices)) {
            activity.runOnUiThread(() -> apiAvailability.showErrorDialogFragment(
                activity,
                googlePlayServices,
                playServicesResolutionLauncher,
                playServicesResolutionCancel
            ));
        } else {
            if (platformServicesCallback != null) {
                platformServicesCallback.onFinished(isPlatformServicesEnabled());
            }
        }
    }
}
