// Stand-in for the Baidu OCPC action SDK (com.baidu.mobads.action): the ad-attribution action log. It
// keeps its settings and privacy status and writes each action it would upload to the log; nothing is
// sent before the privacy status is raised.
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Arrays;

public class BaiduAction {
    static final String TAG = "BaiduAction";
    private static boolean printLog;
    private static long userActionSetId;
    private static int privacyStatus;

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    public static void enableClip(boolean enable) {
        if (printLog) Log.d(TAG, "clip " + enable);
    }

    public static void init(Context context, long actionSetId, String secretKey) {
        userActionSetId = actionSetId;
        Log.d(TAG, "init userActionSetId=" + actionSetId);
    }

    public static void setActivateInterval(Context context, int days) {
        if (printLog) Log.d(TAG, "activate interval " + days + " days");
    }

    public static void setPrivacyStatus(int status) {
        privacyStatus = status;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "permissions " + Arrays.toString(permissions) + " -> " + Arrays.toString(grantResults));
    }

    public static void logAction(String actionType, JSONObject params) {
        if (userActionSetId == 0 || privacyStatus == 0) {
            Log.w(TAG, actionType + " dropped: not initialised or no privacy consent");
            return;
        }
        Log.d(TAG, "action " + actionType + " set=" + userActionSetId + " " + params);
    }
}
