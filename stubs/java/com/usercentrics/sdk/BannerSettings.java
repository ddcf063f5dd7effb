// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk;

public final class BannerSettings {
    private final GeneralStyleSettings generalStyleSettings;
    private final FirstLayerStyleSettings firstLayerStyleSettings;
    private final SecondLayerStyleSettings secondLayerStyleSettings;

    /**
     * variantName is not kept here; the SDK's BannerSettings holds it.
     */
    public BannerSettings(GeneralStyleSettings generalStyleSettings, FirstLayerStyleSettings firstLayerStyleSettings,
                          SecondLayerStyleSettings secondLayerStyleSettings, String variantName) {
        this.generalStyleSettings = generalStyleSettings;
        this.firstLayerStyleSettings = firstLayerStyleSettings;
        this.secondLayerStyleSettings = secondLayerStyleSettings;
    }

    GeneralStyleSettings getGeneralStyleSettings() {
        return generalStyleSettings;
    }

    FirstLayerStyleSettings getFirstLayerStyleSettings() {
        return firstLayerStyleSettings;
    }

    SecondLayerStyleSettings getSecondLayerStyleSettings() {
        return secondLayerStyleSettings;
    }
}
