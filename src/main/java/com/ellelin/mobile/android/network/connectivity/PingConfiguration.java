/*
 * Holds the endpoint to ping and two intervals in milliseconds: one for regular checks and one for
 * use after a check has failed. All values are stored exactly as given, with no validation and no
 * setters, so an instance cannot change after construction.
 */
package com.ellelin.mobile.android.network.connectivity;

public final class PingConfiguration {

    private final PingEndpoint pingEndpoint;
    private final long pingIntervalMs;
    private final long pingIntervalAfterFailedCheckMs;

    public PingConfiguration(PingEndpoint pingEndpoint,
                             long pingIntervalMs,
                             long pingIntervalAfterFailedCheckMs) {
        this.pingEndpoint = pingEndpoint;
        this.pingIntervalMs = pingIntervalMs;
        this.pingIntervalAfterFailedCheckMs = pingIntervalAfterFailedCheckMs;
    }

    public PingEndpoint getPingEndpoint() {
        return pingEndpoint;
    }

    public long getPingIntervalMs() {
        return pingIntervalMs;
    }

    public long getPingIntervalAfterFailedCheckMs() {
        return pingIntervalAfterFailedCheckMs;
    }
}
