/*
 * Registers a supplier with AndroidGCommerceProtocol that returns one shared AndroidGCommerceApi
 * bound to the given activity.
 */
package com.ellelin.mobile.api.gcommerce;

import com.ellelin.mobile.android.BaseActivity;

public final class AndroidGCommerceInitializer {
    private AndroidGCommerceInitializer() {}

    /**
     * Builds the one AndroidGCommerceApi here, before the activity starts, because its constructor
     * registers an activity-result launcher. Every link() shares it.
     */
    public static void init(final BaseActivity baseActivity) {
        // Created outside the supplier, so get() never constructs and no launcher is registered
        // after the activity has started.
        final AndroidGCommerceApi gCommerceApi = new AndroidGCommerceApi(baseActivity);
        AndroidGCommerceProtocol.initialize(new AndroidGCommerceProtocol.Supplier() {
            @Override
            public GCommerceProtocol get() {
                return gCommerceApi;
            }
        });
    }
}
