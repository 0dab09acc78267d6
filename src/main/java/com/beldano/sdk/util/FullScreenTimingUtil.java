/*
 * Runs one static countdown per send call: tick updates tvSkip once a second and finishes the
 * stored Activity at zero. tvSkip must be set before the first tick runs, or the countdown stops
 * without finishing.
 */
package com.beldano.sdk.util;

import android.app.Activity;
import android.widget.TextView;

/**
 * 全屏图片广告倒计时：tvSkip 显示“跳过 N”，结束时关闭页面
 */
public class FullScreenTimingUtil {

    public static final int COUNT_SECONDS = 5;

    public static TextView tvSkip;
    private static int seconds;
    private static Activity activity;

    public static void send(Activity activity) {
        FullScreenTimingUtil.activity = activity;
        // Removing the pending tick lets a second send restart from COUNT_SECONDS instead of
        // running two countdowns.
        MainLooper.getInstance().removeCallbacks(tick);
        seconds = COUNT_SECONDS;
        MainLooper.getInstance().post(tick);
    }

    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // 页面已被跳过/关闭
            if (ContextUtil.isDestroy(activity) || tvSkip == null) {
                activity = null;
                tvSkip = null;
                return;
            }
            // Trace: the text reads 5, 4, 3, 2, 1 at one-second steps, and the sixth tick, about 5
            // s after send, finishes the page.
            if (seconds > 0) {
                tvSkip.setText("跳过 " + seconds);
                seconds--;
                MainLooper.getInstance().postDelayed(this, 1000);
            } else {
                Activity finishing = activity;
                activity = null;
                tvSkip = null;
                finishing.finish();
            }
        }
    };
}
