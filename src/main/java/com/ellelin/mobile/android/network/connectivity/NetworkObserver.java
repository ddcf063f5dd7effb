/*
 * Tracks which internet-capable networks the system reports and tells a listener when availability
 * changes. start first checks the active network and reports false if none is connected, then
 * registers this object as a callback for networks with the internet capability. onAvailable adds
 * the network to a set and reports true; onLost removes it and reports false only once the set is
 * empty. stop unregisters the callback and clears the set, so a later start begins from an empty
 * set.
 */
package com.ellelin.mobile.android.network.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import java.util.HashSet;
import java.util.Set;

class NetworkObserver extends ConnectivityManager.NetworkCallback {

    private final ConnectivityManager connectivityManager;
    /**
     * Keys are Network.toString() values, so a repeated onAvailable for the same network does not
     * add it twice and one onLost removes it.
     */
    private final Set<String> currentNetworks = new HashSet<>();
    private final NetworkRequest networkRequest;
    private final NetworkListener listener;

    public NetworkObserver(Context context, NetworkListener listener) {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.networkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        this.listener = listener;
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        currentNetworks.add(network.toString());
        // Reports true for every network that appears, even when others are already present, so
        // the listener can receive true several times in a row.
        listener.onAvailabilityChanged(true);
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        currentNetworks.remove(network.toString());
        if (currentNetworks.isEmpty()) {
            listener.onAvailabilityChanged(false);
        }
    }

    public void start() {
        // Only the false case is reported here; true arrives later through onAvailable once the
        // callback is registered.
        if (!hasDefaultNetworkConnection()) {
            listener.onAvailabilityChanged(false);
        }
        connectivityManager.registerNetworkCallback(networkRequest, this);
    }

    public void stop() {
        connectivityManager.unregisterNetworkCallback(this);
        currentNetworks.clear();
    }

    public boolean hasDefaultNetworkConnection() {
        // A null result means there is no default network, and a non-null one may still be not
        // connected; both cases return false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public interface NetworkListener {
        void onAvailabilityChanged(boolean isAvailable);
    }

}
