/*
 * Single callback with no arguments, invoked when a payment flow ends.
 */
package com.beldano.sdk.callback;

/**
 * 支付流程结束回调
 */
public interface PayFinishListener {

    void onFinish();
}
