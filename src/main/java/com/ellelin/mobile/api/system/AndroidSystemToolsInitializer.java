/*
 * Registers a supplier with AndroidSystemToolsProtocol that returns one shared
 * AndroidSystemToolsSdk bound to the given activity.
 */
package com.ellelin.mobile.api.system;

import com.ellelin.mobile.android.BaseActivity;

public final class AndroidSystemToolsInitializer {
    private AndroidSystemToolsInitializer() {}

    /**
     * Builds the one AndroidSystemToolsSdk here, before the activity starts, because its
     * constructor registers activity-result launchers. Every link() shares it.
     */
    public static void init(final BaseActivity baseActivity) {
        // Created outside the supplier, so get() never constructs and no launcher is registered
        // after the activity has started.
        final AndroidSystemToolsSdk systemToolsSdk = new AndroidSystemToolsSdk(baseActivity);
        AndroidSystemToolsProtocol.initialize(new AndroidSystemToolsProtocol.Supplier() {
            @Override
            public SystemToolsProtocol get() {
                return systemToolsSdk;
            }
        });
    }
}
