/*
 * Combines two layers into one internet status: NetworkObserver reports whether a default network
 * exists, and while one does, the ping-based InternetConnectivityObserver runs. Every report from
 * either source swaps the new value into lastKnownConnectivityStatus and notifies the registered
 * listeners only if the old value differed, so repeated identical reports cause no callbacks.
 * Losing the default network stops pinging and reports false at once, while regaining it only
 * restarts pinging, so true is reported after the next successful ping. startMonitoring and
 * stopMonitoring switch the network observer, which in turn drives the ping loop.
 */
package com.ellelin.mobile.android.network.connectivity;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.network.AndroidNetworkApi;
import com.ellelin.mobile.api.network.NetworkStateListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

public class InternetConnectivityProvider {

    private final InternetConnectivityObserver internetConnectivityObserver;

    private final NetworkObserver networkObserver;

    /**
     * Iteration runs over a snapshot, so listeners can be added or removed from any thread, even
     * inside a callback, without breaking the notify loop; adding the same listener twice keeps a
     * single entry.
     */
    private final Set<NetworkStateListener> networkStateListeners = new CopyOnWriteArraySet<>();
    private final AtomicBoolean isMonitoring = new AtomicBoolean(false);
    /**
     * Written from the ping executor thread and from network callbacks; getAndSet reads the old
     * value and stores the new one in one atomic step, so two concurrent reports cannot both see
     * the same old value and both notify.
     */
    private final AtomicBoolean lastKnownConnectivityStatus = new AtomicBoolean(false);

    public InternetConnectivityProvider(BaseActivity activity,
                                        OkHttpClient okHttpClient,
                                        PingConfiguration pingConfiguration) {
        internetConnectivityObserver = new InternetConnectivityObserver(okHttpClient,
                pingConfiguration.getPingEndpoint(),
                hasInternetConnection -> {
                    if (hasInternetConnection) {
                        AndroidNetworkApi.LOG.debug("Internet connection successfully checked.");
                        final boolean lastKnownStatus = lastKnownConnectivityStatus.getAndSet(true);
                        notifyListenersIfChanged(
                                true,
                                lastKnownStatus
                        );
                    } else {
                        AndroidNetworkApi.LOG.debug("Internet connection check failed. Lost connection.");
                        final boolean lastKnownStatus = lastKnownConnectivityStatus.getAndSet(false);
                        notifyListenersIfChanged(
                                false,
                                lastKnownStatus
                        );
                    }
                },
                pingConfiguration.getPingIntervalMs(),
                pingConfiguration.getPingIntervalAfterFailedCheckMs());
        networkObserver = new NetworkObserver(activity,
                isDefaultNetworkAvailable -> {
                    if (isDefaultNetworkAvailable) {
                        AndroidNetworkApi.LOG.debug("Default network is available");
                        // start() ignores calls while already started, so repeated availability
                        // reports never add a second ping loop.
                        internetConnectivityObserver.start();
                    } else {
                        AndroidNetworkApi.LOG.debug("Default network is unavailable. Lost internet connection.");
                        // Stops the ping loop first, then forces the status to false without
                        // waiting for a ping to fail.
                        internetConnectivityObserver.stop();
                        final boolean lastKnownStatus = lastKnownConnectivityStatus.getAndSet(false);
                        notifyListenersIfChanged(
                                false,
                                lastKnownStatus
                        );
                    }
                }
        );
        // Seeded from the default-network state rather than from a ping, so
        // hasInternetConnection() can return true before any ping has succeeded; listeners are not
        // told this initial value.
        lastKnownConnectivityStatus.set(networkObserver.hasDefaultNetworkConnection());
    }

    public boolean hasInternetConnection() {
        // Returns the cached status without any network I/O; between pings it can lag the real
        // state by up to one ping interval.
        return lastKnownConnectivityStatus.get();
    }

    public void hasInternetConnection(NetworkStateListener listener) {
        // Triggers a fresh ping whose result goes only to this listener, on the executor thread;
        // it neither updates the cached status nor notifies the registered listeners.
        internetConnectivityObserver.hasInternetConnection(listener);
    }

    public void addNetworkStateListener(NetworkStateListener listener) {
        networkStateListeners.add(listener);
    }

    public void removeNetworkStateListener(NetworkStateListener listener) {
        networkStateListeners.remove(listener);
    }

    public void startMonitoring() {
        // Only the network observer is started here; the ping loop starts when it reports an
        // available default network.
        if (!isMonitoring.getAndSet(true)) {
            networkObserver.start();
        }
    }

    public void stopMonitoring() {
        // Stops pinging before network observation; the cached status keeps its last value.
        if (isMonitoring.getAndSet(false)) {
            internetConnectivityObserver.stop();
            networkObserver.stop();
        }
    }

    private void notifyListenersIfChanged(boolean newStatus, boolean lastStatus) {
        if (newStatus != lastStatus) {
            for (NetworkStateListener networkStateListener: networkStateListeners) {
                networkStateListener.onConnectivityStatusChanged(newStatus);
            }
        }
    }

}
