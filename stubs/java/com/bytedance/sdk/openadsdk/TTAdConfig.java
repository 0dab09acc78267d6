// Stand-in for Pangle (穿山甲 / GroMore) ads SDK: the init settings (app id and name; the others change
// nothing here).
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    final String appId;
    final String appName;

    TTAdConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
    }

    public static class Builder {
        private String appId = "";
        private String appName = "";

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder useMediation(boolean use) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
