// Stand-in for Bytedance RangersAppLog (com.bytedance.applog.game): the game events of the attribution log.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.onEvent("register", "method=" + method + " success=" + isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.onEvent("log_in", "method=" + method + " success=" + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNum,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        AppLog.onEvent("purchase", "type=" + contentType + " name=" + contentName + " id=" + contentId
                + " num=" + contentNum + " channel=" + paymentChannel + " currency=" + currency
                + " success=" + isSuccess + " amount=" + currencyAmount);
    }
}
