// Stand-in for Aliyun Phone Number Verification SDK: the SDK's log reporter; with the logger on,
// every answer of the stand-in is written to logcat.
package com.mobile.auth.gatewayauth;

import android.util.Log;

public class PnsReporter {
    private boolean loggerEnable;

    public void setLoggerEnable(boolean enable) {
        loggerEnable = enable;
    }

    void log(String msg) {
        if (loggerEnable) {
            Log.d("PhoneNumberAuth", msg);
        }
    }
}
