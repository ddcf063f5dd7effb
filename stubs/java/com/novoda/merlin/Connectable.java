// Stand-in for com.novoda.merlin.Connectable (Merlin library), written for this build.
package com.novoda.merlin;

public interface Connectable {
    void onConnect();
}
