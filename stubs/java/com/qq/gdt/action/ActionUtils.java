// Stand-in for the Tencent GDT user-action SDK (com.qq.gdt.action): the shortcuts for the standard actions.
package com.qq.gdt.action;

/**
 * Each shortcut only folds its arguments into one text line for GDTAction.logAction, which writes
 * it to the log, whereas the SDK's ActionUtils reports the action to the ad platform.
 */
public class ActionUtils {

    public static void onRegister(String method, boolean isSuccess) {
        GDTAction.logAction("REGISTER", "method=" + method + " success=" + isSuccess);
    }

    public static void onLogin(String method, boolean isSuccess) {
        GDTAction.logAction("LOGIN", "method=" + method + " success=" + isSuccess);
    }

    public static void onPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                  String paymentChannel, String currency, int value, boolean isSuccess) {
        GDTAction.logAction("PURCHASE", "type=" + contentType + " name=" + contentName + " id=" + contentId
                + " num=" + contentNumber + " channel=" + paymentChannel + " currency=" + currency
                + " value=" + value + " success=" + isSuccess);
    }
}
