// Stand-in for com.windmill.sdk.interstitial.WMInterstitialAdRequest (Sigmob / ToBid ad SDK),
// written for this build.
package com.windmill.sdk.interstitial;

import java.util.Map;

public class WMInterstitialAdRequest {

    final String placementId;

    public WMInterstitialAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
