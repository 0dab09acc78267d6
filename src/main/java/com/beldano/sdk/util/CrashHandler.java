package com.beldano.sdk.util;

import android.os.SystemClock;

import com.beldano.sdk.bean.EventData;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import app.login.SdkConfigHelper;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler mInstance;
    private Thread.UncaughtExceptionHandler previous;
    private long lastCrashTime;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }

    private void handleException(Throwable ex) {
        // A second crash within 500 ms of the last recorded one is not recorded again. Clicks do
        // not count.
        long now = SystemClock.elapsedRealtime();
        if (now - lastCrashTime < 500) {
            return;
        }
        lastCrashTime = now;
        EventData.EventsBean bean = new EventData.EventsBean();
        bean.event = "sys.exception";
        Map<String, Object> prop = bean.properties;
        prop.put("type", "system");
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);
        printWriter.close();
        String exc = stringWriter.toString();
        // Crashes whose trace does not mention com.beldano.sdk are recorded only when
        // SdkConfigHelper.isCrashLog is set.
        if (!SdkConfigHelper.isCrashLog && !exc.contains("com.beldano.sdk")) {
            return;
        } else {
            prop.put("content", exc);
        }
        MMKVUtils.saveEventData(bean);
    }

    public void init() {
        // Keeps the handler set before (host app or another library); each crash is handed on to it.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogTool.e(e);
        handleException(e);
        try {
            // Waits 3 seconds after saving the event, then hands the crash on to the previous
            // handler, or without one ends the process with status 1.
            Thread.sleep(3000);
        } catch (InterruptedException e1) {
            LogTool.e(e1);
        }
        if (previous != null) {
            previous.uncaughtException(t, e);
        } else {
            System.exit(1);
        }
    }
}
