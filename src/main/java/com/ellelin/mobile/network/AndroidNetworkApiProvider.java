/*
 * Reports network reachability to native code. Merlin watches connectivity and checks it against a
 * fixed endpoint, where only HTTP 200 counts as reachable. Each onConnect or onDisconnect updates
 * the cached isConnected flag and posts native_networkStateChanged, with the stored pointer, to
 * the rendering thread. The constructor builds Merlin for the activity obtained from
 * AndroidModules, binds at once, and hooks the activity lifecycle so Merlin is bound on resume and
 * unbound on pause. Every bind also runs a one-shot MerlinsBeard check and reports only a state
 * that differs from the cached flag, so changes made while paused still reach native code.
 */
package com.ellelin.mobile.network;

import android.content.Context;
import android.content.Intent;

import com.novoda.merlin.Connectable;
import com.novoda.merlin.Disconnectable;
import com.novoda.merlin.Endpoint;
import com.novoda.merlin.Merlin;
import com.novoda.merlin.MerlinsBeard;
import com.novoda.merlin.ResponseCodeValidator;
import com.ellelin.mobile.android.ActivityLifecycleListener;
import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.utils.RenderingThreadRunner;

public class AndroidNetworkApiProvider implements Connectable, Disconnectable {
    /**
     * Last state reported to native code; starting false means the first bind can report only a
     * connection, never a disconnect.
     */
    private boolean isConnected = false;

    private final long pointer;

    private final RenderingThreadRunner glThread = new RenderingThreadRunner();

    private final Endpoint chinaServerEndpoint = Endpoint.from("https://network-check.example/timestamp-d");

    /**
     * Any other response code, including redirects, makes the endpoint count as unreachable.
     */
    private final ResponseCodeValidator chinaResponseCodeValidator = new ResponseCodeValidator() {
        @Override
        public boolean isResponseCodeValid(int responseCode) {
            return responseCode == 200;
        }
    };

    private final Merlin merlin;

    public AndroidNetworkApiProvider(long pointer) {
        this.pointer = pointer;
        // The context from AndroidModules must be a BaseActivity, since it is both the Merlin
        // context and the source of lifecycle events; anything else throws ClassCastException.
        BaseActivity activity = (BaseActivity)getContext();
        merlin = new Merlin.Builder().withEndpoint(chinaServerEndpoint)
                           .withResponseCodeValidator(chinaResponseCodeValidator)
                           .withConnectableCallbacks()
                           .withDisconnectableCallbacks()
                           .build(activity);
        bindMerlin();

        activity.addListener(new ActivityLifecycleListener() {
            @Override
            public void onCreate() {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onResume() {
                // Rebinding also re-checks current connectivity, which catches changes missed
                // while unbound.
                bindMerlin();
            }

            @Override
            public void onPause() {
                unbindMerlin();
            }

            @Override
            public void onStop() {
            }

            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                return false;
            }
        });
    }

    @Override
    public void onConnect() {
        isConnected = true;
        onNetworkStateChanged();
    }

    @Override
    public void onDisconnect() {
        isConnected = false;
        onNetworkStateChanged();
    }

    @Override
    protected void finalize() {
        merlin.unbind();
    }

    private void bindMerlin() {
        merlin.registerConnectable(this);
        merlin.registerDisconnectable(this);
        merlin.bind();

        final MerlinsBeard merlinsBeard = new MerlinsBeard.Builder()
                                                .withEndpoint(chinaServerEndpoint)
                                                .withResponseCodeValidator(chinaResponseCodeValidator)
                                                .build(getContext());
        // Firing only on a mismatch keeps repeated binds from sending duplicate notifications.
        if (merlinsBeard.isConnected()) {
            if (!isConnected) {
                onConnect();
            }
        } else {
            if (isConnected) {
                onDisconnect();
            }
        }
    }

    private void unbindMerlin() {
        merlin.unbind();
    }

    private static Context getContext() {
        return AndroidModules.getContext();
    }

    private void onNetworkStateChanged() {
        // Native code is always notified on the rendering thread, whichever thread Merlin calls
        // back on.
        glThread.run(new Runnable() {
            @Override
            public void run() {
                native_networkStateChanged(pointer, isConnected);
            }
        });
    }

    private native void native_networkStateChanged(long pointer, boolean isConnected);
}
