// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.usercentrics.sdk.errors.UsercentricsError;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class Usercentrics {
    private static UsercentricsSDK instance;

    private Usercentrics() {}

    /**
     * Builds the instance at once from a bundled properties file instead of fetching settings, so
     * isReady never waits on the network.
     */
    public static void initialize(Context context, UsercentricsOptions options) {
        instance = new UsercentricsSDK(context, options);
    }

    /**
     * Answers on the main thread, as the SDK does: failure when not initialized or when neither a
     * settings id nor a ruleset id was given.
     */
    public static void isReady(Function1<? super UsercentricsReadyStatus, Unit> onSuccess,
                               Function1<? super UsercentricsError, Unit> onFailure) {
        final UsercentricsSDK sdk = instance;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (sdk == null) {
                onFailure.invoke(new UsercentricsError("Usercentrics was not initialized"));
            } else if (!sdk.hasConfigId()) {
                onFailure.invoke(new UsercentricsError("A settingsId or a ruleSetId is required"));
            } else {
                onSuccess.invoke(sdk.readyStatus());
            }
        });
    }

    public static UsercentricsSDK getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Usercentrics was not initialized");
        }
        return instance;
    }
}
