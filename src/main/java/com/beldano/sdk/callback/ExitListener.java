package com.beldano.sdk.callback;

/**
 * 退出游戏弹窗回调
 */
public interface ExitListener {

    /**
     * 确认退出
     */
    void onSuccess();

    /**
     * 取消退出
     */
    void onCancel();
}
