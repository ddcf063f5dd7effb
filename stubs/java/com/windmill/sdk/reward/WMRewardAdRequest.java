// Stand-in for com.windmill.sdk.reward.WMRewardAdRequest (Sigmob / ToBid ad SDK), written for this
// build.
package com.windmill.sdk.reward;

import java.util.Map;

public class WMRewardAdRequest {

    final String placementId;

    public WMRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }
}
