// Stand-in for Pangle (穿山甲 / GroMore) ads SDK, TTAdSdk: init takes the config, start reports
// success on the main thread, getAdManager hands out the loader.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TTAdSdk {
    static final String TAG = "TTAdSdk";
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final TTAdManager MANAGER = new TTAdManager();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        Log.d(TAG, "init appId=" + adConfig.appId + " appName=" + adConfig.appName);
    }

    public static void start(final Callback callback) {
        MAIN.post(callback::success);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
