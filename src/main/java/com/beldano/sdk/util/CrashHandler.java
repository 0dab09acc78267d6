package com.beldano.sdk.util;

import com.beldano.sdk.bean.EventData;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import app.login.SdkConfigHelper;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler mInstance;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }

    private void handleException(Throwable ex) {
        // When ClickUtils.isFastClick() returns true, the crash is not recorded at all.
        if (ClickUtils.isFastClick()) {
            return;
        }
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
        // Replaces the default handler outright; the previous handler is never called.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogTool.e(e);
        handleException(e);
        try {
            // Waits 3 seconds after saving the event, then ends the process with status 0.
            Thread.sleep(3000);
        } catch (InterruptedException e1) {
            LogTool.e(e1);
        }
        System.exit(0);
    }
}
