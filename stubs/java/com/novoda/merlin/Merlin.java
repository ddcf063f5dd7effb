// Stand-in for com.novoda.merlin.Merlin (Merlin library), written for this build.
// While bound, reports the default network coming and going; the endpoint is not pinged.
package com.novoda.merlin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class Merlin {
    private final ConnectivityManager connectivityManager;
    private final Set<Connectable> connectables = new CopyOnWriteArraySet<>();
    private final Set<Disconnectable> disconnectables = new CopyOnWriteArraySet<>();
    private boolean bound;

    private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            for (Connectable connectable : connectables) {
                connectable.onConnect();
            }
        }

        @Override
        public void onLost(Network network) {
            for (Disconnectable disconnectable : disconnectables) {
                disconnectable.onDisconnect();
            }
        }
    };

    private Merlin(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public void registerConnectable(Connectable connectable) {
        connectables.add(connectable);
    }

    public void registerDisconnectable(Disconnectable disconnectable) {
        disconnectables.add(disconnectable);
    }

    public synchronized void bind() {
        if (!bound && connectivityManager != null) {
            connectivityManager.registerDefaultNetworkCallback(callback);
            bound = true;
        }
    }

    public synchronized void unbind() {
        if (bound) {
            connectivityManager.unregisterNetworkCallback(callback);
            bound = false;
        }
    }

    public static class Builder {
        public Builder withEndpoint(Endpoint endpoint) {
            return this;
        }

        /**
         * The validator is ignored, unlike the real Merlin, which uses it to judge the response to
         * each connectivity check.
         */
        public Builder withResponseCodeValidator(ResponseCodeValidator validator) {
            return this;
        }

        public Builder withConnectableCallbacks() {
            return this;
        }

        public Builder withDisconnectableCallbacks() {
            return this;
        }

        public Merlin build(Context context) {
            return new Merlin(context);
        }
    }
}
