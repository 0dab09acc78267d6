package com.beldano.sdk.callback;

/**
 * 游戏配置数据回调
 */
public interface GameConfigDataCallback {

    /**
     * 请求成功，返回json数据
     */
    void onSuccessResult(String data);
}
