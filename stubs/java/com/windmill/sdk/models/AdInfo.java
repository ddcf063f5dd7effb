// Stand-in for com.windmill.sdk.models.AdInfo (Sigmob / ToBid ad SDK), written for this build.
// The stand-in ads earn nothing and come from no network, so both values are null.
package com.windmill.sdk.models;

public class AdInfo {

    public String geteCPM() {
        return null;
    }

    public String getNetworkName() {
        return null;
    }
}
