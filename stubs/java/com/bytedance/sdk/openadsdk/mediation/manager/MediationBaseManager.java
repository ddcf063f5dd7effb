// Stand-in for com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager (GroMore ad
// SDK), written for this build. The stand-in ads earn nothing, so there is no eCPM.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationBaseManager {

    public MediationAdEcpmInfo getShowEcpm() {
        return null;
    }
}
