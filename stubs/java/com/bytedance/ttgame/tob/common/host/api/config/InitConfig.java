// Stand-in for com.bytedance.ttgame.tob.common.host.api.config.InitConfig (Douyin game SDK),
// written for this build. Holds nothing.
package com.bytedance.ttgame.tob.common.host.api.config;

public class InitConfig {

    public static class Builder {

        public Builder packageChannel(String channel) {
            return this;
        }

        public InitConfig build() {
            return new InitConfig();
        }
    }
}
