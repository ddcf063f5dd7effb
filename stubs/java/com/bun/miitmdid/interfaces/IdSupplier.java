// Stand-in for com.bun.miitmdid.interfaces.IdSupplier (MSA OAID SDK), written for this build.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
