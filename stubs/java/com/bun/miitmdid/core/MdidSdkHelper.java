// Stand-in for com.bun.miitmdid.core.MdidSdkHelper (MSA OAID SDK), written for this build. The
// device is reported as not supported, with no id.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {

    // The MSA code for "device not supported".
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(false, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return false;
            }

            @Override
            public String getOAID() {
                return "";
            }
        });
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
