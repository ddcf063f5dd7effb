// Stand-in for com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot (GroMore ad SDK), written
// for this build. Holds nothing.
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationAdSlot {

    public static class Builder {

        public Builder setExtraObject(String key, Object value) {
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot();
        }
    }
}
