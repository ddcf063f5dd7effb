// Stand-in for com.novoda.merlin.Disconnectable (Merlin library), written for this build.
package com.novoda.merlin;

public interface Disconnectable {
    void onDisconnect();
}
