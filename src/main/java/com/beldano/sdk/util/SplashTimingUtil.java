/*
 * Counts down the splash dialog's skip label using static fields shared with the code that opens
 * the dialog; callers set mDialog and tvSkip before send.
 */
package com.beldano.sdk.util;

import android.app.Dialog;
import android.widget.TextView;

/**
 * 闪屏广告倒计时：tvSkip 显示“跳过 N”，结束时关闭 mDialog（关闭监听里继续登录流程）。
 * 弹窗提前关闭时两个字段会被置空，倒计时随之停止
 */
public class SplashTimingUtil {

    public static final int COUNT_SECONDS = 5;

    public static Dialog mDialog;
    public static TextView tvSkip;
    private static int seconds;

    public static void send() {
        MainLooper.getInstance().removeCallbacks(tick);
        seconds = COUNT_SECONDS;
        MainLooper.getInstance().post(tick);
    }

    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (mDialog == null || tvSkip == null) {
                return;
            }
            // With 5 seconds the label counts from 5 down to 1, and the dialog closes on the
            // following tick.
            if (seconds > 0) {
                tvSkip.setText("跳过 " + seconds);
                seconds--;
                MainLooper.getInstance().postDelayed(this, 1000);
            } else {
                Dialog dialog = mDialog;
                // The fields are cleared before dismiss so a stray tick finds null and stops, and
                // the statics no longer hold the dialog.
                tvSkip = null;
                mDialog = null;
                dialog.dismiss();
            }
        }
    };
}
