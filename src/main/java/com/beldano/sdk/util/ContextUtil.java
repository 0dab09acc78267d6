/*
 * Reports whether a context is unusable: null, or an Activity that is finishing or destroyed; any
 * other non-null context, such as an Application, counts as alive.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.content.Context;

public class ContextUtil {

    /**
     * Context 为空，或 Activity 已结束/销毁时返回 true
     */
    public static boolean isDestroy(Context context) {
        if (context == null) return true;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
