// Stand-in for com.windmill.sdk.banner.WMBannerAdRequest (Sigmob / ToBid ad SDK), written for this
// build.
package com.windmill.sdk.banner;

import java.util.Map;

public class WMBannerAdRequest {

    final String placementId;

    public WMBannerAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
