/*
 * Registers a supplier with AndroidChinaVerificationProtocol that wires an Android verification
 * backend, bound to the given activity, into the protocol.
 */
package com.ellelin.mobile.api.chinaverification;

import com.ellelin.mobile.android.BaseActivity;

public final class AndroidChinaVerificationInitializer {
    private AndroidChinaVerificationInitializer() {}

    public static void init(final BaseActivity baseActivity) {
        AndroidChinaVerificationProtocol.initialize(new AndroidChinaVerificationProtocol.Supplier() {
            // Built once along with the supplier, so each get call returns this same instance and
            // never constructs a new one.
            private final AndroidChinaVerificationApi verificationApi = new AndroidChinaVerificationApi(baseActivity);

            @Override
            public ChinaVerificationProtocol get() {
                return verificationApi;
            }
        });
    }
}
