// Stand-in for the Kuaishou Turbo SDK (com.kwai.monitor.log): the ad-attribution agent. It keeps its
// settings and writes each event it would upload to the log.
package com.kwai.monitor.log;

import android.util.Log;

public class TurboAgent {
    static final String TAG = "TurboAgent";
    private static TurboConfig config;

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
        Log.d(TAG, "init appId=" + turboConfig.appId + " appName=" + turboConfig.appName + " channel=" + turboConfig.appChannel);
    }

    public static void onAppActive() {
        report("app_active", "");
    }

    public static void onRegister() {
        report("register", "");
    }

    public static void onPagePause() {
        report("page_pause", "");
    }

    public static void onPageResume() {
        report("page_resume", "");
    }

    public static void onPay(double amount) {
        report("pay", "amount=" + amount);
    }

    private static void report(String event, String params) {
        if (config == null) {
            Log.w(TAG, event + " dropped: not initialised");
            return;
        }
        Log.d(TAG, "event " + event + " appId=" + config.appId + " " + params);
    }
}
