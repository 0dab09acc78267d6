// Stand-in for Pangle (穿山甲 / GroMore) ads SDK, TTAdSdk: init keeps the config, start reports
// success (or failure without an app id) on the main thread, getAdManager hands out the loader.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class TTAdSdk {
    static final String TAG = "TTAdSdk";
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static TTAdConfig config;
    private static volatile boolean started;
    private static final TTAdManager MANAGER = new TTAdManager();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        Log.d(TAG, "init appId=" + (adConfig == null ? null : adConfig.appId) + " appName=" + (adConfig == null ? null : adConfig.appName));
    }

    public static void start(final Callback callback) {
        if (config == null || TextUtils.isEmpty(config.appId)) {
            MAIN.post(() -> callback.fail(4000, "appId is empty, call init first"));
            return;
        }
        started = true;
        MAIN.post(callback::success);
    }

    public static boolean isSdkReady() {
        return started;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
