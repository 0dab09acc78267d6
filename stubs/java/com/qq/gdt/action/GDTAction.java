// Stand-in for the Tencent GDT user-action SDK (com.qq.gdt.action): the ad-attribution action log. It
// keeps the data source and user id and writes each action it would upload to the log.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

public class GDTAction {
    static final String TAG = "GDTAction";
    private static String userActionSetId;
    private static String userUniqueId;

    public static void init(Context context, String actionSetId, String secretKey, String channelId) {
        userActionSetId = actionSetId;
        Log.d(TAG, "init userActionSetId=" + actionSetId + " channel=" + channelId);
    }

    public static void setUserUniqueId(String id) {
        userUniqueId = id;
        Log.d(TAG, "user_unique_id=" + id);
    }

    public static void logAction(String actionType) {
        logAction(actionType, "");
    }

    public static void logAction(String actionType, String params) {
        if (userActionSetId == null) {
            Log.w(TAG, actionType + " dropped: not initialised");
            return;
        }
        Log.d(TAG, "action " + actionType + " set=" + userActionSetId + " user=" + userUniqueId + " " + params);
    }
}
