/*
 * Puts an activity or dialog window into sticky immersive mode by setting one combined system UI
 * flag value on its decor view.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * 沉浸式：隐藏虚拟按键和状态栏，滑动边缘时临时出现
 */
public class SystemBarUtil {

    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static void hideBottomUIMenu(Activity activity) {
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        hideBottomUIMenu(activity.getWindow());
    }

    public static void hideBottomUIMenu(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        hideBottomUIMenu(dialog.getWindow());
    }

    private static void hideBottomUIMenu(Window window) {
        // setSystemUiVisibility replaces the whole flag set, so any other system UI flags already
        // on this view are cleared.
        window.getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
    }
}
