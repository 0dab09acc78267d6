// Stand-in for Pangle (穿山甲 / GroMore) ads SDK: the init settings (app id, app name, mediation on).
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    final String appId;
    final String appName;
    final boolean useTextureView;
    final boolean useMediation;
    final boolean supportMultiProcess;

    TTAdConfig(Builder b) {
        appId = b.appId;
        appName = b.appName;
        useTextureView = b.useTextureView;
        useMediation = b.useMediation;
        supportMultiProcess = b.supportMultiProcess;
    }

    public static class Builder {
        private String appId = "";
        private String appName = "";
        private boolean useTextureView;
        private boolean useMediation;
        private boolean supportMultiProcess;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder useTextureView(boolean use) {
            this.useTextureView = use;
            return this;
        }

        public Builder useMediation(boolean use) {
            this.useMediation = use;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            this.supportMultiProcess = support;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
