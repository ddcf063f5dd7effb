// Stand-in for com.windmill.sdk.reward.WMRewardInfo (Sigmob / ToBid ad SDK), written for this
// build.
package com.windmill.sdk.reward;

public class WMRewardInfo {
}
