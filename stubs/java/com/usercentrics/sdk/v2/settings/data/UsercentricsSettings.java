// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk.v2.settings.data;

public final class UsercentricsSettings {
    private final TCF2Settings tcf2;
    private final FirstLayer firstLayer;
    private final SecondLayer secondLayer;

    public UsercentricsSettings(TCF2Settings tcf2, FirstLayer firstLayer, SecondLayer secondLayer) {
        this.tcf2 = tcf2;
        this.firstLayer = firstLayer;
        this.secondLayer = secondLayer;
    }

    public TCF2Settings getTcf2() {
        return tcf2;
    }

    public FirstLayer getFirstLayer() {
        return firstLayer;
    }

    public SecondLayer getSecondLayer() {
        return secondLayer;
    }
}
