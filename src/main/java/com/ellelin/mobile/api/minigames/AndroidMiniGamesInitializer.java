/*
 * Registers a supplier with AndroidMiniGamesProtocol that returns one shared AndroidMiniGamesApi
 * bound to the given activity.
 */
package com.ellelin.mobile.api.minigames;

import com.ellelin.mobile.android.BaseActivity;

public final class AndroidMiniGamesInitializer {
    private AndroidMiniGamesInitializer() {}

    /**
     * Builds the one AndroidMiniGamesApi here, before the activity starts, because its constructor
     * registers an activity-result launcher. Every link() shares it.
     */
    public static void init(final BaseActivity baseActivity) {
        // Created outside the supplier, so get() never constructs and no launcher is registered
        // after the activity has started.
        final AndroidMiniGamesApi miniGamesApi = new AndroidMiniGamesApi(baseActivity);
        AndroidMiniGamesProtocol.initialize(new AndroidMiniGamesProtocol.Supplier() {
            @Override
            public MiniGamesProtocol get() {
                return miniGamesApi;
            }
        });
    }
}
