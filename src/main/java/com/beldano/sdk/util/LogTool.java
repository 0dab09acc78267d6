/*
 * Logging wrappers over android.util.Log that drop every message unless the static isDebug flag is
 * true. The one-argument v and w append the calling class and method; d, e and the tag overloads
 * log the text unchanged.
 */
package com.beldano.sdk.util;

import android.util.Log;

/**
 * 日志工具，isDebug 为 false 时不输出
 */
public class LogTool {
    public static final String TAG_PUBLIC = "AwSDK";
    public static boolean isDebug = false;

    public static void v(String msg) {
        if (isDebug) Log.v(TAG_PUBLIC, msg + " " + caller());
    }

    public static void v(String tag, String msg) {
        if (isDebug) Log.v(tag, msg);
    }

    public static void d(String msg) {
        if (isDebug) Log.d(TAG_PUBLIC, msg);
    }

    public static void w(String msg) {
        if (isDebug) Log.w(TAG_PUBLIC, msg + " " + caller());
    }

    public static void w(String tag, String msg) {
        if (isDebug) Log.w(tag, msg);
    }

    public static void e(String msg) {
        if (isDebug) Log.e(TAG_PUBLIC, msg);
    }

    public static void e(Throwable e) {
        if (isDebug) Log.e(TAG_PUBLIC, Log.getStackTraceString(e));
    }

    //调用方的类名和方法名，如 AwSDK.pay
    private static String caller() {
        // Index 3 is a fixed depth counted from this method, so the result only means something
        // when caller() runs directly inside v or w. For a class with no package, lastIndexOf
        // gives -1 and the full name is kept.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        if (trace.length < 4) return "";
        StackTraceElement element = trace[3];
        String className = element.getClassName();
        return className.substring(className.lastIndexOf('.') + 1) + "." + element.getMethodName();
    }
}
