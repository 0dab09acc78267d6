package com.beldano.sdk.callback;

/**
 * 游戏订单状态查询回调
 */
public interface GameIndentListener {

    /**
     * @param status 0 未就绪或请求失败，1 已支付，2 未支付
     */
    void onResult(int status);
}
