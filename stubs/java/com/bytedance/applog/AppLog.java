// Stand-in for Bytedance RangersAppLog (com.bytedance.applog): the attribution log. It keeps the
// settings and user id and writes each event it would upload to the log.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    static final String TAG = "AppLog";
    private static InitConfig config;
    private static String userUniqueId;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        Log.d(TAG, "init appId=" + initConfig.appId + " channel=" + initConfig.channel);
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
        Log.d(TAG, "user_unique_id=" + id);
    }

    public static void onResume(Context context) {
        onEvent("page_resume", context.getClass().getName());
    }

    public static void onPause(Context context) {
        onEvent("page_pause", context.getClass().getName());
    }

    public static void onEvent(String event, String params) {
        if (config == null) {
            Log.w(TAG, event + " dropped: not initialised");
            return;
        }
        Log.d(TAG, "event " + event + " appId=" + config.appId + " user=" + userUniqueId + " " + params);
    }
}
