package com.beldano.sdk.callback;

/**
 * 兑换游戏道具回调
 */
public interface ExchangeGamePropCallback {

    /**
     * 请求成功，返回json数据
     */
    void onSuccessResult(String data);
}
