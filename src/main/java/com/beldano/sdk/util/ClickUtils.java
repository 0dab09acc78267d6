/*
 * Debounces clicks with one shared timestamp, so a click anywhere counts against every caller's
 * window.
 */
package com.beldano.sdk.util;

import android.os.SystemClock;

/**
 * 防止快速重复点击
 */
public class ClickUtils {
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(MIN_CLICK_DELAY_TIME);
    }

    /**
     * @param delayTime 间隔毫秒数
     * @return 距上次点击不足 delayTime 时返回 true
     */
    public static synchronized boolean isFastClick(long delayTime) {
        // 开机以来的时间：系统时间被回拨时不会把之后的点击都当成快速点击
        long curClickTime = SystemClock.elapsedRealtime();
        if (curClickTime - lastClickTime < delayTime) {
            return true;
        }
        // Only accepted clicks move the timestamp: after a click accepted at 1000 ms, one at 1300
        // is rejected and one at 1600 passes.
        lastClickTime = curClickTime;
        return false;
    }
}
