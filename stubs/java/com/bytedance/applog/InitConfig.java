// Stand-in for Bytedance RangersAppLog (com.bytedance.applog): the init settings of the attribution log
// (app id and channel; the switches change nothing the stand-in does).
package com.bytedance.applog;

public class InitConfig {
    public final String appId;
    public final String channel;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setImeiEnable(boolean imeiEnable) {
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
    }

    public void setEnablePlay(boolean enablePlay) {
    }

    public void setAbEnable(boolean abEnable) {
    }

    public void setAutoStart(boolean autoStart) {
    }

    public void setLogEnable(boolean logEnable) {
    }
}
