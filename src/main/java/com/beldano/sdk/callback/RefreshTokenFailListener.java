/*
 * Single callback with no arguments, invoked when refreshing the token fails.
 */
package com.beldano.sdk.callback;

/**
 * 刷新token失败回调
 */
public interface RefreshTokenFailListener {

    void onFail();
}
