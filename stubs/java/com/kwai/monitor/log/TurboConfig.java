// Stand-in for the Kuaishou Turbo SDK (com.kwai.monitor.log): its init settings and their builder.
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    public final Context context;
    public final String appId;
    public final String appName;
    public final String appChannel;
    public final boolean enableDebug;

    private TurboConfig(TurboConfigBuilder builder) {
        context = builder.context;
        appId = builder.appId;
        appName = builder.appName;
        appChannel = builder.appChannel;
        enableDebug = builder.enableDebug;
    }

    public static class TurboConfigBuilder {
        private final Context context;
        private String appId;
        private String appName;
        private String appChannel;
        private boolean enableDebug;

        private TurboConfigBuilder(Context context) {
            this.context = context;
        }

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder(context);
        }

        public TurboConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            this.enableDebug = enableDebug;
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig(this);
        }
    }
}
