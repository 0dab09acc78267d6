// Stand-in for Bytedance RangersAppLog (com.bytedance.applog): the init settings of the attribution log.
package com.bytedance.applog;

public class InitConfig {
    public final String appId;
    public final String channel;
    public int uriConfig;
    public boolean imeiEnable;
    public boolean autoTrackEnabled;
    public boolean enablePlay;
    public boolean abEnable;
    public boolean autoStart;
    public boolean logEnable;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }
}
