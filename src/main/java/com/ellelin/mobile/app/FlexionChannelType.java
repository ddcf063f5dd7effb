/*
 * Lists distribution channels, each pairing a channel identifier, which is matched during lookup,
 * with a store name that is returned as it stands.
 */
package com.ellelin.mobile.app;

public enum FlexionChannelType {
    AMAZON("Amazon", "Amazon Appstore"),
    SAMSUNG("samsungapps", "Samsung Galaxy Store"),
    HUAWEI("Huawei", "Huawei AppGallery"),
    ONE_STORE("onestore", "ONE Store"),
    XIAOMI("xiaomi", "Xiaomi GetApps Store"),
    APTOIDE("apt", "Aptoide"),
    GAMES_HUB("dtgameshub", "DT GamesHub"),
    INSTANT_PLAYS("samsunginstantplays", "Samsung Game Launcher"),
    DIGITAL_TURBINE("digitalturbine", "Digital Turbine"),
    EPIC_GAMES("epicgamesstore", "Epic Games Store");


    private final String channel;
    private final String storeName;

    FlexionChannelType(String channel, String storeName) {
        this.channel = channel;
        this.storeName = storeName;
    }

    /**
     * Linear, case-sensitive scan of values(). Because equals is called on the stored identifier,
     * a null argument simply fails to match, and any unmatched input throws IllegalStateException,
     * for example "Unknown channel null".
     */
    public static FlexionChannelType findByString(String channel) {
        for (FlexionChannelType channelType : FlexionChannelType.values()) {
            if (channelType.channel.equals(channel)) {
                return channelType;
            }
        }
        throw new IllegalStateException("Unknown channel " + channel);
    }

    public String getChannel() {
        return channel;
    }

    public String getStoreName() {
        return storeName;
    }
}
