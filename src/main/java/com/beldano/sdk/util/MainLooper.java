/*
 * Lazily created, process-wide Handler bound to the main looper, so anything posted to it runs on
 * the UI thread in posting order.
 */
package com.beldano.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler，post / postDelayed 的任务在主线程执行
 */
public class MainLooper extends Handler {
    private static volatile MainLooper instance;

    private MainLooper(Looper looper) {
        super(looper);
    }

    public static MainLooper getInstance() {
        // Double-checked locking: the volatile field lets later calls skip the lock once the
        // instance exists.
        if (instance == null) {
            synchronized (MainLooper.class) {
                if (instance == null) {
                    instance = new MainLooper(Looper.getMainLooper());
                }
            }
        }
        return instance;
    }
}
