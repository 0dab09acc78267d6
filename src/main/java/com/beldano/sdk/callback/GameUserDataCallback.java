package com.beldano.sdk.callback;

/**
 * 游戏用户数据回调
 */
public interface GameUserDataCallback {

    /**
     * 请求成功，返回json数据
     */
    void onSuccessResult(String data);
}
