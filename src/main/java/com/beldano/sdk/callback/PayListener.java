package com.beldano.sdk.callback;

/**
 * 支付结果回调
 */
public interface PayListener {

    /**
     * 支付成功
     */
    void onSuccess(String payId, String productId, String thirdPayOrderId);

    /**
     * 支付失败
     */
    void onFail(String payId, String productId, String message, String thirdPayOrderId);

    /**
     * 取消支付
     */
    void onCancel(String payId);
}
