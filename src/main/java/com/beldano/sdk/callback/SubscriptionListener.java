/*
 * Callback contract for subscription results: success and failure carry payment and goods ids,
 * termination carries a flag.
 */
package com.beldano.sdk.callback;

public interface SubscriptionListener {

    /**
     * 订阅成功时回调
     * */
    void onSuccess(String pmId,String goodsId);


    /**
     * 订阅或自动续订失败时回调，携带错误码和错误信息
     * */
    void onFail(String pmId,String goodsId,String code,String msg);


    /**
     * 订阅被取消时回调
     * */
    void onTerminate(boolean success);
}
