// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk.services.tcf.interfaces;

import java.util.List;

public final class TCFData {
    private final String tcString;
    private final List<TCFVendor> vendors;

    public TCFData(String tcString, List<TCFVendor> vendors) {
        this.tcString = tcString;
        this.vendors = vendors;
    }

    public String getTcString() {
        return tcString;
    }

    public List<TCFVendor> getVendors() {
        return vendors;
    }
}
