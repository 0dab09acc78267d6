/*
 * Shows toasts with the application context from any thread: calls on the main thread show at
 * once, and others are posted to the main looper.
 */
package com.beldano.sdk.util;

import android.os.Looper;
import android.widget.Toast;

import com.beldano.sdk.AwSDK;

/**
 * Toast工具，可在任意线程调用，在主线程显示
 */
public class ToastUtil {

    public static void toast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void toast(String msg, int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(msg, duration);
        } else {
            MainLooper.getInstance().post(() -> show(msg, duration));
        }
    }

    private static void show(String msg, int duration) {
        // This is checked when the toast actually shows; with no application set, the message is
        // dropped.
        if (AwSDK.mApplication == null) return;
        Toast.makeText(AwSDK.mApplication, msg, duration).show();
    }
}
