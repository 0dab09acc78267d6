/*
 * Runs a per-TextView countdown after a verification code is sent: the view is disabled, refreshed
 * once a second on the main thread, then re-enabled with the finish text.
 */
package com.beldano.sdk.util;

import android.widget.TextView;

/**
 * 验证码发送后的倒计时：按钮不可点，显示“前缀 + 秒数s”，结束后恢复可点并显示结束文字
 */
public class SendVerifyCodeUtil {

    public static final int COUNT_SECONDS = 60;

    private final TextView textView;
    private int seconds;
    private String prefix;
    private String finishText;

    public SendVerifyCodeUtil(TextView textView) {
        this.textView = textView;
    }

    /**
     * 开始倒计时，结束后显示“重新发送”
     */
    public void send() {
        send("", "重新发送");
    }

    /**
     * @param prefix     倒计时中秒数前的文字
     * @param finishText 倒计时结束后的文字
     */
    public void send(String prefix, String finishText) {
        this.prefix = prefix;
        this.finishText = finishText;
        // 重复发送时重新计时，取消上一轮
        MainLooper.getInstance().removeCallbacks(tick);
        seconds = COUNT_SECONDS;
        textView.setEnabled(false);
        MainLooper.getInstance().post(tick);
    }

    /**
     * A single Runnable held in a field lets removeCallbacks cancel this instance's pending tick.
     * With 60 seconds, the first tick shows 60s at once and later ones count down to 1s. The
     * finish text appears one second after that, about 60 seconds in.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (seconds > 0) {
                textView.setText(prefix + seconds + "s");
                seconds--;
                MainLooper.getInstance().postDelayed(this, 1000);
            } else {
                textView.setText(finishText);
                textView.setEnabled(true);
            }
        }
    };
}
